/*
 * Turns descriptors into entity objects, one per row id. The descriptor's entityType picks the
 * entity class, and the entity id and version give the row id. A stored entity is returned as it
 * is; a missing one is built, given its id, put in the object cache and filled from the
 * descriptor. Unversioned references are found or created the same way under a bare entity id.
 * Both lookups are synchronized, so two callers asking for the same missing id get one object.
 */
package br.com.normerio.revplacarnoandroid3.model.factory;

import br.com.normerio.revplacarnoandroid3.model.Article;
import br.com.normerio.revplacarnoandroid3.model.Banner;
import br.com.normerio.revplacarnoandroid3.model.CardTemplate;
import br.com.normerio.revplacarnoandroid3.model.DynamicBanner;
import br.com.normerio.revplacarnoandroid3.model.Entity;
import br.com.normerio.revplacarnoandroid3.model.FilteredCollection;
import br.com.normerio.revplacarnoandroid3.model.Layout;
import br.com.normerio.revplacarnoandroid3.model.Publication;
import br.com.normerio.revplacarnoandroid3.model.SharedResource;
import br.com.normerio.revplacarnoandroid3.model.joins.UnversionedReference;
import br.com.normerio.revplacarnoandroid3.model.vo.CardTemplateDescriptor;
import br.com.normerio.revplacarnoandroid3.model.vo.EntityDescriptor;
import br.com.normerio.revplacarnoandroid3.persistence.PersistenceManager;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Returns the stored entity for a descriptor, or creates it. A new entity enters the DAO's object
 * cache (which injects and post-constructs it) before it takes the descriptor's values; it is not
 * persisted here.
 */
@Singleton
public class EntityFactory {

	/**
	 * Keys are the descriptor entityType values; a type not listed here is rejected with
	 * IllegalArgumentException.
	 */
	private static final Map<String, Class<? extends Entity>> ENTITY_TYPES = new HashMap<String, Class<? extends Entity>>();

	static {
		ENTITY_TYPES.put("publication", Publication.class);
		ENTITY_TYPES.put("collection", FilteredCollection.class);
		ENTITY_TYPES.put("layout", Layout.class);
		ENTITY_TYPES.put("cardTemplate", CardTemplate.class);
		ENTITY_TYPES.put("article", Article.class);
		ENTITY_TYPES.put("banner", Banner.class);
		ENTITY_TYPES.put("dynamicBanner", DynamicBanner.class);
		ENTITY_TYPES.put("sharedResource", SharedResource.class);
	}

	private final PersistenceManager _persistenceManager;

	@Inject
	public EntityFactory(PersistenceManager persistenceManager) {
		_persistenceManager = persistenceManager;
	}

	@SuppressWarnings("unchecked")
	public synchronized Entity getOrCreateEntity(EntityDescriptor desc) throws SQLException {
		Class<Entity> entityClass = (Class<Entity>) ENTITY_TYPES.get(desc.entityType);
		if (entityClass == null) {
			throw new IllegalArgumentException("Unknown entity type " + desc.entityType);
		}
		// E.g. entity id "a1" with version "2" gives "a1;version=2"; a null version gives "a1".
		String id = Entity.createId(desc.entityId, desc.version);
		Dao<Entity, String> dao = _persistenceManager.createDao(entityClass);
		// A found entity keeps its values; the descriptor is not applied to it.
		Entity entity = dao.queryForId(id);

		if (entity == null) {
			try {
				// This needs a public no-argument constructor; a failure is rethrown as
				// IllegalStateException.
				entity = entityClass.newInstance();
			} catch (InstantiationException | IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			entity.setId(id);
			// The id is set first because the cache entry is keyed by it.
			dao.getObjectCache().put(entityClass, id, entity);
			// A descriptor read from an href alone has the base type; the entity takes its own.
			EntityDescriptor own = entity.createDescriptor();
			// When the given descriptor is not of the entity's own descriptor class, only what its
			// selfHref yields is carried over; its other values are dropped.
			if (!own.getClass().isInstance(desc)) {
				own.readHref(desc.selfHref);
				desc = own;
			}
			// No key or operation is passed, and the shell flag comes from whichever descriptor is
			// applied.
			entity.updateWith(null, null, desc, desc.isShell);
		}
		return entity;
	}

	public CardTemplate getOrCreateCardTemplate(CardTemplateDescriptor desc) throws SQLException {
		// A descriptor whose entityType maps to another class makes this cast throw
		// ClassCastException.
		return (CardTemplate) getOrCreateEntity(desc);
	}

	public synchronized <T extends Entity> UnversionedReference<T> getOrCreateUnversionedReference(String entityId, T entity) throws SQLException {
		// References are keyed by the bare entity id, so all versions of an entity share one.
		Dao<UnversionedReference<?>, String> dao = UnversionedReference.getDao();
		@SuppressWarnings("unchecked")
		UnversionedReference<T> reference = (UnversionedReference<T>) dao.queryForId(entityId);

		if (reference == null) {
			// The given entity is used only for a new reference; a stored one keeps its own
			// target.
			reference = new UnversionedReference<T>(entityId, entity);
			// The new reference is cached but not written here.
			dao.getObjectCache().put(UnversionedReference.class, entityId, reference);
		}
		return reference;
	}

	/**
	 * A publication known only by its id and href, with its unversioned reference.
	 */
	public Publication createPublication(String id, String href) {
		// The entity id and type come from the href; the id parameter is used only in the error
		// message.
		EntityDescriptor desc = new EntityDescriptor();
		desc.readHref(href);
		try {
			Publication publication = (Publication) getOrCreateEntity(desc);
			// Asking for the reference now means Publication.persist also writes it.
			publication.getPublication();
			return publication;
		} catch (SQLException e) {
			throw new IllegalStateException("Unable to create publication " + id, e);
		}
	}
}
