// Stand-in for Play services' LocationRequest (Play services are not on this host): how often and how precisely
// updates are wanted. The stand-in client uses the interval, the smallest displacement and the number of updates.
package com.google.android.gms.location;

/**
 * Only holds values: each setter stores its argument unchecked, whereas Play services'
 * LocationRequest rejects out-of-range values such as a negative interval or an update count below
 * one.
 */
public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
    public static final int PRIORITY_LOW_POWER = 104;
    public static final int PRIORITY_NO_POWER = 105;

    private int priority = PRIORITY_BALANCED_POWER_ACCURACY, numUpdates = Integer.MAX_VALUE;
    private long interval = 3600000, fastestInterval = 600000;
    private float smallestDisplacement;

    public LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public final LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public final int getPriority() {
        return priority;
    }

    public final LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public final long getInterval() {
        return interval;
    }

    public final LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public final long getFastestInterval() {
        return fastestInterval;
    }

    public final LocationRequest setNumUpdates(int numUpdates) {
        this.numUpdates = numUpdates;
        return this;
    }

    public final int getNumUpdates() {
        return numUpdates;
    }

    public final LocationRequest setSmallestDisplacement(float meters) {
        smallestDisplacement = meters;
        return this;
    }

    public final float getSmallestDisplacement() {
        return smallestDisplacement;
    }
}
