package br.com.normerio.revplacarnoandroid3.model;

import android.graphics.Point;

import br.com.normerio.revplacarnoandroid3.model.vo.CardTemplateDescriptor;
import br.com.normerio.revplacarnoandroid3.operation.Operation;
import br.com.normerio.revplacarnoandroid3.operation.OperationFactory;
import br.com.normerio.revplacarnoandroid3.operation.exceptions.OperationException;
import br.com.normerio.revplacarnoandroid3.operation.refresh.EntityRefreshOperation;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

import javax.inject.Inject;

/**
 * A card shape of a layout: its index and how many matrix cells it spans.
 */
@DatabaseTable
public class CardTemplate extends Entity<CardTemplateDescriptor> {

	@Inject OperationFactory _operationFactory;

	@DatabaseField(columnName = "templateIndex")
	private int _index;

	@DatabaseField(columnName = "columnSpan")
	private int _columnSpan;

	@DatabaseField(columnName = "rowSpan")
	private int _rowSpan;

	public CardTemplate() { }

	/** A template known only by its index */
	public CardTemplate(int index) {
		_index = index;
	}

	@Override
	public CardTemplateDescriptor createDescriptor() {
		return new CardTemplateDescriptor();
	}

	public int getIndex() {
		return _index;
	}

	/**
	 * A shell has no size yet, and a template wider than the matrix has no sized form.
	 */
	public boolean hasDistilled(CardMatrix matrix, Point screenDimensions) {
		return matrix != null && matrix._columns > 0 && !_isShell && _columnSpan <= matrix._columns;
	}

	/**
	 * The card's size in dp: its spans times the width in dp of one matrix column.
	 */
	public DistilledCardTemplate getDistilled(CardMatrix matrix, Point screenDimensions) {
		float cell = screenDimensions.x / _context.getResources().getDisplayMetrics().density / matrix._columns;
		return new DistilledCardTemplate(Math.round(_columnSpan * cell), Math.round(_rowSpan * cell));
	}

	/**
	 * Starts a refresh of this template's own metadata and returns the running operation.
	 */
	public EntityRefreshOperation refresh() throws OperationException {
		EntityRefreshOperation operation = _operationFactory.createEntityRefreshOperation(this);
		operation.start();
		return operation;
	}

	@Override
	public void updateWith(Object key, Operation<?> operation, CardTemplateDescriptor desc, boolean shell) throws SQLException {
		super.updateWith(key, operation, desc, shell);
		_index = desc.index;
		if (desc.columnSpan != null) {
			_columnSpan = desc.columnSpan;
			_rowSpan = desc.rowSpan;
		}
	}
}
