package daltara.max.appollution.managers;

import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm;

/**
 * The distance based clustering of the map's station markers. Items are grouped only when their
 * markers would overlap: the largest distance between clustered items is the size of a station
 * marker (30 dp circles, see MapGoogleFragment.getBitmapGraphicForStation) instead of the
 * library's 100 dp, so stations that can be told apart stay single.
 */
public class ClusteringNonHierarchicalDistanceBasedAlgorithm<T extends ClusterItem>
        extends NonHierarchicalDistanceBasedAlgorithm<T> {

    public static final int MARKER_SIZE_DP = 30;

    public ClusteringNonHierarchicalDistanceBasedAlgorithm() {
        super();
        setMaxDistanceBetweenClusteredItems(MARKER_SIZE_DP);
    }
}
