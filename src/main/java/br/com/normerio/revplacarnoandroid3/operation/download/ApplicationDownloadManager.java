package br.com.normerio.revplacarnoandroid3.operation.download;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app-wide download manager that every collection screen is given. Nothing is asked of it
 * yet; the downloads of a collection go through its CollectionDownloadManager.
 */
@Singleton
public class ApplicationDownloadManager {

    @Inject
    public ApplicationDownloadManager() {
    }
}
