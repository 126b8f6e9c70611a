package br.com.normerio.revplacarnoandroid3.collectionview.controller;

/**
 * Moves between the elements of a collection. Position changes carry a ScrollDescriptor.
 */
public class NavigationController {

    /**
     * Says who moved the position and whether the move is animated.
     */
    public static class ScrollDescriptor {
        public final Object source;
        public final boolean animate;

        public ScrollDescriptor(Object source, boolean animate) {
            this.source = source;
            this.animate = animate;
        }
    }
}
