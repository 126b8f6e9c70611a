/*
 * Tests PreflightPublication.refreshLogo against a local server. A served logo sets the logo URL
 * and edge auth token and fires the logo-changed signal. A redirect whose Location is relative is
 * resolved against the request, and its token is read from the query.
 */
package br.com.normerio.revplacarnoandroid3.model.preflight;

import static org.junit.Assert.*;

import br.com.normerio.revplacarnoandroid3.operation.refresh.DeliveryContent;
import br.com.normerio.revplacarnoandroid3.signal.Signal;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DeliveryLogoTest {

	/**
	 * Serves the written files on its port. The second case stops it and starts a MockWebServer on
	 * the same port, so the publication's request reaches the mock.
	 */
	@Rule public DeliveryContent _content = new DeliveryContent();

	@Test
	public void logoRedirectSetsTheLogoUrlAndItsEdgeAuthToken() throws Exception {
		_content.write("publication/pub1/logo.png", "png");
		PreflightPublication publication = new PreflightPublication("pub1", "Pub", "pub1", null, new ArrayList<String>());
		final String[] changed = { null };
		publication.getLogoChangedSignal().add(new Signal.Handler<String>() {
			@Override public void onDispatch(String url) {
				changed[0] = url;
			}
		});

		refresh(publication);

		assertEquals("/publication/pub1/logo.png", HttpUrl.get(publication.getLogoUrl()).encodedPath());
		// Only the acl part of the token, scoped to the publication's path, is checked.
		assertTrue(publication.getLogoEdgeAuthToken().contains("~acl=/publication/pub1/*~hmac="));
		assertEquals(publication.getLogoUrl(), changed[0]);

		// A relative Location is taken against the request, and its query starts at the first "?".
		_content.stop();
		MockWebServer server = new MockWebServer();
		server.enqueue(new MockResponse().setResponseCode(302).setHeader("Location", "/publication/pub2/logo.png?edgeAuthToken=t2&next=/a?b"));
		server.start(_content.port);
		PreflightPublication relative = new PreflightPublication("pub2", "Pub", "pub2", null, new ArrayList<String>());
		refresh(relative);
		server.shutdown();
		// The stored URL is absolute, on the request's host and port, with the whole query
		// removed; t2 is taken from the edgeAuthToken parameter.
		assertEquals("http://localhost:" + _content.port + "/publication/pub2/logo.png", relative.getLogoUrl());
		assertEquals("t2", relative.getLogoEdgeAuthToken());
	}

	private static void refresh(PreflightPublication publication) throws Exception {
		publication.refreshLogo();
		// refreshLogo finishes in the background, so this polls isRecent every 50 ms for up to
		// about 5 seconds. It does not fail on timeout; the asserts after it catch that.
		for (int i = 0; i < 100 && !publication.isRecent(); i++) {
			Thread.sleep(50);
		}
	}
}
