/*
 * Holds span scenario underlying groups for display, kept sorted by underlying symbol, together
 * with a columns manager that is created on first use. Code in this package or a subclass calls
 * updateUnderlyings to replace the whole list. JavaScript reads both through properties.
 */
package tasty.ui.position;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleObject;
import com.dough.tw.amargination.SpanScenariosUnderlyingGroup;
import com.dough.util.ArrayProxy;

import dagger.Lazy;
import dagger.Reusable;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import jsinterop.annotations.JsProperty;

import tasty.runloop.RunLoop;

@Reusable
public class SpanScenariosManager extends BouleObject {
    private final BouleArray<SpanScenariosUnderlyingGroup> underlyings
            = new ArrayProxy<>();
    /**
     * Lazy, so the columns manager is built only when getColumnsManager is first called and is
     * then reused.
     */
    private final Lazy<SpanScenariosPaginatedColumnsManager> columnsManager;

    @Inject
    public SpanScenariosManager(RunLoop runLoop,
                                Lazy<SpanScenariosPaginatedColumnsManager> columnsManager) {
        this.columnsManager = columnsManager;
    }

    protected void updateUnderlyings(List<SpanScenariosUnderlyingGroup> underlyings) {
        // Replaces the whole array with the groups sorted ascending by underlying symbol; a null
        // symbol makes Comparator.comparing throw a NullPointerException.
        this.underlyings.setAll(underlyings.stream()
                .sorted(Comparator.comparing(SpanScenariosUnderlyingGroup::getUnderlyingSymbol))
                .collect(Collectors.toList()));
    }

    @JsProperty
    public BouleArray<SpanScenariosUnderlyingGroup> getUnderlyings() {
        return underlyings;
    }

    @JsProperty
    public SpanScenariosPaginatedColumnsManager getColumnsManager() {
        return columnsManager.get();
    }
}
