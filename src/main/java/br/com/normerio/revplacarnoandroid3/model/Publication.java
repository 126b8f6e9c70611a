package br.com.normerio.revplacarnoandroid3.model;

import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.model.joins.UnversionedReference;
import br.com.normerio.revplacarnoandroid3.model.vo.EntityDescriptor;

import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

@DatabaseTable
public class Publication extends Entity<EntityDescriptor> {

	/** The reference keyed by this publication's entity id, once asked for */
	private UnversionedReference<Publication> _reference;

	public Publication() { }

	@Override
	public EntityDescriptor createDescriptor() {
		return new EntityDescriptor();
	}

	/**
	 * The stored reference under this publication's entity id, or a new one pointing here.
	 */
	public synchronized UnversionedReference<Publication> getPublication() {
		if (_reference == null) {
			try {
				_reference = _entityFactory.getOrCreateUnversionedReference(_entityId, this);
			} catch (SQLException e) {
				DpsLog.e(DpsLogCategory.DATABASE, e, "Unable to load the reference of %s", this);
			}
		}
		return _reference;
	}

	/**
	 * Also writes the reference when one was asked for.
	 */
	@Override
	public void persist() throws SQLException {
		super.persist();
		UnversionedReference<Publication> reference;
		synchronized (this) {
			reference = _reference;
		}
		if (reference != null) {
			reference.persist();
		}
	}
}
