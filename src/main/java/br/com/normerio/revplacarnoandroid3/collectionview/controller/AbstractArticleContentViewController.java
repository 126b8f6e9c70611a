/*
 * Base for controllers that show one piece of dynamic content. It holds the shared collection
 * context, the content context, a stack priority, the signal factory and the collection and
 * article event helpers. All are final, set once by the subclass constructor, and read by
 * subclasses through protected fields.
 */
package br.com.normerio.revplacarnoandroid3.collectionview.controller;

import br.com.normerio.revplacarnoandroid3.analytics.ArticleEvents;
import br.com.normerio.revplacarnoandroid3.analytics.CollectionEvents;
import br.com.normerio.revplacarnoandroid3.collectionview.CollectionContext;
import br.com.normerio.revplacarnoandroid3.collectionview.DynamicContentContext;
import br.com.normerio.revplacarnoandroid3.signal.SignalFactory;

/**
 * Controls the content of one article; the subclasses differ in how the content is laid out.
 */
public abstract class AbstractArticleContentViewController {

    protected final CollectionContext _collectionContext;
    /**
     * Wraps the DynamicContent being shown; subclasses reach the content through its getter.
     */
    protected final DynamicContentContext _entityContext;
    protected final int _stackPriority;
    protected final SignalFactory _signalFactory;
    protected final CollectionEvents _collectionEvents;
    protected final ArticleEvents _articleEvents;

    /**
     * Protected, so only subclasses can build it. The arguments are stored as passed, with no null
     * check.
     */
    protected AbstractArticleContentViewController(CollectionContext collectionContext, DynamicContentContext entityContext,
                                                   int stackPriority, SignalFactory signalFactory,
                                                   CollectionEvents collectionEvents, ArticleEvents articleEvents) {
        _collectionContext = collectionContext;
        _entityContext = entityContext;
        _stackPriority = stackPriority;
        _signalFactory = signalFactory;
        _collectionEvents = collectionEvents;
        _articleEvents = articleEvents;
    }
}
