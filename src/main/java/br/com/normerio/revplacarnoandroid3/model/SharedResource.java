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

	/**
	 * Installed once its downloaded files have been moved into the root folder.
	 */
	public boolean isInstalled() {
		String[] files = getRoot().list();
		return files != null && files.length > 0;
	}
}
