/*
 * Dynamic content with its own table; it adds no fields.
 */
package br.com.normerio.revplacarnoandroid3.model;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class DynamicBanner extends DynamicContent {

	public DynamicBanner() { }
}
