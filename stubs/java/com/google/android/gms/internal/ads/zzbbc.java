package com.google.android.gms.internal.ads;

/** Stand-in for Google Play services internals (not the real library): a flag and its value. */
public final class zzbbc {
    public volatile Object value;

    public zzbbc(Object value) {
        this.value = value;
    }
}
