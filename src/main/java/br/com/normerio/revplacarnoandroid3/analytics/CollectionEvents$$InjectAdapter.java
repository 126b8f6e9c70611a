package br.com.normerio.revplacarnoandroid3.analytics;

import br.com.normerio.revplacarnoandroid3.analytics.metrics.ReferralMetrics;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder<CollectionEvents>} which installs bindings.
 */
public final class CollectionEvents$$InjectAdapter extends Binding<CollectionEvents> implements Provider<CollectionEvents>, MembersInjector<CollectionEvents> {
  private Binding<AnalyticsTracker> _tracker;
  private Binding<ReferralMetrics> _referralMetrics;
  private Binding<SearchEvents> _searchEvents;

  public CollectionEvents$$InjectAdapter() {
    // Singleton binding, so every injection of CollectionEvents gets the same instance and shares
    // its cached collection metrics.
    super("br.com.normerio.revplacarnoandroid3.analytics.CollectionEvents", "members/br.com.normerio.revplacarnoandroid3.analytics.CollectionEvents", true, CollectionEvents.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override public void attach(Linker linker) {
    _tracker = (Binding<AnalyticsTracker>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.analytics.AnalyticsTracker", CollectionEvents.class, getClass().getClassLoader());
    _referralMetrics = (Binding<ReferralMetrics>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.analytics.metrics.ReferralMetrics", CollectionEvents.class, getClass().getClassLoader());
    // SearchEvents is also a singleton, so clearSearchMetrics in trackOpen clears the search state
    // every other user of SearchEvents sees.
    _searchEvents = (Binding<SearchEvents>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.analytics.SearchEvents", CollectionEvents.class, getClass().getClassLoader());
  }

  /**
   * Used internally get dependencies.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_tracker);
    injectMembersBindings.add(_referralMetrics);
    injectMembersBindings.add(_searchEvents);
  }

  /**
   * Returns a fully injected instance of br.com.normerio.revplacarnoandroid3.analytics.CollectionEvents.
   * Once it own fields have been set, the instance is passed to Linker.injectMembers()
   * to inject any remaining fields.
   */
  @Override public CollectionEvents get() {
    // Fields stay null until injectMembers runs, so the instance is only usable after this method
    // returns.
    CollectionEvents result = new CollectionEvents();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance.
   */
  @Override public void injectMembers(CollectionEvents object) {
    object._tracker = _tracker.get();
    object._referralMetrics = _referralMetrics.get();
    object._searchEvents = _searchEvents.get();
  }
}
