package com.google.android.gms.internal.ads;

/** Stand-in for Google Play services internals (not the real library): a player listener. */
public interface zzcbh {
    void zzf();
}
