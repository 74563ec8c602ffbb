/*
 * Privacy-aware binding for the crypto current value of PositionEntries, formatted as two-decimal
 * currency with the mark cost field. getPrivacyFormatter returns null, and the subscribe and
 * update overrides only forward to the UiBoulePrivacyAwareField defaults, so all handling of
 * hidden values comes from that interface.
 */
package tasty.ui.boule;

import androidx.annotation.NonNull;

import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.trade.model.PositionEntries;
import com.dough.trade.util.CostFormatUtil;

/**
 * Privacy aware boule binding for PositionEntries
 */
public enum UiPositionEntriesPrivacyAware implements
        UiBoulePrivacyAwareField<PositionEntries> {
    TOTAL_CRYPTO_CURRENT_VALUE(PositionEntries.Property.totalCryptoCurrentValue, entries ->
            CostFormatUtil.Field.mark.formatCurrency2Decimal(entries.getTotalCryptoCurrentValue())),
    ;

    UiPositionEntriesPrivacyAware(Key key, UiFormatter<PositionEntries> formatter) {
        this.key = key;
        this.formatter = formatter;
    }

    private final Key key;

    @Override
    public Key getKey() {
        return key;
    }

    private final UiFormatter<PositionEntries> formatter;

    @Override
    public UiFormatter<PositionEntries> getFormatter() {
        return formatter;
    }

    @Override
    public UiFormatter<PositionEntries> getPrivacyFormatter() {
        return null;
    }

    @Override
    @NonNull
    public UiUnsubscriber subscribe(UiViewPrivacyAwareAdapter view, PositionEntries target, Observer<ChangeEvent> updater) {
        return UiBoulePrivacyAwareField.super.subscribe(view, target, updater);
    }

    @Override
    public void update(UiViewPrivacyAwareAdapter view, PositionEntries source) {
        UiBoulePrivacyAwareField.super.update(view, source);
    }
}
