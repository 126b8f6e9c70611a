/*
 * Pins a collection by requesting a download for every article in its chunks and waiting until
 * each of those downloads is done. doWork blocks downloading on the chunks, walks every element,
 * registers a purge blocker and a download request for each article, and records each request in a
 * pending map. It then sizes a latch and a progress object to that map, attaches a removal handler
 * to each request, and waits. The handler removes finished requests, reports progress for
 * completed ones and counts the latch down, and any failure marks this operation FAILED. Cancel,
 * pause and resume are passed on to the download manager.
 */
package br.com.normerio.revplacarnoandroid3.operation.pinning;

import br.com.normerio.revplacarnoandroid3.collectionview.controller.CollectionScrollPositionManager;
import br.com.normerio.revplacarnoandroid3.collectionview.pinning.PinUtils;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.model.Article;
import br.com.normerio.revplacarnoandroid3.model.ContentElement;
import br.com.normerio.revplacarnoandroid3.model.FilteredCollection;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;
import br.com.normerio.revplacarnoandroid3.operation.Operation;
import br.com.normerio.revplacarnoandroid3.operation.OperationProgress;
import br.com.normerio.revplacarnoandroid3.operation.OperationState;
import br.com.normerio.revplacarnoandroid3.operation.download.CollectionDownloadManager;
import br.com.normerio.revplacarnoandroid3.operation.exceptions.DistributionException;
import br.com.normerio.revplacarnoandroid3.operation.purge.PurgeManager;
import br.com.normerio.revplacarnoandroid3.signal.Signal;
import br.com.normerio.revplacarnoandroid3.signal.SignalFactory;
import br.com.normerio.revplacarnoandroid3.signal.collection.ISignalingPagedChunk;
import br.com.normerio.revplacarnoandroid3.utils.ExceptionUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

public class PinCollectionArticlesOperation extends Operation<OperationProgress> {

    @Inject
    PurgeManager _purgeManager;

    @Inject
    ExceptionUtils _exceptionUtils;

    @Inject
    PinUtils _pinUtils;

    private final FilteredCollection _collection;

    private final String _collectionId;

    /**
     * Maps each pending download operation to its article; entries leave only when the handler
     * sees the operation done, and the handler may run on other threads.
     */
    private final Map<Operation, Article> _pendingDownloadOperations = new ConcurrentHashMap();

    private final CollectionDownloadManager _downloadManager;

    /**
     * Null until doWork has queued every request; its count equals the number of pending entries
     * at that moment.
     */
    private volatile CountDownLatch _latch = null;

    private PinOperationProgress _pinProgress = null;

    /**
     * Makes sure purgeAndDestroy runs at most once however many downloads fail, and also serves as
     * the lock for failure handling.
     */
    private AtomicBoolean _aborted = new AtomicBoolean(false);

    public PinCollectionArticlesOperation(CollectionElement collectionElement, FilteredCollection collection,
            SignalFactory signalFactory) {
        super(false);

        _isCancelable = true;
        _isPausable = true;
        _collection = collection;
        _collectionId = _collection.getId();

        // A scroll position manager is built only when a collection element is given; otherwise
        // the download manager receives null.
        CollectionScrollPositionManager scrollPositionManager = null;
        if (collectionElement != null) {
            scrollPositionManager = new CollectionScrollPositionManager(collectionElement, collection,
                    CollectionScrollPositionManager.ScrollPositionManagerMode.PINNING, signalFactory, false);
        }
        _downloadManager = new CollectionDownloadManager(_collection, false, scrollPositionManager, signalFactory);
    }

    @Override
    protected void doWork() throws Throwable {
        List<ISignalingPagedChunk> chunks = _collection.getChunks().getChunks();
        // Holds downloads on these chunks while requests are queued and handlers attached; it is
        // released just before the wait.
        _downloadManager.addDownloadBlocker(chunks, false);

        for (ISignalingPagedChunk chunk : chunks) {
            List<CollectionElement> elements = chunk.getElementsClone();
            // Counts only viewable elements, starting at -1 so the first viewable one gets 0. For
            // viewable, hidden, viewable the indexes are 0, 0, 1; an article before any viewable
            // element gets -1.
            int articleIndex = -1;
            for (CollectionElement element : elements) {
                checkForInterruption();

                if (element.isViewable()) {
                    articleIndex++;
                }

                ContentElement content = element.getContentElement();
                if (content instanceof Article) {
                    Article article = (Article) content;
                    // The purge blocker is registered before the download is requested, so the
                    // article is protected from purging from the start.
                    _purgeManager.registerPurgeBlocker(article, _collection, true);
                    Operation operation = _downloadManager.requestArticleDownload(_collection, element, article,
                            articleIndex, true);
                    _pendingDownloadOperations.put(operation, article);
                }
            }
        }

        checkForInterruption();

        // With no articles the count is zero and the await at the end returns at once.
        _latch = new CountDownLatch(_pendingDownloadOperations.size());
        _pinProgress = new PinOperationProgress(_pendingDownloadOperations.size());
        updateProgress(_pinProgress);

        for (Operation operation : _pendingDownloadOperations.keySet()) {
            operation.getRemovedSignal().add(_downloadOperationRemovedHandler);
            // Dispatching by hand once catches operations that finished before the handler was
            // attached and would never signal again.
            _downloadOperationRemovedHandler.onDispatch(operation);
        }

        _downloadManager.removeDownloadBlocker(chunks);
        // Blocks until every pending operation has been counted down, whether it completed, failed
        // or was cancelled.
        _latch.await();
    }

    @Override
    public boolean cancel() {
        if (super.cancel()) {
            // The downloads are torn down only when the base cancel succeeded.
            _downloadManager.purgeAndDestroy();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean pause() {
        if (super.pause()) {
            // This operation is the blocker key, so resume removes exactly the block that pause
            // added.
            _downloadManager.addDownloadBlocker(this, false);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean resume() {
        if (super.resume()) {
            _downloadManager.removeDownloadBlocker(this);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String getThreadDescription() {
        return _collectionId;
    }

    private final Signal.Handler<Operation<OperationProgress>> _downloadOperationRemovedHandler = new Signal.Handler<Operation<OperationProgress>>() {

        @Override
        public void onDispatch(Operation<OperationProgress> operation) {
            // Read once: another thread may remove the entry at any time.
            Article article = _pendingDownloadOperations.get(operation);
            // Null when the entry is already gone, for example when the manual dispatch and the
            // signal both fire for one operation.
            if (article == null) {
                return;
            }
            OperationState state = operation.getState();
            switch (state) {
            case FAILED:
                Throwable t = operation.getThrowable();
                if (t instanceof IOException) {
                    t = _exceptionUtils.convertIOException((IOException) t);
                }

                // The check and the state change happen under one lock, so only the first failure
                // sets FAILED with its throwable.
                synchronized (_aborted) {
                    // Only a recoverable distribution error stops all remaining downloads; any
                    // other failure just fails this operation.
                    if (t instanceof DistributionException && _pinUtils.isRecoverableException(((DistributionException) t))) {
                        if (!_aborted.getAndSet(true)) {
                            _downloadManager.purgeAndDestroy();
                        }
                    }

                    if (getState() != OperationState.FAILED) {
                        setState(OperationState.FAILED, t);
                    }
                }
                // fall through to log the state change
            case COMPLETED:
            case CANCELLED:
            case ACTIVE:
            case PAUSED:
                DpsLog.v(DpsLogCategory.PINNING, "Status of pin Operation changed to %s for Article %s", state,
                        article.getId());
                break;
            default:
                break;
            }

            // Only one caller can remove the entry, so each operation counts down exactly once;
            // failed or cancelled ones count down without moving progress.
            if (operation.isDone() && _pendingDownloadOperations.remove(operation) != null) {
                if (operation.getState() == OperationState.COMPLETED) {
                    // Example: with 5 pending and 2 done, 3 entries are left and progress is 5 - 3 =
                    // 2. Set under the lock, so a later setter never writes a smaller figure, and
                    // before the count down, so the finished pin reports its full progress.
                    synchronized (_pinProgress) {
                        _pinProgress.setCurrentProgress(_pinProgress.getMaxProgress() - _pendingDownloadOperations.size());
                    }
                    updateProgress(_pinProgress);
                }
                // The last count down releases the await in doWork.
                _latch.countDown();
            }
        }
    };

}
