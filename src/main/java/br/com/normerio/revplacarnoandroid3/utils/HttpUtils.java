package br.com.normerio.revplacarnoandroid3.utils;

import br.com.normerio.revplacarnoandroid3.ViewerExceptionCode;
import br.com.normerio.revplacarnoandroid3.operation.exceptions.DistributionException;

import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds the one HTTP client of the app. Callers that need other client settings derive them with
 * getHttpClient().newBuilder(), which shares this client's connection pool.
 */
@Singleton
public class HttpUtils {

	private final OkHttpClient _httpClient;

	@Inject
	public HttpUtils() {
		_httpClient = new OkHttpClient();
	}

	public OkHttpClient getHttpClient() {
		return _httpClient;
	}

	public Request.Builder createRequestBuilder() {
		return new Request.Builder();
	}

	/**
	 * True when the response's media type equals the requested one and carries every parameter
	 * the requested one names (such as version) with the same value.
	 */
	public boolean isContentTypeValid(Response response, String mimeType) {
		String contentType = response.header("Content-Type");
		if (contentType == null) {
			return false;
		}

		String[] expected = mimeType.split(";");
		String[] actual = contentType.split(";");
		if (!expected[0].trim().equalsIgnoreCase(actual[0].trim())) {
			return false;
		}

		for (int i = 1; i < expected.length; i++) {
			String parameter = normalizeParameter(expected[i]);
			boolean found = false;
			for (int j = 1; j < actual.length && !found; j++) {
				found = parameter.equals(normalizeParameter(actual[j]));
			}
			if (!found) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A response that failed, or that has not the requested mime type, is a bad response.
	 */
	public void checkResponse(Response response, String mimeType, String requestUrl) throws DistributionException {
		if (!response.isSuccessful() || !isContentTypeValid(response, mimeType)) {
			throw new DistributionException(ViewerExceptionCode.BAD_RESPONSE, "Invalid EDS response: " + response, null, requestUrl, response.code());
		}
	}

	private static String normalizeParameter(String parameter) {
		return parameter.replace(" ", "").toLowerCase(Locale.US);
	}

	/**
	 * The server's clock at the time of the response, from its Date header. Without that header
	 * the local time the response arrived is used.
	 */
	public long getMillisecondsFromDateHeader(Response response) {
		Date date = response.headers().getDate("Date");
		return date != null ? date.getTime() : response.receivedResponseAtMillis();
	}
}
