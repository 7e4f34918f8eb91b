package com.google.android.gms.common.internal;

/** Stand-in for Google Play services internals (not the real library): a plain holder. */
public class ConnectionTelemetryConfiguration {
    public final boolean invocationEnabled;
    public final boolean timingEnabled;
    public final int[] allowlist;
    public final int[] denylist;
    public final int maxLogged;

    public ConnectionTelemetryConfiguration(boolean invocationEnabled, boolean timingEnabled, int[] allowlist, int[] denylist, int maxLogged) {
        this.invocationEnabled = invocationEnabled;
        this.timingEnabled = timingEnabled;
        this.allowlist = allowlist;
        this.denylist = denylist;
        this.maxLogged = maxLogged;
    }

    public boolean getMethodInvocationTelemetryEnabled() {
        return invocationEnabled;
    }

    public boolean getMethodTimingTelemetryEnabled() {
        return timingEnabled;
    }

    public int[] getMethodInvocationMethodKeyAllowlist() {
        return allowlist;
    }

    public int[] getMethodInvocationMethodKeyDisallowlist() {
        return denylist;
    }

    public int getMaxMethodInvocationsLogged() {
        return maxLogged;
    }
}
