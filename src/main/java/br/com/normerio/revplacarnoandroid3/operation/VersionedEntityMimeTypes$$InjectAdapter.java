/*
 * A Dagger 1 provider binding that creates VersionedEntityMimeTypes with its no-argument
 * constructor. True in the constructor marks it as a singleton. get performs no member injection
 * because the class declares no injected fields.
 */
package br.com.normerio.revplacarnoandroid3.operation;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class VersionedEntityMimeTypes$$InjectAdapter extends Binding<VersionedEntityMimeTypes>
    implements Provider<VersionedEntityMimeTypes> {
  public VersionedEntityMimeTypes$$InjectAdapter() {
    super("br.com.normerio.revplacarnoandroid3.operation.VersionedEntityMimeTypes", "members/br.com.normerio.revplacarnoandroid3.operation.VersionedEntityMimeTypes", true, VersionedEntityMimeTypes.class);
  }

  @Override
  public VersionedEntityMimeTypes get() {
    VersionedEntityMimeTypes result = new VersionedEntityMimeTypes();
    return result;
  }
}
