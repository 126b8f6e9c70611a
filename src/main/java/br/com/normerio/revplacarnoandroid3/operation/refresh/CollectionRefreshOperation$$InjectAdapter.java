/*
 * Wires the injected fields of a CollectionRefreshOperation through Dagger's binding API. attach
 * looks up a binding for the dependency helper and the parent class's members binding.
 * getDependencies reports both so the linker can resolve them. injectMembers fills the helper
 * field and then lets the parent binding fill the inherited fields, so attach must run before
 * injectMembers.
 */
package br.com.normerio.revplacarnoandroid3.operation.refresh;

import br.com.normerio.revplacarnoandroid3.operation.helpers.CollectionDependencyHelper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class CollectionRefreshOperation$$InjectAdapter extends Binding<CollectionRefreshOperation> implements MembersInjector<CollectionRefreshOperation> {
  private Binding<CollectionDependencyHelper> _helper;
  private Binding<EntityRefreshOperation> supertype;

  public CollectionRefreshOperation$$InjectAdapter() {
    super(null, "members/br.com.normerio.revplacarnoandroid3.operation.refresh.CollectionRefreshOperation", false, CollectionRefreshOperation.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    _helper = (Binding<CollectionDependencyHelper>)linker.requestBinding("br.com.normerio.revplacarnoandroid3.operation.helpers.CollectionDependencyHelper", CollectionRefreshOperation.class, getClass().getClassLoader());
    // Requesting the parent's members key lets the inherited EntityRefreshOperation fields be
    // filled by that class's own adapter instead of being repeated here.
    supertype = (Binding<EntityRefreshOperation>)linker.requestBinding("members/br.com.normerio.revplacarnoandroid3.operation.refresh.EntityRefreshOperation", CollectionRefreshOperation.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_helper);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(CollectionRefreshOperation object) {
    object._helper = _helper.get();
    supertype.injectMembers(object);
  }

}
