/*
 * Fills MasterAccount's static PersistenceManager: attach requests the binding from the linker and
 * inject copies its value into the static field. inject must run after attach and before the first
 * MasterAccount.getDao call, which needs that field to create the DAO.
 */
package br.com.normerio.revplacarnoandroid3.model.preflight;

import br.com.normerio.revplacarnoandroid3.persistence.PersistenceManager;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

public final class MasterAccount$$StaticInjection extends StaticInjection {
  private Binding<PersistenceManager> _persistenceManager;

  @Override
  public void attach(Linker linker) {
    _persistenceManager = (Binding<PersistenceManager>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.persistence.PersistenceManager", MasterAccount.class, getClass().getClassLoader());
  }

  @Override
  public void inject() {
    br.com.normerio.revplacarnoandroid3.model.preflight.MasterAccount._persistenceManager = _persistenceManager.get();
  }
}
