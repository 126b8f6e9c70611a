package br.com.normerio.revplacarnoandroid3.browseview.view;

import android.widget.FrameLayout;

/**
 * A card of the browse page whose content is HTML; it belongs to the browse view it is made for.
 */
public class HtmlCardView extends FrameLayout {

    private final BrowseView _browseView;

    public HtmlCardView(BrowseView browseView) {
        super(browseView.getContext());
        _browseView = browseView;
    }
}
