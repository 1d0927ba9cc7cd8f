/*
 * Makes a Completable finish no sooner than the given time by merging it with a timer, and delays
 * its errors until both finish.
 */
package daltara.max.apiadapter.utils

import rx.Completable
import rx.Observable
import java.util.concurrent.TimeUnit

fun Completable.atLeast(time: Long, timeUnit: TimeUnit) = Observable.mergeDelayError(Observable.timer(time, timeUnit), this.toObservable()).ignoreElements()
