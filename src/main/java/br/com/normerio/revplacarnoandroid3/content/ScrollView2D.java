package br.com.normerio.revplacarnoandroid3.content;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root of view_scrollview2d: the container that content scrolling on both axes is placed in.
 */
public class ScrollView2D extends FrameLayout {

    public ScrollView2D(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
