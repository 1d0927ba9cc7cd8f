package daltara.lib.kmlreadermax.model;

/**
 * Base of Point, LineString, LinearRing, Polygon and MultiGeometry.
 */
public abstract class Geometry {
}
