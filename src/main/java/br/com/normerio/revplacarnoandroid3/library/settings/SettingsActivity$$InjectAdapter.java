/*
 * Dagger 1 binding that creates and injects a SettingsActivity. attach looks up the three field
 * bindings and the DpsActivity members binding through the Linker. getDependencies lists them all
 * as injection-time dependencies. get builds the activity with new and fills it through
 * injectMembers. injectMembers assigns the subclass fields and then delegates the inherited ones
 * to the superclass binding. attach must have run before either get or injectMembers is called.
 */
package br.com.normerio.revplacarnoandroid3.library.settings;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SettingsActivity$$InjectAdapter extends Binding<SettingsActivity> implements Provider<SettingsActivity>, MembersInjector<SettingsActivity> {
  private Binding<br.com.normerio.revplacarnoandroid3.utils.DeviceUtils> _deviceUtils;
  private Binding<br.com.normerio.revplacarnoandroid3.chrome.ChromeCustomization> _chromeCustomization;
  private Binding<br.com.normerio.revplacarnoandroid3.utils.FontUtils> _fontUtils;
  /**
   * Binding used only to inject the fields declared by DpsActivity, not to create one.
   */
  private Binding<br.com.normerio.revplacarnoandroid3.utils.DpsActivity> supertype;

  public SettingsActivity$$InjectAdapter() {
    // The provide key is the class name and the members key adds "members/". With false, each
    // get() yields a fresh, non-singleton activity.
    super("br.com.normerio.revplacarnoandroid3.library.settings.SettingsActivity", "members/br.com.normerio.revplacarnoandroid3.library.settings.SettingsActivity", false, SettingsActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    _deviceUtils = (Binding<br.com.normerio.revplacarnoandroid3.utils.DeviceUtils>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.utils.DeviceUtils", SettingsActivity.class, getClass().getClassLoader());
    _chromeCustomization = (Binding<br.com.normerio.revplacarnoandroid3.chrome.ChromeCustomization>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.chrome.ChromeCustomization", SettingsActivity.class, getClass().getClassLoader());
    _fontUtils = (Binding<br.com.normerio.revplacarnoandroid3.utils.FontUtils>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.utils.FontUtils", SettingsActivity.class, getClass().getClassLoader());
    // The "members/" key asks only for DpsActivity's field injection, since the adapter never
    // needs a DpsActivity instance.
    supertype = (Binding<br.com.normerio.revplacarnoandroid3.utils.DpsActivity>) linker.requestBinding("members/br.com.normerio.revplacarnoandroid3.utils.DpsActivity", SettingsActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency is listed as members-injection only, because the activity is created with
    // its no-argument constructor.
    injectMembersBindings.add(_deviceUtils);
    injectMembersBindings.add(_chromeCustomization);
    injectMembersBindings.add(_fontUtils);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SettingsActivity get() {
    SettingsActivity result = new SettingsActivity();
    // get reuses injectMembers, so both paths fill the same fields in the same order.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SettingsActivity object) {
    object._deviceUtils = _deviceUtils.get();
    object._chromeCustomization = _chromeCustomization.get();
    object._fontUtils = _fontUtils.get();
    // The superclass fields are injected after the three subclass fields on the same object.
    supertype.injectMembers(object);
  }

}
