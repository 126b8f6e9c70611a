/*
 * Bundles what the controllers of one displayed collection share: the activity, the HUD
 * controller, the fragment, the download manager and the controller factory. It also holds the
 * element on screen, a publication reference, the context element and a direct-open flag. Every
 * field is final and set once, so an instance describes a single displayed collection and is
 * passed as a whole to controllers such as the entity controllers. Only the drawer collection is
 * derived; everything else is returned as stored.
 */
package br.com.normerio.revplacarnoandroid3.collectionview;

import br.com.normerio.revplacarnoandroid3.collectionview.controller.HudViewController;
import br.com.normerio.revplacarnoandroid3.collectionview.controller.ViewControllerFactory;
import br.com.normerio.revplacarnoandroid3.model.Collection;
import br.com.normerio.revplacarnoandroid3.model.Publication;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;
import br.com.normerio.revplacarnoandroid3.model.joins.UnversionedReference;
import br.com.normerio.revplacarnoandroid3.operation.download.ApplicationDownloadManager;

/**
 * What the controllers of one shown collection share. The context collection element is the
 * element whose content is the collection on screen.
 */
public class CollectionContext {

    private final CollectionActivity _activity;
    private final HudViewController _hudViewController;
    private final CollectionElement _collectionElement;
    private final UnversionedReference<Publication> _publicationRef;
    /**
     * Nothing is checked for null, but getDrawerCollection dereferences this element, so it must
     * be non-null.
     */
    private final CollectionElement _contextCollectionElement;
    private final CollectionFragment _fragment;
    private final ApplicationDownloadManager _applicationDownloadManager;
    private final ViewControllerFactory _controllerFactory;
    private final boolean _directOpenTo;

    public CollectionContext(CollectionActivity activity, HudViewController hudViewController,
                             CollectionElement collectionElement, UnversionedReference<Publication> publicationRef,
                             CollectionElement contextCollectionElement, CollectionFragment fragment,
                             ApplicationDownloadManager applicationDownloadManager,
                             ViewControllerFactory controllerFactory, boolean directOpenTo) {
        _activity = activity;
        _hudViewController = hudViewController;
        _collectionElement = collectionElement;
        _publicationRef = publicationRef;
        _contextCollectionElement = contextCollectionElement;
        _fragment = fragment;
        _applicationDownloadManager = applicationDownloadManager;
        _controllerFactory = controllerFactory;
        _directOpenTo = directOpenTo;
    }

    /**
     * The collection the drawer lists: the top-level collection itself when the context element
     * holds it, otherwise the collection the context element belongs to.
     */
    public Collection getDrawerCollection() {
        // A top-level collection element has a Collection as its content, which is what makes the
        // cast valid. The drawer then lists that collection itself.
        if (_contextCollectionElement.isTopLevelCollection()) {
            return (Collection) _contextCollectionElement.getContentElement();
        }
        // Any other element, such as one whose content is an article, makes the drawer list the
        // collection that element sits in.
        return _contextCollectionElement.getCollection();
    }
}
