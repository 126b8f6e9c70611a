/*
 * A DrawerLayout used as the activity's root. The hosting activity is handed over after inflation
 * through setActivity.
 */
package br.com.normerio.revplacarnoandroid3.collectionview.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

/**
 * Root of activity_collection. Its content child holds the collection fragment.
 */
public class CollectionDrawerLayout extends DrawerLayout {

    private Activity _activity;

    public CollectionDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier activity. The field is null until this is called.
     */
    public void setActivity(Activity activity) {
        _activity = activity;
    }
}
