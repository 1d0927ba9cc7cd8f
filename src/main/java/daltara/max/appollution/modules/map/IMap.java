/*
 * Declares what a map screen offers the rest of the app: drawing and clearing region, station and
 * area layers, showing and hiding an info window, and moving the camera to a location. It also
 * declares hooks for map, marker, polygon and camera events, and reports whether an info window is
 * visible and which station was shown last.
 */
package daltara.max.appollution.modules.map;

import android.location.Location;

import daltara.max.apiadapter.models.Station;

public interface IMap {
    Boolean isInfoWindowShown();

    void hideInfoWindow();

    void drawRegion(int selectedRegionType);

    void drawStation(int selectedRegionType);

    void clearRegionLayer();

    void clearStationLayer();

    void clearAreaLayer();

    void showInfoWindow();

    void updateLayersVisibility();

    void setUpMap();

    void onMapLoaded();

    void onMapReady();

    void onMapStatusChanged(Object mapStatus);

    void onInfoWindowClick();

    void onMarkerClick();

    void onMapClick();

    void onCameraChangeListener();

    void onMapLongClick();

    void drawStationsFromGlobalRegions(Integer stationRegionFilter);

    void onShowMyLocationButtonClick();

    void onRegionPolygonClick();

    Station lastShownStation();

    void setUpMapIfNeeded();

    void zoomToLocation(Location location, Double zoom);
}
