// Stand-in for Play services' OnCompleteListener (Play services are not on this host).
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
