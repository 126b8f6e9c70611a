package br.com.normerio.revplacarnoandroid3.collectionview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root of view_splash_screen, shown while the first collection loads.
 */
public class SplashScreenView extends FrameLayout {

    public SplashScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called once after inflation. The layout holds the whole splash, so there is nothing left
     * to set up.
     */
    public void postConstruct() {
    }
}
