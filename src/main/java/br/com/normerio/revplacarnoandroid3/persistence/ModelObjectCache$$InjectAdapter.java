/*
 * Supplies ModelObjectCache to Dagger. attach looks up the ObjectGraph binding and the
 * ReferenceObjectCache members binding. get builds the cache with its no-argument constructor,
 * then sets applicationGraph and fills the base class's members. Both bindings appear only as
 * member-injection dependencies because the constructor needs nothing.
 */
package br.com.normerio.revplacarnoandroid3.persistence;

import com.j256.ormlite.dao.ReferenceObjectCache;

import dagger.MembersInjector;
import dagger.ObjectGraph;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ModelObjectCache$$InjectAdapter extends Binding<ModelObjectCache> implements MembersInjector<ModelObjectCache>, Provider<ModelObjectCache> {
  private Binding<ObjectGraph> applicationGraph;
  private Binding<ReferenceObjectCache> supertype;

  public ModelObjectCache$$InjectAdapter() {
    super("br.com.normerio.revplacarnoandroid3.persistence.ModelObjectCache", "members/br.com.normerio.revplacarnoandroid3.persistence.ModelObjectCache", true, ModelObjectCache.class);
  }

  @Override
  public void attach(Linker linker) {
    applicationGraph = (Binding<ObjectGraph>) linker.requestBinding("dagger.ObjectGraph", ModelObjectCache.class, getClass().getClassLoader());
    // A members-only binding for the library base class, so anything it injects is filled too.
    supertype = (Binding<ReferenceObjectCache>) linker.requestBinding("members/com.j256.ormlite.dao.ReferenceObjectCache", ModelObjectCache.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(applicationGraph);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ModelObjectCache get() {
    ModelObjectCache result = new ModelObjectCache();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ModelObjectCache object) {
    // The stored graph is what ModelObjectCache.put later uses to inject newly cached objects.
    object.applicationGraph = applicationGraph.get();
    supertype.injectMembers(object);
  }
}
