/*
 * Lets one field react to several keys: getKey is unsupported, and subscribe registers the same
 * observer under every key from getKeys and removes it from each on unsubscribe.
 */
package tasty.ui.boule;

import com.dough.boule.Bouleable;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.Observer;

public interface UiBouleMultiField<T extends Bouleable> extends UiBouleBaseField<UiViewAdapter, T> {
    @Override
    default Key getKey() {
        // createMapping in UiBouleUtil calls getKey, so passing a multi field there throws this
        // exception.
        throw new UnsupportedOperationException("Multi keys");
    }

    Key[] getKeys();

    @Override
    default UiUnsubscriber subscribe(UiViewAdapter view, T source, final Observer<ChangeEvent> updater) {
        final Key[] keys = getKeys();
        if (null == keys) return UiUnsubscriber.NO_OP;
        for (Key key : keys) {
            source.addBeforeObserver(key, updater);
        }
        // The keys array read at subscribe time is reused, so removal matches the registrations
        // even if getKeys later returns something else.
        return () -> {
            for (Key key : keys) {
                source.removeBeforeObserver(key, updater);
            }
        };
    }
}
