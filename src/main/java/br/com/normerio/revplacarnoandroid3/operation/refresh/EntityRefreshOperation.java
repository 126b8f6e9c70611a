/*
 * Fetches fresh metadata for one entity from the delivery service and applies it locally. doWork
 * builds the request URL and mime type and sends the request through the entitlement helper. It
 * rejects failed or wrongly typed responses, parses the body into a descriptor, attaches edge-auth
 * token data and lets subclasses handle dependencies through processDependencies. Finally it
 * either updates the existing entity in place or persists a new version and points the unversioned
 * reference at it.
 */
package br.com.normerio.revplacarnoandroid3.operation.refresh;

import br.com.normerio.revplacarnoandroid3.MainApplication;
import br.com.normerio.revplacarnoandroid3.ViewerExceptionCode;
import br.com.normerio.revplacarnoandroid3.configuration.SettingsService;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.entitlement.EntitlementHelper;
import br.com.normerio.revplacarnoandroid3.logging.LoggingService;
import br.com.normerio.revplacarnoandroid3.model.Collection;
import br.com.normerio.revplacarnoandroid3.model.Entity;
import br.com.normerio.revplacarnoandroid3.model.Publication;
import br.com.normerio.revplacarnoandroid3.model.factory.EntityFactory;
import br.com.normerio.revplacarnoandroid3.model.joins.UnversionedReference;
import br.com.normerio.revplacarnoandroid3.model.vo.DynamicContentDescriptor;
import br.com.normerio.revplacarnoandroid3.model.vo.EntityDescriptor;
import br.com.normerio.revplacarnoandroid3.operation.Operation;
import br.com.normerio.revplacarnoandroid3.operation.OperationProgress;
import br.com.normerio.revplacarnoandroid3.operation.VersionedEntityMimeTypes;
import br.com.normerio.revplacarnoandroid3.operation.exceptions.DistributionException;
import br.com.normerio.revplacarnoandroid3.utils.EntityDeliveryServiceParser;
import br.com.normerio.revplacarnoandroid3.utils.HttpUtils;
import br.com.normerio.revplacarnoandroid3.utils.PerformanceLogger;

import javax.inject.Inject;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class EntityRefreshOperation extends Operation<OperationProgress> {

	@Inject HttpUtils _httpUtils;
	@Inject SettingsService _settingsService;
	@Inject EntityFactory _entityFactory;
	@Inject LoggingService _loggingService;
	@Inject VersionedEntityMimeTypes _versionedMimeTypes;
	@Inject EntitlementHelper _entitlementHelper;
	@Inject EntityDeliveryServiceParser _entityParser;

	private final Entity _entity;

	public EntityRefreshOperation(Entity entity) {
		super(true);
		_entity = entity;
	}

	@Override
	protected void doWork() throws Throwable {
		DpsLog.i(DpsLogCategory.PERFORMANCE, "Refresh Started: %s", DpsLog.getName(_entity));
		DpsLog.i(DpsLogCategory.CONTENT_UPDATE, "Refresh Started: %s", DpsLog.getName(_entity));

		// Timing is recorded only in performance mode. Publications and other entities use
		// separate timer groups, and the label built from entity id plus id matches the
		// endTimeStamp call below so the same timer is closed.
		if (MainApplication.isPerformance()) {
			if (_entity instanceof Publication) {
				PerformanceLogger.startTimeStamp("PUBLICATION", "Publication Request" + PerformanceLogger.ENTITY_ID + _entity.getEntityId() + _entity.getId());
			} else {
				PerformanceLogger.startTimeStamp("ENTITY_REQUEST", "Entity Request" + PerformanceLogger.ENTITY_ID + _entity.getEntityId() + _entity.getId());
			}
		}

		String href = _entity.getSelfHref();
		String latestHref = _entity.getLatestVersionHref();

		// Collections with a known latest-version href are fetched from that href so a newer
		// version is picked up; every other entity uses its self href.
		if (_entity instanceof Collection && latestHref != null) {
			href = latestHref;
		}

		// Captured before the request so the token expiry can later be related both to local time
		// and to the server's Date header.
		long requestTimestampMillis = System.currentTimeMillis();
		final String url = _settingsService.createDeliveryUrl(href);
		// The same mime type is sent with the request and then required of the response's content
		// type.
		final String mimeType = _versionedMimeTypes.getMimeType(_entity);

		final EntitlementHelper.TokenResponse tokenResponse = _entitlementHelper.performMetadataHttpRequest(url, _entity, mimeType);
		DpsLog.i(DpsLogCategory.PERFORMANCE, "Refresh Response: %s", DpsLog.getName(_entity));
		DpsLog.i(DpsLogCategory.CONTENT_UPDATE, "Refresh Response: %s", DpsLog.getName(_entity));

		if (MainApplication.isPerformance()) {
			if (_entity instanceof Publication) {
				PerformanceLogger.endTimeStamp("PUBLICATION", "Publication Request" + PerformanceLogger.ENTITY_ID + _entity.getEntityId() + _entity.getId());
			} else {
				PerformanceLogger.endTimeStamp("ENTITY_REQUEST", "Entity Request" + PerformanceLogger.ENTITY_ID + _entity.getEntityId() + _entity.getId());
			}
		}

		// The body is taken before validation so the finally block closes it on every path,
		// including both exception throws.
		ResponseBody body = tokenResponse.response.body();

		try {
			// A non-success status and a content type that does not match the requested mime type
			// both lead to the same logged bad-response exception.
			if (!tokenResponse.response.isSuccessful()
					|| !_httpUtils.isContentTypeValid(tokenResponse.response, mimeType)) {
				throw createDistributionException(tokenResponse.requestUrl, tokenResponse.response);
			}

			final EntityDescriptor desc = _entity.jsonToDescriptor(body.byteStream());

			DpsLog.i(DpsLogCategory.PERFORMANCE, "Refresh Done Parsing: %s", DpsLog.getName(_entity));
			DpsLog.i(DpsLogCategory.CONTENT_UPDATE, "Refresh Parsed: %s", DpsLog.getName(_entity));

			// A null descriptor skips every update, but the operation still finishes normally and
			// logs completion.
			if (desc != null) {
				desc.edgeAuthToken = tokenResponse.response.header("x-dps-edgeauth-token");
				desc.edgeAuthTokenExpiration = Long.valueOf(tokenResponse.response.header("x-dps-edgeauth-expires-at"));
				desc.edgeAuthTokenScope = tokenResponse.response.header("x-dps-edgeauth-scope");

				_entityParser.convertEdgeAuthTokenExpirationToTimestampAndDuration(desc, requestTimestampMillis, _httpUtils.getMillisecondsFromDateHeader(tokenResponse.response));

				// Runs before this entity is updated or a new version is saved, so an exception
				// from a subclass ends the refresh without touching the entity itself.
				processDependencies(desc);

				// A descriptor for the same version is merged into the existing object and saved.
				// Search collections are always updated in place even when the descriptor differs.
				// Anything else is treated as a new version.
				if (_entity.isSame(desc) || (_entity instanceof Collection && ((Collection) _entity).isSearch())) {
					_entity.updateWith(_key, this, desc, false);
					_entity.persist();
				} else {
					// A new version of dynamic content is treated as a bad response
					if (desc instanceof DynamicContentDescriptor) {
						throw createDistributionException(tokenResponse.requestUrl, tokenResponse.response);
					}

					// The new version is persisted before the reference is touched, so setLatest
					// always receives an already saved entity.
					final Entity entity = _entityFactory.getOrCreateEntity(desc);

					entity.persist();

					// The reference is keyed by the entity id shared across versions. A new
					// reference is made only when none is stored and the new entity is
					// unversioned, so a versioned entity with no stored reference gets no
					// reference update.
					UnversionedReference<Entity> reference = (UnversionedReference) UnversionedReference.getDao().queryForId(_entity.getEntityId());

					if (reference == null && !entity.isVersioned()) {
						reference = _entityFactory.getOrCreateUnversionedReference(_entity.getEntityId(), _entity);
					}

					if (reference != null) {
						reference.setLatest(entity);
					}
				}
			}

		} finally {
			if (body != null) {
				body.close();
			}
		}

		DpsLog.i(DpsLogCategory.PERFORMANCE, "Refresh Done: %s", DpsLog.getName(_entity));
		DpsLog.i(DpsLogCategory.CONTENT_UPDATE, "Refresh Done: %s", DpsLog.getName(_entity));
	}

	/**
	 * Sends an UpdateError client event carrying the HTTP status and the response text, then
	 * returns the exception; the caller does the throwing.
	 */
	private DistributionException createDistributionException(String requestUrl, Response response) {
		final String errorMessage = "Invalid EDS response: " + response.toString();
		final LoggingService.ClientEventPayload payload = new LoggingService.ClientEventPayload();
		payload.httpStatusCode = Integer.toString(response.code());
		payload.message = errorMessage;

		_loggingService.createLogBuilder()
				.setEntityId(_entity.getId())
				.setClientEvent(LoggingService.ClientEvent.UpdateError)
				.setClientEventErrorType(LoggingService.ClientEventErrorType.unexpectedResponse)
				.setPayload(payload)
				.send();

		return new DistributionException(ViewerExceptionCode.BAD_RESPONSE, errorMessage, null, requestUrl, response.code());
	}

	@Override
	public String getThreadDescription() {
		return _entity.toString();
	}

	/**
	 * Hook called once per parsed descriptor, after the edge-auth fields are set. The default does
	 * nothing, and anything a subclass throws propagates out of doWork.
	 */
	protected void processDependencies(EntityDescriptor newDesc) throws Throwable {
	}
}
