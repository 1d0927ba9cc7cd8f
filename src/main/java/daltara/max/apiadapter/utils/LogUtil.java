package daltara.max.apiadapter.utils;

import android.util.Log;

import java.text.MessageFormat;

/**
 * This is custom implementation of logging util for Android.
 * Purpose of this util is to move all logging code to separate class from
 * other source code, so that it doesn't make some overlay over real code.
 * <p/>
 * Logging tag is added by prefix and class name.
 * Logging will write out thread id, caller func name and class name by default.
 *
 */
public class LogUtil {

    static public boolean LOGGING_ENABLED;
    private static final String LOG_PREFIX = "maxim_";
    private static final int LOG_PREFIX_LENGTH = LOG_PREFIX.length();
    private static final int MAX_LOG_TAG_LENGTH = 23;
    private static final String TAG = "KoupioAir";

    /**
     * Don't use this when obfuscating class names!
     */
    public static String makeLogTag(String str) {
        // Keeps prefix plus name within 23 characters. For example, a 20 character name becomes
        // "maxim_" plus its first 16 characters, giving 22 characters.
        if (str.length() > MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH) {
            return LOG_PREFIX + str.substring(0, MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH - 1);
        }
        return LOG_PREFIX + str;
    }

    public static String makeLogTag(Class cls) {
        return makeLogTag(cls.getSimpleName());
    }

    public static void v(String log) {
        doLog(Log.VERBOSE, log);
    }

    public static void d(String log) {
        doLog(Log.DEBUG, log);
    }

    /**
     * Use this when process can be confusing for someone who is reading log.
     */
    public static void i(String log) {
        doLog(Log.INFO, log);
    }

    /**
     * Use this when there is something that might be a issue in future
     */
    public static void w(String log) {
        doLog(Log.WARN, log);
    }

    /**
     * Use this when exceptions are caugh and for some reason can not recover
     * from them. This should report if exception is somewhat rare and there should
     * be need to know about them at later time.
     */
    public static void e(String log) {
        doLog(Log.ERROR, log);
    }

    private static void doLog(int logLevel, String logText) {
        // Index 4 is taken as the caller of v/d/i/w/e, skipping getStackTrace, doLog and the
        // public level method. Calling doLog through another wrapper would record the wrong frame.
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();

        if (elements != null && elements.length > 4) {
            StackTraceElement trace = elements[4];
            String className = trace.getClassName();
            String[] classNames = className.split("\\.");
            className = classNames[classNames.length - 1];
            long threadId = Thread.currentThread().getId();
            logText = MessageFormat.format("T:{0} | {1} , {2}() | {3}", threadId, className, trace.getMethodName(), logText);
        }

        // Every message uses the fixed TAG; makeLogTag output is not used here, and
        // LOGGING_ENABLED is not checked.
        Log.println(logLevel, TAG, logText);
    }

}
