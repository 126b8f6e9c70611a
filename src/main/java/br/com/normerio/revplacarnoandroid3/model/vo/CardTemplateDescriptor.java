package br.com.normerio.revplacarnoandroid3.model.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class CardTemplateDescriptor extends EntityDescriptor {

	public int index;
	/** Null when the template is only listed by its layout (a shell) */
	public Integer columnSpan, rowSpan;

	@Override
	public void read(JSONObject json) throws JSONException {
		super.read(json);
		index = json.getInt("index");
		if (json.has("columnSpan")) {
			columnSpan = json.getInt("columnSpan");
			rowSpan = json.getInt("rowSpan");
		} else {
			isShell = true;
		}
	}
}
