/*
 * Stored banner element that adds nothing to ContentElement but supplies a plain
 * ContentElementDescriptor for its updates.
 */
package br.com.normerio.revplacarnoandroid3.model;

import br.com.normerio.revplacarnoandroid3.model.vo.ContentElementDescriptor;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Banner extends ContentElement<ContentElementDescriptor> {

	public Banner() { }

	@Override
	public ContentElementDescriptor createDescriptor() {
		return new ContentElementDescriptor();
	}
}
