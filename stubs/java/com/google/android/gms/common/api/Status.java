package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

/** Stand-in for Google Play services internals (not the real library): a plain holder. */
public class Status {
    public final int statusCode;
    public final ConnectionResult connectionResult;

    public Status(int statusCode, ConnectionResult connectionResult) {
        this.statusCode = statusCode;
        this.connectionResult = connectionResult;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public ConnectionResult getConnectionResult() {
        return connectionResult;
    }
}
