/*
 * Re-fetches the collection's metadata from its delivery URL through the entitlement helper, using
 * the mime type for its kind, then validates the response and parses it into a descriptor. The
 * collection is changed only when the descriptor describes the same version: its dependencies are
 * updated first, then the collection takes the descriptor and is persisted. Otherwise nothing is
 * written.
 */
package br.com.normerio.revplacarnoandroid3.operation.update;

import br.com.normerio.revplacarnoandroid3.configuration.SettingsService;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.entitlement.EntitlementHelper;
import br.com.normerio.revplacarnoandroid3.model.FilteredCollection;
import br.com.normerio.revplacarnoandroid3.model.joins.UnversionedReference;
import br.com.normerio.revplacarnoandroid3.model.vo.CollectionDescriptor;
import br.com.normerio.revplacarnoandroid3.operation.Operation;
import br.com.normerio.revplacarnoandroid3.operation.OperationProgress;
import br.com.normerio.revplacarnoandroid3.operation.VersionedEntityMimeTypes;
import br.com.normerio.revplacarnoandroid3.operation.helpers.CollectionDependencyHelper;
import br.com.normerio.revplacarnoandroid3.utils.HttpUtils;

import javax.inject.Inject;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Asks the delivery service again for the collection's current version, as the signed-in reader
 * sees it, and takes its content visibility in place. A newer version is left to the update check.
 */
public class CollectionVisibilityCheckOperation extends Operation<OperationProgress> {

	@Inject EntitlementHelper _entitlementHelper;
	@Inject HttpUtils _httpUtils;
	@Inject SettingsService _settingsService;
	@Inject VersionedEntityMimeTypes _versionedMimeTypes;
	@Inject CollectionDependencyHelper _helper;

	private final UnversionedReference<FilteredCollection> _reference;

	public CollectionVisibilityCheckOperation(UnversionedReference<FilteredCollection> unversionedCollection) {
		super(true);
		_reference = unversionedCollection;
	}

	@Override
	protected void doWork() throws Throwable {
		FilteredCollection collection = _reference.getLatest();
		DpsLog.i(DpsLogCategory.CONTENT_UPDATE, "Visibility check: %s", DpsLog.getName(collection));

		String mimeType = _versionedMimeTypes.getMimeType(collection);
		EntitlementHelper.TokenResponse tokenResponse = _entitlementHelper.performMetadataHttpRequest(_settingsService.createDeliveryUrl(collection.getSelfHref()), collection, mimeType);
		Response response = tokenResponse.response;
		ResponseBody body = response.body();
		try {
			// Checked before the body is parsed; the finally block closes the body whether this
			// check, the parse or the update throws.
			_httpUtils.checkResponse(response, mimeType, tokenResponse.requestUrl);
			CollectionDescriptor desc = collection.jsonToDescriptor(body.byteStream());
			// Within one version only the visibility can differ, so taking the descriptor in place
			// changes just that.
			if (collection.isSame(desc)) {
				// Dependencies are brought up to date before the collection takes the descriptor
				// and is persisted. The last argument is true when the response carries no content
				// visibility map, including when contentVisibilityResponse itself is null.
				_helper.updateDependencies(desc, collection, collection.isShell(), desc.contentVisibilityResponse == null || desc.contentVisibilityResponse.contentVisibilityMap == null);
				collection.updateWith(_key, this, desc, collection.isShell());
				collection.persist();
			}
		} finally {
			body.close();
		}
	}

	@Override
	public String getThreadDescription() {
		return _reference.toString();
	}
}
