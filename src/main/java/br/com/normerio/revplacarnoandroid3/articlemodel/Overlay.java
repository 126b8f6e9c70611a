/*
 * Holds an overlay's id and type, both fixed at construction. OverlayMetrics reads them into
 * dps.rich.type and dps.rich.id.
 */
package br.com.normerio.revplacarnoandroid3.articlemodel;

import br.com.normerio.revplacarnoandroid3.articlemodel.parser.OverlayType;

/**
 * An interactive element placed on an article page.
 */
public class Overlay {
    private final String _id;
    private final OverlayType _type;

    public Overlay(String id, OverlayType type) {
        _id = id;
        _type = type;
    }

    public String getId() {
        return _id;
    }

    public OverlayType getType() {
        return _type;
    }
}
