/*
 * Wraps the unversioned reference to a shared resource that a content manifest names; ManifestJson
 * maps each resource name to one.
 */
package br.com.normerio.revplacarnoandroid3.model.joins;

import br.com.normerio.revplacarnoandroid3.model.SharedResource;

/**
 * A shared resource that a dynamic content's manifest lists.
 */
public class DynamicContentSharedResource {

	private final UnversionedReference<SharedResource> _sharedResource;

	public DynamicContentSharedResource(UnversionedReference<SharedResource> sharedResource) {
		_sharedResource = sharedResource;
	}

	public UnversionedReference<SharedResource> getSharedResource() {
		return _sharedResource;
	}
}
