/*
 * Lets the Dagger object graph create ArticleEvents and fill its five injected fields: the
 * tracker, the referral metrics, the collection and search event helpers, and the settings. attach
 * resolves one binding per field, and getDependencies lists them all as member-injection
 * dependencies. get builds the object with its empty constructor, then injectMembers copies each
 * binding's value in. attach has to run first, because get and injectMembers read the binding
 * fields it sets.
 */
package br.com.normerio.revplacarnoandroid3.analytics;

import br.com.normerio.revplacarnoandroid3.analytics.metrics.ReferralMetrics;
import br.com.normerio.revplacarnoandroid3.configuration.SettingsService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding} containing Dagger's view of a particular
 * constructor. Instances of this class are linked during
 * {@code ObjectGraph} creation, and used to create and inject objects.
 *
 */
public final class ArticleEvents$$InjectAdapter extends Binding<ArticleEvents> implements MembersInjector<ArticleEvents>, Provider<ArticleEvents> {
  /**
   * Linked bindings, one per injected field of ArticleEvents, all null until attach.
   */
  private Binding<AnalyticsTracker> _tracker;
  private Binding<ReferralMetrics> _referralMetrics;
  private Binding<CollectionEvents> _collectionEvents;
  private Binding<SearchEvents> _searchEvents;
  private Binding<SettingsService> _settingsService;

  public ArticleEvents$$InjectAdapter() {
    // true makes this a singleton binding, matching the @Singleton mark on ArticleEvents, so every
    // class that injects it shares one instance.
    super("br.com.normerio.revplacarnoandroid3.analytics.ArticleEvents", "members/br.com.normerio.revplacarnoandroid3.analytics.ArticleEvents", true, ArticleEvents.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override public void attach(Linker linker) {
    _tracker = (Binding<AnalyticsTracker>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.analytics.AnalyticsTracker", ArticleEvents.class, getClass().getClassLoader());
    // The requests come in a different order from the field declarations. Each result is stored by
    // field name, so the order has no effect on which field gets which binding.
    _collectionEvents = (Binding<CollectionEvents>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.analytics.CollectionEvents", ArticleEvents.class, getClass().getClassLoader());
    _referralMetrics = (Binding<ReferralMetrics>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.analytics.metrics.ReferralMetrics", ArticleEvents.class, getClass().getClassLoader());
    _searchEvents = (Binding<SearchEvents>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.analytics.SearchEvents", ArticleEvents.class, getClass().getClassLoader());
    _settingsService = (Binding<SettingsService>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.configuration.SettingsService", ArticleEvents.class, getClass().getClassLoader());
  }

  /**
   * Visits all bindings used by this instance.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Nothing goes into getBindings because the constructor takes no arguments, so every
    // dependency is needed only for member injection.
    injectMembersBindings.add(_tracker);
    injectMembersBindings.add(_collectionEvents);
    injectMembersBindings.add(_referralMetrics);
    injectMembersBindings.add(_searchEvents);
    injectMembersBindings.add(_settingsService);
  }

  @Override public ArticleEvents get() {
    // The object is created empty and depends on the injectMembers call that follows for all of
    // its collaborators.
    ArticleEvents result = new ArticleEvents();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(ArticleEvents object) {
    // AnalyticsTracker's own adapter binds it as a singleton, so this field receives the tracker
    // shared across the graph.
    object._tracker = _tracker.get();
    object._collectionEvents = _collectionEvents.get();
    object._referralMetrics = _referralMetrics.get();
    object._searchEvents = _searchEvents.get();
    object._settingsService = _settingsService.get();
  }

}
