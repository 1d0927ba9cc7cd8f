package daltara.max.appollution.utils;

/**
 * The app's name for the threading util of the API library, whose static printIsMainThread it
 * inherits.
 */
public class MultitaskingUtils extends daltara.max.apiadapter.utils.MultitaskingUtils {
}
