/*
 * Injects dependencies into PinCollectionDynamicBannersOperationList for Dagger. attach requests
 * the OperationFactory and SharedResourceUtils bindings, plus the OperationList members binding,
 * through the Linker. getDependencies lists all three as members-injection dependencies.
 * injectMembers sets the two fields and then delegates to the superclass binding. Because those
 * bindings are null until attach runs, attach must run first.
 */
package br.com.normerio.revplacarnoandroid3.operation.pinning;

import br.com.normerio.revplacarnoandroid3.operation.OperationFactory;
import br.com.normerio.revplacarnoandroid3.operation.OperationList;
import br.com.normerio.revplacarnoandroid3.utils.SharedResourceUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class PinCollectionDynamicBannersOperationList$$InjectAdapter extends Binding<PinCollectionDynamicBannersOperationList> implements MembersInjector<PinCollectionDynamicBannersOperationList> {
  private Binding<OperationFactory> _operationFactory;
  private Binding<SharedResourceUtils> _sharedResourceUtils;
  private Binding<OperationList> superBinding;

  public PinCollectionDynamicBannersOperationList$$InjectAdapter() {
    // The members-only key with a null provide key means this binding only fills fields and never
    // constructs the object; it is not a singleton.
    super(null, "members/br.com.normerio.revplacarnoandroid3.operation.pinning.PinCollectionDynamicBannersOperationList", false, PinCollectionDynamicBannersOperationList.class);
  }

  @Override
  public void attach(Linker linker) {
    _operationFactory = (Binding<OperationFactory>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.operation.OperationFactory", PinCollectionDynamicBannersOperationList.class, getClass().getClassLoader());
    _sharedResourceUtils = (Binding<SharedResourceUtils>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.utils.SharedResourceUtils", PinCollectionDynamicBannersOperationList.class, getClass().getClassLoader());
    // Requests the superclass's field injector by its "members/" key, so inherited injected fields
    // are filled too.
    superBinding = (Binding<OperationList>) linker.requestBinding("members/br.com.normerio.revplacarnoandroid3.operation.OperationList", PinCollectionDynamicBannersOperationList.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_operationFactory);
    injectMembersBindings.add(_sharedResourceUtils);
    injectMembersBindings.add(superBinding);
  }

  @Override
  public void injectMembers(PinCollectionDynamicBannersOperationList object) {
    object._operationFactory = _operationFactory.get();
    object._sharedResourceUtils = _sharedResourceUtils.get();
    // Superclass members are injected last, after both fields of this class.
    superBinding.injectMembers(object);
  }
}
