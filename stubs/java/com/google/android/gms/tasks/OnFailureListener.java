package com.google.android.gms.tasks;

/** Stand-in for Google Play services tasks (not the real library). */
public interface OnFailureListener {
    void onFailure(Exception e);
}
