/*
 * A stand-in for the content delivery service, which cannot be had here. It serves a content
 * folder over HTTP on this machine (okhttp's MockWebServer does the HTTP) and computes what the
 * real service would add: content types, edge-auth headers with an expiry from the clock, the
 * Date header, paged collection elements, search results and the publication logo redirect.
 * Account endpoints (sign-in, entitlements) are answered first by AccountEndpoints.
 *
 * Content folder layout (request paths map to files; ";version=..." and the query are ignored
 * when looking a file up, so every version of an entity is served from its one file):
 *   publication/{pubId}.json                           GET /publication/{pubId}
 *   publication/{pubId}/{entityType}/{name}.json       GET /publication/{pubId}/{entityType}/{name}
 *       Entity JSON as model/vo/EntityDescriptor's comment describes it, served as it is, with the
 *       mime type of its "entityType" (VersionedEntityMimeTypes). An entity's "elements.items"
 *       holds ALL of its items: the server sends the first PAGE_SIZE of them with
 *       totalNumberOfItems and, while more remain, a nextHref {request path}/contentElements?page=1
 *       (the request's query kept).
 *   GET .../{entityType}/{name}/contentElements?page=N page N (from 0) of those items as
 *       { "elements": { ... } }, mime type VIEW_ELEMENTS.
 *   publication/{pubId}/search.json                    template of the search collection (layout
 *       link and the like); GET /publication/{pubId}/search?q=word gets it with "elements" holding
 *       every article of publication/{pubId}/article/ whose file contains the word (any case),
 *       mime type SEARCH; its pages come from /publication/{pubId}/search/contentElements?q=word&page=N
 *       (SEARCH_ELEMENTS).
 *   GET /publication/{pubId}/article/{name}/productIds  { "productIds": [...] } taken from the
 *       article's file, mime type PRODUCT_IDS.
 *   publication/{pubId}/logo.{ext}                     GET /publication/{pubId}/logo answers 302
 *       with Location {server}/publication/{pubId}/logo.{ext}?edgeAuthToken={token}.
 *   any other file (images, manifests, article contents), e.g.
 *   publication/{pubId}/article/{name}/contents/manifest.json   served as it is, type by extension.
 * Entity JSON, element pages and product ids carry x-dps-edgeauth-token, x-dps-edgeauth-expires-at (epoch
 * seconds, TOKEN_LIFETIME_SECONDS from now) and x-dps-edgeauth-scope (/publication/{pubId}/*).
 * Every response carries Date. Anything else is 404.
 *
 * Start it with a content folder: java deliverystub.DeliveryServer FOLDER [PORT] (default 8280).
 */
package deliverystub;

import br.com.normerio.revplacarnoandroid3.operation.VersionedEntityMimeTypes;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryServer {

	public static final int PAGE_SIZE = 5;
	public static final long TOKEN_LIFETIME_SECONDS = 3600;

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final File _contentRoot;
	private final MockWebServer _server = new MockWebServer();
	private final byte[] _tokenKey = new byte[32];

	public DeliveryServer(File contentRoot) {
		_contentRoot = contentRoot;
		new SecureRandom().nextBytes(_tokenKey);
		_server.setDispatcher(new Dispatcher() {
			@Override
			public MockResponse dispatch(RecordedRequest request) {
				MockResponse response;
				try {
					response = new AccountEndpoints().dispatch(request, _contentRoot);
					if (response == null) {
						response = serve(request.getRequestUrl());
					}
				} catch (Exception e) {
					response = new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
				}
				return response.setHeader("Date", httpDate(System.currentTimeMillis()));
			}
		});
	}

	public void start(int port) throws IOException {
		_server.start(InetAddress.getByName("localhost"), port);
	}

	public void shutdown() throws IOException {
		_server.shutdown();
	}

	private MockResponse serve(HttpUrl url) throws IOException, JSONException {
		List<String> segments = new ArrayList<String>();
		for (String segment : url.pathSegments()) {
			int matrix = segment.indexOf(';');
			segments.add(matrix >= 0 ? segment.substring(0, matrix) : segment);
		}
		int count = segments.size();
		String last = segments.get(count - 1);
		boolean underPublication = count >= 2 && segments.get(0).equals("publication");

		if (underPublication && count == 3 && last.equals("logo")) {
			return logoRedirect(url, segments.get(1));
		}
		if (underPublication && count >= 3 && segments.get(2).equals("search")) {
			JSONObject search = searchCollection(segments.get(1), url.queryParameter("q"));
			if (search == null) {
				return notFound();
			}
			if (count == 4 && last.equals("contentElements")) {
				return elementsPage(search, segments.get(1), url, VersionedEntityMimeTypes.SEARCH_ELEMENTS);
			}
			return entity(search, segments.get(1), url, VersionedEntityMimeTypes.SEARCH);
		}
		if (underPublication && count == 5 && last.equals("contentElements")) {
			JSONObject collection = readJson(segments.subList(0, 4));
			return collection == null ? notFound()
					: elementsPage(collection, segments.get(1), url, VersionedEntityMimeTypes.VIEW_ELEMENTS);
		}
		if (underPublication && count == 5 && last.equals("productIds")) {
			JSONObject article = readJson(segments.subList(0, 4));
			if (article == null) {
				return notFound();
			}
			JSONObject body = new JSONObject().put("productIds", article.optJSONArray("productIds") != null ? article.getJSONArray("productIds") : new JSONArray());
			return json(body, segments.get(1), VersionedEntityMimeTypes.PRODUCT_IDS);
		}

		JSONObject entity = readJson(segments);
		if (entity != null) {
			return entity(entity, segments.get(1), url, mimeTypeOf(entity.getString("entityType")));
		}
		File file = new File(_contentRoot, join(segments));
		if (file.isFile()) {
			return new MockResponse()
					.setHeader("Content-Type", fileType(file.getName()))
					.setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
		}
		return notFound();
	}

	/** The entity as its file holds it, except that a collection's elements are cut to the first page. */
	private MockResponse entity(JSONObject entity, String pubId, HttpUrl url, String mimeType) throws JSONException {
		JSONObject elements = entity.optJSONObject("elements");
		if (elements != null) {
			entity.put("elements", page(elements, 0, url.newBuilder().addPathSegment("contentElements")));
		}
		return json(entity, pubId, mimeType);
	}

	private MockResponse elementsPage(JSONObject collection, String pubId, HttpUrl url, String mimeType) throws JSONException {
		JSONObject elements = collection.optJSONObject("elements");
		String page = url.queryParameter("page");
		if (elements == null || page == null) {
			return notFound();
		}
		JSONObject body = new JSONObject().put("elements", page(elements, Integer.parseInt(page), url.newBuilder()));
		return json(body, pubId, mimeType);
	}

	/** Page number {@code page} of all the items, with a next href while items remain after it. */
	private JSONObject page(JSONObject elements, int page, HttpUrl.Builder pageUrl) throws JSONException {
		JSONArray all = elements.optJSONArray("items") != null ? elements.getJSONArray("items") : new JSONArray();
		JSONArray items = new JSONArray();
		int end = Math.min(all.length(), (page + 1) * PAGE_SIZE);
		for (int i = page * PAGE_SIZE; i < end; i++) {
			items.put(all.get(i));
		}
		JSONObject result = new JSONObject().put("totalNumberOfItems", all.length()).put("items", items);
		if (end < all.length()) {
			HttpUrl next = pageUrl.setQueryParameter("page", Integer.toString(page + 1)).build();
			result.put("nextHref", next.encodedPath() + "?" + next.encodedQuery());
		}
		return result;
	}

	/** The search template with every article whose file contains the keyword as its items. */
	private JSONObject searchCollection(String pubId, String keyword) throws IOException, JSONException {
		JSONObject search = readJson(Arrays.asList("publication", pubId, "search"));
		if (search == null || keyword == null) {
			return null;
		}
		JSONArray items = new JSONArray();
		File[] articles = new File(_contentRoot, "publication/" + pubId + "/article").listFiles();
		if (articles != null) {
			Arrays.sort(articles);
			for (File article : articles) {
				if (!article.getName().endsWith(".json")) {
					continue;
				}
				String text = new String(Files.readAllBytes(article.toPath()), UTF8);
				if (text.toLowerCase(Locale.US).contains(keyword.toLowerCase(Locale.US))) {
					JSONObject self = new JSONObject(text).getJSONObject("_links").getJSONObject("self");
					items.put(new JSONObject().put("href", self.getString("href")));
				}
			}
		}
		return search.put("elements", new JSONObject().put("items", items));
	}

	private MockResponse logoRedirect(HttpUrl url, String pubId) {
		File[] logos = new File(_contentRoot, "publication/" + pubId).listFiles();
		if (logos != null) {
			for (File logo : logos) {
				if (logo.isFile() && logo.getName().startsWith("logo.")) {
					HttpUrl location = url.newBuilder().setPathSegment(2, logo.getName())
							.query(null)
							.addQueryParameter("edgeAuthToken", token(scope(pubId), expiresAt()))
							.build();
					return new MockResponse().setResponseCode(302).setHeader("Location", location.toString());
				}
			}
		}
		return notFound();
	}

	private MockResponse json(JSONObject body, String pubId, String mimeType) {
		long expiresAt = expiresAt();
		return new MockResponse()
				.setHeader("Content-Type", mimeType)
				.setHeader("x-dps-edgeauth-token", token(scope(pubId), expiresAt))
				.setHeader("x-dps-edgeauth-expires-at", Long.toString(expiresAt))
				.setHeader("x-dps-edgeauth-scope", scope(pubId))
				.setBody(body.toString());
	}

	private JSONObject readJson(List<String> segments) throws IOException, JSONException {
		File file = new File(_contentRoot, join(segments) + ".json");
		return file.isFile() ? new JSONObject(new String(Files.readAllBytes(file.toPath()), UTF8)) : null;
	}

	private static String mimeTypeOf(String entityType) {
		switch (entityType) {
			case "publication": return VersionedEntityMimeTypes.PUBLICATION;
			case "collection": return VersionedEntityMimeTypes.VIEW;
			case "layout": return VersionedEntityMimeTypes.LAYOUT;
			case "article": return VersionedEntityMimeTypes.ARTICLE;
			case "banner": return VersionedEntityMimeTypes.BANNER;
			case "dynamicBanner": return VersionedEntityMimeTypes.DYNAMIC_BANNER;
			case "cardTemplate": return VersionedEntityMimeTypes.CARD_TEMPLATE;
			default: return "application/json";
		}
	}

	private static String fileType(String name) {
		String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
		switch (extension) {
			case "json": return "application/json";
			case "xml": return "application/xml";
			case "html": return "text/html";
			case "css": return "text/css";
			case "js": return "application/javascript";
			case "png": return "image/png";
			case "jpg": case "jpeg": return "image/jpeg";
			case "gif": return "image/gif";
			case "pdf": return "application/pdf";
			default: return "application/octet-stream";
		}
	}

	private static String scope(String pubId) {
		return "/publication/" + pubId + "/*";
	}

	private static long expiresAt() {
		return System.currentTimeMillis() / 1000 + TOKEN_LIFETIME_SECONDS;
	}

	/** An edge-auth token: its expiry and scope signed with this server's key. */
	private String token(String scope, long expiresAt) {
		try {
			String data = "exp=" + expiresAt + "~acl=" + scope;
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(_tokenKey, "HmacSHA256"));
			StringBuilder hmac = new StringBuilder();
			for (byte b : mac.doFinal(data.getBytes(UTF8))) {
				hmac.append(String.format("%02x", b));
			}
			return data + "~hmac=" + hmac;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String httpDate(long millis) {
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(new Date(millis));
	}

	private static String join(List<String> segments) {
		StringBuilder path = new StringBuilder();
		for (String segment : segments) {
			if (segment.isEmpty() || segment.equals("..")) {
				continue;
			}
			path.append(path.length() > 0 ? "/" : "").append(segment);
		}
		return path.toString();
	}

	private static MockResponse notFound() {
		return new MockResponse().setResponseCode(404);
	}

	public static void main(String[] args) throws IOException {
		DeliveryServer server = new DeliveryServer(new File(args[0]));
		server.start(args.length > 1 ? Integer.parseInt(args[1]) : 8280);
		System.out.println("Delivery stand-in serving " + args[0] + " at " + server._server.url("/"));
	}
}
