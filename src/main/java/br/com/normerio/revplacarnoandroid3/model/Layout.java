/*
 * Holds a collection layout read from its descriptor: a column count, a background-image flag and
 * the row ids of its card templates in order. updateWith rebuilds the id list from the descriptors
 * embedded in the "cardTemplates" link. getCardTemplates later turns those ids back into stored
 * CardTemplate rows, so templates are read from their own table only when asked for.
 */
package br.com.normerio.revplacarnoandroid3.model;

import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.model.joins.LayoutCardTemplate;
import br.com.normerio.revplacarnoandroid3.model.vo.CardTemplateDescriptor;
import br.com.normerio.revplacarnoandroid3.model.vo.LayoutDescriptor;
import br.com.normerio.revplacarnoandroid3.model.vo.LinkDescriptor;
import br.com.normerio.revplacarnoandroid3.operation.Operation;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * How a collection's cards are laid out: a grid of columns and the card templates to use.
 */
@DatabaseTable
public class Layout extends Entity<LayoutDescriptor> {

	@DatabaseField(columnName = "columns")
	private int _columns;

	@DatabaseField(columnName = "useBackgroundImage")
	private boolean _useBackgroundImage;

	/** Row ids of the card templates, in the layout's order */
	@DatabaseField(columnName = "cardTemplateIds", dataType = DataType.SERIALIZABLE)
	private ArrayList<String> _cardTemplateIds = new ArrayList<String>();

	public Layout() { }

	@Override
	public LayoutDescriptor createDescriptor() {
		return new LayoutDescriptor();
	}

	public int getColumns() {
		return _columns;
	}

	public boolean useBackgroundImage() {
		return _useBackgroundImage;
	}

	/**
	 * The stored card templates; one not stored yet is left out.
	 */
	public List<LayoutCardTemplate> getCardTemplates() {
		List<LayoutCardTemplate> templates = new ArrayList<LayoutCardTemplate>();
		try {
			// One DAO serves every lookup; a failing query ends the loop, and the list returned
			// holds the templates found before it.
			Dao<CardTemplate, String> dao = _persistenceManager.createDao(CardTemplate.class);
			for (String id : _cardTemplateIds) {
				CardTemplate template = dao.queryForId(id);
				if (template != null) {
					// A new wrapper is built on every call, so callers get fresh
					// LayoutCardTemplate objects each time.
					templates.add(new LayoutCardTemplate(template));
				}
			}
		} catch (SQLException e) {
			DpsLog.e(DpsLogCategory.DATABASE, e, "Unable to load the card templates of %s", this);
		}
		return templates;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void updateWith(Object key, Operation<?> operation, LayoutDescriptor desc, boolean shell) throws SQLException {
		// The base update clears _persisted, so the columns set below are written by the next
		// persist.
		super.updateWith(key, operation, desc, shell);
		_columns = desc.columns;
		_useBackgroundImage = desc.useBackgroundImage;
		// A fresh list replaces the old one, so ids of an earlier version do not stay; with no
		// "cardTemplates" link the layout ends with no templates.
		_cardTemplateIds = new ArrayList<String>();
		LinkDescriptor link = desc.links.get("cardTemplates");
		// The link carries the template descriptors in otherData, under the same key as the link.
		if (link != null && link.otherData.get("cardTemplates") != null) {
			for (CardTemplateDescriptor template : (List<CardTemplateDescriptor>) link.otherData.get("cardTemplates")) {
				// The id matches the row id EntityFactory gives the template, e.g. entity id "t1"
				// and version "3" give "t1;version=3", and a null version gives "t1".
				_cardTemplateIds.add(createId(template.entityId, template.version));
			}
		}
	}
}
