package daltara.max.appollution.utils;

/**
 * The app's name for the logging util of the API library, whose static v/d/i/w/e it inherits.
 */
public class LogUtil extends daltara.max.apiadapter.utils.LogUtil {
}
