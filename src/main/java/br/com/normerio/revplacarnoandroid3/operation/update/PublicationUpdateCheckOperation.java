/*
 * Checks the publication for a newer version exactly as any entity is checked, through the base
 * class's refresh of the latest version.
 */
package br.com.normerio.revplacarnoandroid3.operation.update;

import br.com.normerio.revplacarnoandroid3.model.Publication;
import br.com.normerio.revplacarnoandroid3.model.joins.UnversionedReference;

/**
 * The update check of the publication entity.
 */
public class PublicationUpdateCheckOperation extends EntityUpdateCheckOperation<Publication> {

	public PublicationUpdateCheckOperation(UnversionedReference<Publication> publicationRef) {
		super(publicationRef);
	}
}
