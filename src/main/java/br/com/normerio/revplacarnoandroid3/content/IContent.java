package br.com.normerio.revplacarnoandroid3.content;

import br.com.normerio.revplacarnoandroid3.content.delegates.IContentLifecycle;

public interface IContent {

    /**
     * The bytes this content takes once loaded to the given state.
     */
    int getMemoryEstimate(IContentLifecycle.LifecycleState state);
}
