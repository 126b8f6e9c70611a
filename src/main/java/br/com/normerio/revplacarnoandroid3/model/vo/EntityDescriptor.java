package br.com.normerio.revplacarnoandroid3.model.vo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Entity metadata as read from the delivery service. The JSON:
 * <pre>
 * { "entityType": "collection", "entityName": "home", "version": "3",
 *   "_links": { "self": {"href": "/publication/pub1/collection/home;version=3"},
 *               "latestVersion": {"href": ...}, "thumbnail": ..., "layout": ..., "background": ...,
 *               "contentUrl": ..., "manifest": ..., "cardTemplates": {"cardTemplates": [ ... ]} },
 *   "productIds": [...], "isAd": false,                                   content elements
 *   "readingPosition": "reset", "openTo": "contentView", "contentVisibility": {"a1": false},
 *   "elements": {"totalNumberOfItems": 12, "items": [{"href": ..., "cardTemplate": 0}],
 *                "nextHref": ...},                                        collections
 *   "columns": 4, "useBackgroundImage": true,                             layouts
 *   "index": 0, "columnSpan": 2, "rowSpan": 1,                            card templates
 *   "isFitToScreen": false, "hideFromBrowsePage": false }                 articles
 * </pre>
 * Hrefs are "/publication/{pubId}" or "/publication/{pubId}/{entityType}/{entityName}", each
 * optionally followed by ";version={v}" and a query. A later page of a collection's elements (GET
 * nextHref) is {"elements": {...same shape...}}, typed as the VIEW_ELEMENTS or SEARCH_ELEMENTS mime type.
 */
public class EntityDescriptor {

	public String entityType, entityName, version;
	/** Unversioned id derived from the self href, e.g. "urn:pub1:collection:home" */
	public String entityId;
	public String selfHref, latestVersionHref;
	public Map<String, LinkDescriptor> links = new HashMap<String, LinkDescriptor>();
	/** Only linked: no metadata of the entity's own has been read */
	public boolean isShell;

	/** Set from the response headers */
	public String edgeAuthToken;
	public Long edgeAuthTokenExpiration;
	public String edgeAuthTokenScope;

	public void read(JSONObject json) throws JSONException {
		entityType = json.optString("entityType", null);
		entityName = json.optString("entityName", null);
		version = json.optString("version", null);

		JSONObject jsonLinks = json.optJSONObject("_links");
		if (jsonLinks != null) {
			for (Iterator<String> keys = jsonLinks.keys(); keys.hasNext(); ) {
				String key = keys.next();
				links.put(key, readLink(key, jsonLinks.getJSONObject(key)));
			}
		}
		selfHref = getHref("self");
		latestVersionHref = getHref("latestVersion");
		entityId = entityIdFromHref(selfHref);
	}

	protected LinkDescriptor readLink(String name, JSONObject json) throws JSONException {
		LinkDescriptor link = new LinkDescriptor();
		link.href = json.optString("href", null);
		for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
			String key = keys.next();
			if (!"href".equals(key)) {
				link.otherData.put(key, json.get(key));
			}
		}
		return link;
	}

	public String getHref(String linkName) {
		LinkDescriptor link = links.get(linkName);
		return link == null ? null : link.href;
	}

	/**
	 * Fills type, name, version and ids from an href alone, for entities only linked so far.
	 */
	public void readHref(String href) {
		String[] parts = pathOf(href).split("/");
		// "", "publication", pubId [, entityType, entityName]
		entityType = parts.length > 3 ? parts[3] : "publication";
		entityName = parts[parts.length - 1];
		int versionIndex = href.indexOf(";version=");
		if (versionIndex >= 0) {
			int end = href.indexOf('?', versionIndex);
			version = href.substring(versionIndex + 9, end < 0 ? href.length() : end);
		}
		selfHref = href;
		entityId = entityIdFromHref(href);
		isShell = true;
	}

	/**
	 * "/publication/pub1;version=2?x=y" gives "urn:pub1"; "/publication/pub1/article/a1" gives
	 * "urn:pub1:article:a1".
	 */
	public static String entityIdFromHref(String href) {
		if (href == null) {
			return null;
		}
		String[] parts = pathOf(href).split("/");
		StringBuilder id = new StringBuilder("urn:").append(parts[2]);
		for (int i = 3; i < parts.length; i++) {
			id.append(':').append(parts[i]);
		}
		return id.toString();
	}

	private static String pathOf(String href) {
		int end = href.length();
		for (char c : new char[] { ';', '?' }) {
			int i = href.indexOf(c);
			if (i >= 0 && i < end) {
				end = i;
			}
		}
		return href.substring(0, end);
	}
}
