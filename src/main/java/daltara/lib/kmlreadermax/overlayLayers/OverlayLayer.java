/*
 * Turns a KML stream into Google Maps polylines and polygons in two steps. A buildOverlayLayer
 * call parses the stream and appends shape options to polyOptionsList, with one name tag per
 * option kept at the same index in polyOptionsTagsList; nothing touches the map yet. addLayerToMap
 * then adds every queued option to the map, tags each shape, records it in polylineList or
 * polygonList, and empties both queues. The remaining public methods act on the recorded shapes.
 * The listener variant of buildOverlayLayer fills the queues on a new thread, while
 * addLayerToMap(Activity) drains them on the UI thread.
 */
package daltara.lib.kmlreadermax.overlayLayers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import daltara.lib.kmlreadermax.KmlReaderMax;
import daltara.lib.kmlreadermax.Serializer;
import daltara.lib.kmlreadermax.model.Document;
import daltara.lib.kmlreadermax.model.Feature;
import daltara.lib.kmlreadermax.model.Folder;
import daltara.lib.kmlreadermax.model.Kml;
import daltara.lib.kmlreadermax.model.Placemark;
import daltara.lib.kmlreadermax.utils.GeometryUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

public class OverlayLayer {
    public static final String TAG = "OverlayLayer";
    public String geometryType = "";
    private GoogleMap googleMap;
    /**
     * Mixed queue of PolylineOptions and PolygonOptions waiting for addLayerToMap; it grows with
     * each build call and is only emptied there.
     */
    private List<Object> polyOptionsList = new ArrayList<>();
    /**
     * Name tags paired with polyOptionsList by index; both lists must grow together or a shape
     * gets the wrong tag or none.
     */
    private List<String> polyOptionsTagsList = new ArrayList<>();
    /**
     * Shapes already added to the map; neither list is ever cleared, so repeated addLayerToMap
     * calls keep appending.
     */
    public  List<Polyline> polylineList    = new ArrayList<>();
    public  List<Polygon> polygonList    = new ArrayList<>();

    public OverlayLayer(GoogleMap googleMap){
         this.googleMap = googleMap;
    }

    /**
     * Map calls here belong on the UI thread, which the Activity overload arranges. The loop keeps
     * a running index i so each option picks the tag at the same position; if the tag list is
     * shorter, the shape gets no tag and both sizes are logged. Returns true in every case.
     */
    public Boolean addLayerToMap(){

        try {
            int i=0;
            for (Object polyOptions : polyOptionsList) {
                if(polyOptions instanceof PolylineOptions){
                    Polyline polyline = googleMap.addPolyline((PolylineOptions) polyOptions);
                    // Color and width set after adding replace whatever the options carried, so
                    // every polyline shows blue at width 3 whatever its KML LineStyle said.
                    polyline.setColor(Color.BLUE);
                    polyline.setWidth(3);
                    try {
                        polyline.setTag(polyOptionsTagsList.get(i));
                    }catch (IndexOutOfBoundsException e){
                        Log.e(TAG,"polyOptionsTagsList.size"+polyOptionsTagsList.size()+"  polyOptionsList.size"+polyOptionsList.size());
                        e.printStackTrace();

                    }
                    polylineList.add(polyline);
                }else if(polyOptions instanceof PolygonOptions){
                    // Polygons keep the stroke, fill and zIndex already set in their options.
                    Polygon polygon = googleMap.addPolygon((PolygonOptions) polyOptions);
                    try {
                        polygon.setTag(polyOptionsTagsList.get(i));
                    }catch (IndexOutOfBoundsException e){
                        Log.e(TAG,"polyOptionsTagsList.size"+polyOptionsTagsList.size()+"  polyOptionsList.size"+polyOptionsList.size());
                        e.printStackTrace();

                    }
                    polygonList.add(polygon);
                }
                i++;
            }
        }catch (ConcurrentModificationException e){

            // Raised when the queue is structurally changed while this loop walks it; the rest of
            // the queue is then dropped by the clears below.
            e.printStackTrace();
        }
        // Clearing both queues keeps a later call from adding the same shapes twice.
        polyOptionsList.clear();
        polyOptionsTagsList.clear();
        return true;
    }




    /**
     * Posts the no-argument version to the activity's UI thread and returns true at once, before
     * any shape has been added.
     */
    public   Boolean addLayerToMap(Activity activity){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addLayerToMap();
            }
        });

        return true;

    }


    /**
     * Removes the polygons that were added to the map.
     */
    public  Boolean removeAdditionData(){
        // True only when at least one polygon was recorded; the list is not emptied, so later
        // calls still return true.
        Boolean flag =false;
        for (Polygon polygon : polygonList) {
            polygon.remove();
            flag=true;

        }
        return flag;

    }

    /**
     * The argument is unboxed for each polyline, so it must not be null once any polyline is
     * recorded; polygons are left as they are.
     */
    public  Boolean steamsDataVisibility(Boolean visible){

        for (Polyline polyline : polylineList) {
            polyline.setVisible(visible);

        }
        return true;
    }
    private  Boolean hideSteamsData(){
        Boolean flag =false;
        for (Polyline polyline : polylineList) {
            polyline.remove();
            flag=true;

        }
        return flag;

    }
    private  Boolean showSteamsData(){
        Boolean flag =false;
        for (Polyline polyline : polylineList) {
            polyline.remove();
            flag=true;

        }
        return flag;

    }
    /**
     * Takes each recorded polyline off the map without emptying polylineList; true when at least
     * one was present.
     */
    private  Boolean removeSteamsData(){
        Boolean flag =false;
        for (Polyline polyline : polylineList) {
            polyline.remove();
            flag=true;

        }
        return flag;

    }

    /**
     * Callback for the threaded build; it receives this same instance, with its queues filled and
     * nothing yet on the map.
     */
    public interface OverlayLayerBuildListener {
        void onOverlayLayerBuildListener(OverlayLayer overlayLayer);
    }

    /**
     * Builds the layer from a raw KML resource and passes it to the listener.
     */
    public void buildOverlayLayer(final Context context, final int resIdOfKml, final OverlayLayerBuildListener overlayLayerBuildListener) {
        // The listener is called on a new background thread started for the task.
        Runnable task = new Runnable() {

            public void run() {
                // The resource is opened and parsed on the worker thread; the queued shapes still
                // need an addLayerToMap call to reach the map.
                overlayLayerBuildListener.onOverlayLayerBuildListener(buildOverlayLayer(context.getResources().openRawResource(resIdOfKml)));
            }
        };

        new Thread(task).start();
    }

    /**
     * Synchronous form: opens and parses the resource on the calling thread.
     */
    public OverlayLayer buildOverlayLayer(Context context, int resIdOfKml) {

        InputStream inputStream = context.getResources().openRawResource(resIdOfKml);
        return buildOverlayLayer(inputStream);

    }

    public OverlayLayer buildOverlayLayer(InputStream inputStream, Boolean  isColorInverted) {

        // Sets a static flag on KmlReaderMax, shared by every layer and kept for later builds;
        // null counts as false.
        KmlReaderMax.isColorInverted = ( isColorInverted != null ?  isColorInverted : false );
        return buildOverlayLayer(inputStream);

    }




    /**
     * Errors in reading or parsing are logged and swallowed, and this layer is returned even then,
     * holding whatever options were queued before the failure. Calls accumulate: a second stream
     * adds to the shapes still queued from the first.
     */
    public OverlayLayer buildOverlayLayer(InputStream inputStream){


        Serializer serializer = new Serializer();

        try {

            Kml kml = serializer.read(inputStream);

            // Close stream.
            inputStream.close();

            // Read features.
            Feature feature = kml.getFeature();





            // Feature is a Placemark.
            if (feature instanceof Placemark) {
                // Read Placemark.
                Placemark pm = (Placemark) feature;
                // A lone Placemark contributes only its polygons, with no style applied, so its
                // LineStrings are not drawn.
                polyOptionsList.addAll(GeometryUtils.getPolygonOptionsList(pm));
                // Pairs every option just queued with this placemark's name.
                addTagToListForShape( pm.getName());

            }

            // Feature is a Document.
            else if (feature instanceof Document) {
                // Document has a list of features, each feature can be a Placemark, Folder, etc...
                List<Feature> flist = ((Document) feature).getFeatureList();

                for (Feature f : flist) {
                    if (f instanceof Placemark) {
                        // Styles are looked up in the Document's style list, for direct Placemarks
                        // and for Placemarks inside Folders alike.
                        polyOptionsList.addAll(GeometryUtils.getPolyOptionsList((Placemark) f,feature.getStyleSelector()));
                        addTagToListForShape( f.getName());

                    } else if (f instanceof Folder) {
                        // Folder has a list of features, each feature can be a Placemark, Folder, etc...
                        List<Feature> flist2 = ((Folder) f).getFeatureList();

                        for (Feature fo : flist2) {
                            // Only Placemark children of a Folder are read; a nested Folder or
                            // other feature is skipped.
                            if (fo instanceof Placemark) {
                                polyOptionsList.addAll(GeometryUtils.getPolyOptionsList((Placemark) fo,feature.getStyleSelector()));
                                addTagToListForShape( fo.getName());
                            }
                        }
                    }
                }
            }

        }
        catch (Exception e) {
            // Also reached by runtime errors from the geometry code, such as a color that
            // Color.parseColor rejects; options queued before that point stay queued.
            Log.e(TAG,"\n \n Error in OverlayLayer =>\n " +  e.getMessage());
            e.printStackTrace();
        }
        finally {
            try {
                // Closes the stream however parsing ends.
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return this;
    }

    /**
     * Pads the tag list up to the option count with this name. Example: with 2 options and 2 tags,
     * a placemark that queues 3 more options gets 3 tags, bringing both lists to 5; a placemark
     * that queued nothing adds no tag.
     */
    private void addTagToListForShape(String shapeName) {

        shapeName = ( shapeName != null ?  shapeName : "" );
        // One tag for each option the shape gave, so that tags and options stay paired by index.
        while (polyOptionsTagsList.size() < polyOptionsList.size()) polyOptionsTagsList.add(shapeName);
    }

    /**
     * Diagnostic only: logs whether the name equals the last tag and changes nothing; returns
     * early on an empty tag list.
     */
    private void checkAddTagToListForShape(String shapeName) {

         shapeName = ( shapeName != null ?  shapeName : "" );

        if(polyOptionsTagsList.size() == 0) {
            return;

        }

        Boolean flag = shapeName.equals(polyOptionsTagsList.get(polyOptionsTagsList.size() - 1));
        Log.e(TAG,polyOptionsTagsList.size() - 1+" "+ flag+"-->"+shapeName+"=="+polyOptionsTagsList.get(polyOptionsTagsList.size() - 1));
    }

    public GoogleMap getGoogleMap() {
        return googleMap;
    }

    public void setGoogleMap(GoogleMap googleMap) {
        this.googleMap = googleMap;
    }
}
