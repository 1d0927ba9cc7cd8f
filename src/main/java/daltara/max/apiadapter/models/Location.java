/*
 * A latitude and longitude pair that Android can pass between components as a Parcelable.
 * writeToParcel writes latitude then longitude, and the Parcel constructor reads them back in that
 * same order, so the two must change together.
 */
package daltara.max.apiadapter.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A station's position, read from the "location" object of the station JSON.
 */
public class Location implements Parcelable {
    private double latitude;
    private double longitude;

    public Location(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    protected Location(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * (0, 0) is what the app stores when it has no position.
     */
    public boolean isEmpty() {
        // The comparison is exact, so a position a hair away from (0, 0) does not count as empty.
        return latitude == 0 && longitude == 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this field by name to rebuild Location objects from a Parcel.
     */
    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };
}
