/*
 * Controller for an element whose content is an Article. It builds on the entity base, which keeps
 * the collection context, element, stack priority, sequence number and download-pause flag. To
 * that it adds the article, whether it is the current one, and the view, threading, device, signal
 * and article-view helpers taken through the constructor. Every field is final, so a different
 * article or current state means building a new controller.
 */
package br.com.normerio.revplacarnoandroid3.collectionview.controller;

import br.com.normerio.revplacarnoandroid3.collectionview.CollectionContext;
import br.com.normerio.revplacarnoandroid3.model.Article;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;
import br.com.normerio.revplacarnoandroid3.signal.SignalFactory;
import br.com.normerio.revplacarnoandroid3.utils.DeviceUtils;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.BackgroundExecutor;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.ThreadUtils;
import br.com.normerio.revplacarnoandroid3.utils.factories.ViewFactory;

public class ArticleViewController extends AbstractEntityViewController {

    /**
     * Kept next to the element held by the base; the constructor takes both as given and does not
     * relate them to each other.
     */
    private final Article _article;
    /**
     * Fixed at construction; nothing in this class changes it later.
     */
    private final boolean _isCurrent;
    private final ViewFactory _viewFactory;
    private final BackgroundExecutor _executor;
    private final ThreadUtils _threadUtils;
    private final DeviceUtils _deviceUtils;
    private final SignalFactory _signalFactory;
    private final ArticleViewUtils _articleViewUtils;

    public ArticleViewController(CollectionContext collectionContext, CollectionElement collectionElement, Article article,
                                 int stackPriority, int entityViewSequenceNumber, boolean isCurrent, boolean pauseDownloads,
                                 ViewFactory viewFactory, BackgroundExecutor executor, ThreadUtils threadUtils,
                                 DeviceUtils deviceUtils, SignalFactory signalFactory, ArticleViewUtils articleViewUtils) {
        // Must come first. The base stores context, element, priority, sequence number and pause
        // flag before the article-specific fields are set.
        super(collectionContext, collectionElement, stackPriority, entityViewSequenceNumber, pauseDownloads);
        _article = article;
        _isCurrent = isCurrent;
        _viewFactory = viewFactory;
        _executor = executor;
        _threadUtils = threadUtils;
        _deviceUtils = deviceUtils;
        _signalFactory = signalFactory;
        _articleViewUtils = articleViewUtils;
    }
}
