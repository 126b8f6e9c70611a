/*
 * A cancelable background operation that signs in with the stored username and password through
 * the injected authentication provider.
 */
package br.com.normerio.revplacarnoandroid3.operation;

import br.com.normerio.revplacarnoandroid3.auth.AuthenticationProvider;

import javax.inject.Inject;

public class SignInOperation extends Operation<Void> {

    @Inject AuthenticationProvider _authenticationProvider;

    private final String _username, _password;

    /**
     * _isCancelable is set after the parent constructor runs, overriding whatever value Operation
     * assigned there.
     */
    protected SignInOperation(String username, String password) {
        super(true);
        _username = username;
        _password = password;
        _isCancelable = true;
    }

    @Override
    protected void doWork() throws Throwable {
        _authenticationProvider.authenticate(_username, _password, null);
    }
}
