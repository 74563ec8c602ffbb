/*
 * Passes every quote while "show only dividends" is off. While it is on, it keeps only stock
 * quotes whose dividend date is at or after the start of today. Each setter triggers an event only
 * on a real change.
 */
package com.dough.filter;

import androidx.annotation.NonNull;

import com.dough.boule.Key;
import com.dough.trade.model.Quote;
import com.dough.trade.model.StockQuote;
import com.dough.util.DateHelper;

import java.util.Date;

/** With "show only dividends", keeps only the stock quotes with a dividend date today or later. */
public class DividendsFilter extends Filter<Quote> {
    private boolean showOnlyDividends;

    @Override
    protected boolean isAcceptable(@NonNull Quote quote) {
        if (!this.showOnlyDividends) {
            return true;
        }
        // While the option is on, any quote that is not a stock quote is dropped.
        if (!(quote instanceof StockQuote)) {
            return false;
        }
        final Date dividendDate = ((StockQuote) quote).getDividendDate();
        // Compared against today's midnight, so a dividend dated today at any hour passes; a
        // missing date is dropped.
        return null != dividendDate && !dividendDate.before(DateHelper.now().setToStartOfDay().toDate());
    }

    @NonNull
    @Override
    public Key[] getItemKeys() {
        return new Key[] {StockQuote.Property.dividendDate};
    }

    @Override
    public void reset() {
        // Triggers an event only when the option was on.
        setShowOnlyDividends(false);
    }

    public boolean isShowOnlyDividends() {
        return this.showOnlyDividends;
    }

    public void setShowOnlyDividends(boolean showOnlyDividends) {
        if (this.showOnlyDividends != showOnlyDividends) {
            this.showOnlyDividends = showOnlyDividends;
            trigger();
        }
    }
}
