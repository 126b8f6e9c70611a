package br.com.normerio.revplacarnoandroid3.analytics;

import br.com.normerio.revplacarnoandroid3.analytics.metrics.ReferralMetrics;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder<BannerEvents>} which installs bindings.
 */
public final class BannerEvents$$InjectAdapter extends Binding<BannerEvents> implements Provider<BannerEvents>, MembersInjector<BannerEvents> {
  private Binding<AnalyticsTracker> _tracker;
  private Binding<CollectionEvents> _collectionEvents;
  private Binding<ReferralMetrics> _referralMetrics;

  public BannerEvents$$InjectAdapter() {
    // The true flag makes this a singleton binding, matching @Singleton, so every injection point
    // shares one BannerEvents.
    super("br.com.normerio.revplacarnoandroid3.analytics.BannerEvents", "members/br.com.normerio.revplacarnoandroid3.analytics.BannerEvents", true, BannerEvents.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override public void attach(Linker linker) {
    // Keys are fully qualified class names. Moving or renaming these classes means updating the
    // strings, and a mismatch only shows when the graph links.
    _tracker = (Binding<AnalyticsTracker>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.analytics.AnalyticsTracker", BannerEvents.class, getClass().getClassLoader());
    _collectionEvents = (Binding<CollectionEvents>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.analytics.CollectionEvents", BannerEvents.class, getClass().getClassLoader());
    _referralMetrics = (Binding<ReferralMetrics>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.analytics.metrics.ReferralMetrics", BannerEvents.class, getClass().getClassLoader());
  }

  /**
   * Used internally get dependencies.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three are field dependencies, so they go in the members set and the get set stays empty.
    injectMembersBindings.add(_tracker);
    injectMembersBindings.add(_collectionEvents);
    injectMembersBindings.add(_referralMetrics);
  }

  /**
   * Returns a fully injected instance of br.com.normerio.revplacarnoandroid3.analytics.BannerEvents.
   * Once it own fields have been set, the instance is passed to Linker.injectMembers()
   * to inject any remaining fields.
   */
  @Override public BannerEvents get() {
    // The no-argument constructor leaves injected fields null, so the instance is usable only
    // after injectMembers.
    BannerEvents result = new BannerEvents();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance.
   */
  @Override public void injectMembers(BannerEvents object) {
    object._tracker = _tracker.get();
    object._collectionEvents = _collectionEvents.get();
    object._referralMetrics = _referralMetrics.get();
  }
}
