package br.com.normerio.revplacarnoandroid3.analytics;

import br.com.normerio.revplacarnoandroid3.analytics.metrics.ReferralMetrics;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder<SearchEvents>} which installs bindings.
 */
public final class SearchEvents$$InjectAdapter extends Binding<SearchEvents> implements Provider<SearchEvents>, MembersInjector<SearchEvents> {
  private Binding<AnalyticsTracker> _tracker;
  private Binding<ReferralMetrics> _referralMetrics;

  public SearchEvents$$InjectAdapter() {
    // Singleton binding, so the cached search term and element are shared by CollectionEvents and
    // every other user of SearchEvents.
    super("br.com.normerio.revplacarnoandroid3.analytics.SearchEvents", "members/br.com.normerio.revplacarnoandroid3.analytics.SearchEvents", true, SearchEvents.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override public void attach(Linker linker) {
    _tracker = (Binding<AnalyticsTracker>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.analytics.AnalyticsTracker", SearchEvents.class, getClass().getClassLoader());
    // Looked up by fully qualified name; moving ReferralMetrics without updating this string
    // breaks linking.
    _referralMetrics = (Binding<ReferralMetrics>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.analytics.metrics.ReferralMetrics", SearchEvents.class, getClass().getClassLoader());
  }

  /**
   * Used internally get dependencies.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_tracker);
    injectMembersBindings.add(_referralMetrics);
  }

  /**
   * Returns a fully injected instance of br.com.normerio.revplacarnoandroid3.analytics.SearchEvents.
   * Once it own fields have been set, the instance is passed to Linker.injectMembers()
   * to inject any remaining fields.
   */
  @Override public SearchEvents get() {
    // Built with the no-argument constructor; both fields stay null until injectMembers returns.
    SearchEvents result = new SearchEvents();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance.
   */
  @Override public void injectMembers(SearchEvents object) {
    object._tracker = _tracker.get();
    object._referralMetrics = _referralMetrics.get();
  }
}
