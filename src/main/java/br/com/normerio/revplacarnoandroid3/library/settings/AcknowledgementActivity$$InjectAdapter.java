/*
 * Dagger 1 binding that builds and fills an AcknowledgementActivity. attach resolves the four
 * bindings it needs through the Linker by key string. getDependencies reports all four as
 * members-injection dependencies. get constructs the activity and hands it to injectMembers, which
 * sets the three fields and then lets the DpsActivity members binding fill the inherited ones.
 * attach has to run before get or injectMembers, because both read the binding fields it assigns.
 */
package br.com.normerio.revplacarnoandroid3.library.settings;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AcknowledgementActivity$$InjectAdapter extends Binding<AcknowledgementActivity> implements Provider<AcknowledgementActivity>, MembersInjector<AcknowledgementActivity> {
  private Binding<br.com.normerio.revplacarnoandroid3.utils.DeviceUtils> _deviceUtils;
  private Binding<br.com.normerio.revplacarnoandroid3.chrome.ChromeCustomization> _chromeCustomization;
  private Binding<br.com.normerio.revplacarnoandroid3.utils.FontUtils> _fontUtils;
  /**
   * Members-only binding for the superclass, used to inject the fields that DpsActivity itself
   * declares.
   */
  private Binding<br.com.normerio.revplacarnoandroid3.utils.DpsActivity> supertype;

  public AcknowledgementActivity$$InjectAdapter() {
    // The first key is the plain class name used to provide instances; the second, with the
    // "members/" prefix, is the key for field injection. The false marks the binding as not a
    // singleton, so each get() builds a new activity.
    super("br.com.normerio.revplacarnoandroid3.library.settings.AcknowledgementActivity", "members/br.com.normerio.revplacarnoandroid3.library.settings.AcknowledgementActivity", false, AcknowledgementActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    _deviceUtils = (Binding<br.com.normerio.revplacarnoandroid3.utils.DeviceUtils>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.utils.DeviceUtils", AcknowledgementActivity.class, getClass().getClassLoader());
    _chromeCustomization = (Binding<br.com.normerio.revplacarnoandroid3.chrome.ChromeCustomization>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.chrome.ChromeCustomization", AcknowledgementActivity.class, getClass().getClassLoader());
    _fontUtils = (Binding<br.com.normerio.revplacarnoandroid3.utils.FontUtils>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.utils.FontUtils", AcknowledgementActivity.class, getClass().getClassLoader());
    // Requested under the "members/" key because only DpsActivity's field injection is needed
    // here, never a DpsActivity instance of its own.
    supertype = (Binding<br.com.normerio.revplacarnoandroid3.utils.DpsActivity>) linker.requestBinding("members/br.com.normerio.revplacarnoandroid3.utils.DpsActivity", AcknowledgementActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four go into injectMembersBindings and none into getBindings, because construction uses
    // the no-argument constructor and every dependency arrives through fields.
    injectMembersBindings.add(_deviceUtils);
    injectMembersBindings.add(_chromeCustomization);
    injectMembersBindings.add(_fontUtils);
    injectMembersBindings.add(supertype);
  }

  @Override
  public AcknowledgementActivity get() {
    AcknowledgementActivity result = new AcknowledgementActivity();
    // The new instance is filled through the same path used for injecting an existing object.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AcknowledgementActivity object) {
    object._deviceUtils = _deviceUtils.get();
    object._chromeCustomization = _chromeCustomization.get();
    object._fontUtils = _fontUtils.get();
    // Subclass fields are set first; the superclass binding then fills DpsActivity's own fields on
    // the same object.
    supertype.injectMembers(object);
  }

}
