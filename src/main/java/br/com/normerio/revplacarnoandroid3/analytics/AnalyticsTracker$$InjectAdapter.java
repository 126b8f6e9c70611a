/*
 * Lets the Dagger object graph build an AnalyticsTracker and fill its injected fields. The graph
 * first calls attach, which looks up one binding per dependency by class-name key. getDependencies
 * then reports those bindings as member-injection dependencies. Finally get, or injectMembers on
 * its own, copies each binding's value into the tracker's package-private fields. attach must run
 * before get or injectMembers, or the binding fields are still null.
 */
package br.com.normerio.revplacarnoandroid3.analytics;

import br.com.normerio.revplacarnoandroid3.configuration.SettingsService;
import br.com.normerio.revplacarnoandroid3.utils.AlertUtils;
import br.com.normerio.revplacarnoandroid3.utils.DeviceUtils;
import br.com.normerio.revplacarnoandroid3.utils.NetworkUtils;
import br.com.normerio.revplacarnoandroid3.utils.PreferencesService;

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
public final class AnalyticsTracker$$InjectAdapter extends Binding<AnalyticsTracker> implements MembersInjector<AnalyticsTracker>, Provider<AnalyticsTracker> {
  /**
   * Each field holds the linked binding for one injected dependency of AnalyticsTracker, and all
   * stay null until attach runs.
   */
  private Binding<AlertUtils> _alertUtils;
  private Binding<PreferencesService> _preferencesService;
  private Binding<SettingsService> _settingsService;
  private Binding<NetworkUtils> _networkUtils;
  private Binding<DeviceUtils> _deviceUtils;

  public AnalyticsTracker$$InjectAdapter() {
    // The first key is the provider key used by get, and the second, with the members/ prefix, is
    // the key for member injection. true marks a singleton binding, so the graph keeps the one
    // tracker it creates. AnalyticsTracker.class is passed as the requiring object.
    super("br.com.normerio.revplacarnoandroid3.analytics.AnalyticsTracker", "members/br.com.normerio.revplacarnoandroid3.analytics.AnalyticsTracker", true, AnalyticsTracker.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override public void attach(Linker linker) {
    // Keys are fully qualified class names. AnalyticsTracker.class is named as the requester, and
    // this adapter's class loader is used to find the bindings for these types.
    _alertUtils = (Binding<AlertUtils>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.utils.AlertUtils", AnalyticsTracker.class, getClass().getClassLoader());
    _preferencesService = (Binding<PreferencesService>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.utils.PreferencesService", AnalyticsTracker.class, getClass().getClassLoader());
    _settingsService = (Binding<SettingsService>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.configuration.SettingsService", AnalyticsTracker.class, getClass().getClassLoader());
    _networkUtils = (Binding<NetworkUtils>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.utils.NetworkUtils", AnalyticsTracker.class, getClass().getClassLoader());
    _deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.utils.DeviceUtils", AnalyticsTracker.class, getClass().getClassLoader());
  }

  /**
   * Visits all bindings used by this instance.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five go into the member-injection set and getBindings stays empty, since the tracker is
    // built through its no-argument constructor and needs nothing at construction time.
    injectMembersBindings.add(_alertUtils);
    injectMembersBindings.add(_preferencesService);
    injectMembersBindings.add(_settingsService);
    injectMembersBindings.add(_networkUtils);
    injectMembersBindings.add(_deviceUtils);
  }

  @Override public AnalyticsTracker get() {
    // Construction and injection are split: the tracker is created with no dependencies, and
    // injectMembers sets every field afterwards.
    AnalyticsTracker result = new AnalyticsTracker();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(AnalyticsTracker object) {
    // Each value comes from the binding's get, so whether a fresh or a shared instance arrives is
    // decided by that dependency's own binding.
    object._alertUtils = _alertUtils.get();
    object._preferencesService = _preferencesService.get();
    object._settingsService = _settingsService.get();
    object._networkUtils = _networkUtils.get();
    object._deviceUtils = _deviceUtils.get();
  }

}
