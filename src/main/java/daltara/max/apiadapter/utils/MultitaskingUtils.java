package daltara.max.apiadapter.utils;

import android.os.Looper;

public class MultitaskingUtils {

    /**
     * The current thread and whether it is the main one, for log lines.
     */
    public static String printIsMainThread() {
        return "thread:" + Thread.currentThread().getName() + " isMain:" + (Looper.myLooper() == Looper.getMainLooper());
    }
}
