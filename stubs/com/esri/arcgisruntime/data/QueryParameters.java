// Stand-in for ArcGIS Runtime's QueryParameters (not served here): holds the query settings.
package com.esri.arcgisruntime.data;

public class QueryParameters {
    private String whereClause = "";
    private boolean returnGeometry = true;

    public void setWhereClause(String whereClause) {
        this.whereClause = whereClause;
    }

    public void setReturnGeometry(boolean returnGeometry) {
        this.returnGeometry = returnGeometry;
    }
}
