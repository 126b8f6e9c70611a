package br.com.normerio.revplacarnoandroid3.content.delegates;

/**
 * Content that loads in steps as it comes closer to the screen.
 */
public interface IContentLifecycle {

    /**
     * From unloaded to fully shown.
     */
    enum LifecycleState {
        OUTSIDE,
        FAR,
        NEAR,
        IN_VIEW
    }
}
