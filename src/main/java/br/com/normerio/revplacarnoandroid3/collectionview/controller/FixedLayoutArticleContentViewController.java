/*
 * Article content controller for fixed-page, fit-to-screen layouts. It forwards its contexts,
 * stack priority, signal factory and event trackers to AbstractArticleContentViewController and
 * also keeps whether it was built as the current content.
 */
package br.com.normerio.revplacarnoandroid3.collectionview.controller;

import br.com.normerio.revplacarnoandroid3.analytics.ArticleEvents;
import br.com.normerio.revplacarnoandroid3.analytics.CollectionEvents;
import br.com.normerio.revplacarnoandroid3.collectionview.CollectionContext;
import br.com.normerio.revplacarnoandroid3.collectionview.DynamicContentContext;
import br.com.normerio.revplacarnoandroid3.signal.SignalFactory;

/**
 * Controls fit-to-screen article content laid out in fixed pages.
 */
public class FixedLayoutArticleContentViewController extends AbstractArticleContentViewController {

    private final boolean _isCurrent;

    public FixedLayoutArticleContentViewController(CollectionContext collectionContext, DynamicContentContext entityContext,
            int stackPriority, boolean isCurrent, SignalFactory signalFactory, CollectionEvents collectionEvents,
            ArticleEvents articleEvents) {
        super(collectionContext, entityContext, stackPriority, signalFactory, collectionEvents, articleEvents);
        // The field is final, so a controller's current flag never changes; a different value
        // needs a new controller.
        _isCurrent = isCurrent;
    }
}
