// Stand-in for Play services' OnFailureListener (Play services are not on this host).
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
