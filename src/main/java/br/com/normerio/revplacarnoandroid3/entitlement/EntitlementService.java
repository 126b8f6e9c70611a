package br.com.normerio.revplacarnoandroid3.entitlement;

import br.com.normerio.revplacarnoandroid3.ViewerExceptionCode;
import br.com.normerio.revplacarnoandroid3.auth.AuthenticationModel;
import br.com.normerio.revplacarnoandroid3.configuration.SettingsService;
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
 * Asks the entitlement endpoints of the delivery service which products the signed-in user owns
 * and which offers an element has, and keeps the answers.
 */
@Singleton
public class EntitlementService {

    static final String ENTITLEMENTS_PATH = "/entitlements";
    static final String OFFERS_PATH = "/offers";

    private final SettingsService _settingsService;
    private final HttpUtils _httpUtils;
    private final AuthenticationModel _authenticationModel;

    private final Set<String> _entitledProductIds = Collections.synchronizedSet(new HashSet<String>());
    private final Map<String, List<String>> _offersByElementId = new ConcurrentHashMap<String, List<String>>();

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
        HttpUrl.Builder url = HttpUrl.get(_settingsService.getDeliveryEndpoint() + ENTITLEMENTS_PATH).newBuilder();
        for (String productId : productIds) {
            url.addQueryParameter("productId", productId);
        }
        JSONArray entitlements = request(url.build()).getJSONArray("entitlements");
        for (int i = 0; i < entitlements.length(); i++) {
            JSONObject entitlement = entitlements.getJSONObject(i);
            String productId = entitlement.getString("productId");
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
     * Answer: {"offers":["productId", ...]}.
     */
    public void refreshOffers(ContentElement<?> element) throws IOException, JSONException, DistributionException {
        HttpUrl url = HttpUrl.get(_settingsService.getDeliveryEndpoint() + OFFERS_PATH).newBuilder()
                .addQueryParameter("entityId", element.getId()).build();
        JSONArray offers = request(url).getJSONArray("offers");
        List<String> offerIds = new ArrayList<String>();
        for (int i = 0; i < offers.length(); i++) {
            offerIds.add(offers.getString(i));
        }
        _offersByElementId.put(element.getId(), offerIds);
    }

    public List<String> getOffers(ContentElement<?> element) {
        return _offersByElementId.get(element.getId());
    }

    private JSONObject request(HttpUrl url) throws IOException, JSONException, DistributionException {
        Request.Builder builder = _httpUtils.createRequestBuilder().url(url);
        if (_authenticationModel.isSignedIn()) {
            builder.header("Authorization", "Bearer " + _authenticationModel.getAuthToken());
        }
        Response response = _httpUtils.getHttpClient().newCall(builder.build()).execute();
        try {
            if (!response.isSuccessful()) {
                throw new DistributionException(ViewerExceptionCode.BAD_RESPONSE, "Entitlement request failed", null, url.toString(), response.code());
            }
            return new JSONObject(response.body().string());
        } finally {
            response.close();
        }
    }
}
