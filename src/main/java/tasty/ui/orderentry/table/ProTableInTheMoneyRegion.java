/*
 * Holds four integer values that mark where in-the-money entries start and how many there are,
 * kept separately for calls and for puts, as observable properties that JavaScript can read. Code
 * in this package fills them through create or the package-private setters. Outside callers can
 * only read the values or observe them through read-only property views.
 */
package tasty.ui.orderentry.table;

import com.dough.boule.BouleIntegerProperty;
import com.dough.boule.BouleIntegerReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.Key;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

public class ProTableInTheMoneyRegion extends BouleObject {

    /**
     * Builds a region and sets all four values in order. The arguments are stored exactly as
     * given, with no range or sign checks, so a negative start or count passes through unchanged.
     */
    public static ProTableInTheMoneyRegion create(int callStart, int callCount, int putStart, int putCount) {
        ProTableInTheMoneyRegion region = new ProTableInTheMoneyRegion();
        region.setCallStartIndex(callStart);
        region.setCallCount(callCount);
        region.setPutStartIndex(putStart);
        region.setPutCount(putCount);
        return region;
    }

    public enum Property implements Key {
        callStartIndex,
        callCount,
        putStartIndex,
        putCount
    }

    /**
     * Every property starts at -1. A region built with new rather than create reports that value
     * until one of the setters runs.
     */
    private BouleIntegerProperty callStartIndex = new BouleIntegerProperty(this, Property.callStartIndex, -1);
    private BouleIntegerProperty callCount = new BouleIntegerProperty(this, Property.callCount, -1);
    private BouleIntegerProperty putStartIndex = new BouleIntegerProperty(this, Property.putStartIndex, -1);
    private BouleIntegerProperty putCount = new BouleIntegerProperty(this, Property.putCount, -1);

    void setCallStartIndex(int callStartIndex) {
        this.callStartIndex.setValue(callStartIndex);
    }

    /**
     * Returns a read-only view, so JavaScript can observe changes to the value but cannot write
     * it.
     */
    @JsMethod
    public BouleIntegerReadOnlyProperty callStartIndexProperty() {
        return callStartIndex.getReadOnlyProperty();
    }

    @JsProperty
    public int getCallStartIndex() {
        return callStartIndex.getValue();
    }

    void setCallCount(int callCount) {
        this.callCount.setValue(callCount);
    }

    @JsMethod
    public BouleIntegerReadOnlyProperty callCountProperty() {
        return callCount.getReadOnlyProperty();
    }

    @JsProperty
    public int getCallCount() {
        return callCount.getValue();
    }

    void setPutStartIndex(int putStartIndex) {
        this.putStartIndex.setValue(putStartIndex);
    }

    @JsMethod
    public BouleIntegerReadOnlyProperty putStartIndexProperty() {
        return putStartIndex.getReadOnlyProperty();
    }

    @JsProperty
    public int getPutStartIndex() {
        return putStartIndex.getValue();
    }

    void setPutCount(int putCount) {
        this.putCount.setValue(putCount);
    }

    @JsMethod
    public BouleIntegerReadOnlyProperty putCountProperty() {
        return putCount.getReadOnlyProperty();
    }

    @JsProperty
    public int getPutCount() {
        return putCount.getValue();
    }
}
