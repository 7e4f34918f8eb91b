package com.google.android.gms.common.internal;

/** Stand-in for Google Play services internals (not the real library): a plain holder. */
public class RootTelemetryConfiguration {
    public final int version;
    public final boolean invocationEnabled;
    public final boolean timingEnabled;
    public final int batchPeriodMillis;
    public final int maxMethodInvocationsInBatch;

    public RootTelemetryConfiguration(int version, boolean invocationEnabled, boolean timingEnabled, int batchPeriodMillis, int maxMethodInvocationsInBatch) {
        this.version = version;
        this.invocationEnabled = invocationEnabled;
        this.timingEnabled = timingEnabled;
        this.batchPeriodMillis = batchPeriodMillis;
        this.maxMethodInvocationsInBatch = maxMethodInvocationsInBatch;
    }

    public int getVersion() {
        return version;
    }

    public boolean getMethodInvocationTelemetryEnabled() {
        return invocationEnabled;
    }

    public boolean getMethodTimingTelemetryEnabled() {
        return timingEnabled;
    }

    public int getBatchPeriodMillis() {
        return batchPeriodMillis;
    }

    public int getMaxMethodInvocationsInBatch() {
        return maxMethodInvocationsInBatch;
    }
}
