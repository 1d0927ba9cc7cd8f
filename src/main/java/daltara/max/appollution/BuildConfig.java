package daltara.max.appollution;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "app.daltara.KoupioAir";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "KoupioAir";
  public static final int VERSION_CODE = 263;
  public static final String VERSION_NAME = "2.6.3";
  public static final int ApiVersion = 3;
  public static final boolean isChartPollutantWithBackground = false;
  public static final boolean isUsingAreas = true;
}
