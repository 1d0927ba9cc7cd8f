/*
 * Contract for a source that supplies regions as an RxJava Observable.
 */
package daltara.max.apiadapter.data;

import daltara.max.apiadapter.models.Regions;

import rx.Observable;

public interface EnvistaDataStore{


    Observable<Regions> getRegions();

}
