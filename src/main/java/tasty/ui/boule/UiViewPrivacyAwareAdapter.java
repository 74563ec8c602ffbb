/*
 * Text adapter that also hands its callers the account preferences, through a getter exposed to
 * JavaScript.
 */
package tasty.ui.boule;

import com.dough.preference.account.AccountPreferences;

import jsinterop.annotations.JsMethod;

public interface UiViewPrivacyAwareAdapter extends UiViewAdapter {
    @JsMethod
    AccountPreferences getAccountPreferences();
}
