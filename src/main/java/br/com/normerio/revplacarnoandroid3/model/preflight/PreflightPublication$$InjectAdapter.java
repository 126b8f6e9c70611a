/*
 * Fills four instance fields of PreflightPublication for Dagger's object graph: the entity
 * factory, network executor, settings service and HTTP helpers. attach requests each binding from
 * the linker, getDependencies reports all four as members-injection dependencies, and
 * injectMembers copies each binding's value into the given object. It registers no provide key and
 * has no get, so instances are built elsewhere and then handed in for injection. attach must run
 * before injectMembers.
 */
package br.com.normerio.revplacarnoandroid3.model.preflight;

import br.com.normerio.revplacarnoandroid3.configuration.SettingsService;
import br.com.normerio.revplacarnoandroid3.model.factory.EntityFactory;
import br.com.normerio.revplacarnoandroid3.utils.HttpUtils;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.NetworkExecutor;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class PreflightPublication$$InjectAdapter extends Binding<PreflightPublication> implements MembersInjector<PreflightPublication> {
  private Binding<EntityFactory> _entityFactory;
  private Binding<NetworkExecutor> _netExecutor;
  private Binding<SettingsService> _settingsService;
  private Binding<HttpUtils> _httpUtils;

  public PreflightPublication$$InjectAdapter() {
    // The null provide key means the class can't be requested by type, only injected through the
    // "members/" key.
    super(null, "members/br.com.normerio.revplacarnoandroid3.model.preflight.PreflightPublication", false, PreflightPublication.class);
  }

  @Override
  public void attach(Linker linker) {
    _entityFactory = (Binding<EntityFactory>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.model.factory.EntityFactory", PreflightPublication.class, getClass().getClassLoader());
    _netExecutor = (Binding<NetworkExecutor>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.utils.concurrent.NetworkExecutor", PreflightPublication.class, getClass().getClassLoader());
    _settingsService = (Binding<SettingsService>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.configuration.SettingsService", PreflightPublication.class, getClass().getClassLoader());
    _httpUtils = (Binding<HttpUtils>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.utils.HttpUtils", PreflightPublication.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_entityFactory);
    injectMembersBindings.add(_netExecutor);
    injectMembersBindings.add(_settingsService);
    injectMembersBindings.add(_httpUtils);
  }

  @Override
  public void injectMembers(PreflightPublication object) {
    // The four assignments are independent, so their order doesn't matter. Each value comes from
    // its binding at the time of the call.
    object._entityFactory = _entityFactory.get();
    object._netExecutor = _netExecutor.get();
    object._settingsService = _settingsService.get();
    object._httpUtils = _httpUtils.get();
  }

}
