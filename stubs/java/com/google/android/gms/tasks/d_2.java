package com.google.android.gms.tasks;

/** Stand-in for Google Play services tasks (not the real library): a failure listener slot and its lock. */
public class d_2 {
    public final Object b = new Object();
    public OnFailureListener c;

    public d_2(OnFailureListener c) {
        this.c = c;
    }
}
