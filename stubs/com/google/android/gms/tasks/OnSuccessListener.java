// Stand-in for Play services' OnSuccessListener (Play services are not on this host).
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
