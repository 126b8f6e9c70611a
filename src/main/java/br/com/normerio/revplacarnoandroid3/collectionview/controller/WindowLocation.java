/*
 * Nine window positions around the in-view slot. Each carries a lifecycle state, a signed distance
 * (right and down are positive, left and up negative, near is 1 and far is 2) and a sub-priority
 * from 0 to 3 for right, down, left and up.
 */
package br.com.normerio.revplacarnoandroid3.collectionview.controller;

import br.com.normerio.revplacarnoandroid3.content.delegates.IContentLifecycle.LifecycleState;

public enum WindowLocation {

    IN_VIEW(LifecycleState.IN_VIEW, 0, 0, true),

    NEAR_RIGHT(LifecycleState.NEAR, 1, 0, true),
    NEAR_DOWN(LifecycleState.NEAR, 1, 1, true),
    NEAR_LEFT(LifecycleState.NEAR, -1, 2, true),
    NEAR_UP(LifecycleState.NEAR, -1, 3, true),

    FAR_RIGHT(LifecycleState.FAR, 2, 0, true),
    FAR_DOWN(LifecycleState.FAR, 2, 1, true),
    FAR_LEFT(LifecycleState.FAR, -2, 2, true),
    FAR_UP(LifecycleState.FAR, -2, 3, true);

    private final LifecycleState _initialState;
    /**
     * This state is mutable on a shared enum constant, so setLifecycleState affects every user of
     * that constant, and reset restores the declared state.
     */
    private LifecycleState _state;
    private final int _distanceFromCenter;
    private final int _subPriorityWithinWindow; // Orders locations that share the same distance from the center.
    /**
     * volatile makes changes to the enabled flag visible across threads; _state has no such
     * guarantee.
     */
    private volatile boolean _enabled;

    WindowLocation(LifecycleState state, int distanceFromCenter, int subPriorityWithinWindow, boolean enabled) {
        _initialState = state;
        _state = state;
        _distanceFromCenter = distanceFromCenter;
        _subPriorityWithinWindow = subPriorityWithinWindow;
        _enabled = enabled;
    }

    public LifecycleState getLifecycleState() {
        return _state;
    }

    public void setLifecycleState(LifecycleState state) {
        _state = state;
    }

    public int getDistanceFromInView() {
        return _distanceFromCenter;
    }

    public int getSubPriorityWithinWindow() {
        return _subPriorityWithinWindow;
    }

    public boolean isEnabled() {
        return _enabled;
    }

    public void setEnabled(boolean enabled) {
        _enabled = enabled;
    }

    public void reset() {
        _state = _initialState;
    }

}
