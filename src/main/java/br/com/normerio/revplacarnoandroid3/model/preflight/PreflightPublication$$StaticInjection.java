/*
 * Sets PreflightPublication's static SignalFactory: attach requests the binding and inject stores
 * its value. PreflightPublication uses it to create each instance's logo-change signal, so inject
 * must run before any instance is built or deserialized.
 */
package br.com.normerio.revplacarnoandroid3.model.preflight;

import br.com.normerio.revplacarnoandroid3.signal.SignalFactory;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

public final class PreflightPublication$$StaticInjection extends StaticInjection {
  private Binding<SignalFactory> _signalFactory;

  @Override
  public void attach(Linker linker) {
    _signalFactory = (Binding<SignalFactory>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.signal.SignalFactory", PreflightPublication.class, getClass().getClassLoader());
  }

  @Override
  public void inject() {
    br.com.normerio.revplacarnoandroid3.model.preflight.PreflightPublication._signalFactory = _signalFactory.get();
  }
}
