package com.google.android.gms.tasks;

/** Stand-in for Google Play services tasks (not the real library): a finished task's outcome. */
public abstract class Task<T> {
    public abstract boolean isSuccessful();

    public abstract boolean isCanceled();

    public abstract Exception getException();
}
