/*
 * Defines account-statistics fields that each pair a change key with a normal formatter, and for
 * the identity fields also a privacy formatter; the inherited privacy-aware update chooses between
 * the two from the account preferences. The five name and id fields all observe displayName and
 * give a masked variant. The six money fields pass only one formatter, so in privacy mode they
 * show the interface's default mask text.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.trade.model.Account;
import com.dough.trade.position.MutableAccountStatistics;
import com.dough.trade.position.MutableBouleableAccountStatistics;
import com.dough.trade.util.CostFormatUtil;
import com.dough.util.AccountFormatUtil;
import com.dough.util.NumberFormatUtil;

import jsinterop.annotations.JsType;

@JsType
public enum UiAccountPrivacyAware implements UiBoulePrivacyAwareField<MutableBouleableAccountStatistics> {

    /**
     * Only Account sources get the extended name, with the privacy formatter passing true where
     * the normal one passes false; other statistics sources show their display name unchanged in
     * both modes.
     */
    DISPLAY_NAME(MutableAccountStatistics.Property.displayName,
            src -> (src instanceof Account)
                    ? AccountFormatUtil.extendedDisplayName(src, false, 15, "••••")
                    : src.getDisplayName(),
            src -> (src instanceof Account)
                    ?  AccountFormatUtil.extendedDisplayName(src, true, 15, "••••")
                    :  src.getDisplayName()),
    /**
     * The normal formatter calls getDisplayName for every source, but the privacy one does so only
     * for Account sources and otherwise falls back to the raw display name.
     */
    DISPLAY_NAME_ONLY(MutableAccountStatistics.Property.displayName,
            src -> AccountFormatUtil.getDisplayName(src, false),
            src -> (src instanceof Account)
                    ? AccountFormatUtil.getDisplayName(src, true)
                    : src.getDisplayName()),
    EXT_ID(MutableAccountStatistics.Property.displayName,
            src -> AccountFormatUtil.getAccountId(src, false, true),
            src -> "..." + AccountFormatUtil.getAccountId(src, true, true)),
    /**
     * Both forms keep a "..." prefix; the privacy text takes the last digits of the raw account id
     * with a count of 2, while the normal text uses the default last-digits rule on the whole
     * source.
     */
    LAST_DIGITS(MutableAccountStatistics.Property.displayName,
            acct -> "..." + AccountFormatUtil.getLastDigits(acct),
            acct -> "..." + AccountFormatUtil.getLastDigits(acct.getAccountId(), 2)),
    LAST_DIGITS_ONLY(MutableAccountStatistics.Property.displayName,
            src -> AccountFormatUtil.getAccountId(src, false, false),
            src -> "..." + AccountFormatUtil.getAccountId(src, true, false)),
    NET_LIQ(MutableAccountStatistics.Property.currentValue,
            src -> CostFormatUtil.Field.gain.format(src.getCurrentValue())),
    CASH_VALUE(MutableAccountStatistics.Property.cashValue,
            UiAccount.CASH_VALUE::format),
    STOCK_BUYING_POWER(MutableAccountStatistics.Property.stockBuyingPower,
            UiAccount.STOCK_BUYING_POWER::format),
    /**
     * Crypto buying power and total crypto value are keyed by Account properties, unlike the
     * statistics-property keys of the other fields.
     */
    CRYPTO_BUYING_POWER(Account.Property.effectiveCryptocurrencyBuyingPower,
            UiAccount.EFFECTIVE_CRYPTO_BUYING_POWER::format),
    OPTION_BUYING_POWER(MutableAccountStatistics.Property.optionBuyingPower,
            UiAccount.OPTION_BUYING_POWER::format),
    TOTAL_CRYPTO_VALUE(Account.Property.totalCryptoValue,
            acc -> {
                // Non-Account sources render as currency of 0.0 instead of reaching the cast.
                if (acc instanceof Account) {
                    final Account account = (Account) acc;
                    return NumberFormatUtil.currency(account.getTotalCryptoValueComputer().get());
                }
                return NumberFormatUtil.currency(0.0);
            });

    private final Key key;
    private final UiFormatter<MutableBouleableAccountStatistics> formatter;
    /**
     * Null for every field built with the two-argument constructor, which makes privacy mode fall
     * back to DEFAULT_PRIVACY_TEXT.
     */
    private final UiFormatter<MutableBouleableAccountStatistics> privacyFormatter;

    UiAccountPrivacyAware(Key key, final UiFormatter<MutableBouleableAccountStatistics> formatter) {
        this(key, formatter, null);
    }

    UiAccountPrivacyAware(Key key, UiFormatter<MutableBouleableAccountStatistics> formatter, UiFormatter<MutableBouleableAccountStatistics> privacyFormatter) {
        this.key = key;
        this.formatter = formatter;
        this.privacyFormatter = privacyFormatter;
    }

    @Override
    public Key getKey() {
        return key;
    }

    @Override
    public UiFormatter<MutableBouleableAccountStatistics> getFormatter() {
        return formatter;
    }

    @Override
    public UiFormatter<MutableBouleableAccountStatistics> getPrivacyFormatter() {
        return privacyFormatter;
    }
}
