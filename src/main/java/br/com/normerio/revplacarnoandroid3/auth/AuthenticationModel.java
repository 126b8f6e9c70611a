package br.com.normerio.revplacarnoandroid3.auth;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Whether a user is signed in, and the token the sign-in returned. Set by AuthenticationProvider;
 * owner of the sign in and sign out operations.
 */
@Singleton
public class AuthenticationModel {

    private String _authToken;

    @Inject
    public AuthenticationModel() {
    }

    public synchronized boolean isSignedIn() {
        return _authToken != null;
    }

    public synchronized String getAuthToken() {
        return _authToken;
    }

    synchronized void setSignedIn(String authToken) {
        _authToken = authToken;
    }

    synchronized void setSignedOut() {
        _authToken = null;
    }
}
