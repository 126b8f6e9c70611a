package br.com.normerio.revplacarnoandroid3.glide;

import br.com.normerio.revplacarnoandroid3.model.Collection;
import br.com.normerio.revplacarnoandroid3.model.Entity;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;

import okhttp3.HttpUrl;

/**
 * The URL of an entity's image. The request goes to the full URL, but the cache key leaves out
 * the edge-auth token, so an image stays cached under one key when its token is renewed.
 */
public class DpsGlideUrl extends GlideUrl {

    private static final String EDGE_AUTH_TOKEN_PARAMETER = "edgeAuthToken";

    /**
     * The entity and, for an element's thumbnail, the collection it is shown in name whose image
     * this is; the image itself is given by the url.
     */
    public DpsGlideUrl(Entity entity, Collection parentCollection, String url, Headers headers) {
        super(url, headers != null ? headers : Headers.DEFAULT);
    }

    @Override
    public String getCacheKey() {
        String url = super.getCacheKey();
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null || httpUrl.queryParameter(EDGE_AUTH_TOKEN_PARAMETER) == null) {
            return url;
        }
        return httpUrl.newBuilder().removeAllQueryParameters(EDGE_AUTH_TOKEN_PARAMETER).build().toString();
    }
}
