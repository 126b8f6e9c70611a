/*
 * A Dagger 1 binding that injects the entitlement service into an already-built
 * RefreshOffersOperation. attach resolves the entitlement service and the members binding of
 * Operation. getDependencies reports both so the graph can validate them. injectMembers sets the
 * field and then delegates to the parent binding, so attach must be called before any injection.
 */
package br.com.normerio.revplacarnoandroid3.operation;

import br.com.normerio.revplacarnoandroid3.entitlement.EntitlementService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class RefreshOffersOperation$$InjectAdapter extends Binding<RefreshOffersOperation>
    implements MembersInjector<RefreshOffersOperation> {
  private Binding<EntitlementService> _entitlementService;
  private Binding<Operation> supertype;

  public RefreshOffersOperation$$InjectAdapter() {
    // The null provide key means this binding only injects members and never constructs the
    // operation, which needs an element argument.
    super(null, "members/br.com.normerio.revplacarnoandroid3.operation.RefreshOffersOperation", false, RefreshOffersOperation.class);
  }

  @Override
  public void attach(Linker linker) {
    _entitlementService = (Binding<EntitlementService>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.entitlement.EntitlementService", RefreshOffersOperation.class, getClass().getClassLoader());
    supertype = (Binding<Operation>) linker.requestBinding("members/br.com.normerio.revplacarnoandroid3.operation.Operation", RefreshOffersOperation.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_entitlementService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(RefreshOffersOperation object) {
    object._entitlementService = _entitlementService.get();
    // This runs after the subclass field is set, so any members declared on Operation are filled
    // last.
    supertype.injectMembers(object);
  }
}
