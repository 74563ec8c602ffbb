/*
 * Masks a field's text when the account preferences on the view have privacy turned on.
 * Subscribing also observes the privacy preference with the same observer, so toggling privacy
 * triggers a new render. On each update the field picks its privacy formatter, the default mask
 * text or the normal text.
 */
package tasty.ui.boule;

import androidx.annotation.NonNull;

import com.dough.boule.Bouleable;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Observer;
import com.dough.preference.account.AccountPreferences;

public interface UiBoulePrivacyAwareField<T extends Bouleable> extends UiBouleBaseField<UiViewPrivacyAwareAdapter, T> {
    String DEFAULT_PRIVACY_TEXT = "••••";

    UiFormatter<T> getPrivacyFormatter();

    @Override
    @NonNull
    default UiUnsubscriber subscribe(UiViewPrivacyAwareAdapter view, T source, final Observer<ChangeEvent> updater) {
        final UiUnsubscriber source1 = UiBouleBaseField.super.subscribe(view, source, updater);
        final AccountPreferences accountPreferences = view.getAccountPreferences();
        // A view without account preferences counts as privacy off, and only the field key is
        // observed.
        if (null != accountPreferences) {
            accountPreferences.addBeforeObserver(AccountPreferences.Property.privacy, updater);
        }
        return () -> {
            source1.unsubscribe();
            if (null != accountPreferences) {
                accountPreferences.removeBeforeObserver(AccountPreferences.Property.privacy, updater);
            }
        };
    }

    @Override
    default void update(UiViewPrivacyAwareAdapter view, T source) {
        final AccountPreferences accountPreferences = view.getAccountPreferences();
        if ((null != accountPreferences) && accountPreferences.getPrivacy()) {
            // Update w/ privacy mode
            final UiFormatter<T> privacyFormatter = getPrivacyFormatter();
            // Fields with no privacy formatter show the fixed mask in place of any value.
            final String text = (null != privacyFormatter ? privacyFormatter.format(source) : DEFAULT_PRIVACY_TEXT);
            view.setText(text);
        } else {
            UiBouleBaseField.super.update(view, source);
        }
    }
}
