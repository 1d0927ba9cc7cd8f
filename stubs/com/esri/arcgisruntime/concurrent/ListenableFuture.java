// Stand-in for ArcGIS Runtime's ListenableFuture (not served here): a Future whose done listeners run
// on the main looper. Done is the completed future the stand-in hands out.
package com.esri.arcgisruntime.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public interface ListenableFuture<V> extends Future<V> {
    void addDoneListener(Runnable listener);

    /** Stand-in only: a future that is already complete, with a value or with an error. */
    final class Done<V> implements ListenableFuture<V> {
        private final V value;
        private final Throwable error;

        public Done(V value, Throwable error) {
            this.value = value;
            this.error = error;
        }

        /** Runs the listener on the main looper, after the current message. */
        public static void post(Runnable listener) {
            new Handler(Looper.getMainLooper()).post(listener);
        }

        @Override
        public void addDoneListener(Runnable listener) {
            post(listener);
        }

        @Override
        public V get() throws ExecutionException {
            if (error != null) throw new ExecutionException(error.getMessage(), error);
            return value;
        }

        @Override
        public V get(long timeout, TimeUnit unit) throws ExecutionException {
            return get();
        }

        @Override
        public boolean cancel(boolean mayInterrupt) {
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isDone() {
            return true;
        }
    }
}
