package com.google.android.gms.ads.internal.client;

import com.google.android.gms.internal.ads.zzbbc;

/** Stand-in for Google Play services internals (not the real library): the flag store. */
public final class zzba {
    public static final zzba INSTANCE = new zzba();

    public static zzba zzc() {
        return INSTANCE;
    }

    public Object zzb(zzbbc flag) {
        return flag.value;
    }
}
