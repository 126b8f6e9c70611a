/*
 * Resolves the reference to its latest shared resource. When that version has nothing installed,
 * it logs it and blocks on the download operation list the factory builds for it, with the parent
 * collection as context; an installed version means no work.
 */
package br.com.normerio.revplacarnoandroid3.operation.update;

import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.model.Collection;
import br.com.normerio.revplacarnoandroid3.model.SharedResource;
import br.com.normerio.revplacarnoandroid3.model.joins.UnversionedReference;
import br.com.normerio.revplacarnoandroid3.operation.Operation;
import br.com.normerio.revplacarnoandroid3.operation.OperationFactory;
import br.com.normerio.revplacarnoandroid3.operation.OperationProgress;
import br.com.normerio.revplacarnoandroid3.operation.helpers.CollectionDependencyHelper;

import javax.inject.Inject;

/**
 * The reference points at the newest version of a shared resource that a manifest has named. When
 * that version is not installed yet it is installed: its manifest, then its files.
 */
public class SharedResourceUpdateCheckOperation extends Operation<OperationProgress> {

	@Inject OperationFactory _operationFactory;

	private final UnversionedReference<SharedResource> _reference;
	private final Collection _parentCollection;

	public SharedResourceUpdateCheckOperation(UnversionedReference<SharedResource> sharedResourceRef, Collection parentCollection) {
		super(true);
		_reference = sharedResourceRef;
		_parentCollection = parentCollection;
	}

	@Override
	protected void doWork() throws Throwable {
		// Only the latest version is looked at; whether older versions are installed neither stops
		// nor starts a download.
		SharedResource latest = _reference.getLatest();
		if (!latest.isInstalled()) {
			DpsLog.i(DpsLogCategory.CONTENT_UPDATE, "Updating %s used in %s", DpsLog.getName(latest), DpsLog.getName(_parentCollection));
			// Blocks on the download list, so this check does not end before the list does.
			CollectionDependencyHelper.runAndWait(_operationFactory.createSharedResourceDownloadOperationList(_parentCollection, null, latest, null));
		}
	}

	@Override
	public String getThreadDescription() {
		return _reference.toString();
	}
}
