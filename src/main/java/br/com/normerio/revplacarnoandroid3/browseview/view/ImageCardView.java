package br.com.normerio.revplacarnoandroid3.browseview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root of image_card_view: a browse page card showing an image.
 */
public class ImageCardView extends FrameLayout {

    public ImageCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
