/*
 * Supplies ApplicationOpenHelper instances to Dagger's object graph. attach looks up bindings for
 * the Context, the UpgradeHelper and the ORMLite base class's members, and getDependencies reports
 * them. get builds the helper from the Context and then fills its fields. attach must run before
 * get or injectMembers, because the binding fields stay null until then.
 */
package br.com.normerio.revplacarnoandroid3.persistence;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ApplicationOpenHelper$$InjectAdapter extends Binding<ApplicationOpenHelper> implements MembersInjector<ApplicationOpenHelper>, Provider<ApplicationOpenHelper> {
  private Binding<UpgradeHelper> upgradeHelper;
  private Binding<Context> context;
  private Binding<OrmLiteSqliteOpenHelper> supertype;

  public ApplicationOpenHelper$$InjectAdapter() {
    super("br.com.normerio.revplacarnoandroid3.persistence.ApplicationOpenHelper", "members/br.com.normerio.revplacarnoandroid3.persistence.ApplicationOpenHelper", true, ApplicationOpenHelper.class);
  }

  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", ApplicationOpenHelper.class, getClass().getClassLoader());
    upgradeHelper = (Binding<UpgradeHelper>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.persistence.UpgradeHelper", ApplicationOpenHelper.class, getClass().getClassLoader());
    // The false, true arguments ask for a members-only binding of the base class, so its own
    // injected members are filled as well.
    supertype = (Binding<OrmLiteSqliteOpenHelper>) linker.requestBinding("members/com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper", ApplicationOpenHelper.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Context goes into the get set because it is a constructor argument; the other two are used
    // only while injecting members.
    getBindings.add(context);
    injectMembersBindings.add(upgradeHelper);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ApplicationOpenHelper get() {
    ApplicationOpenHelper result = new ApplicationOpenHelper(context.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ApplicationOpenHelper object) {
    // Direct assignment needs _upgradeHelper to stay non-private and in this package.
    object._upgradeHelper = upgradeHelper.get();
    supertype.injectMembers(object);
  }
}
