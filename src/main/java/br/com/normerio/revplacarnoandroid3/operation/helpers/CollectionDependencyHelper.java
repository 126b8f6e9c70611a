package br.com.normerio.revplacarnoandroid3.operation.helpers;

import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.model.Collection;
import br.com.normerio.revplacarnoandroid3.model.Entity;
import br.com.normerio.revplacarnoandroid3.model.Layout;
import br.com.normerio.revplacarnoandroid3.model.factory.EntityFactory;
import br.com.normerio.revplacarnoandroid3.model.joins.UnversionedReference;
import br.com.normerio.revplacarnoandroid3.model.vo.CollectionDescriptor;
import br.com.normerio.revplacarnoandroid3.model.vo.EntityDescriptor;
import br.com.normerio.revplacarnoandroid3.operation.Operation;
import br.com.normerio.revplacarnoandroid3.operation.OperationFactory;
import br.com.normerio.revplacarnoandroid3.operation.OperationState;
import br.com.normerio.revplacarnoandroid3.operation.exceptions.OperationException;

import java.sql.SQLException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Brings what a collection depends on up to date from its new descriptor, before the collection
 * takes the descriptor itself (which places the listed elements in its chunks and applies the
 * content visibility).
 */
@Singleton
public class CollectionDependencyHelper {

	private final OperationFactory _operationFactory;
	private final EntityFactory _entityFactory;

	@Inject
	public CollectionDependencyHelper(OperationFactory operationFactory, EntityFactory entityFactory) {
		_operationFactory = operationFactory;
		_entityFactory = entityFactory;
	}

	/**
	 * The linked layout is fetched, with its card templates, while it is only known by its href.
	 * Every element of the descriptor's page is stored and its unversioned reference points at the
	 * version the collection lists. A failure leaves the collection as it was.
	 *
	 * @param isShell true when the collection is updated as a shell (only listed): its layout is
	 *            then left for when it is refreshed itself.
	 * @param noVisibilityMap true when the descriptor carries no visibility: every element is
	 *            viewable then. The collection applies the visibility when it takes the
	 *            descriptor; nothing here depends on it.
	 */
	public void updateDependencies(CollectionDescriptor desc, Collection collection, boolean isShell, boolean noVisibilityMap) throws Throwable {
		DpsLog.d(DpsLogCategory.CONTENT_UPDATE, "Updating dependencies of %s", collection);

		String layoutHref = desc.getHref("layout");
		if (!isShell && layoutHref != null) {
			Layout layout = (Layout) _entityFactory.getOrCreateEntity(describe(layoutHref));
			if (layout.isShell()) {
				runAndWait(_operationFactory.createLayoutRefreshOperation(layout));
			}
		}

		if (desc.elements != null) {
			for (CollectionDescriptor.ElementItem item : desc.elements.items) {
				storeElement(item.href);
			}
		}
	}

	/**
	 * Stores the listed element and points its unversioned reference at the listed version; the
	 * elements of later pages go through here too.
	 */
	public Entity storeElement(String href) throws SQLException {
		Entity element = _entityFactory.getOrCreateEntity(describe(href));
		element.persist();

		UnversionedReference<Entity> reference = _entityFactory.getOrCreateUnversionedReference(element.getEntityId(), element);
		if (reference.getLatest() != element) {
			reference.setLatest(element);
		} else {
			reference.persist();
		}
		return element;
	}

	private static EntityDescriptor describe(String href) {
		EntityDescriptor desc = new EntityDescriptor();
		desc.readHref(href);
		return desc;
	}

	/**
	 * Starts the operation and waits for it; its failure, or its cancel, becomes the caller's.
	 */
	public static void runAndWait(Operation<?> operation) throws Throwable {
		operation.start();
		operation.waitForCompletion();
		if (operation.getState() != OperationState.COMPLETED) {
			throw operation.getThrowable() != null ? operation.getThrowable()
					: new OperationException(operation.getThreadDescription() + " ended " + operation.getState());
		}
	}
}
