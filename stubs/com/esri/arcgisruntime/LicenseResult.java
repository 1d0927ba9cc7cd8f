// Stand-in for ArcGIS Runtime's LicenseResult (not served here): the answer to a licence request.
package com.esri.arcgisruntime;

public final class LicenseResult {
    private final LicenseStatus status;

    LicenseResult(LicenseStatus status) {
        this.status = status;
    }

    public LicenseStatus getLicenseStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "LicenseResult[" + status + "]";
    }
}
