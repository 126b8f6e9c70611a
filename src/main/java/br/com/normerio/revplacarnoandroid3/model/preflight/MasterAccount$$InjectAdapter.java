/*
 * Binds MasterAccount into Dagger's object graph. attach asks the linker for the
 * BackgroundExecutor binding, and getDependencies reports it as a members-injection dependency.
 * get builds an account with the no-argument constructor and fills its executor through
 * injectMembers. attach must run before get or injectMembers, since both read the binding it
 * stores.
 */
package br.com.normerio.revplacarnoandroid3.model.preflight;

import br.com.normerio.revplacarnoandroid3.utils.concurrent.BackgroundExecutor;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class MasterAccount$$InjectAdapter extends Binding<MasterAccount> implements MembersInjector<MasterAccount>, Provider<MasterAccount> {
  private Binding<BackgroundExecutor> _executor;

  public MasterAccount$$InjectAdapter() {
    // The class can be requested by its plain name, which goes through get, or under the
    // "members/" key, which fills an existing instance.
    super("br.com.normerio.revplacarnoandroid3.model.preflight.MasterAccount", "members/br.com.normerio.revplacarnoandroid3.model.preflight.MasterAccount", false, br.com.normerio.revplacarnoandroid3.model.preflight.MasterAccount.class);
  }

  @Override
  public void attach(Linker linker) {
    _executor = (Binding<BackgroundExecutor>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.utils.concurrent.BackgroundExecutor", MasterAccount.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_executor);
  }

  @Override
  public MasterAccount get() {
    MasterAccount result = new MasterAccount();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MasterAccount object) {
    object._executor = _executor.get();
  }

}
