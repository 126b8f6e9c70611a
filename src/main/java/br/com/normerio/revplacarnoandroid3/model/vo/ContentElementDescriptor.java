/*
 * Adds the product ids and the ad flag of a content element. Both are optional and default to an
 * empty list and false.
 */
package br.com.normerio.revplacarnoandroid3.model.vo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class ContentElementDescriptor extends EntityDescriptor {

	public ArrayList<String> productIds = new ArrayList<String>();
	public boolean isAd;

	@Override
	public void read(JSONObject json) throws JSONException {
		super.read(json);
		JSONArray ids = json.optJSONArray("productIds");
		// Appends to the existing list, so reading twice into one descriptor keeps the earlier
		// ids.
		for (int i = 0; ids != null && i < ids.length(); i++) {
			productIds.add(ids.getString(i));
		}
		isAd = json.optBoolean("isAd");
	}
}
