package br.com.normerio.revplacarnoandroid3.content;

import javax.inject.Inject;

/**
 * Injected into CollectionViewController; the first commit calls nothing on it.
 */
public class MediaPlaybackManager {

    @Inject
    public MediaPlaybackManager() {
    }
}
