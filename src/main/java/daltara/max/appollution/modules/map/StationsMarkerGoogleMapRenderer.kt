/*
 * Declares an empty class with no members or constructor parameters.
 */
package daltara.max.appollution.modules.map

class StationsMarkerGoogleMapRenderer
