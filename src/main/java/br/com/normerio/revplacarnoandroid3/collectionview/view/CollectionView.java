package br.com.normerio.revplacarnoandroid3.collectionview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root of fragment_collection: the collection fragment's whole view.
 */
public class CollectionView extends FrameLayout {

    public CollectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
