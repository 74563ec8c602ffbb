/*
 * Keeps each crypto-enabled account's long cryptocurrency value in step with its positions. The
 * constructor wraps an observer in a WeakObserver and registers the wrapper with
 * AccountStatisticsUpdateManager. On each event it goes through every account in the trade
 * session. For each crypto-enabled account it totals the current values of valid crypto stock
 * entries and stores the sum. tearDown removes the same wrapper to stop these updates.
 */
package tasty.ui.orderentry;

import com.dough.boule.Event;
import com.dough.boule.Observer;
import com.dough.boule.TearDownable;
import com.dough.boule.WeakObserver;
import com.dough.trade.model.Account;
import com.dough.trade.model.Cost;
import com.dough.trade.model.CostBuilder;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.TradeSession;
import com.dough.ui.manager.AccountStatisticsUpdateManager;

import dagger.Reusable;

import javax.inject.Inject;

@Reusable
public class CryptoPositionsManager implements TearDownable
{
    private final AccountStatisticsUpdateManager accountStatisticsUpdateManager;
    /**
     * Kept in a field so the lambda stays reachable for as long as this manager is; only the
     * wrapper is registered.
     */
    private final Observer<Event> cryptoNetLiqUpdater;
    private final WeakObserver<Event> weakCryptoNetLiqUpdater;

    @Inject public CryptoPositionsManager(AccountStatisticsUpdateManager accountStatisticsUpdateManager,
                                          TradeSession tradeSession)
    {
        this.accountStatisticsUpdateManager = accountStatisticsUpdateManager;
        // The event itself is not read, so any event recomputes every crypto-enabled account.
        cryptoNetLiqUpdater = event -> tradeSession.getAccounts().stream()
                .filter(Account::isCryptoEnabled)
                .forEach(this::sumCryptoNetLiqFromPositions);
        weakCryptoNetLiqUpdater = new WeakObserver<>(cryptoNetLiqUpdater);
        accountStatisticsUpdateManager.addObserver(weakCryptoNetLiqUpdater);
    }

    private void sumCryptoNetLiqFromPositions(Account account)
    {
        // Folds each matching entry's current value into one fresh CostBuilder through adjust,
        // which is also the combiner. With no matching entries the cost comes from an empty
        // builder.
        Cost totalNetLiq = account.getPosition().getStocks().stream()
                .filter(entry -> entry.isValid() && entry.getAssetType().isCrypto())
                .map(PositionEntry::getCurrentValue)
                .reduce(new CostBuilder(), CostBuilder::adjust, CostBuilder::adjust)
                .toCost();
        // Replaces the stored value, so repeated events do not add to it twice.
        account.setLongCryptocurrencyValue(totalNetLiq.getValue());
    }

    @Override
    public void tearDown()
    {
        accountStatisticsUpdateManager.removeObserver(weakCryptoNetLiqUpdater);
    }
}
