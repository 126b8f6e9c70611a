package br.com.normerio.revplacarnoandroid3.model;

import br.com.normerio.revplacarnoandroid3.model.vo.EntityDescriptor;

import com.j256.ormlite.table.DatabaseTable;

/**
 * Files shared by several dynamic contents, such as fonts or scripts.
 */
@DatabaseTable
public class SharedResource extends Entity<EntityDescriptor> implements Purgeable {

	public SharedResource() { }

	@Override
	public EntityDescriptor createDescriptor() {
		return new EntityDescriptor();
	}
}
