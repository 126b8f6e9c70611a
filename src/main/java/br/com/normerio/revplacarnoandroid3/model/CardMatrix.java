package br.com.normerio.revplacarnoandroid3.model;

/**
 * The grid that a layout lays cards out on, as many cells wide as the layout's columns.
 */
public class CardMatrix {

	final int _columns;

	public CardMatrix(int columns) {
		_columns = columns;
	}
}
