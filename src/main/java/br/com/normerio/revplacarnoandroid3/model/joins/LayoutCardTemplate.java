/*
 * Holds one CardTemplate, fixed at construction by the final field, and returns the same instance
 * from its getter.
 */
package br.com.normerio.revplacarnoandroid3.model.joins;

import br.com.normerio.revplacarnoandroid3.model.CardTemplate;

/**
 * One card template of a layout.
 */
public class LayoutCardTemplate {

	private final CardTemplate _cardTemplate;

	public LayoutCardTemplate(CardTemplate cardTemplate) {
		_cardTemplate = cardTemplate;
	}

	public CardTemplate getCardTemplate() {
		return _cardTemplate;
	}
}
