package com.google.android.gms.common.internal;

/** Stand-in for Google Play services internals (not the real library): holds the root config. */
public final class RootTelemetryConfigManager {
    public static final RootTelemetryConfigManager INSTANCE = new RootTelemetryConfigManager();
    public volatile RootTelemetryConfiguration config;

    public static RootTelemetryConfigManager getInstance() {
        return INSTANCE;
    }

    public RootTelemetryConfiguration getConfig() {
        return config;
    }
}
