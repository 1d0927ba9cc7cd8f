/*
 * Holds one position read from a KML tuple: longitude and latitude as doubles, and altitude as a
 * Double that is null when the tuple gives only two values.
 */
package daltara.lib.kmlreadermax.model;

/**
 * One "lon,lat[,alt]" tuple, in decimal degrees (altitude in metres, null if not given).
 */
public class Coordinate {
    private double longitude;
    private double latitude;
    private Double altitude;

    public Coordinate(double longitude, double latitude, Double altitude) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.altitude = altitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public Double getAltitude() {
        return altitude;
    }

    /**
     * Writes the tuple back in KML order and leaves out a missing altitude, e.g. (-122.08, 37.42,
     * null) gives "-122.08,37.42".
     */
    @Override
    public String toString() {
        return longitude + "," + latitude + (altitude != null ? "," + altitude : "");
    }
}
