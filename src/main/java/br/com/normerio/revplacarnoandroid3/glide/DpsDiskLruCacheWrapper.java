package br.com.normerio.revplacarnoandroid3.glide;

import android.content.Context;

import br.com.normerio.revplacarnoandroid3.MainApplication;

import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;

import java.io.File;

/**
 * Glide's disk cache on the app's Glide cache folder (Glide's default folder and size in the app's
 * cache directory), reachable from outside Glide through get().
 */
public class DpsDiskLruCacheWrapper extends DiskLruCacheWrapper {

    private static DpsDiskLruCacheWrapper _instance = null;

    private final File _directory;

    private DpsDiskLruCacheWrapper(File directory) {
        super(directory, DiskCache.Factory.DEFAULT_DISK_CACHE_SIZE);
        _directory = directory;
    }

    /**
     * The instance on the running app's cache folder, made when first asked for. Null while there
     * is no app.
     */
    public static synchronized DpsDiskLruCacheWrapper get() {
        Context context = MainApplication.getAppContext();
        if (context == null) {
            return null;
        }
        File directory = new File(context.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR);
        if (_instance == null || !_instance._directory.equals(directory)) {
            _instance = new DpsDiskLruCacheWrapper(directory);
        }
        return _instance;
    }
}
