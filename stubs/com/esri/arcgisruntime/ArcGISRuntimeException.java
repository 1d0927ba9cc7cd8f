// Stand-in for ArcGIS Runtime's ArcGISRuntimeException (not served here): an unchecked runtime error.
package com.esri.arcgisruntime;

public class ArcGISRuntimeException extends RuntimeException {
    public ArcGISRuntimeException(String message) {
        super(message);
    }
}
