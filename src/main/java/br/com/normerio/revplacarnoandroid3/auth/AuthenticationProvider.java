/*
 * Signs a user in by posting a form to the sign-in path under the delivery endpoint from the
 * settings, then keeps the token from the JSON reply in the AuthenticationModel it was given. That
 * model is the only state shared with the rest of the app: readers ask it whether someone is
 * signed in, and only this class changes it, since its setters are package-private. authenticate
 * blocks on the network call, and logout only clears the model.
 */
package br.com.normerio.revplacarnoandroid3.auth;

import br.com.normerio.revplacarnoandroid3.ViewerExceptionCode;
import br.com.normerio.revplacarnoandroid3.configuration.SettingsService;
import br.com.normerio.revplacarnoandroid3.operation.exceptions.DistributionException;
import br.com.normerio.revplacarnoandroid3.utils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs in against the sign-in endpoint of the delivery service and keeps the result in the
 * AuthenticationModel. Signing out forgets the token.
 */
@Singleton
public class AuthenticationProvider {

    /**
     * Appended to the endpoint as it stands, so an endpoint that already ends in a slash gives a
     * doubled slash before "auth".
     */
    static final String SIGN_IN_PATH = "/auth/signin";

    private final SettingsService _settingsService;
    private final HttpUtils _httpUtils;
    private final AuthenticationModel _authenticationModel;

    @Inject
    public AuthenticationProvider(SettingsService settingsService, HttpUtils httpUtils, AuthenticationModel authenticationModel) {
        _settingsService = settingsService;
        _httpUtils = httpUtils;
        _authenticationModel = authenticationModel;
    }

    /**
     * Posts the credentials, plus any extra form parameters, and stores the returned token. A
     * refused sign-in throws AUTHENTICATION_FAILED and leaves the model unchanged.
     */
    public void authenticate(String username, String password, Map<String, String> extraParameters) throws IOException, JSONException, DistributionException {
        FormBody.Builder form = new FormBody.Builder().add("username", username).add("password", password);
        // A null map means no extra fields. Extras are added after the credentials, so an extra
        // named "username" adds a second field instead of replacing the first.
        if (extraParameters != null) {
            for (Map.Entry<String, String> parameter : extraParameters.entrySet()) {
                form.add(parameter.getKey(), parameter.getValue());
            }
        }
        String url = _settingsService.getDeliveryEndpoint() + SIGN_IN_PATH;
        Request request = _httpUtils.createRequestBuilder().url(url).post(form.build()).build();

        // OkHttp's execute blocks until the reply arrives, so Android requires this to run off the
        // main thread. Network failures surface as IOException with the model unchanged.
        Response response = _httpUtils.getHttpClient().newCall(request).execute();
        try {
            // Checked before isSuccessful so that refusals report AUTHENTICATION_FAILED rather
            // than the generic BAD_RESPONSE. Both errors carry the URL and the status code.
            if (response.code() == 401 || response.code() == 403) {
                throw new DistributionException(ViewerExceptionCode.AUTHENTICATION_FAILED, "Sign in refused for " + username, null, url, response.code());
            }
            // Any other status outside 200–299, for example 500 or 404, becomes BAD_RESPONSE.
            if (!response.isSuccessful()) {
                throw new DistributionException(ViewerExceptionCode.BAD_RESPONSE, "Sign in failed", null, url, response.code());
            }
            // The reply must be a JSON object with an authToken key. A non-JSON body or a missing
            // key throws JSONException before the model is touched.
            String authToken = new JSONObject(response.body().string()).getString("authToken");
            _authenticationModel.setSignedIn(authToken);
        } finally {
            // Runs on every path, including the exceptions above, so the connection is always
            // released.
            response.close();
        }
    }

    /**
     * Only local state changes: isSignedIn turns false, and no request goes to the server.
     */
    public void logout() {
        _authenticationModel.setSignedOut();
    }
}
