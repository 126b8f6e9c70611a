package br.com.normerio.revplacarnoandroid3.content;

import javax.inject.Inject;

/**
 * Injected into CollectionViewController, which calls nothing on it yet.
 */
public class MediaPlaybackManager {

    @Inject
    public MediaPlaybackManager() {
    }
}
