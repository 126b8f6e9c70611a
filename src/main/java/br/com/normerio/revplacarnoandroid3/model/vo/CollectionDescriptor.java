/*
 * Extends the content-element read with collection fields: reading position, open-to target, a
 * per-name visibility map and one page of elements, each optional and left null when absent.
 * Elements.read parses a single page object on its own, filling the nested ElementItem list in
 * JSON order.
 */
package br.com.normerio.revplacarnoandroid3.model.vo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CollectionDescriptor extends ContentElementDescriptor {

	public static class ContentVisibilityResponse {
		/** Entity name to visible; names not listed are visible */
		public HashMap<String, Boolean> contentVisibilityMap;
	}

	public static class ElementItem {
		public String href;
		public int cardTemplateIndex;
	}

	/** One page of a collection's elements */
	public static class Elements {
		public Integer totalNumberOfItems;
		public List<ElementItem> items = new ArrayList<ElementItem>();
		public String nextHref;

		public void read(JSONObject json) throws JSONException {
			// totalNumberOfItems and items are required here: getInt and getJSONArray throw
			// JSONException when they are missing, which fails the whole read.
			totalNumberOfItems = json.getInt("totalNumberOfItems");
			JSONArray jsonItems = json.getJSONArray("items");
			for (int i = 0; i < jsonItems.length(); i++) {
				ElementItem item = new ElementItem();
				item.href = jsonItems.getJSONObject(i).getString("href");
				// optInt returns 0 when an item has no cardTemplate, so that item maps to the
				// template at index 0.
				item.cardTemplateIndex = jsonItems.getJSONObject(i).optInt("cardTemplate");
				items.add(item);
			}
			// The null fallback keeps nextHref null, not empty, when the key is absent.
			nextHref = json.optString("nextHref", null);
		}
	}

	public String readingPosition, openTo;
	public ContentVisibilityResponse contentVisibilityResponse;
	public Elements elements;
	public boolean isSearch;
	public String searchKeyword;

	@Override
	public void read(JSONObject json) throws JSONException {
		super.read(json);
		readingPosition = json.optString("readingPosition", null);
		openTo = json.optString("openTo", null);

		JSONObject visibility = json.optJSONObject("contentVisibility");
		if (visibility != null) {
			contentVisibilityResponse = new ContentVisibilityResponse();
			contentVisibilityResponse.contentVisibilityMap = new HashMap<String, Boolean>();
			for (Iterator<String> names = visibility.keys(); names.hasNext(); ) {
				String name = names.next();
				// getBoolean takes true or false, or the strings "true" and "false"; any other
				// value throws and ends the read.
				contentVisibilityResponse.contentVisibilityMap.put(name, visibility.getBoolean(name));
			}
		}

		JSONObject jsonElements = json.optJSONObject("elements");
		if (jsonElements != null) {
			elements = new Elements();
			elements.read(jsonElements);
		}
	}
}
