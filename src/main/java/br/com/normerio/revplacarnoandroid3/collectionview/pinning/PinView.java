package br.com.normerio.revplacarnoandroid3.collectionview.pinning;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

import br.com.normerio.revplacarnoandroid3.analytics.CollectionEvents;
import br.com.normerio.revplacarnoandroid3.chrome.ChromeStyleDescriptor;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.ThreadUtils;

/**
 * Root of view_pin_button: the button that pins a collection for offline reading.
 */
public class PinView extends ImageView {

    private PinManager _pinManager;
    private ThreadUtils _threadUtils;
    private CollectionEvents _collectionEvents;

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The button takes the style's primary color; with no style or no primary color it keeps its
     * own.
     */
    public void postConstruct(PinManager pinManager, ThreadUtils threadUtils, CollectionEvents collectionEvents,
                              ChromeStyleDescriptor styleDescriptor) {
        _pinManager = pinManager;
        _threadUtils = threadUtils;
        _collectionEvents = collectionEvents;
        if (styleDescriptor != null && styleDescriptor.primaryColor != null) {
            setColorFilter(styleDescriptor.primaryColor, PorterDuff.Mode.SRC_IN);
        }
    }
}
