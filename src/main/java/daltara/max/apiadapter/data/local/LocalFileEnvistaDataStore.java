/*
 * Stores regions as JSON in the app-private file "regions.json" and reads pollutant and contact
 * info from JSON assets, all through Gson. getRegions emits one Regions only when the file parses
 * into a non-empty list. A missing file is created empty, and a missing file, an empty result or
 * any read or parse error all give an Observable that completes without emitting. Every method
 * except getPollutantsInfo takes its Context from EnvistaDataManager, so that Context must be set
 * first.
 */
package daltara.max.apiadapter.data.local;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import daltara.max.apiadapter.data.ContactsUsDataStore;
import daltara.max.apiadapter.data.EnvistaDataManager;
import daltara.max.apiadapter.data.EnvistaDataStore;
import daltara.max.apiadapter.models.ContactsUs;
import daltara.max.apiadapter.models.PollutantsInfo;
import daltara.max.apiadapter.models.Regions;
import daltara.max.apiadapter.utils.FileUtils;
import daltara.max.apiadapter.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;

import rx.Observable;
import rx.functions.Action1;

public class LocalFileEnvistaDataStore implements EnvistaDataStore, ContactsUsDataStore {

    @Override
    public Observable<Regions> getRegions() {
        LogUtil.e("Try Load from " + LocalFileEnvistaDataStore.class.getSimpleName());

        Regions regions = new Regions();
        // Gson builds a new object from the file, so this tag is lost on a successful read and is
        // set again after parsing.
        regions.source=LocalFileEnvistaDataStore.this.getClass().getSimpleName();
        Gson gson = new Gson();
        File file = EnvistaDataManager.getInstance().getContext().getFileStreamPath("regions.json");

        try {
            if (!file.exists())
            {
                // Nothing is read on this path, so the emptiness check below decides the result
                // using the default Regions.
                file.createNewFile();
            }else {
                BufferedReader br = new BufferedReader(new FileReader(file));
                try {
                    // Gson returns null for an empty file, so the next line throws and the generic
                    // catch returns an empty Observable.
                    regions = gson.fromJson(br, Regions.class);
                } finally {
                    br.close();
                }
                regions.source=LocalFileEnvistaDataStore.this.getClass().getSimpleName();
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.e( e.toString());
            return Observable.empty();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e( e.toString());
            return Observable.empty();
        }

        // A parsed file whose list is null or empty also yields no emission.
        if(regions!=null && regions.getRegions()!=null && regions.getRegions().size()!=0)
            return Observable.just(regions).doOnNext(new Action1<Regions>() {
                        @Override
                        public void call(Regions regions) {
                            LogUtil.e(regions.source +" received");
                        }
                    });


       return  Observable.empty();
    }

    /**
     * Replaces the whole file with the JSON of regions, encoded with the platform default charset.
     * Returns true only if both the write and the close succeed.
     */
    public Boolean saveRegionsToFile(Regions regions) {

        Gson gson = new Gson();
        String stringRegions = gson.toJson(regions);

        File file = EnvistaDataManager.getInstance().getContext().getFileStreamPath("regions.json");
        boolean result = false;
        try {
            if (!file.exists())
            {
                file.createNewFile();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                fileOutputStream.write(stringRegions.getBytes());
            } finally {
                fileOutputStream.close();
            }

            result=true;
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.e( e.toString());
        }
    return result;
    }


    /**
     * Parses the bundled "pollutants_info" asset using the Context passed in. A null or empty
     * asset becomes "{ }", so Gson returns an object with default fields instead of null.
     */
    public PollutantsInfo getPollutantsInfo(Context context) {
        LogUtil.e("start");
        String jsonResult = FileUtils.getAssetJsonData( context, "pollutants_info");
        if(jsonResult ==null || jsonResult.isEmpty())
            jsonResult = "{ }";

        Gson gson = new Gson();
        Type type = new TypeToken<PollutantsInfo>() {
        }.getType();
        PollutantsInfo pollutantsInfo = gson.fromJson(jsonResult, type);

        LogUtil.e("finish");
        return pollutantsInfo;
    }
    public boolean savePollutantsInfo(Context context, PollutantsInfo pollutantsInfo) {
        LogUtil.e("start");

        Gson gson = new Gson();
        String pollutantsInfoStr = gson.toJson(pollutantsInfo);

        // Writes to "pollutants_info_test_save", a file that getPollutantsInfo never reads, since
        // it reads the bundled asset.
        File file = EnvistaDataManager.getInstance().getContext().getFileStreamPath("pollutants_info_test_save");
        boolean result = false;
        try {
            if (!file.exists())
            {
                file.createNewFile();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                fileOutputStream.write(pollutantsInfoStr.getBytes());
            } finally {
                fileOutputStream.close();
            }

            result=true;
            LogUtil.e("finish");
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.e( e.toString());
        }

        // Logs the outcome and the full JSON, whether or not the write succeeded.
        LogUtil.e( String.format(" saved: %s : %s ",result , pollutantsInfoStr));
        return result;
    }

    @Override
    public ContactsUs getContactsUsInfo() {
        // Uses the same "{ }" fallback as getPollutantsInfo, but takes its Context from
        // EnvistaDataManager.
        String jsonResult = FileUtils.getAssetJsonData( EnvistaDataManager.getInstance().getContext() , "contacts_us" );
        if(jsonResult ==null || jsonResult.isEmpty())
            jsonResult = "{ }";

        Gson gson = new Gson();
        Type type = new TypeToken<ContactsUs>() {
        }.getType();
        ContactsUs contactsUs = gson.fromJson(jsonResult, type);

        return contactsUs;
    }
}
