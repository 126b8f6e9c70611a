package br.com.normerio.revplacarnoandroid3.model.vo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Articles and dynamic banners; the two flags are read for articles only.
 */
public class DynamicContentDescriptor extends ContentElementDescriptor {

	public boolean isFitToScreen, hideFromBrowsePage;

	@Override
	public void read(JSONObject json) throws JSONException {
		super.read(json);
		isFitToScreen = json.optBoolean("isFitToScreen");
		hideFromBrowsePage = json.optBoolean("hideFromBrowsePage");
	}
}
