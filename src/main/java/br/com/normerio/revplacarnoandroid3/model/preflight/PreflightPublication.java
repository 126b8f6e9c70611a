package br.com.normerio.revplacarnoandroid3.model.preflight;

import br.com.normerio.revplacarnoandroid3.MainApplication;
import br.com.normerio.revplacarnoandroid3.configuration.SettingsService;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.model.Publication;
import br.com.normerio.revplacarnoandroid3.model.factory.EntityFactory;
import br.com.normerio.revplacarnoandroid3.model.joins.UnversionedReference;
import br.com.normerio.revplacarnoandroid3.signal.Signal;
import br.com.normerio.revplacarnoandroid3.signal.SignalFactory;
import br.com.normerio.revplacarnoandroid3.utils.HttpUtils;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.NetworkExecutor;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stored in MasterAccount's serialized column. Only the fields written in writeObject survive, and
 * injected fields and signals are rebuilt by init.
 */
public class PreflightPublication implements Serializable, Comparable<PreflightPublication> {

	// ////////////////////////////////////////////////////////////////
	// Constants
	// ////////////////////////////////////////////////////////////////

	private static final long serialVersionUID = 1L;

	// ////////////////////////////////////////////////////////////////
	// Injected fields and methods
	// ////////////////////////////////////////////////////////////////

	@Inject static SignalFactory _signalFactory;
	@Inject EntityFactory _entityFactory;
	@Inject NetworkExecutor _netExecutor;
	@Inject SettingsService _settingsService;
	@Inject HttpUtils _httpUtils;

	// ////////////////////////////////////////////////////////////////
	// Fields
	// ////////////////////////////////////////////////////////////////

	/** Descriptive fields */
	private String _id, _title;

	/* Used to load the publication */
	private String _name, _href;

	/** Logo response */
	private String _logoUrl;
	/**
	 * Kept apart from _logoUrl, which holds the redirect URL without its query string.
	 */
	private String _logoEdgeAuthToken;

	/** Signals */
	@SuppressWarnings("UnusedDeclaration")
	private SignalFactory.SignalImpl<String> _logoChanged = null;

	/** Permissions */
	private ArrayList<String> _permissions = null;

	/** Logo updated flag */
	private AtomicBoolean _isRecent = new AtomicBoolean(false);

	/** EDS data domain abstraction */
	private AtomicBoolean _hasLoadedEdsPublication = new AtomicBoolean(false);
	private UnversionedReference<Publication> _edsPublication = null;

	/** Logo edgeAuthToken refresh */
	private AtomicBoolean _isLogoUrlUpdating = new AtomicBoolean(false);
    /**
     * One runnable per instance, reused for every refreshLogo call.
     */
    private Runnable _updateLogoUrlRunnable;

	// ////////////////////////////////////////////////////////////////
	// Constructors
	// ////////////////////////////////////////////////////////////////

	/**
	 * Constructs an instance of the PreflightPublication class.
	 */
	public PreflightPublication(String id, String title, String name, String href, ArrayList<String> permissions) {

		// Descriptive fields
		_id = id;
		_title = title;
		_name = name;

		// Default to the publication path when no href is given
		if (href != null) {
			_href = href;
		} else {
			// With no href, it defaults to the publication path, e.g. id "abc" gives
			// "/publication/abc".
			_href = "/publication/" + id;
		}

		// Permissions
		_permissions = permissions;

		// Initialize
		init();
		// Appended after init because _settingsService exists only once injected. A deserialized
		// _href already carries this suffix, so readObject does not add it again.
		_href = _href + "?deviceSegment=" + _settingsService.getSegmentName();
	}

	// ////////////////////////////////////////////////////////////////
	// Initialization
	// ////////////////////////////////////////////////////////////////

	/**
	 * Behavior common to all constructors.
	 */
	private void init() {

		// Inject
		MainApplication.getApplication().getApplicationGraph().inject(this);

		// Signals
		_logoChanged = _signalFactory.createSignal();

		// Logo updated flag
		_isRecent = new AtomicBoolean(false);

		// EDS abstraction
		_hasLoadedEdsPublication = new AtomicBoolean(false);

		// Logo edgeAuthToken refresh
		_isLogoUrlUpdating = new AtomicBoolean(false);
        // Asks the delivery endpoint for the logo. The redirect's Location header carries the real
        // URL and token.
        _updateLogoUrlRunnable = new Runnable() {
            @Override public void run() {
                Response response = null;
                try {

                    Request request = _httpUtils.createRequestBuilder()
                            .url(_settingsService.getDeliveryEndpoint() + "/publication/" + PreflightPublication.this._id + "/logo")
                            .build();

                    // Derived client with redirects off, so the redirect response is returned
                    // instead of followed.
                    response = _httpUtils.getHttpClient().newBuilder()
                            .followRedirects(false)
                            .build()
                            .newCall(request)
                            .execute();

                    // A non-redirect response, or one without a Location, leaves the logo unchanged.
                    if (response.isRedirect() && response.header("Location") != null) {

                        // A relative Location is taken against the request's URL.
                        String fullUrl = response.request().url().resolve(response.header("Location")).toString();
                        // The split is at the first "?". For example,
                        // ".../logo.png?edgeAuthToken=t1&x=2" gives the URL ".../logo.png" and the
                        // token "t1".
                        int queryIndex = fullUrl.indexOf("?");
                        String urlWithoutQueryParams = queryIndex >= 0 ? fullUrl.substring(0, queryIndex) : fullUrl;
                        String edgeAuthToken = HttpUrl.parse(fullUrl).queryParameter("edgeAuthToken");
                        PreflightPublication.this.setLogo(urlWithoutQueryParams, edgeAuthToken);
                    }

                } catch (IOException e) {

                    // Network failure is only logged. The finally block still resets the flags.
                    DpsLog.d(DpsLogCategory.PREFLIGHT, "Logo check failed for %s", PreflightPublication.this._id);
                } finally {
                    // Closing the body releases the connection.
                    if (response != null && response.body() != null) {
                        response.body().close();
                    }

                    // Clearing the flag lets the next refreshLogo start. _isRecent becomes true
                    // even when the request failed.
                    PreflightPublication.this._isLogoUrlUpdating.set(false);
                    PreflightPublication.this._isRecent.set(true);
                }
            }
        };
	}

	// ////////////////////////////////////////////////////////////////
	// Serialization methods
	// ////////////////////////////////////////////////////////////////

	/**
	 * Custom "writeObject" method.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// Writes the version first, and readObject reads and discards it. The field order here
		// must match readObject exactly.
		out.writeLong(serialVersionUID);
		out.writeObject(_id);
		out.writeObject(_title);
		out.writeObject(_name);
		out.writeObject(_href);
		out.writeObject(_permissions);
		out.writeObject(_logoUrl);
		out.writeObject(_logoEdgeAuthToken);
	}

	/**
	 * Custom "readObject" method.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {

		// Serialized version
		in.readLong();

		// Descriptive fields
		_id = (String) in.readObject();
		// Same order as writeObject.
		_title = (String) in.readObject();
		_name = (String) in.readObject();
		_href = (String) in.readObject();
		_permissions = (ArrayList<String>) in.readObject();

		// Logo response (may be missing from older data)
		try {
			// Data without the two logo fields is still accepted. Any exception here leaves them
			// null.
			_logoUrl = (String) in.readObject();
			_logoEdgeAuthToken = (String) in.readObject();
		} catch (Exception ignored) {
			// @NOTE Do nothing
		}

		// Initialize
		init();
	}

	// ////////////////////////////////////////////////////////////////
	// Methods
	// ////////////////////////////////////////////////////////////////

	@Override public int compareTo(PreflightPublication another) {
		// Case-insensitive title order. A null title throws.
		return _title.compareToIgnoreCase(another._title);
	}

	/**
	 * Returns the publication ID.
	 */
	public String getId() {
		return _id;
	}

	/**
	 * Returns the publication title.
	 */
	public String getTitle() {
		return _title;
	}

	/**
	 * Returns a string identifying the asset path to this publication's logo.
	 */
	public String getLogoUrl() {
		return _logoUrl;
	}

	/**
	 * Updates this publication's logo.
	 *
	 * @param url
	 *            A string identifying the asset path to this publication's logo.
	 */
	public void setLogo(String url, String edgeAuthToken) {
		// Nothing is dispatched when both values are unchanged, so listeners such as MasterAccount
		// are marked dirty only on a real change.
		if (Objects.equals(_logoUrl, url) && Objects.equals(_logoEdgeAuthToken, edgeAuthToken))
			return;

		_logoUrl = url;
		_logoEdgeAuthToken = edgeAuthToken;
		// Listeners receive only the new URL, not the token.
		_logoChanged.dispatch(_logoUrl);
	}

	/**
	 * Returns a string for edgeAuthToken attached in this publication's logo.
	 */
	public String getLogoEdgeAuthToken() {
		return _logoEdgeAuthToken;
	}

	/**
	 * Returns the publication permissions.
	 */
	public ArrayList<String> getPermissions() {
		return _permissions;
	}

	/**
	 * Returns the logo-change signal.
	 *
	 * @return A signal which may be used to subscribe to logo changes.
	 */
	public Signal<String> getLogoChangedSignal() {
		return _logoChanged;
	}

	/**
	 * Returns the recent (changed) status flag.
	 */
	public boolean isRecent() {
		return _isRecent.get();
	}

	/**
	 * EDS abstraction.
	 */
	public UnversionedReference<Publication> getEdsPublication() {

		// Loads once per instance. Later calls return the cached reference without querying again.
		synchronized (_hasLoadedEdsPublication) {
			if (_hasLoadedEdsPublication.compareAndSet(false, true)) {
				// The stored reference is keyed by "urn:" plus the id, e.g. "abc" gives "urn:abc".
				String projectId = "urn:" + _id;

				// Get the existing DAO
				synchronized (UnversionedReference.DATABASE_LOCK) {
					try {
						_edsPublication = (UnversionedReference) UnversionedReference.getDao().queryForId(projectId);
					}
					catch (SQLException e) {
						DpsLog.e(DpsLogCategory.DATABASE, e, "Unable to load unversioned Publication reference from database");
					}
				}

				// Create a new reference
				if (_edsPublication == null) {
					// With no stored reference, a new one is created and persisted in the
					// background.
					Publication publication = _entityFactory.createPublication(_id, _href);
					publication.backgroundPersist();
					_edsPublication = publication.getPublication();
				}
			}
		}

		return _edsPublication;
	}

	/**
	 * Refreshes the logo URL and edgeAuthToken in the background.
	 */
	public void refreshLogo() {
		// At most one logo refresh is in flight per instance.
		if (_isLogoUrlUpdating.compareAndSet(false, true)) {
			_netExecutor.execute(_updateLogoUrlRunnable);
		}
	}
}
