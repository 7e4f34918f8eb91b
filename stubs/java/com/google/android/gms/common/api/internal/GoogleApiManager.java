package com.google.android.gms.common.api.internal;

import android.os.Handler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for Google Play services internals (not the real library): gate, calls and handler. */
public class GoogleApiManager {
    public final Map<ApiKey<?>, zabq<?>> j = new ConcurrentHashMap<>();
    public final Handler n;
    public boolean enabled;

    public GoogleApiManager(Handler n, boolean enabled) {
        this.n = n;
        this.enabled = enabled;
    }

    public boolean a() {
        return enabled;
    }
}
