/*
 * Connects ViewFactory to the Dagger 1 object graph. It resolves one binding per injected field,
 * reports those bindings as dependencies, and builds or fills ViewFactory instances. The linker
 * calls attach first, which stores a Binding for each of the ten service types. get and
 * injectMembers then read those stored bindings, so calling either before attach fails on a null
 * field. get constructs through the no-argument constructor and then copies every service into the
 * new instance.
 */
package br.com.normerio.revplacarnoandroid3.utils.factories;

import br.com.normerio.revplacarnoandroid3.analytics.CollectionEvents;
import br.com.normerio.revplacarnoandroid3.auth.AuthenticationModel;
import br.com.normerio.revplacarnoandroid3.chrome.ChromeCustomization;
import br.com.normerio.revplacarnoandroid3.collectionview.pinning.PinManager;
import br.com.normerio.revplacarnoandroid3.configuration.SettingsService;
import br.com.normerio.revplacarnoandroid3.entitlement.EntitlementService;
import br.com.normerio.revplacarnoandroid3.purchasing.PurchasingService;
import br.com.normerio.revplacarnoandroid3.utils.DeviceUtils;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.BackgroundExecutor;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.ThreadUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Serves as the binding, provider and members injector for ViewFactory at once, so the graph can
 * both create a ViewFactory and fill the fields of one it did not create.
 */
public final class ViewFactory$$InjectAdapter extends Binding<ViewFactory> implements MembersInjector<ViewFactory>, Provider<ViewFactory> {
  /**
   * Each field holds the linked binding for one injected service, and all stay null until attach
   * runs.
   */
  private Binding<EntitlementService> _entitlementService;
  private Binding<AuthenticationModel> _authModel;
  private Binding<ThreadUtils> _threadUtils;
  private Binding<BackgroundExecutor> _executor;
  private Binding<SettingsService> _settingsService;
  private Binding<PinManager> _pinManager;
  private Binding<CollectionEvents> _collectionEvents;
  private Binding<PurchasingService> _purchasingService;
  private Binding<DeviceUtils> _deviceUtils;
  private Binding<ChromeCustomization> _chromeCustomization;

  public ViewFactory$$InjectAdapter() {
    super("br.com.normerio.revplacarnoandroid3.utils.factories.ViewFactory", "members/br.com.normerio.revplacarnoandroid3.utils.factories.ViewFactory", true, ViewFactory.class);
  }

  /**
  * Used internally link bindings/provides together
  */
  @Override public void attach(Linker linker) {
    // Each key is the fully qualified class name of the service, and the lookup works on that text
    // rather than on the type. If a class is moved or renamed, its string must change too. The
    // unchecked cast is correct only while the key names the same type as the field.
    _entitlementService = (Binding<EntitlementService>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.entitlement.EntitlementService", ViewFactory.class, getClass().getClassLoader());
    _authModel = (Binding<AuthenticationModel>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.auth.AuthenticationModel", ViewFactory.class, getClass().getClassLoader());
    _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.utils.concurrent.ThreadUtils", ViewFactory.class, getClass().getClassLoader());
    _executor = (Binding<BackgroundExecutor>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.utils.concurrent.BackgroundExecutor", ViewFactory.class, getClass().getClassLoader());
    _settingsService = (Binding<SettingsService>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.configuration.SettingsService", ViewFactory.class, getClass().getClassLoader());
    _pinManager = (Binding<PinManager>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.collectionview.pinning.PinManager", ViewFactory.class, getClass().getClassLoader());
    _collectionEvents = (Binding<CollectionEvents>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.analytics.CollectionEvents", ViewFactory.class, getClass().getClassLoader());
    _purchasingService = (Binding<PurchasingService>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.purchasing.PurchasingService", ViewFactory.class, getClass().getClassLoader());
    _deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.utils.DeviceUtils", ViewFactory.class, getClass().getClassLoader());
    _chromeCustomization = (Binding<ChromeCustomization>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.chrome.ChromeCustomization", ViewFactory.class, getClass().getClassLoader());
  }

  /**
   * All ten bindings go into the members-injection set and none go into getBindings. The
   * constructor takes no arguments, and every dependency arrives through a field.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_entitlementService);
    injectMembersBindings.add(_authModel);
    injectMembersBindings.add(_threadUtils);
    injectMembersBindings.add(_executor);
    injectMembersBindings.add(_settingsService);
    injectMembersBindings.add(_pinManager);
    injectMembersBindings.add(_collectionEvents);
    injectMembersBindings.add(_purchasingService);
    injectMembersBindings.add(_deviceUtils);
    injectMembersBindings.add(_chromeCustomization);
  }

  /**
   * Builds a fresh ViewFactory and fills its fields. Because the singleton flag is set in the
   * constructor, the graph can reuse the result instead of calling this for each request.
   */
  @Override public ViewFactory get() {
    ViewFactory result = new ViewFactory();
    injectMembers(result);
    return result;
  }

  /**
  * Injects the {@code @Inject} annotated fields in the given instance.
  */
  @Override public void injectMembers(ViewFactory object) {
    // Assigns directly to package-private fields, which only works because this adapter is in the
    // same package as ViewFactory. Each get() asks the linked binding for its instance.
    object._entitlementService = _entitlementService.get();
    object._authModel = _authModel.get();
    object._threadUtils = _threadUtils.get();
    object._executor = _executor.get();
    object._settingsService = _settingsService.get();
    object._pinManager = _pinManager.get();
    object._collectionEvents = _collectionEvents.get();
    object._purchasingService = _purchasingService.get();
    object._deviceUtils = _deviceUtils.get();
    object._chromeCustomization = _chromeCustomization.get();
  }

}
