package daltara.max.appollution.modules.map.tests;

import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.FeatureEditResult;
import com.esri.arcgisruntime.data.ServiceFeatureTable;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Basemap;
import com.esri.arcgisruntime.mapping.view.DefaultMapViewOnTouchListener;
import com.esri.arcgisruntime.mapping.view.MapView;

import daltara.max.appollution.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * Test screen: every confirmed single tap adds a feature at the tapped map location with fixed
 * damage attributes, then pushes the pending edits to the feature service.
 */
public class ArcgisQueryTaskActivity extends AppCompatActivity {

    private static final String TAG = ArcgisQueryTaskActivity.class.getSimpleName();
    private MapView mMapView;
    private ServiceFeatureTable mServiceFeatureTable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arcgis_query_task);
        // Get the MapView from layout
        mMapView = (MapView) findViewById(R.id.mapView);
        // Create a Map instance
        ArcGISMap map = new ArcGISMap(Basemap.Type.STREETS, 40, -95, 4);
        // Create a FeatureLayer from a service feature table
        mServiceFeatureTable = new ServiceFeatureTable("http://sampleserver6.arcgisonline.com/arcgis/rest/services/DamageAssessment/FeatureServer/0");
        FeatureLayer featureLayer = new FeatureLayer(mServiceFeatureTable);

        // Add this layer to the map
        map.getOperationalLayers().add(featureLayer);

        // Extending the default listener keeps its pan and zoom gestures; only a confirmed single
        // tap is overridden to add a feature.
        mMapView.setOnTouchListener(new DefaultMapViewOnTouchListener(this, mMapView) {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                //get the screen point where we just tapped
                android.graphics.Point screenPoint = new android.graphics.Point((int) e.getX(), (int) e.getY());
                //convert from screen point to a location point
                com.esri.arcgisruntime.geometry.Point mapPoint = mMapView.screenToLocation(screenPoint);

                //add the point to our feature table
                addFeature(mapPoint, mServiceFeatureTable);
                // Delegating to the default handler keeps its tap behavior after the feature is
                // queued.
                return super.onSingleTapConfirmed(e);
            }
        });
        // Add a map to the MapView
        mMapView.setMap(map);
    }

    /**
     * Add feature to the given feature table
     */
    private void addFeature(com.esri.arcgisruntime.geometry.Point point, final ServiceFeatureTable featureTable) {

        //initialize templates attributes
        Map<String, Object> attributes = new HashMap<>();
        // Keys must match field names on the service table.
        attributes.put("typdamage", "Destroyed");
        attributes.put("primcause", "Earthquake");
        //create feature using given point and attributes
        Feature feature = featureTable.createFeature(attributes, point);

        //check if feature can be added to feature table
        if (featureTable.canAdd()) {
            //add feature to the feature table and to server
            ListenableFuture<Void> addFeatureFuture = featureTable.addFeatureAsync(feature);
            // Edits are sent only after the local add completes, so the new feature is among the
            // pending edits.
            addFeatureFuture.addDoneListener(() -> applyEdits(featureTable));
        } else {
            // Toasts must be shown on the UI thread.
            runOnUiThread(() -> logToUser(true, "Cannot add a feature to this feature table"));
        }
    }

    /**
     * Send edits to the server
     */
    private void applyEdits(ServiceFeatureTable featureTable) {
        //apply the changes to the server

        ListenableFuture<List<FeatureEditResult>> editResult = featureTable.applyEditsAsync();

        editResult.addDoneListener(() -> {
            try {
                // This does not block, because the done listener runs only after the future has
                // completed.
                List<FeatureEditResult> editResults = editResult.get();
                //check if server edit was successful
                if (editResults != null && !editResults.isEmpty()) {
                    // Only the first result is inspected. A null or empty list shows no message.
                    if (!editResults.get(0).hasCompletedWithErrors()) {
                        runOnUiThread(() -> logToUser(false, "Feature successfully added"));
                    } else {
                        String errorMessage = String.format("Exception applying edits on server: %s",
                                editResults.get(0).getError().getMessage());
                        runOnUiThread(() -> logToUser(true, errorMessage));
                    }
                }
            } catch (InterruptedException | ExecutionException e) {
                runOnUiThread(() -> logToUser(true, String.format("Exception applying edits on server: %s", e.getCause()
                        .getMessage())));
            }
        });
    }

    /**
     * Shows a message to user and log it to LogCat
     */
    private void logToUser(boolean isError, String message) {

        // Call only on the UI thread. Background callers go through runOnUiThread.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        if (isError) {
            Log.e(TAG, message);
        } else {
            Log.d(TAG, message);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.resume();
    }

    @Override
    protected void onPause() {
        // The map view is paused before the activity's own pause, the reverse of the order in
        // onResume.
        mMapView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Map view resources are released before the activity is torn down.
        mMapView.dispose();
        super.onDestroy();
    }

}
