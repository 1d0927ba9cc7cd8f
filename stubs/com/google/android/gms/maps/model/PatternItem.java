// Stand-in for Google Maps' PatternItem (Play services are not on this host): a dash/gap of a line pattern; the
// stand-in map draws lines solid, so it is only carried along.
package com.google.android.gms.maps.model;

public class PatternItem {
    PatternItem() {
    }
}
