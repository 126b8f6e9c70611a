/*
 * Injects dependencies into PinCollectionBrowsePageOperation for Dagger. attach resolves three
 * bindings through the Linker: the key generator, the purge manager and the superclass's members
 * binding. getDependencies reports all three as members-injection dependencies. injectMembers
 * fills the two fields and then hands the object to the superclass binding. attach must run before
 * injectMembers, because the binding fields stay null until then.
 */
package br.com.normerio.revplacarnoandroid3.operation.pinning;

import br.com.normerio.revplacarnoandroid3.glide.DpsSafeKeyGenerator;
import br.com.normerio.revplacarnoandroid3.operation.FileListDownloadOperation;
import br.com.normerio.revplacarnoandroid3.operation.purge.PurgeManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class PinCollectionBrowsePageOperation$$InjectAdapter extends Binding<PinCollectionBrowsePageOperation> implements MembersInjector<PinCollectionBrowsePageOperation> {
  private Binding<DpsSafeKeyGenerator> _safeKeyGenerator;
  private Binding<PurgeManager> _purgeManager;
  private Binding<FileListDownloadOperation> superBinding;

  public PinCollectionBrowsePageOperation$$InjectAdapter() {
    // The null provide key makes this a members-only binding that cannot create instances, keyed
    // by the "members/" name and not a singleton.
    super(null, "members/br.com.normerio.revplacarnoandroid3.operation.pinning.PinCollectionBrowsePageOperation", false, PinCollectionBrowsePageOperation.class);
  }

  @Override
  public void attach(Linker linker) {
    _safeKeyGenerator = (Binding<DpsSafeKeyGenerator>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.glide.DpsSafeKeyGenerator", PinCollectionBrowsePageOperation.class, getClass().getClassLoader());
    _purgeManager = (Binding<PurgeManager>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.operation.purge.PurgeManager", PinCollectionBrowsePageOperation.class, getClass().getClassLoader());
    // The "members/" key asks for the superclass's field injector, not for a provider of
    // FileListDownloadOperation instances.
    superBinding = (Binding<FileListDownloadOperation>) linker.requestBinding("members/br.com.normerio.revplacarnoandroid3.operation.FileListDownloadOperation", PinCollectionBrowsePageOperation.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_safeKeyGenerator);
    injectMembersBindings.add(_purgeManager);
    injectMembersBindings.add(superBinding);
  }

  @Override
  public void injectMembers(PinCollectionBrowsePageOperation object) {
    object._safeKeyGenerator = _safeKeyGenerator.get();
    object._purgeManager = _purgeManager.get();
    // The superclass fields are injected after this class's two fields, so a change in the
    // superclass binding never overwrites them.
    superBinding.injectMembers(object);
  }
}
