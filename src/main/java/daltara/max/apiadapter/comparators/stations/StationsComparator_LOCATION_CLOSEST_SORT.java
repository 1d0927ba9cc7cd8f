package daltara.max.apiadapter.comparators.stations;

import android.location.Location;

import daltara.max.apiadapter.models.Station;

import java.util.Comparator;

/*
 *  Sorts stations by distance from myLocation, closest first.
 */
public class StationsComparator_LOCATION_CLOSEST_SORT implements Comparator<Station> {

    /**
     * Reused on every call, so one instance must not be shared across threads.
     */
    Location location1 = new Location("location1");
    Location location2 = new Location("location2");
    Location myLocation;

    public StationsComparator_LOCATION_CLOSEST_SORT(Location myLocation) {
        this.myLocation = myLocation;
    }

    @Override
    public int compare(Station o1, Station o2) {
        location1.setLatitude(o1.getLocation().getLatitude());
        location1.setLongitude(o1.getLocation().getLongitude());
        double distance1 = myLocation.distanceTo(location1);
        location2.setLatitude(o2.getLocation().getLatitude());
        location2.setLongitude(o2.getLocation().getLongitude());
        double distance2 = myLocation.distanceTo(location2);


        // Compared without truncation, so stations less than 1 m apart are still ordered.
        return Double.compare(distance1, distance2);
    }

    // Haversine distance in metres; coordinates are expected in radians
    public double distance(double lat1, double lon1, double lat2, double lon2) {

        double R = 6371000; // metres
        double Δφ = (lat2 - lat1);
        double Δλ = (lon2 - lon1);

        double a = Math.pow(Math.sin(Δφ / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((Δλ / 2)), 2);
        double c = 2 * Math.asin(Math.sqrt(a));

        return R * c;

    }

}
