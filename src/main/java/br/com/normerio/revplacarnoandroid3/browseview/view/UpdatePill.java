package br.com.normerio.revplacarnoandroid3.browseview.view;

import android.content.Context;
import android.util.AttributeSet;

import br.com.normerio.revplacarnoandroid3.chrome.ChromeTextView;

/**
 * Root of view_update_pill: the label telling of new content, styled by the chrome
 * customization it is registered with.
 */
public class UpdatePill extends ChromeTextView {

    public UpdatePill(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
