package com.google.android.gms.tasks;

/** Stand-in for Google Play services tasks (not the real library). */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
