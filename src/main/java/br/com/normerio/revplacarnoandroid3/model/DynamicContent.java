package br.com.normerio.revplacarnoandroid3.model;

import br.com.normerio.revplacarnoandroid3.model.joins.DynamicContentSharedResource;
import br.com.normerio.revplacarnoandroid3.model.vo.DynamicContentDescriptor;
import br.com.normerio.revplacarnoandroid3.operation.Operation;

import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Content that is downloaded and shown from its root folder: articles and dynamic banners.
 */
public abstract class DynamicContent extends ContentElement<DynamicContentDescriptor> implements Purgeable {

	/**
	 * What the content's manifest lists: the shared resources it uses, by name.
	 */
	public static class ManifestJson {
		public final Map<String, DynamicContentSharedResource> sharedResourcesMap = new HashMap<String, DynamicContentSharedResource>();
	}

	@DatabaseField(columnName = "contentUrl")
	protected String _contentUrl;

	@DatabaseField(columnName = "manifestHref")
	protected String _manifestHref;

	private ManifestJson _manifestJson;

	@Override
	public DynamicContentDescriptor createDescriptor() {
		return new DynamicContentDescriptor();
	}

	public String getContentUrl() {
		return _contentUrl;
	}

	public String getManifestHref() {
		return _manifestHref;
	}

	public synchronized ManifestJson getManifestJson() {
		return _manifestJson;
	}

	/**
	 * Set by the manifest parse; kept in memory only, the manifest file stays in the root.
	 */
	public synchronized void setManifestJson(ManifestJson manifestJson) {
		_manifestJson = manifestJson;
	}

	@Override
	public void updateWith(Object key, Operation<?> operation, DynamicContentDescriptor desc, boolean shell) throws SQLException {
		super.updateWith(key, operation, desc, shell);
		_contentUrl = desc.getHref("contentUrl");
		_manifestHref = desc.getHref("manifest");
	}
}
