/*
 * Supplies Dagger with the seven service dependencies of EntityRefreshOperation and injects them
 * into an existing instance. attach resolves one binding per service, plus the members binding of
 * the Operation base class. getDependencies hands all eight bindings to the linker so they are
 * resolved before use. injectMembers copies each binding's value into the matching field. The
 * injected fields in EntityRefreshOperation have no access modifier, which is why this class, in
 * the same package, can assign them directly.
 */
package br.com.normerio.revplacarnoandroid3.operation.refresh;

import br.com.normerio.revplacarnoandroid3.configuration.SettingsService;
import br.com.normerio.revplacarnoandroid3.entitlement.EntitlementHelper;
import br.com.normerio.revplacarnoandroid3.logging.LoggingService;
import br.com.normerio.revplacarnoandroid3.model.factory.EntityFactory;
import br.com.normerio.revplacarnoandroid3.operation.Operation;
import br.com.normerio.revplacarnoandroid3.operation.VersionedEntityMimeTypes;
import br.com.normerio.revplacarnoandroid3.utils.EntityDeliveryServiceParser;
import br.com.normerio.revplacarnoandroid3.utils.HttpUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class EntityRefreshOperation$$InjectAdapter extends Binding<EntityRefreshOperation> implements MembersInjector<EntityRefreshOperation> {
  private Binding<EntitlementHelper> _entitlementHelper;
  private Binding<EntityFactory> _entityFactory;
  private Binding<EntityDeliveryServiceParser> _entityParser;
  private Binding<HttpUtils> _httpUtils;
  private Binding<LoggingService> _loggingService;
  private Binding<SettingsService> _settingsService;
  private Binding<VersionedEntityMimeTypes> _versionedMimeTypes;
  private Binding<Operation> supertype;

  public EntityRefreshOperation$$InjectAdapter() {
    // Passing a null provide key and only a members key means this binding fills the fields of an
    // object built elsewhere, through its Entity constructor, rather than constructing one; false
    // marks it as not a singleton.
    super(null, "members/br.com.normerio.revplacarnoandroid3.operation.refresh.EntityRefreshOperation", false, EntityRefreshOperation.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key is a fully qualified class name, and EntityRefreshOperation is passed as the
    // requiring class so the linker can name it if a binding cannot be found.
    _httpUtils = (Binding<HttpUtils>)linker.requestBinding("br.com.normerio.revplacarnoandroid3.utils.HttpUtils", EntityRefreshOperation.class, getClass().getClassLoader());
    _settingsService = (Binding<SettingsService>)linker.requestBinding("br.com.normerio.revplacarnoandroid3.configuration.SettingsService", EntityRefreshOperation.class, getClass().getClassLoader());
    _entityFactory = (Binding<EntityFactory>)linker.requestBinding("br.com.normerio.revplacarnoandroid3.model.factory.EntityFactory", EntityRefreshOperation.class, getClass().getClassLoader());
    _loggingService = (Binding<LoggingService>)linker.requestBinding("br.com.normerio.revplacarnoandroid3.logging.LoggingService", EntityRefreshOperation.class, getClass().getClassLoader());
    _versionedMimeTypes = (Binding<VersionedEntityMimeTypes>)linker.requestBinding("br.com.normerio.revplacarnoandroid3.operation.VersionedEntityMimeTypes", EntityRefreshOperation.class, getClass().getClassLoader());
    _entitlementHelper = (Binding<EntitlementHelper>)linker.requestBinding("br.com.normerio.revplacarnoandroid3.entitlement.EntitlementHelper", EntityRefreshOperation.class, getClass().getClassLoader());
    _entityParser = (Binding<EntityDeliveryServiceParser>)linker.requestBinding("br.com.normerio.revplacarnoandroid3.utils.EntityDeliveryServiceParser", EntityRefreshOperation.class, getClass().getClassLoader());
    // The extra arguments appear only on the parent members request; Operation's own injected
    // fields are filled through this binding at the end of injectMembers.
    supertype = (Binding<Operation>)linker.requestBinding("members/br.com.normerio.revplacarnoandroid3.operation.Operation", EntityRefreshOperation.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every binding used in injectMembers must be listed here so the linker has resolved it before
    // injection runs.
    injectMembersBindings.add(_httpUtils);
    injectMembersBindings.add(_settingsService);
    injectMembersBindings.add(_entityFactory);
    injectMembersBindings.add(_loggingService);
    injectMembersBindings.add(_versionedMimeTypes);
    injectMembersBindings.add(_entitlementHelper);
    injectMembersBindings.add(_entityParser);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(EntityRefreshOperation object) {
    // Fields of this class are set first, then supertype fills the fields declared by Operation,
    // so one call covers the whole hierarchy from Operation down.
    object._httpUtils = _httpUtils.get();
    object._settingsService = _settingsService.get();
    object._entityFactory = _entityFactory.get();
    object._loggingService = _loggingService.get();
    object._versionedMimeTypes = _versionedMimeTypes.get();
    object._entitlementHelper = _entitlementHelper.get();
    object._entityParser = _entityParser.get();
    supertype.injectMembers(object);
  }

}
