/*
 * Fetches an article's current product id list and compares it with the list the article holds.
 * The URL is derived from the article's self href and sent through EntitlementHelper. The response
 * is checked by HttpUtils and parsed as a JSON object with a productIds array. If the two lists
 * differ, an entity refresh operation from OperationFactory is passed to
 * CollectionDependencyHelper.runAndWait. Otherwise nothing else happens.
 */
package br.com.normerio.revplacarnoandroid3.operation.download;

import br.com.normerio.revplacarnoandroid3.configuration.SettingsService;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.entitlement.EntitlementHelper;
import br.com.normerio.revplacarnoandroid3.model.Article;
import br.com.normerio.revplacarnoandroid3.operation.Operation;
import br.com.normerio.revplacarnoandroid3.operation.OperationFactory;
import br.com.normerio.revplacarnoandroid3.operation.OperationProgress;
import br.com.normerio.revplacarnoandroid3.operation.VersionedEntityMimeTypes;
import br.com.normerio.revplacarnoandroid3.operation.helpers.CollectionDependencyHelper;
import br.com.normerio.revplacarnoandroid3.utils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Asks the delivery service for the article's product ids ({self href}/productIds). When they
 * differ from the ones the article holds, the article is refreshed so it takes them.
 */
public class RefreshProductIdsOperation extends Operation<OperationProgress> {

	/**
	 * Field-injected; all four are used only in doWork.
	 */
	@Inject EntitlementHelper _entitlementHelper;
	@Inject HttpUtils _httpUtils;
	@Inject SettingsService _settingsService;
	@Inject OperationFactory _operationFactory;

	private final Article _article;

	public RefreshProductIdsOperation(Article article) {
		super(true);
		_article = article;
	}

	@Override
	protected void doWork() throws Throwable {
		String href = _article.getSelfHref();
		int query = href.indexOf('?');
		// Puts the path segment before any query string: "a/b?v=2" becomes "a/b/productIds?v=2",
		// and "a/b" becomes "a/b/productIds".
		String productIdsHref = query < 0 ? href + "/productIds" : href.substring(0, query) + "/productIds" + href.substring(query);

		String mimeType = VersionedEntityMimeTypes.PRODUCT_IDS;
		EntitlementHelper.TokenResponse tokenResponse = _entitlementHelper.performMetadataHttpRequest(_settingsService.createDeliveryUrl(productIdsHref), _article, mimeType);
		Response response = tokenResponse.response;
		ResponseBody body = response.body();
		List<String> productIds = new ArrayList<String>();
		try {
			// Inside the try, so a rejected response still has its body closed before the error
			// leaves doWork.
			_httpUtils.checkResponse(response, mimeType, tokenResponse.requestUrl);
			// A body without a productIds array throws JSONException, which fails the operation
			// after the finally block closes the body.
			JSONArray ids = new JSONObject(body.string()).getJSONArray("productIds");
			for (int i = 0; i < ids.length(); i++) {
				productIds.add(ids.getString(i));
			}
		} finally {
			body.close();
		}

		// A null list on the article is compared as empty, so an empty server list with no stored
		// ids causes no refresh.
		List<String> current = _article.getProductIds() == null ? new ArrayList<String>() : _article.getProductIds();
		// List.equals is order sensitive: ["a","b"] against ["b","a"] counts as a change and
		// refreshes the article.
		if (!productIds.equals(current)) {
			DpsLog.i(DpsLogCategory.CONTENT_UPDATE, "Product ids of %s changed to %s", DpsLog.getName(_article), productIds);
			CollectionDependencyHelper.runAndWait(_operationFactory.createEntityRefreshOperation(_article));
		}
	}

	@Override
	public String getThreadDescription() {
		// Uses the article's toString, not an id as the other operations here do.
		return _article.toString();
	}
}
