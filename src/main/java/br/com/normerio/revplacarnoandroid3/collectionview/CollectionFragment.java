package br.com.normerio.revplacarnoandroid3.collectionview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.normerio.revplacarnoandroid3.MainApplication;
import br.com.normerio.revplacarnoandroid3.collectionview.controller.CollectionViewController;
import br.com.normerio.revplacarnoandroid3.collectionview.controller.ViewControllerFactory;
import br.com.normerio.revplacarnoandroid3.collectionview.view.CollectionView;
import br.com.normerio.revplacarnoandroid3.utils.factories.ViewFactory;

import javax.inject.Inject;

/**
 * Shows the collection view, controlled by a CollectionViewController built with its view.
 */
public class CollectionFragment extends Fragment {

    @Inject ViewFactory _viewFactory;
    @Inject ViewControllerFactory _controllerFactory;

    CollectionViewController _collectionViewController;

    public CollectionFragment() {
        // Built with new by ViewFactory and by the framework on restore; both get the fields here.
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CollectionActivity activity = (CollectionActivity) getActivity();
        CollectionView collectionView = _viewFactory.createCollectionFragmentLayout(activity);
        // Nothing at start asks to open at a particular place, so no LoadAt is given.
        _collectionViewController = _controllerFactory.createCollectionViewController(
                activity, activity._hudViewController, this, collectionView, null);
        return collectionView;
    }
}
