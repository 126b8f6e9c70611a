package br.com.normerio.revplacarnoandroid3.analytics.metrics;

import br.com.normerio.revplacarnoandroid3.articlemodel.Overlay;

/**
 * The overlay's rich type and id. The two engagement maps mark how an overlay was started.
 */
public class OverlayMetrics extends BaseMetrics {
    public static final OverlayMetrics ENGAGEMENT_AUTO_PLAY = new OverlayMetrics("AutoPlay");
    public static final OverlayMetrics ENGAGEMENT_USER_INITIATED = new OverlayMetrics("UserInitiated");

    public OverlayMetrics(Overlay overlay) {
        super("rich");
        setData("type", overlay.getType());
        setData("id", overlay.getId());
    }

    private OverlayMetrics(String engagement) {
        super("rich");
        setData("engagement", engagement);
    }
}
