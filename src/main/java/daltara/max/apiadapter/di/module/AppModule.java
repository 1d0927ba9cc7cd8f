/*
 * Dagger module that supplies the Application it was built with and one Gson set up for the API's
 * JSON. The Application binding lets other modules, such as DataModule, take it as a parameter,
 * and the Gson feeds the converter of DataModule's Retrofit.
 */
package daltara.max.apiadapter.di.module;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import daltara.max.apiadapter.models.IndexDataSet;
import daltara.max.apiadapter.models.IndexDateEntry;
import daltara.max.apiadapter.models.IndexDateEntryDeserializer;
import daltara.max.apiadapter.models.MonitorRunningAvgValue;
import daltara.max.apiadapter.models.MonitorRunningAvgValueDeserializer;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.RegionDeserializer;
import daltara.max.apiadapter.models.Regions;
import daltara.max.apiadapter.models.RegionsDeserializer;
import daltara.max.apiadapter.utils.ImprovedDateTypeAdapter;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class AppModule {
    private final Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    @Provides
    @Singleton
    Application providesApplication() {
        return application;
    }

    /**
     * The Gson of the API: the models' own deserializers and the date adapter.
     */
    @Provides
    @Singleton
    public static Gson provideGson() {
        // Being static, this can be called by Dagger without an AppModule instance. The date
        // adapter is registered as a factory, so it serves any type it accepts, while each
        // registerTypeAdapter call binds one exact class.
        return new GsonBuilder()
                .registerTypeAdapterFactory(ImprovedDateTypeAdapter.Companion.getFACTORY())
                .registerTypeAdapter(Regions.class, new RegionsDeserializer())
                .registerTypeAdapter(Region.class, new RegionDeserializer())
                .registerTypeAdapter(IndexDataSet.class, new IndexDataSet())
                .registerTypeAdapter(IndexDateEntry.class, new IndexDateEntryDeserializer())
                .registerTypeAdapter(MonitorRunningAvgValue.class, new MonitorRunningAvgValueDeserializer())
                .create();
    }
}
