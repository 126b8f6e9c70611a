/*
 * Reads a layout: its column count, which is required, an optional background-image flag, and the
 * card templates embedded in its cardTemplates link, each parsed as a CardTemplateDescriptor.
 */
package br.com.normerio.revplacarnoandroid3.model.vo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LayoutDescriptor extends EntityDescriptor {

	public int columns;
	public boolean useBackgroundImage;

	@Override
	public void read(JSONObject json) throws JSONException {
		super.read(json);
		columns = json.getInt("columns");
		useBackgroundImage = json.optBoolean("useBackgroundImage");
	}

	/**
	 * The card templates listed in the "cardTemplates" link become CardTemplateDescriptors.
	 */
	@Override
	protected LinkDescriptor readLink(String name, JSONObject json) throws JSONException {
		LinkDescriptor link = super.readLink(name, json);
		JSONArray templates = json.optJSONArray("cardTemplates");
		// An array under another link name, or a cardTemplates link without an array, stays as raw
		// JSON in otherData.
		if ("cardTemplates".equals(name) && templates != null) {
			List<CardTemplateDescriptor> descriptors = new ArrayList<CardTemplateDescriptor>();
			for (int i = 0; i < templates.length(); i++) {
				CardTemplateDescriptor descriptor = new CardTemplateDescriptor();
				descriptor.read(templates.getJSONObject(i));
				descriptors.add(descriptor);
			}
			// Overwrites the raw JSONArray that super.readLink stored under the same key, so
			// readers get the parsed list.
			link.otherData.put("cardTemplates", descriptors);
		}
		return link;
	}
}
