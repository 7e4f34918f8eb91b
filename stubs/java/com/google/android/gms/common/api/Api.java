package com.google.android.gms.common.api;

/** Stand-in for Google Play services internals (not the real library): a plain holder. */
public final class Api {
    public interface Client {
        void disconnect();
    }
}
