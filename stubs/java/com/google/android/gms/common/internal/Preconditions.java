package com.google.android.gms.common.internal;

/** Stand-in for Google Play services internals (not the real library). */
public final class Preconditions {
    public static <T> T checkNotNull(T reference) {
        if (reference == null) throw new NullPointerException("null reference");
        return reference;
    }
}
