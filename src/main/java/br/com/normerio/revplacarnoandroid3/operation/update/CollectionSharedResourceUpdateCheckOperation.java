/*
 * Walks a snapshot of each chunk of the collection and keeps only installed dynamic content.
 * Outdated manifests are brought up to date with a blocking update list, and every shared resource
 * reference those manifests name is gathered into one ordered set. Only after the walk does it run
 * one blocking shared resource check per gathered reference, through the same OperationFactory,
 * with the collection as parent.
 */
package br.com.normerio.revplacarnoandroid3.operation.update;

import br.com.normerio.revplacarnoandroid3.model.Collection;
import br.com.normerio.revplacarnoandroid3.model.ContentElement;
import br.com.normerio.revplacarnoandroid3.model.DynamicContent;
import br.com.normerio.revplacarnoandroid3.model.SharedResource;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;
import br.com.normerio.revplacarnoandroid3.model.joins.DynamicContentSharedResource;
import br.com.normerio.revplacarnoandroid3.model.joins.UnversionedReference;
import br.com.normerio.revplacarnoandroid3.operation.Operation;
import br.com.normerio.revplacarnoandroid3.operation.OperationFactory;
import br.com.normerio.revplacarnoandroid3.operation.OperationProgress;
import br.com.normerio.revplacarnoandroid3.operation.helpers.CollectionDependencyHelper;
import br.com.normerio.revplacarnoandroid3.signal.collection.ISignalingPagedChunk;
import br.com.normerio.revplacarnoandroid3.utils.SharedResourceUtils;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Checks the shared resources that the installed content of one collection uses. Content whose
 * manifest is outdated is updated first, since its list of shared resources may have changed;
 * then each shared resource is checked once.
 */
public class CollectionSharedResourceUpdateCheckOperation extends Operation<OperationProgress> {

	private final Collection _collection;
	private final OperationFactory _operationFactory;
	private final SharedResourceUtils _sharedResourceUtils;

	public CollectionSharedResourceUpdateCheckOperation(Collection collection, OperationFactory factory, SharedResourceUtils sharedResourceUtils) {
		super(true);
		_collection = collection;
		_operationFactory = factory;
		_sharedResourceUtils = sharedResourceUtils;
	}

	@Override
	protected void doWork() throws Throwable {
		// A LinkedHashSet drops repeats while keeping first-seen order: if two articles both name
		// resource R, R is checked once, at the position where the first article named it.
		Set<UnversionedReference<SharedResource>> sharedResources = new LinkedHashSet<UnversionedReference<SharedResource>>();
		for (ISignalingPagedChunk chunk : _collection.getChunks().getChunks()) {
			for (CollectionElement element : chunk.getElementsClone()) {
				ContentElement<?> content = element.getContentElement();
				// Only installed dynamic content counts here; nested collections get their own
				// check as separate items of the bucket.
				if (!(content instanceof DynamicContent) || !((DynamicContent) content).isInstalled()) {
					continue;
				}
				DynamicContent dynamicContent = (DynamicContent) content;
				if (_sharedResourceUtils.shouldUpdateManifestJson(dynamicContent)) {
					// Checked before each blocking wait, so an interrupted operation stops before
					// starting more work.
					checkForInterruption();
					CollectionDependencyHelper.runAndWait(_operationFactory.createDynamicContentUpdateOperationList(dynamicContent, _collection));
				}
				// Read after the update, since that update may have replaced the manifest; content
				// with no manifest adds nothing to the set.
				if (dynamicContent.getManifestJson() != null) {
					for (DynamicContentSharedResource sharedResource : dynamicContent.getManifestJson().sharedResourcesMap.values()) {
						sharedResources.add(sharedResource.getSharedResource());
					}
				}
			}
		}

		for (UnversionedReference<SharedResource> sharedResource : sharedResources) {
			checkForInterruption();
			CollectionDependencyHelper.runAndWait(_operationFactory.createSharedResourceUpdateCheckOperation(sharedResource, _collection));
		}
	}

	@Override
	public String getThreadDescription() {
		return _collection.toString();
	}
}
