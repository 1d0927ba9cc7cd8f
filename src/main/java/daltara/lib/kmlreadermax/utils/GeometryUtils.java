/*
 * Converts the KML model's geometries into Google Maps PolylineOptions and PolygonOptions for
 * callers to add to a map. getPolyOptionsList is the styled path: it finds the Placemark's Style
 * by its styleUrl and applies LineStyle and PolyStyle colors and widths through the two build
 * helpers. getPolylineOptionsList and getPolygonOptionsList produce unstyled options of a single
 * kind. All of them turn coordinates into LatLng lists through the buildLatLngList pair and keep
 * the order of the geometries they read.
 */
package daltara.lib.kmlreadermax.utils;

import android.graphics.Color;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import daltara.lib.kmlreadermax.model.Coordinate;
import daltara.lib.kmlreadermax.model.Coordinates;
import daltara.lib.kmlreadermax.model.Feature;
import daltara.lib.kmlreadermax.model.Geometry;
import daltara.lib.kmlreadermax.model.LineString;
import daltara.lib.kmlreadermax.model.MultiGeometry;
import daltara.lib.kmlreadermax.model.Placemark;
import daltara.lib.kmlreadermax.model.Polygon;
import daltara.lib.kmlreadermax.model.Style;
import daltara.lib.kmlreadermax.model.StyleSelector;

import java.util.ArrayList;
import java.util.List;

public class GeometryUtils {

    /**
     * Only top-level Placemarks in the list are read; Folders and other features contribute
     * nothing.
     */
    public static List<PolylineOptions> getPolylineOptionsList(List<Feature> flist){
        List<PolylineOptions> polylineOptionsList = new ArrayList<>();
        for (Feature f : flist) {

            if (f instanceof Placemark) {
                polylineOptionsList.addAll(GeometryUtils.getPolylineOptionsList((Placemark) f));

            }
        }
        return polylineOptionsList;
    }
    /**
     * Returns null when either input is null or no Style matches. Every '#' is removed, not only
     * the leading one, so "#fire_poly" is compared as "fire_poly".
     */
    private static Style getStyleByStyleUrl(List<StyleSelector> styleList, String placemarkStyleUrl) {

        Style style = null;
        if(styleList == null || placemarkStyleUrl == null)
            return  style;

        /*
         * from some files is return the style id like that "#3
         * and from some files the style id is like that "#fire_100_25_a6b9_poly"
         */
        // A numeric url such as "#3" is matched against the style ids like any other url; the
        // last matching Style wins.
        String id = placemarkStyleUrl.replace("#", "");
        for (StyleSelector f : styleList) {
            if (f instanceof Style && id.equals(f.getId())) {
                style = (Style) f;
            }
        }

        return style;
    }

        /**
         * Returns a raw list mixing PolylineOptions and PolygonOptions in the order the geometries
         * appear; a MultiGeometry adds one entry per LineString or Polygon member, and Points add
         * nothing. A matched Style must carry a LineStyle whose color forms a valid "#RRGGBB" or
         * "#AARRGGBB" string, or Color.parseColor throws.
         */
        public static List  getPolyOptionsList(Placemark placemark, List<StyleSelector> styleList) {
        // Passed to the helpers only as a fallback; they build a new list for each LineString or
        // Polygon, so this one stays empty.
        List<LatLng> latLngList = new ArrayList<>();
        List      polyOptionsList = new ArrayList();

            // The style may be null; LineStrings then keep the default PolylineOptions color and width.
            Style style = getStyleByStyleUrl(styleList, placemark.getStyleUrl());

        for (Geometry geometry: placemark.getGeometryList()
             ) {


            // Get Line Strings.
            if (geometry instanceof LineString) {
                // Create a polyline options.
                LineString ls = (LineString) geometry;



                PolylineOptions polylineOptions = new PolylineOptions();

                // Add list of coordinates for polylines.
                polylineOptions.addAll(GeometryUtils.buildLatLngList(ls, latLngList));
                if (style != null) {
                    // Example: a LineStyle color "ff0000ff" becomes "#ff0000ff", which Android
                    // reads as alpha ff, red 00, green 00, blue ff.
                    polylineOptions.color(Color.parseColor("#"+style.getLineStyle().getColor()));
                    polylineOptions.width(  (style.getLineStyle().getWidth()));
                }
                polyOptionsList.add(polylineOptions);
                continue;
            }

            // Get Polygons.
            else if (geometry instanceof Polygon) {
                // Get polygon.
                Polygon polygon = (Polygon) geometry;
                polyOptionsList.add(buildPolygonOptions(polygon, latLngList,style));

                continue;
            }

            // Get MultiGeometries.
            else if (geometry instanceof MultiGeometry) {
                MultiGeometry multiGeom = (MultiGeometry) geometry;

                // A MultiGeometry can contains Points, LineStrings and Polygon objects.
                List<Geometry> multiGeomList = multiGeom.getGeometryList();

                for (Geometry geom : multiGeomList) {

                    if (geom instanceof LineString) {

                        // Create a polyline options.
                        LineString ls = (LineString) geom;
                        polyOptionsList.add(buildPolylineOptions(ls, latLngList,style));

                    }
                    else if (geom instanceof Polygon) {
                        // Get polygon.
                        Polygon polygon = (Polygon) geom;
                        polyOptionsList.add(buildPolygonOptions(polygon, latLngList,  style));
                    }
                }

                continue;
            }
        }


        return  polyOptionsList;
    }

    /**
     * Polyline with the LineString's points and, when a Style is given, its LineStyle color and
     * width; otherwise the PolylineOptions defaults remain.
     */
    private static PolylineOptions buildPolylineOptions( LineString ls,  List<LatLng> latLngList,
                                                          Style style){
        // Create a polyline options.
        PolylineOptions  polylineOptions = new PolylineOptions();


        polylineOptions.addAll(GeometryUtils.buildLatLngList(ls, latLngList));
        if (style != null) {
            polylineOptions.color(Color.parseColor("#"+style.getLineStyle().getColor()));
            polylineOptions.width(  (style.getLineStyle().getWidth()));
        }
        return polylineOptions;
    }

    /**
     * Builds the outer ring and at most one hole from innerBoundaryIs, then the styling. With a
     * Style, the fill is applied only when PolyStyle fill is set and non-zero, and only then is
     * zIndex raised to 2, while the stroke always comes from LineStyle. Without a Style, the
     * stroke is gray and 4 wide at zIndex 2.
     */
    private static PolygonOptions buildPolygonOptions(Polygon polygon,  List<LatLng> latLngList,
                                                      Style style){

        PolygonOptions polygonOptions = new PolygonOptions();
        // Add list of coordinates for polygon to form the outer boundary.
        List<LatLng> polyLatLngList = buildLatLngList(polygon.getOuterBoundaryIs().getLinearRing().getCoordinates());

        // Adding the hole before the outer points is harmless, since PolygonOptions keeps points
        // and holes separately.
        if (polygon.getInnerBoundaryIs() != null) {
            // Add list of coordinates for polygon to form a hole in it.
            polygonOptions.addHole(buildLatLngList(polygon.getInnerBoundaryIs().getLinearRing().getCoordinates()));
        }

        polygonOptions.addAll(polyLatLngList);

        if(style!=null){
            // Example: fill 1 gives the PolyStyle fill color and zIndex 2; fill 0 or null keeps
            // the default fill and zIndex.
            if (style.getPolyStyle() != null && style.getPolyStyle().getFill() != null && style.getPolyStyle().getFill() != 0) {
                polygonOptions.fillColor(Color.parseColor("#"+style.getPolyStyle().getColor()));
                polygonOptions.zIndex(2f);
            }
            polygonOptions.strokeColor(Color.parseColor("#"+style.getLineStyle().getColor()));
            polygonOptions.strokeWidth( (style.getLineStyle().getWidth()));
        } else {
            polygonOptions.zIndex(2f);
            polygonOptions.strokeColor(Color.GRAY);
            polygonOptions.strokeWidth(4);
        }
        return  polygonOptions;

    }






    /**
     * Unstyled polylines: each LineString gives one, and every member of a MultiGeometry gives
     * one, a Polygon member being drawn as its outer ring. Top-level Polygons are skipped.
     */
    public static List<PolylineOptions> getPolylineOptionsList(Placemark placemark) {

        List<LatLng> latLngList = new ArrayList<>();
        List<PolylineOptions> polylineOptionsList = new ArrayList<>();



        for (Geometry geometry: placemark.getGeometryList()
                ) {

            // Created for every geometry but only added in the two branches below.
            PolylineOptions polylineOptions = new PolylineOptions();
            // Get Line Strings.
            if (geometry instanceof LineString) {
                LineString ls = (LineString) geometry;

                // Add list of coordinates for polyline.
                polylineOptions.addAll(GeometryUtils.buildLatLngList(ls, latLngList));
                polylineOptionsList.add(polylineOptions);
                continue;

            }



            // Get MultiGeometries.
            else if (geometry instanceof MultiGeometry) {
                MultiGeometry multiGeom = (MultiGeometry) geometry;

                // A MultiGeometry can contains Points, LineStrings and Polygon objects.
                List<Geometry> multiGeomList = multiGeom.getGeometryList();

                for (Geometry geom : multiGeomList) {
                    polylineOptions = new PolylineOptions();
                    // A member that is neither LineString nor Polygon gets the caller's latLngList
                    // back, which is still empty, so an empty polyline is added for it.
                    polylineOptions.addAll(GeometryUtils.buildLatLngList(geom, latLngList));
                    polylineOptionsList.add(polylineOptions);

                }

                continue;
            }
        }



        return polylineOptionsList;
    }
    /**
     * Unstyled polygons from top-level Polygons and from Polygon members of a MultiGeometry;
     * LineStrings and other members are skipped.
     */
    public static List<PolygonOptions> getPolygonOptionsList(Placemark placemark) {
        List<PolygonOptions> polyOptionsList = new ArrayList<>();
        for (Geometry geometry: placemark.getGeometryList()
                ) {

            // Get Polygons.
            if (geometry instanceof Polygon) {
                // Get polygon.
                Polygon polygon = (Polygon) geometry;
                PolygonOptions polygonOptions = new PolygonOptions();

                // A top-level Polygon gets only its outer ring here; its innerBoundaryIs is not
                // read, unlike the MultiGeometry branch below.
                polygonOptions.addAll(buildLatLngList(polygon.getOuterBoundaryIs().getLinearRing().getCoordinates()));

                polyOptionsList.add(polygonOptions);
                continue;

            }

            // Get MultiGeometries.
            else if (geometry instanceof MultiGeometry) {
                MultiGeometry multiGeom = (MultiGeometry) geometry;

                // A MultiGeometry can contains Points, LineStrings and Polygon objects.
                List<Geometry> multiGeomList = multiGeom.getGeometryList();

                for (Geometry geom : multiGeomList) {
                    if (!(geom instanceof Polygon)) {
                        continue;
                    }
                    // Get polygon.
                    Polygon polygon = (Polygon) geom;
                    PolygonOptions polygonOptions = new PolygonOptions();

                    List<LatLng> polyLatLngList = buildLatLngList(polygon.getOuterBoundaryIs().getLinearRing().getCoordinates());

                    if (polygon.getInnerBoundaryIs() != null) {
                        // Add list of coordinates for polygon to form a hole in it.
                        polygonOptions.addHole(
                                buildLatLngList(polygon.getInnerBoundaryIs().getLinearRing().getCoordinates()));
                    }
                    polygonOptions.addAll(polyLatLngList);
                    polyOptionsList.add(polygonOptions);

                }

                continue;
            }
        }
        return polyOptionsList;

    }
    /**
     * Returns a fresh list for a LineString (its coordinates) or a Polygon (its outer ring); for
     * any other geometry it returns the given list unchanged, logging first when the geometry is a
     * MultiGeometry.
     */
    private static List<LatLng> buildLatLngList(Geometry geometry,  List<LatLng> latLngList){

        if (geometry instanceof LineString) {
            // Add list of coordinates for LineString
            latLngList = buildLatLngList(((LineString) geometry).getCoordinates());

        }else if (geometry instanceof Polygon) {
            latLngList = buildLatLngList(((Polygon) geometry).getOuterBoundaryIs().getLinearRing().getCoordinates());

        }else if (geometry instanceof MultiGeometry) {

            Log.e("IsraelFloods"," Not supported buildLatLngList "+geometry);

        }

        return latLngList;
    }


    /**
     * Copies each coordinate into a LatLng in order, latitude first; LatLng clamps latitude to
     * -90..90 and wraps longitude into -180..180. Empty coordinates give an empty list.
     */
    private static List<LatLng> buildLatLngList(Coordinates coordinates){

        List<LatLng> latLngList = new ArrayList<>();
            for (Coordinate coord : coordinates.getList()) {
                latLngList.add(new LatLng(coord.getLatitude(), coord.getLongitude()));
            }

        return latLngList;
    }



}
