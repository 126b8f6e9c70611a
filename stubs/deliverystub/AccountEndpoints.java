/*
 * A stand-in for the sign-in and entitlement servers, which cannot be had here. DeliveryServer asks
 * it first; it answers the paths below and returns null for any other.
 *
 *   POST /auth/signin    form username, password. Accepted only for a user listed in users.json of
 *                        the content folder: {"users":[{"username":"...","password":"..."}]}.
 *                        200 {"authToken":"..."} (a new random token each time), else 401.
 *   GET /entitlements?productId=A&productId=B
 *                        200 {"entitlements":[{"productId":"A","entitled":false}, ...]}: nothing is
 *                        ever entitled.
 *   GET /offers?entityId=X
 *                        200 {"offers":[]}: no element has offers.
 */
package deliverystub;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountEndpoints {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	public MockResponse dispatch(RecordedRequest request, File contentRoot) throws Exception {
		HttpUrl url = request.getRequestUrl();
		String path = url.encodedPath();
		if (path.equals("/auth/signin") && request.getMethod().equals("POST")) {
			HttpUrl form = HttpUrl.get("http://form/?" + request.getBody().readUtf8());
			return signIn(form.queryParameter("username"), form.queryParameter("password"), contentRoot);
		}
		if (path.equals("/entitlements")) {
			JSONArray entitlements = new JSONArray();
			for (String productId : url.queryParameterValues("productId")) {
				entitlements.put(new JSONObject().put("productId", productId).put("entitled", false));
			}
			return json(new JSONObject().put("entitlements", entitlements));
		}
		if (path.equals("/offers")) {
			return json(new JSONObject().put("offers", new JSONArray()));
		}
		return null;
	}

	private MockResponse signIn(String username, String password, File contentRoot) throws Exception {
		File usersFile = new File(contentRoot, "users.json");
		if (username != null && password != null && usersFile.isFile()) {
			JSONArray users = new JSONObject(new String(Files.readAllBytes(usersFile.toPath()), UTF8)).getJSONArray("users");
			for (int i = 0; i < users.length(); i++) {
				JSONObject user = users.getJSONObject(i);
				if (username.equals(user.getString("username")) && password.equals(user.getString("password"))) {
					return json(new JSONObject().put("authToken", UUID.randomUUID().toString()));
				}
			}
		}
		return new MockResponse().setResponseCode(401);
	}

	private static MockResponse json(JSONObject body) {
		return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
	}
}
