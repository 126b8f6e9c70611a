/*
 * An article content controller for HTML content that adds nothing of its own. The constructor
 * forwards every argument unchanged to AbstractArticleContentViewController.
 */
package br.com.normerio.revplacarnoandroid3.collectionview.controller;

import br.com.normerio.revplacarnoandroid3.analytics.ArticleEvents;
import br.com.normerio.revplacarnoandroid3.analytics.CollectionEvents;
import br.com.normerio.revplacarnoandroid3.collectionview.CollectionContext;
import br.com.normerio.revplacarnoandroid3.collectionview.DynamicContentContext;
import br.com.normerio.revplacarnoandroid3.signal.SignalFactory;

/**
 * Controls HTML content.
 */
public class HtmlArticleContentViewController extends AbstractArticleContentViewController {

    /**
     * Unlike the fixed-layout controller, this one takes no current-content flag.
     */
    public HtmlArticleContentViewController(CollectionContext collectionContext, DynamicContentContext entityContext,
            int stackPriority, SignalFactory signalFactory, CollectionEvents collectionEvents, ArticleEvents articleEvents) {
        super(collectionContext, entityContext, stackPriority, signalFactory, collectionEvents, articleEvents);
    }
}
