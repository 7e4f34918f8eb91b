package com.google.android.gms.internal.ads;

/** Stand-in for Google Play services internals (not the real library): a plain holder. */
public class zzali {
}
