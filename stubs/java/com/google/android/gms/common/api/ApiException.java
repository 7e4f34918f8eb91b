package com.google.android.gms.common.api;

/** Stand-in for Google Play services internals (not the real library): a plain holder. */
public class ApiException extends Exception {
    public final Status status;

    public ApiException(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
