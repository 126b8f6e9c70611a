/*
 * A Dagger 1 binding that fills the injected fields of a RefreshEntitlementsOperation that has
 * already been constructed. It cannot create instances itself, because the operation needs a
 * content element at construction. attach looks up the entitlement service, the logging service
 * and the members binding of Operation. getDependencies reports all three as member-injection
 * dependencies. injectMembers then assigns the two fields and hands the object to the Operation
 * binding. attach has to run before injectMembers, because the bindings are null until then.
 */
package br.com.normerio.revplacarnoandroid3.operation;

import br.com.normerio.revplacarnoandroid3.entitlement.EntitlementService;
import br.com.normerio.revplacarnoandroid3.logging.LoggingService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class RefreshEntitlementsOperation$$InjectAdapter extends Binding<RefreshEntitlementsOperation>
    implements MembersInjector<RefreshEntitlementsOperation> {
  private Binding<EntitlementService> _entitlementService;
  private Binding<LoggingService> _loggingService;
  private Binding<Operation> supertype;

  public RefreshEntitlementsOperation$$InjectAdapter() {
    // The provide key is null, so only the members key is registered and nothing can ask this
    // binding for a new instance; false marks it as not a singleton.
    super(null, "members/br.com.normerio.revplacarnoandroid3.operation.RefreshEntitlementsOperation", false, RefreshEntitlementsOperation.class);
  }

  @Override
  public void attach(Linker linker) {
    _entitlementService = (Binding<EntitlementService>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.entitlement.EntitlementService", RefreshEntitlementsOperation.class, getClass().getClassLoader());
    _loggingService = (Binding<LoggingService>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.logging.LoggingService", RefreshEntitlementsOperation.class, getClass().getClassLoader());
    // The two trailing flags relax the lookup of the parent binding, so Operation may contribute
    // no injected fields of its own.
    supertype = (Binding<Operation>) linker.requestBinding("members/br.com.normerio.revplacarnoandroid3.operation.Operation", RefreshEntitlementsOperation.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_entitlementService);
    injectMembersBindings.add(_loggingService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(RefreshEntitlementsOperation object) {
    object._entitlementService = _entitlementService.get();
    object._loggingService = _loggingService.get();
    supertype.injectMembers(object);
  }
}
