/*
 * Singleton-scoped Dagger component built from AppModule and DataModule; its only entry point
 * fills the injected fields of a RemoteEnvistaDataStore.
 */
package daltara.max.apiadapter.di.component;

import dagger.Component;

import daltara.max.apiadapter.data.remote.RemoteEnvistaDataStore;
import daltara.max.apiadapter.di.module.AppModule;
import daltara.max.apiadapter.di.module.DataModule;

import javax.inject.Singleton;

/**
 * Injects dependencies provided by {@link AppModule} and {@link DataModule}.
 */
@Singleton
@Component(modules = {AppModule.class, DataModule.class})
public interface AppComponent {
    void inject(RemoteEnvistaDataStore remoteEnvistaDataStore);
}
