/*
 * Parses one fixed KML string twice: once through the Serializer into the model classes, to check
 * names, nesting and the shared style, and once through OverlayLayer, to draw it on a map hosted
 * by Robolectric. The document holds one named style, a folder with a two-line MultiGeometry
 * placemark and an empty subfolder, and a polygon placemark after that folder. That shape is where
 * the expected counts come from: two top-level features, two polylines and one polygon.
 */
package daltara.lib.kmlreadermax;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Polygon;

import daltara.lib.kmlreadermax.model.Document;
import daltara.lib.kmlreadermax.model.Folder;
import daltara.lib.kmlreadermax.model.Placemark;
import daltara.lib.kmlreadermax.overlayLayers.OverlayLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/** A KML file read into the model, then drawn on the map as an overlay layer. */
@RunWith(RobolectricTestRunner.class)
public class KmlOverlayLayerTest {

    /**
     * Both placemarks point at the one style through "#blue". The polygon's ring repeats its first
     * point at the end, so four points are expected although only three are distinct.
     */
    private static final String KML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document><name>Basins</name>"
            + "<Style id=\"blue\"><LineStyle><color>ffff0000</color><width>2</width></LineStyle>"
            + "<PolyStyle><color>8000ff00</color><fill>1</fill></PolyStyle></Style>"
            + "<Folder><name>Rivers</name><Placemark><name>River</name><styleUrl>#blue</styleUrl><MultiGeometry>"
            + "<LineString><coordinates>27.6,62.8 27.65,62.85</coordinates></LineString>"
            + "<LineString><coordinates>27.65,62.85 27.7,62.9</coordinates></LineString>"
            + "</MultiGeometry></Placemark><Folder><name>Tributaries</name></Folder></Folder>"
            + "<Placemark><name>Lake</name><styleUrl>#blue</styleUrl><Polygon><outerBoundaryIs><LinearRing>"
            + "<coordinates>27.6,62.8,0 27.7,62.8,0 27.7,62.9,0 27.6,62.8,0</coordinates>"
            + "</LinearRing></outerBoundaryIs></Polygon></Placemark></Document></kml>";

    /**
     * Each call builds a new stream because a read consumes it, and each test needs its own unread
     * copy.
     */
    private static InputStream kml() {
        return new ByteArrayInputStream(KML.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void readsTheDocumentIntoTheModel() throws Exception {
        // The cast holds because the only feature directly inside the kml element is a Document.
        Document document = (Document) new Serializer().read(kml()).getFeature();

        assertEquals("Basins", document.getName());
        // The Rivers folder comes first and the Lake placemark second, in file order; the
        // Tributaries folder sits inside Rivers, so it is not counted here.
        assertEquals(2, document.getFeatureList().size());
        Folder rivers = (Folder) document.getFeatureList().get(0);
        Placemark lake = (Placemark) document.getFeatureList().get(1);
        assertEquals("#blue", lake.getStyleUrl());
        assertEquals("River", rivers.getFeatureList().get(0).getName());
        // The style keeps its id without the leading hash that the placemarks' styleUrl carries.
        assertEquals("blue", document.getStyleSelector().get(0).getId());
    }

    @Test
    public void overlayLayerAddsEachShapeWithItsPlacemarkNameAndStyle() {
        MapView mapView = new MapView(ApplicationProvider.getApplicationContext());
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        // getMapAsync hands over the map through a callback posted to the main looper.
        mapView.getMapAsync(map::set);
        // Idling the main looper runs that callback, so map.get() is set before the layer is built
        // from it.
        shadowOf(Looper.getMainLooper()).idle();

        OverlayLayer layer = new OverlayLayer(map.get()).buildOverlayLayer(kml(), false);
        layer.addLayerToMap();

        // The MultiGeometry gives one polyline per LineString, so the river alone accounts for
        // both.
        assertEquals(2, layer.polylineList.size());
        assertEquals(1, layer.polygonList.size());
        // the river's two lines come first: the lake's tag must still be its own
        Polygon lake = layer.polygonList.get(0);
        assertEquals("Lake", lake.getTag());
        assertEquals(4, lake.getOptions().getPoints().size());
        // Index 2 is the third coordinate, "27.7,62.9"; KML writes longitude first, so its
        // latitude is 62.9.
        assertEquals(62.9, lake.getOptions().getPoints().get(2).latitude, 1e-9);
        assertEquals(Color.parseColor("#8000ff00"), lake.getOptions().getFillColor());
    }
}
