/*
 * Builds a metadata request with the app's request builder and asks for the given MIME type. It
 * adds a bearer token only when a user is signed in. The call then runs synchronously on the
 * calling thread, and the raw response is returned together with the URL it was sent to.
 */
package br.com.normerio.revplacarnoandroid3.entitlement;

import br.com.normerio.revplacarnoandroid3.auth.AuthenticationModel;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.model.Entity;
import br.com.normerio.revplacarnoandroid3.utils.HttpUtils;

import java.io.IOException;

import javax.inject.Inject;

import okhttp3.Request;

/**
 * Fetches entity metadata, sending the signed-in user's token so the server can answer for that
 * user's entitlements.
 */
public class EntitlementHelper {

    /**
     * The caller reads the edge-auth headers from the response and closes its body.
     */
    public static class TokenResponse {
        /**
         * The response is still open when returned, so responsibility for it passes to the caller.
         */
        public okhttp3.Response response;
        public String requestUrl;
    }

    private final HttpUtils _httpUtils;
    private final AuthenticationModel _authenticationModel;

    @Inject
    public EntitlementHelper(HttpUtils httpUtils, AuthenticationModel authenticationModel) {
        _httpUtils = httpUtils;
        _authenticationModel = authenticationModel;
    }

    /**
     * Blocks until the server answers. With OkHttp's execute, an HTTP error status still returns
     * normally, so only transport failures surface as IOException; the caller must check the
     * status itself.
     */
    public TokenResponse performMetadataHttpRequest(String url, Entity entity, String mimeType) throws IOException {
        Request.Builder builder = _httpUtils.createRequestBuilder().url(url).header("Accept", mimeType);
        if (_authenticationModel.isSignedIn()) {
            // A signed-out request carries no Authorization header, so the server answers as for
            // an anonymous reader.
            builder.header("Authorization", "Bearer " + _authenticationModel.getAuthToken());
        }
        DpsLog.d(DpsLogCategory.CONTENT_UPDATE, "Metadata request for %s: %s", DpsLog.getName(entity), url);

        TokenResponse tokenResponse = new TokenResponse();
        // Kept alongside the response so the caller knows which URL produced it.
        tokenResponse.requestUrl = url;
        tokenResponse.response = _httpUtils.getHttpClient().newCall(builder.build()).execute();
        return tokenResponse;
    }
}
