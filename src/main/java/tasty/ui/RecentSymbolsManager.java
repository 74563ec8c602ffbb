/*
 * Keeps a most-recent-first list of up to five securities, fed by changes to the selected security
 * in SelectedSecurityManager. Each non-null selection that is not option-like is moved or inserted
 * at the front, and the list is cut back to five. setRecentSecurities replaces the whole list and
 * applies the same limit.
 */
package tasty.ui;

import com.dough.boule.BouleArray;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Observer;
import com.dough.boule.util.BouleUtil;
import com.dough.trade.model.Security;
import com.dough.ui.manager.SelectedSecurityManager;
import com.dough.util.ArrayProxy;

import dagger.Reusable;

import java.util.Collection;

import javax.inject.Inject;

@Reusable
public class RecentSymbolsManager {

    private static final int RECENT_SECURITY_LIMIT = 5;

    private final ArrayProxy<Security> recentSecurities = new ArrayProxy<Security>();

    private final Observer<ChangeEvent> weakObserver;

    @Inject
    public RecentSymbolsManager(final SelectedSecurityManager selectedSecurityManager) {
        weakObserver = BouleUtil.bind(
                selectedSecurityManager,
                SelectedSecurityManager.Property.selectedSecurity,
                SelectedSecurityManager::getSelectedSecurity,
                this::handleSelectedSecurityChange
        );
    }

    public void setRecentSecurities(Collection<Security> securities) {
        recentSecurities.clear();
        recentSecurities.addAll(securities);
        truncate();
    }

    public BouleArray<Security> getRecentSecurities() {
        return recentSecurities;
    }

    void handleSelectedSecurityChange(Security security) {
        if (null == security) {
            return;
        }

        if (security.getAssetType().isOptionLike()) {
            return;
        }

        // Removing first prevents duplicates: selecting C in [A, B, C] gives [C, A, B]; selecting
        // F in [A, B, C, D, E] gives [F, A, B, C, D] after truncate.
        recentSecurities.remove(security);
        recentSecurities.add(0, security);
        truncate();
    }

    private void truncate() {
        if (recentSecurities.size() <= RECENT_SECURITY_LIMIT) {
            return;
        }

        recentSecurities.remove(RECENT_SECURITY_LIMIT, recentSecurities.size());
    }
}
