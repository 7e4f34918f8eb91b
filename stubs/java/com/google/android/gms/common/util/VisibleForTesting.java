package com.google.android.gms.common.util;

/** Stand-in for Google Play services internals (not the real library). */
public @interface VisibleForTesting {
}
