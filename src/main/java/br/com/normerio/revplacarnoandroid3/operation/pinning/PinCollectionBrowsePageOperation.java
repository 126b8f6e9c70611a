/*
 * Pins a collection's browse page for offline use by collecting every image it needs and
 * downloading only those missing from Glide's disk cache. doWork registers a purge blocker and
 * persists the DOWNLOAD_INITIATED state. It then queues a DownloadRequest for the background image
 * and for each visible element thumbnail, unless getImageFromGlide can copy that image into the
 * collection root. Only after that does it call super.doWork. startDownloads reads the filled
 * _downloadRequests list, so doWork must finish building it first. Success records the BROWSE_PAGE
 * part and persists it, while failure only logs.
 */
package br.com.normerio.revplacarnoandroid3.operation.pinning;

import android.util.SparseArray;

import br.com.normerio.revplacarnoandroid3.configuration.SettingsService;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.downloadmanager.DpsDownloadManager;
import br.com.normerio.revplacarnoandroid3.downloadmanager.DpsDownloadTask;
import br.com.normerio.revplacarnoandroid3.glide.DpsDiskLruCacheWrapper;
import br.com.normerio.revplacarnoandroid3.glide.DpsGlideUrl;
import br.com.normerio.revplacarnoandroid3.glide.DpsOriginalKey;
import br.com.normerio.revplacarnoandroid3.glide.DpsSafeKeyGenerator;
import br.com.normerio.revplacarnoandroid3.model.Article;
import br.com.normerio.revplacarnoandroid3.model.CardMatrix;
import br.com.normerio.revplacarnoandroid3.model.CardTemplate;
import br.com.normerio.revplacarnoandroid3.model.ContentElement;
import br.com.normerio.revplacarnoandroid3.model.DistilledCardTemplate;
import br.com.normerio.revplacarnoandroid3.model.Entity;
import br.com.normerio.revplacarnoandroid3.model.FilteredCollection;
import br.com.normerio.revplacarnoandroid3.model.Layout;
import br.com.normerio.revplacarnoandroid3.model.Purgeable;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;
import br.com.normerio.revplacarnoandroid3.model.joins.LayoutCardTemplate;
import br.com.normerio.revplacarnoandroid3.operation.FileListDownloadOperation;
import br.com.normerio.revplacarnoandroid3.operation.OperationProgress;
import br.com.normerio.revplacarnoandroid3.operation.purge.PurgeManager;
import br.com.normerio.revplacarnoandroid3.signal.collection.ISignalingPagedChunk;
import br.com.normerio.revplacarnoandroid3.utils.DeviceUtils;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.BackgroundExecutor;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.ThreadUtils;

import com.bumptech.glide.signature.EmptySignature;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class PinCollectionBrowsePageOperation extends FileListDownloadOperation {
    /**
     * Static, so one lock is shared by every instance, which serializes directory creation across
     * concurrent pin operations.
     */
    private static final Object DIRECTORY_LOCK = new Object();

    /**
     * Set by the inject adapter after construction, so it is still null inside the constructor.
     */
    @Inject
    DpsSafeKeyGenerator _safeKeyGenerator;

    @Inject
    PurgeManager _purgeManager;

    private final FilteredCollection _collection;
    private final String _collectionId;
    /**
     * Filled in doWork and read in startDownloads, in insertion order: the background image first,
     * then thumbnails in chunk and element order.
     */
    private final ArrayList<DownloadRequest> _downloadRequests = new ArrayList<>();
    private final DeviceUtils _deviceUtils;

    public PinCollectionBrowsePageOperation(FilteredCollection collection,
                                            DownloadTaskProgressListener downloadTaskProgressListener,
                                            DpsDownloadManager downloadManager,
                                            BackgroundExecutor backgroundExecutor,
                                            ThreadUtils threadUtils,
                                            SettingsService settingsService,
                                            DeviceUtils deviceUtils)
            throws IOException {
        // The collection's temp root and root become the base download directories, matching the
        // tempRoot and destRoot that each DownloadRequest carries.
        super(true,
                collection.getTempRoot(),
                collection.getRoot(),
                downloadTaskProgressListener,
                downloadManager,
                threadUtils, backgroundExecutor,
                settingsService);

        _collection = collection;
        // The ID is cached once for log messages and getThreadDescription.
        _collectionId = collection.getId();
        _deviceUtils = deviceUtils;
    }

    @Override
    protected Purgeable getPurgeable() {
        return _collection;
    }

    @Override
    protected void startDownloads() throws Exception {
        DpsLog.d(DpsLogCategory.BROWSE_PAGE_DOWNLOAD, "Initializing download for browse page: %s", _collectionId);
        for(DownloadRequest request : _downloadRequests){
            // Each queued request starts its own download, with the collection passed alongside
            // the request's entity.
            DpsLog.v(DpsLogCategory.PINNING, "PinCollectionBrowsePageOperation: initiate download %s", request.url);
            prepareAndStartDownload(request.url, request.tempRoot, request.destRoot, request.fileName, null, true, request.entity, _collection, true);
        }

    }

    @Override
    protected boolean shouldDownload(String destRoot) {
        // Always true, so no destination is skipped at this level; the cache check already
        // happened in doWork.
        return true;
    }

    @Override
    public void doWork() throws Throwable {
        DpsLog.d(DpsLogCategory.BROWSE_PAGE_DOWNLOAD, "Beginning download for browse page: %s", _collectionId);

        // The collection is registered with the purge manager as a blocker before anything is
        // written or queued.
        _purgeManager.registerPurgeBlocker(_collection, _collection, true);
        // Persisting DOWNLOAD_INITIATED up front leaves a stored record of the attempt even if the
        // operation later fails, because onOperationFailure does not change it.
        _collection.setDownloaded(_key, FilteredCollection.DownloadPart.DOWNLOAD_INITIATED);
        _collection.persist();

        Layout layout = _collection.getLayout();
        // A background image is fetched only when the layout uses one and the collection has a
        // background href.
        if (layout.useBackgroundImage() && _collection.getBackgroundHref() != null) {
            String bgUrl = _settingsService.createDeliveryUrl(_collection.getId(), _collection.getBackgroundHref());
            DpsGlideUrl dpsGlide = new DpsGlideUrl(_collection, null, bgUrl, null);
            // The key is built from the Glide URL's cache key with an empty signature; the safe
            // key then serves as both the lookup key and the destination file name.
            DpsOriginalKey original = new DpsOriginalKey(dpsGlide.getCacheKey(), EmptySignature.obtain());
            String key = _safeKeyGenerator.getSafeKey(original);
            // A request is queued only when the image could not be copied from Glide's cache.
            if(!getImageFromGlide(original, key)){
                DownloadRequest request = new DownloadRequest();
                request.entity = _collection;
                request.url = bgUrl;
                request.tempRoot = _collection.getTempRoot();
                request.destRoot = _collection.getRoot();
                request.fileName = key;
                _downloadRequests.add(request);
            }
        }

        // Maps a card template index to its distilled template, or to null when the template has
        // none for this matrix and screen size.
        SparseArray<DistilledCardTemplate> distilledTemplates = new SparseArray<>();
        CardMatrix cardMatrix = _collection.getMatrix();

        for (LayoutCardTemplate layoutCardTemplate : _collection.getLayout().getCardTemplates()) {
            CardTemplate cardTemplate = layoutCardTemplate.getCardTemplate();
            if (cardTemplate.hasDistilled(cardMatrix, _deviceUtils.getUsableScreenDimensions())) {
                distilledTemplates.put(
                        cardTemplate.getIndex(),
                        cardTemplate.getDistilled(cardMatrix, _deviceUtils.getUsableScreenDimensions()));
            } else {
                distilledTemplates.put(cardTemplate.getIndex(), null);
            }
        }

        for (ISignalingPagedChunk chunk : _collection.getChunks().getChunks()) {
            for (CollectionElement collectionElement : chunk.getElementsClone()) {
                // Checked once per element, so a cancel or pause can stop the loop between
                // elements.
                checkForInterruption();

                ContentElement element = collectionElement.getContentElement();

                // Articles flagged hideFromBrowsePage get no thumbnail, neither copied nor
                // downloaded.
                if (element instanceof Article && ((Article) element).hideFromBrowsePage()) {
                    continue;
                }

                // SparseArray.get returns null both for templates stored as null and for indices
                // never put, and both cases fall through to the default href.
                DistilledCardTemplate distilled = distilledTemplates.get(collectionElement.getCardTemplate().getIndex());
                String href;

                if (distilled != null) {
                    // The thumbnail href is requested at the distilled image's width and height,
                    // together with the device's image size percent.
                    href = _settingsService.createDeliveryUrl(
                            element.getId(),
                            element.getDynamicThumbnailHref()
                                    .getHrefForSize(
                                            distilled.image.width,
                                            distilled.image.height,
                                            _deviceUtils.getImageSizePercent()));
                } else {
                    href = _settingsService.createDeliveryUrl(element.getId(), element.getDynamicThumbnailHref().getDefaultHref());
                }

                // Unlike the background image, the element is the entity here and the collection
                // is passed as the second argument.
                DpsGlideUrl dpsGlide = new DpsGlideUrl(element, _collection, href, null);
                DpsOriginalKey original = new DpsOriginalKey(dpsGlide.getCacheKey(), EmptySignature.obtain());
                String key = _safeKeyGenerator.getSafeKey(original);
                if(!getImageFromGlide(original, key)){
                    DownloadRequest request = new DownloadRequest();
                    request.entity = element;
                    request.url = href;
                    request.tempRoot = _collection.getTempRoot();
                    request.destRoot = _collection.getRoot();
                    request.fileName = key;
                    _downloadRequests.add(request);
                }
            }
        }

        // The superclass runs only after all requests are queued.
        super.doWork();
    }

    /**
     * Try to reuse the image from glide instead of downloading and copy to the correct cache folder
     */
    private boolean getImageFromGlide(DpsOriginalKey original, String key) {
        // Returns true only when the cache wrapper exists, holds a file for the key, and the copy
        // completes. Any exception from the lookup, mkdirs or copy is swallowed and yields false,
        // so the caller falls back to a normal download.
        boolean result = false;
        try {
            // DpsDiskLruCacheWrapper.get() is null until a cache exists, and in that case the
            // lookup is skipped.
            File file = DpsDiskLruCacheWrapper.get() != null ? DpsDiskLruCacheWrapper.get().get(original) : null;
            if (file != null) {
                File dest = new File(_collection.getRoot(), key);
                // Only directory creation is locked; the copy itself runs outside the lock.
                synchronized (DIRECTORY_LOCK) {
                    dest.getParentFile().mkdirs();
                }
                Files.copy(file, dest);
                // Set after the copy, so a copy that throws leaves the result false.
                result = true;
                DpsLog.v(DpsLogCategory.BROWSE_PAGE_DOWNLOAD, "PinCollectionBrowsePageOperation: retrieved from Glide %s", original);
            }
        } catch (Exception e) {

        }
        return result;
    }


    @Override
    public boolean cancel() {
        DpsLog.d(DpsLogCategory.BROWSE_PAGE_DOWNLOAD, "Cancelling download for browse page: %s", _collectionId);
        // Logs, then delegates; the result comes from the superclass.
        return super.cancel();
    }

    @Override
    public boolean pause() {
        DpsLog.d(DpsLogCategory.BROWSE_PAGE_DOWNLOAD, "Pausing download for browse page: %s", _collectionId);
        return super.pause();
    }

    @Override
    public boolean resume() {
        DpsLog.d(DpsLogCategory.BROWSE_PAGE_DOWNLOAD, "Resuming download for browse page: %s", _collectionId);
        return super.resume();
    }

    @Override
    protected void onOperationSuccess() {
        DpsLog.d(DpsLogCategory.BROWSE_PAGE_DOWNLOAD, "Successful download for browse page: %s", _collectionId);
        // The BROWSE_PAGE part is set in memory first. A persist failure is logged and not
        // rethrown, so the in-memory flag can differ from the stored one.
        _collection.setDownloaded(_key, FilteredCollection.DownloadPart.BROWSE_PAGE);
        try {
            _collection.persist();

        } catch (SQLException e) {
            DpsLog.e(DpsLogCategory.PINNING, e, "Failed to persist Collection changes");
        }
    }

    @Override
    protected void onOperationFailure() {
        // Only logs; the persisted state stays DOWNLOAD_INITIATED.
        DpsLog.w(DpsLogCategory.BROWSE_PAGE_DOWNLOAD, "Failed download for browse page: %s", _collectionId);
    }

    @Override
    protected OperationProgress getOperationProgress(HashMap<File, DpsDownloadTask> downloadMap) {
        // No progress object is reported for this operation.
        return null;
    }

    @Override
    public String getThreadDescription() {
        return _collectionId;
    }

    /**
     * A plain holder for one pending download's URL, directories, file name and owning entity. It
     * is a non-static inner class.
     */
    private class DownloadRequest{
        public String url;
        public File tempRoot;
        public File destRoot;
        public String fileName;
        public Entity entity;

        public DownloadRequest(){

        }
    }
}
