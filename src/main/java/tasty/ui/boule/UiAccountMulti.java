/*
 * Account fields whose text depends on several keys at once: each constant holds all the keys it
 * reads and one formatter. TOTAL_CRYPTO_VALUE adds the long and short cryptocurrency values; for
 * example, 100 and 40 are formatted as currency of 140.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.trade.model.Account;
import com.dough.util.NumberFormatUtil;

import jsinterop.annotations.JsType;

@JsType
public enum UiAccountMulti implements UiBouleMultiField<Account>
{
    TOTAL_CRYPTO_VALUE(account -> NumberFormatUtil.currency(account.getLongCryptocurrencyValue() + account.getShortCryptocurrencyValue()),
            Account.Property.longCryptocurrencyValue, Account.Property.shortCryptocurrencyValue)
    ;

    private final Key[] keys;
    private final UiFormatter<Account> formatter;

    UiAccountMulti(UiFormatter<Account> formatter, Key... keys) {
        this.formatter = formatter;
        this.keys = keys;
    }
    @Override
    public Key[] getKeys() {
        return keys;
    }
    @Override
    public UiFormatter<Account> getFormatter() {
        return formatter;
    }
}
