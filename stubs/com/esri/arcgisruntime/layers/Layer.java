// Stand-in for ArcGIS Runtime's Layer (not served here): the type of a map's operational layers.
package com.esri.arcgisruntime.layers;

public abstract class Layer {
}
