package com.google.android.gms.internal.ads;

/** Stand-in for Google Play services internals (not the real library): the flags. */
public final class zzbbk {
    public static final zzbbc zzbJ = new zzbbc(Boolean.FALSE);
}
