/*
 * Asks the delivery service's entitlement and offers endpoints over HTTP and keeps the answers in
 * memory. refreshEntitlements and refreshOffers build a URL from the configured delivery endpoint,
 * send it through request, and parse the JSON reply into the caches. isEntitled and getOffers only
 * read those caches. They report false or null for anything not yet refreshed, so a refresh must
 * come first. The caches are a synchronized set and a ConcurrentHashMap, so reads may run
 * alongside a refresh on another thread.
 */
package br.com.normerio.revplacarnoandroid3.entitlement;

import br.com.normerio.revplacarnoandroid3.ViewerExceptionCode;
import br.com.normerio.revplacarnoandroid3.auth.AuthenticationModel;
import br.com.normerio.revplacarnoandroid3.configuration.SettingsService;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.model.ContentElement;
import br.com.normerio.revplacarnoandroid3.operation.exceptions.DistributionException;
import br.com.normerio.revplacarnoandroid3.utils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the entitlement endpoints of the delivery service which products the signed-in user owns,
 * keeping the answers for ContentElement.isEntitled, and which offers an element has.
 */
@Singleton
public class EntitlementService {

    static final String ENTITLEMENTS_PATH = "/entitlements";
    static final String OFFERS_PATH = "/offers";

    private final SettingsService _settingsService;
    private final HttpUtils _httpUtils;
    private final AuthenticationModel _authenticationModel;

    /**
     * Holds each product id whose latest mention in an answer was entitled. Ids not named in a
     * refresh keep their earlier state.
     */
    private final Set<String> _entitledProductIds = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Entity id to the offers list from its latest refreshOffers. An entry is replaced whole,
     * never merged.
     */
    private final Map<String, List<String>> _offers = new ConcurrentHashMap<String, List<String>>();

    @Inject
    public EntitlementService(SettingsService settingsService, HttpUtils httpUtils, AuthenticationModel authenticationModel) {
        _settingsService = settingsService;
        _httpUtils = httpUtils;
        _authenticationModel = authenticationModel;
    }

    /**
     * Answer: {"entitlements":[{"productId":"...","entitled":true|false}, ...]}.
     */
    public void refreshEntitlements(Collection<String> productIds) throws IOException, JSONException, DistributionException {
        // Each id becomes its own repeated query parameter. For example, ids A and B give
        // ?productId=A&productId=B, and an empty collection sends no parameter at all.
        HttpUrl.Builder url = HttpUrl.get(_settingsService.getDeliveryEndpoint() + ENTITLEMENTS_PATH).newBuilder();
        for (String productId : productIds) {
            url.addQueryParameter("productId", productId);
        }
        JSONArray entitlements = request(url.build()).getJSONArray("entitlements");
        for (int i = 0; i < entitlements.length(); i++) {
            JSONObject entitlement = entitlements.getJSONObject(i);
            String productId = entitlement.getString("productId");
            // A missing productId or entitled key throws JSONException partway through. Products
            // earlier in the array are then already updated, and later ones are untouched.
            if (entitlement.getBoolean("entitled")) {
                _entitledProductIds.add(productId);
            } else {
                _entitledProductIds.remove(productId);
            }
        }
    }

    public boolean isEntitled(String productId) {
        return _entitledProductIds.contains(productId);
    }

    /**
     * Answer: {"offers":["productId", ...]}; the last answer is kept for the element's entity id.
     */
    public void refreshOffers(ContentElement<?> element) throws IOException, JSONException, DistributionException {
        HttpUrl url = HttpUrl.get(_settingsService.getDeliveryEndpoint() + OFFERS_PATH).newBuilder()
                .addQueryParameter("entityId", element.getEntityId()).build();
        JSONArray answer = request(url).getJSONArray("offers");
        DpsLog.d(DpsLogCategory.PERFORMANCE, "Offers for %s: %s", element.getEntityId(), answer);
        List<String> offers = new ArrayList<String>();
        for (int i = 0; i < answer.length(); i++) {
            offers.add(answer.getString(i));
        }
        // The map entry is stored only after the whole array is read. A bad item therefore leaves
        // the previous list for this entity in place.
        _offers.put(element.getEntityId(), offers);
    }

    /**
     * The offers of the last refresh for the entity id, or null before one.
     */
    public List<String> getOffers(String entityId) {
        return _offers.get(entityId);
    }

    /**
     * Executes the call synchronously, blocking the calling thread until the reply arrives. On
     * Android that rules out the main thread.
     */
    private JSONObject request(HttpUrl url) throws IOException, JSONException, DistributionException {
        Request.Builder builder = _httpUtils.createRequestBuilder().url(url);
        // Signed-out users are still asked, just without an Authorization header.
        if (_authenticationModel.isSignedIn()) {
            builder.header("Authorization", "Bearer " + _authenticationModel.getAuthToken());
        }
        Response response = _httpUtils.getHttpClient().newCall(builder.build()).execute();
        // The finally closes the response on both the status throw and a JSON parse failure,
        // releasing its connection.
        try {
            if (!response.isSuccessful()) {
                // Any status outside 200 to 299 becomes a DistributionException carrying the URL
                // and status code. For example, a 401 fails here before the body is read.
                throw new DistributionException(ViewerExceptionCode.BAD_RESPONSE, "Entitlement request failed", null, url.toString(), response.code());
            }
            return new JSONObject(response.body().string());
        } finally {
            response.close();
        }
    }
}
