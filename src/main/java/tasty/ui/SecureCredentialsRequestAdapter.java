/*
 * Contract for asking to save a username and password and remembering whether the user was asked.
 */
package tasty.ui;

import com.dough.util.RequestState;

public interface SecureCredentialsRequestAdapter {

    RequestState askToStoreCredentials(final String username, final String password);

    void setDidAskUserToStoreCredentials(boolean didAskUserToStoreCredentials);

    boolean didAskUserToStoreCredentials();
}
