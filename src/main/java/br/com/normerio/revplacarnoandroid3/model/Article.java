/*
 * Stored article content that adds two display flags to DynamicContent, fit-to-screen and
 * hide-from-browse-page, each kept in its own column.
 */
package br.com.normerio.revplacarnoandroid3.model;

import br.com.normerio.revplacarnoandroid3.model.vo.DynamicContentDescriptor;
import br.com.normerio.revplacarnoandroid3.operation.Operation;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

@DatabaseTable
public class Article extends DynamicContent {

	@DatabaseField(columnName = "isFitToScreen")
	private boolean _isFitToScreen;

	@DatabaseField(columnName = "hideFromBrowsePage")
	private boolean _hideFromBrowsePage;

	public Article() { }

	public boolean isFitToScreen() {
		return _isFitToScreen;
	}

	public boolean hideFromBrowsePage() {
		return _hideFromBrowsePage;
	}

	@Override
	public void updateWith(Object key, Operation<?> operation, DynamicContentDescriptor desc, boolean shell) throws SQLException {
		// The parent's fields are set first. Both flags are then overwritten from the descriptor
		// on every update, shell or not.
		super.updateWith(key, operation, desc, shell);
		_isFitToScreen = desc.isFitToScreen;
		_hideFromBrowsePage = desc.hideFromBrowsePage;
	}
}
