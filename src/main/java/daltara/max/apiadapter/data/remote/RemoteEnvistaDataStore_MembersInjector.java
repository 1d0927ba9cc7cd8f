/*
 * Supplies the local file store to an already constructed RemoteEnvistaDataStore by writing its
 * package-visible field. Each injectMembers call asks the provider again, so whether instances end
 * up shared depends only on that provider, and any store the no-arg constructor created is
 * replaced.
 */
package daltara.max.apiadapter.data.remote;

import dagger.MembersInjector;

import daltara.max.apiadapter.data.local.LocalFileEnvistaDataStore;

import javax.inject.Provider;

public final class RemoteEnvistaDataStore_MembersInjector
    implements MembersInjector<RemoteEnvistaDataStore> {
  private final Provider<LocalFileEnvistaDataStore> mLocalFileEnvistaDataStoreProvider;

  public RemoteEnvistaDataStore_MembersInjector(
      Provider<LocalFileEnvistaDataStore> mLocalFileEnvistaDataStoreProvider) {
    this.mLocalFileEnvistaDataStoreProvider = mLocalFileEnvistaDataStoreProvider;
  }

  public static MembersInjector<RemoteEnvistaDataStore> create(
      Provider<LocalFileEnvistaDataStore> mLocalFileEnvistaDataStoreProvider) {
    return new RemoteEnvistaDataStore_MembersInjector(mLocalFileEnvistaDataStoreProvider);
  }

  @Override
  public void injectMembers(RemoteEnvistaDataStore instance) {
    injectMLocalFileEnvistaDataStore(instance, mLocalFileEnvistaDataStoreProvider.get());
  }

  public static void injectMLocalFileEnvistaDataStore(
      RemoteEnvistaDataStore instance, LocalFileEnvistaDataStore mLocalFileEnvistaDataStore) {
    // Writes the field directly, which works because this class sits in the same package as the
    // field's owner.
    instance.mLocalFileEnvistaDataStore = mLocalFileEnvistaDataStore;
  }
}
