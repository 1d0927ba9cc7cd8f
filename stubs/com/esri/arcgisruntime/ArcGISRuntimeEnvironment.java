// Stand-in for ArcGIS Runtime's ArcGISRuntimeEnvironment (not served here): no key is made or accepted,
// so every licence request is refused and the runtime stays at the unlicensed developer level.
package com.esri.arcgisruntime;

public final class ArcGISRuntimeEnvironment {
    private static final License LICENSE = new License(LicenseLevel.DEVELOPER);

    private ArcGISRuntimeEnvironment() {
    }

    public static LicenseResult setLicense(String licenseKey) {
        return new LicenseResult(LicenseStatus.INVALID);
    }

    public static License getLicense() {
        return LICENSE;
    }
}
