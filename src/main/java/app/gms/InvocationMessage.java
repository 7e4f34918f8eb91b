package app.gms;

import com.google.android.gms.common.internal.MethodInvocation;

/**
 * One method invocation with the batch settings it is to be logged under; the payload of message
 * 18 that TelemetryListener posts.
 */
public final class InvocationMessage {
    /**
     * Values are stored as given, unchecked; a zero batch period or batch size passes through
     * unchanged.
     */
    public final MethodInvocation methodInvocation;
    public final int version;
    public final int batchPeriodMillis;
    public final int maxMethodInvocationsInBatch;

    public InvocationMessage(MethodInvocation methodInvocation, int version, int batchPeriodMillis, int maxMethodInvocationsInBatch) {
        this.methodInvocation = methodInvocation;
        this.version = version;
        this.batchPeriodMillis = batchPeriodMillis;
        this.maxMethodInvocationsInBatch = maxMethodInvocationsInBatch;
    }
}
