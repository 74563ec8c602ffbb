/*
 * Loads the crypto securities list once per instance. The constructor starts an asynchronous fetch
 * and adds each result's Security to one shared ArrayProxy. Callers get that proxy at once, even
 * before the fetch ends. On failure the proxy is never marked loaded and only a warning is logged.
 */
package tasty.ui.orderentry;

import androidx.annotation.NonNull;

import com.dough.trade.model.Security;
import com.dough.tw.model.TwCryptoDetails;
import com.dough.tw.service.TwInstrumentsService;
import com.dough.util.ArrayProxy;
import com.dough.util.DoughLogger;
import com.dough.util.DoughLoggerFactory;
import com.dough.util.WrappedRequestState;

import dagger.Reusable;

import java.util.List;

import javax.inject.Inject;

@Reusable
public class CryptoInstrumentsManager
{
    private final ArrayProxy<Security> securities = new ArrayProxy<>();
    private final DoughLogger logger;

    @Inject public CryptoInstrumentsManager(TwInstrumentsService twInstrumentsService,
                                            DoughLoggerFactory doughLoggerFactory)
    {
        logger = doughLoggerFactory.getLogger(CryptoInstrumentsManager.class);

        WrappedRequestState<List<TwCryptoDetails>> cryptoSecuritiesRs = twInstrumentsService.fetchCryptoDetails();
        // Securities are added in response order, and setLoaded runs only after every one is in,
        // so anything waiting on the loaded state sees the full list.
        cryptoSecuritiesRs.thenAccept(cryptoItemsRs -> {
            for (TwCryptoDetails details : cryptoItemsRs) {
                securities.add(details.getSecurity());
            }
            securities.setLoaded();
        }).onError(rs -> logger.warn("Failed to load securities: {}", rs));
    }

    @NonNull
    public ArrayProxy<Security> getCryptoSecurities()
    {
        // Returns the same proxy the fetch fills, so it may still be empty and not yet loaded.
        return securities;
    }
}
