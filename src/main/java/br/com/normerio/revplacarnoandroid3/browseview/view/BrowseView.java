package br.com.normerio.revplacarnoandroid3.browseview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The browse page that holds the cards.
 */
public class BrowseView extends FrameLayout {

    public BrowseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
