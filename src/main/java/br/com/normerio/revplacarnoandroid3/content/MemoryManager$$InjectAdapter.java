/*
 * Tells the dependency injection framework how to build a MemoryManager and fill its injected
 * fields. attach looks up one binding for each dependency, keyed by its fully qualified type name.
 * getDependencies reports the SignalFactory as a constructor dependency and the four utilities as
 * field dependencies for graph checks. get constructs the object and then hands it to
 * injectMembers. attach must run before get or injectMembers, because the binding fields stay null
 * until then.
 */
package br.com.normerio.revplacarnoandroid3.content;

import br.com.normerio.revplacarnoandroid3.signal.SignalFactory;
import br.com.normerio.revplacarnoandroid3.utils.BitmapUtils;
import br.com.normerio.revplacarnoandroid3.utils.DeviceUtils;
import br.com.normerio.revplacarnoandroid3.utils.PreferencesService;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.ThreadUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding from the constructor and members of {@link MemoryManager} to keys in the
 * dependency injection graph.
 */
public final class MemoryManager$$InjectAdapter extends Binding<MemoryManager> implements MembersInjector<MemoryManager>, Provider<MemoryManager> {
  private Binding<SignalFactory> parameter_signalFactory;
  private Binding<DeviceUtils> field__deviceUtils;
  private Binding<ThreadUtils> field__threadUtils;
  private Binding<BitmapUtils> field__bitmapUtils;
  private Binding<PreferencesService> field__preferencesService;

  public MemoryManager$$InjectAdapter() {
    // The two keys name the provided type and its members-injection form; true marks the binding
    // as a singleton, matching the @Singleton on MemoryManager, so the graph reuses one instance.
    super("br.com.normerio.revplacarnoandroid3.content.MemoryManager", "members/br.com.normerio.revplacarnoandroid3.content.MemoryManager", true, MemoryManager.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each request uses the dependency's fully qualified class name as its key, names
    // MemoryManager as the class that needs it, and loads through this adapter's class loader.
    parameter_signalFactory = (Binding<SignalFactory>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.signal.SignalFactory", MemoryManager.class, getClass().getClassLoader());
    field__deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.utils.DeviceUtils", MemoryManager.class, getClass().getClassLoader());
    field__threadUtils = (Binding<ThreadUtils>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.utils.concurrent.ThreadUtils", MemoryManager.class, getClass().getClassLoader());
    field__bitmapUtils = (Binding<BitmapUtils>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.utils.BitmapUtils", MemoryManager.class, getClass().getClassLoader());
    field__preferencesService = (Binding<PreferencesService>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.utils.PreferencesService", MemoryManager.class, getClass().getClassLoader());
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only the constructor argument goes into getBindings; the four fields go into the members set
    // because they are filled after construction.
    getBindings.add(parameter_signalFactory);
    injectMembersBindings.add(field__deviceUtils);
    injectMembersBindings.add(field__threadUtils);
    injectMembersBindings.add(field__bitmapUtils);
    injectMembersBindings.add(field__preferencesService);
  }

  /**
   * Returns the fully injected instance.
   */
  @Override
  public MemoryManager get() {
    // The MemoryManager constructor also injects itself through the application graph, so these
    // fields are assigned once there and again by injectMembers.
    MemoryManager result = new MemoryManager(parameter_signalFactory.get());
    injectMembers(result);
    return result;
  }

  /**
   * Injects any member fields on the given instance.
   */
  @Override
  public void injectMembers(MemoryManager object) {
    object._deviceUtils = field__deviceUtils.get();
    object._threadUtils = field__threadUtils.get();
    object._bitmapUtils = field__bitmapUtils.get();
    object._preferencesService = field__preferencesService.get();
  }

}
