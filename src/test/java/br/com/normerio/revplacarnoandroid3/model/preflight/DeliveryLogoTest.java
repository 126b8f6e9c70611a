package br.com.normerio.revplacarnoandroid3.model.preflight;

import static org.junit.Assert.*;

import br.com.normerio.revplacarnoandroid3.operation.refresh.DeliveryContent;
import br.com.normerio.revplacarnoandroid3.signal.Signal;

import okhttp3.HttpUrl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DeliveryLogoTest {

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

		publication.refreshLogo();
		for (int i = 0; i < 100 && !publication.isRecent(); i++) {
			Thread.sleep(50);
		}

		assertEquals("/publication/pub1/logo.png", HttpUrl.get(publication.getLogoUrl()).encodedPath());
		assertTrue(publication.getLogoEdgeAuthToken().contains("~acl=/publication/pub1/*~hmac="));
		assertEquals(publication.getLogoUrl(), changed[0]);
	}
}
