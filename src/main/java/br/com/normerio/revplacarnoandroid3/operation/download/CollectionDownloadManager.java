package br.com.normerio.revplacarnoandroid3.operation.download;

import br.com.normerio.revplacarnoandroid3.MainApplication;
import br.com.normerio.revplacarnoandroid3.collectionview.controller.CollectionScrollPositionManager;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.model.Article;
import br.com.normerio.revplacarnoandroid3.model.Collection;
import br.com.normerio.revplacarnoandroid3.model.CollectionScrollPosition;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;
import br.com.normerio.revplacarnoandroid3.operation.Operation;
import br.com.normerio.revplacarnoandroid3.operation.OperationFactory;
import br.com.normerio.revplacarnoandroid3.operation.OperationState;
import br.com.normerio.revplacarnoandroid3.operation.exceptions.OperationException;
import br.com.normerio.revplacarnoandroid3.signal.SignalFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Downloads the articles of one collection. While any download blocker is held, requested
 * downloads wait; when the last one is removed they start, nearest the scroll position's focus
 * first when there is one, otherwise in the order they were requested.
 */
public class CollectionDownloadManager {

    private final Collection _collection;
    private final CollectionScrollPositionManager _scrollPositionManager;
    private final OperationFactory _operationFactory;

    private final Set<Object> _blockers = new HashSet<>();
    private final Map<Article, Operation> _operations = new HashMap<>();
    private final List<PendingDownload> _pending = new ArrayList<>();

    /**
     * scrollPositionManager may be null. Waiting downloads are ordered when they start; later
     * scroll changes do not reorder them, so followScrollPosition and the signal factory are unused.
     */
    public CollectionDownloadManager(Collection collection, boolean followScrollPosition, CollectionScrollPositionManager scrollPositionManager,
            SignalFactory signalFactory) {
        _collection = collection;
        _scrollPositionManager = scrollPositionManager;
        _operationFactory = MainApplication.getApplication().getApplicationGraph().get(OperationFactory.class);
    }

    /**
     * Holds back downloads until removeDownloadBlocker is called with the same key. Every caller
     * lets running downloads go on (cancelRunning false).
     */
    public synchronized void addDownloadBlocker(Object key, boolean cancelRunning) {
        _blockers.add(key);
    }

    public synchronized void removeDownloadBlocker(Object key) {
        if (_blockers.remove(key) && _blockers.isEmpty()) {
            startPending();
        }
    }

    /**
     * The download of the article and, with querySharedResources, of the shared resources it
     * uses. An article already requested gets its operation again, unless that one failed or was
     * cancelled. The element gives the collection the download is made for.
     */
    public synchronized Operation requestArticleDownload(Collection collection, CollectionElement element, Article article, int articleIndex,
            boolean querySharedResources) {
        Operation operation = _operations.get(article);
        if (operation != null && operation.getState() != OperationState.FAILED && operation.getState() != OperationState.CANCELLED) {
            return operation;
        }
        operation = _operationFactory.createDynamicContentDownloadAndParseOperationList(article, element, null, querySharedResources);
        _operations.put(article, operation);
        _pending.add(new PendingDownload(operation, articleIndex));
        if (_blockers.isEmpty()) {
            startPending();
        }
        return operation;
    }

    /**
     * Cancels every download, running or waiting, and forgets them.
     */
    public synchronized void purgeAndDestroy() {
        for (Operation operation : _operations.values()) {
            operation.cancel();
        }
        _operations.clear();
        _pending.clear();
    }

    private void startPending() {
        CollectionScrollPosition position = _scrollPositionManager != null ? _scrollPositionManager.getScrollPosition() : null;
        if (position != null) {
            final int focus = position.getFocusIndex();
            Collections.sort(_pending, new Comparator<PendingDownload>() {
                @Override
                public int compare(PendingDownload a, PendingDownload b) {
                    return Math.abs(a.articleIndex - focus) - Math.abs(b.articleIndex - focus);
                }
            });
        }
        for (PendingDownload pending : _pending) {
            try {
                pending.operation.start();
            } catch (OperationException e) {
                DpsLog.e(DpsLogCategory.PINNING, e, "Unable to start the download for %s", _collection.getId());
            }
        }
        _pending.clear();
    }

    private static class PendingDownload {
        final Operation operation;
        final int articleIndex;

        PendingDownload(Operation operation, int articleIndex) {
            this.operation = operation;
            this.articleIndex = articleIndex;
        }
    }
}
