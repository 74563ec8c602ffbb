package com.dough.ui.manager;

import androidx.annotation.Nullable;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.trade.model.Security;
import com.dough.trade.util.UnderlyingUtil;

import dagger.Reusable;

import javax.inject.Inject;

/** The security the user is looking at, shared by the screens of the app. */
@Reusable
public class SelectedSecurityManager extends BouleObject {
    public enum Property implements Key {
        selectedSecurity
    }

    private final BouleProperty<Security> selectedSecurity = new BouleProperty<>(this, Property.selectedSecurity);

    @Inject
    public SelectedSecurityManager() {
    }

    public ReadOnlyProperty<Security> selectedSecurityProperty() {
        return this.selectedSecurity.getReadOnlyProperty();
    }

    @Nullable
    public Security getSelectedSecurity() {
        return this.selectedSecurity.get();
    }

    public void setSelectedSecurity(@Nullable Security security) {
        this.selectedSecurity.set(security);
    }

    /** The underlying of the selected security (the security itself when it is one), or null. */
    @Nullable
    public Security getSelectedUnderlyingSecurity() {
        final Security security = getSelectedSecurity();
        return null == security ? null : UnderlyingUtil.translateToUnderlying(security.getUnderlyingSecurity());
    }
}
