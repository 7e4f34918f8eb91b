package com.google.android.gms.common.api.internal;

/** Stand-in for Google Play services internals (not the real library): a plain holder. */
public final class ApiKey<O> {
}
