/*
 * Turns a completed task into a method-invocation telemetry record and posts it to the manager's
 * handler. onComplete first checks the manager's a(), the root config and the registered call for
 * apiKey. It then takes batching settings from the root config, or fixed defaults when there is
 * none, and narrows them through resolveTelemetryConfiguration when the client is connected.
 * Finally it maps the task outcome to status codes, adds timings and sends message 18 carrying an
 * InvocationMessage. The start times stored at construction are the base for every timing.
 */
package app.gms;

import android.os.Handler;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.common.api.internal.GoogleApiManager;
import com.google.android.gms.common.api.internal.zabq;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ConnectionTelemetryConfiguration;
import com.google.android.gms.common.internal.MethodInvocation;
import com.google.android.gms.common.internal.RootTelemetryConfigManager;
import com.google.android.gms.common.internal.RootTelemetryConfiguration;
import com.google.android.gms.common.util.ArrayUtils;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class TelemetryListener<T> implements OnCompleteListener<T> {
    public final GoogleApiManager manager;
    public final int methodKey;
    public final ApiKey<?> apiKey;
    /**
     * A value of 0 or less turns timing off for this invocation.
     */
    public final long startTimeMillis;
    /**
     * Used only for the elapsed duration, which elapsedRealtime keeps free of wall-clock changes.
     */
    public final long startElapsedMillis;

    @Nullable
    public static ConnectionTelemetryConfiguration resolveTelemetryConfiguration(
            zabq<?> apiCall, BaseGmsClient<?> client, int defaultMethodId) {
        ConnectionTelemetryConfiguration config = client.getTelemetryConfiguration();
        if (config == null || !config.getMethodInvocationTelemetryEnabled()) {
            return null;
        }
        // When an allowlist is present it decides alone: the key must be in it, and any denylist
        // is ignored. Without an allowlist, a key found in the denylist is rejected.
        int[] allowlist = config.getMethodInvocationMethodKeyAllowlist();
        if (allowlist != null) {
            if (!ArrayUtils.contains(allowlist, defaultMethodId)) {
                return null;
            }
        } else {
            int[] denylist = config.getMethodInvocationMethodKeyDisallowlist();
            if (denylist != null && ArrayUtils.contains(denylist, defaultMethodId)) {
                return null;
            }
        }
        // Returns null once apiCall.l is at or above the limit; for example, with a limit of 10,
        // an l of 10 drops the event.
        if (apiCall.l >= config.getMaxMethodInvocationsLogged()) {
            return null;
        }
        return config;
    }

    @Override
    @WorkerThread
    public final void onComplete(@NonNull Task<T> task) {
        int version;
        int batchPeriodMillis;
        int maxMethodInvocationsInBatch;
        int elapsedMillis;
        // Each early return drops the event and sends nothing.
        if (!this.manager.a()) {
            return;
        }
        RootTelemetryConfiguration config =
                RootTelemetryConfigManager.getInstance().getConfig();
        // A missing root config is allowed and leads to the defaults below; only an explicit
        // disabled flag stops here.
        if (config != null && !config.getMethodInvocationTelemetryEnabled()) {
            return;
        }
        zabq<?> apiCall = this.manager.j.get(this.apiKey);
        if (apiCall == null) {
            return;
        }
        Object clientInstance = apiCall.zaf();
        if (!(clientInstance instanceof BaseGmsClient)) {
            return;
        }
        BaseGmsClient client = (BaseGmsClient) clientInstance;
        boolean isTimingEnabled = this.startTimeMillis > 0;
        int defaultGCoreServiceId = client.getGCoreServiceId();
        if (config != null) {
            isTimingEnabled &= config.getMethodTimingTelemetryEnabled();
            batchPeriodMillis = config.getBatchPeriodMillis();
            maxMethodInvocationsInBatch = config.getMaxMethodInvocationsInBatch();
            version = config.getVersion();
            // Only a settled connection is checked further. A null per-connection config drops the
            // event. Otherwise its timing flag replaces the root flag rather than combining with
            // it, and its logged-invocation limit becomes the batch size.
            if (client.hasConnectionInfo() && !client.isConnecting()) {
                ConnectionTelemetryConfiguration telemetryConfiguration =
                        resolveTelemetryConfiguration(apiCall, client, methodKey);
                if (telemetryConfiguration == null) {
                    return;
                }
                isTimingEnabled =
                        telemetryConfiguration.getMethodTimingTelemetryEnabled()
                                && this.startTimeMillis > 0;
                maxMethodInvocationsInBatch =
                        telemetryConfiguration.getMaxMethodInvocationsLogged();
            }
        } else {
            // Without a root config, the batch period is 5000 ms, a batch holds at most 100
            // invocations, and the version is 0.
            batchPeriodMillis = 5000;
            maxMethodInvocationsInBatch = 100;
            version = 0;
        }
        int statusCode;
        int connectionResultCode;
        if (task.isSuccessful()) {
            statusCode = 0;
            connectionResultCode = 0;
        } else if (task.isCanceled()) {
            statusCode = 100;
            connectionResultCode = -1;
        } else {
            Exception exception = task.getException();
            if (exception instanceof ApiException) {
                Status status = ((ApiException) exception).getStatus();
                statusCode = status.getStatusCode();
                ConnectionResult connectionResult = status.getConnectionResult();
                connectionResultCode =
                        connectionResult == null ? -1 : connectionResult.getErrorCode();
            } else {
                statusCode = 101;
                connectionResultCode = -1;
            }
        }
        long startTime;
        long endTime;
        if (isTimingEnabled) {
            startTime = this.startTimeMillis;
            endTime = System.currentTimeMillis();
            // The elapsed time is the elapsedRealtime difference cast to int; for example, a start
            // of 1000 and a current value of 1250 give 250 ms. With timing disabled, 0, 0 and -1
            // are recorded.
            elapsedMillis =
                    (int) (SystemClock.elapsedRealtime() - this.startElapsedMillis);
        } else {
            startTime = 0;
            endTime = 0;
            elapsedMillis = -1;
        }
        MethodInvocation methodInvocation =
                new MethodInvocation(
                        this.methodKey,
                        statusCode,
                        connectionResultCode,
                        startTime,
                        endTime,
                        null,
                        null,
                        defaultGCoreServiceId,
                        elapsedMillis);
        // The message carries the invocation together with the version and batch settings chosen
        // above.
        Handler handler = this.manager.n;
        handler.sendMessage(
                handler.obtainMessage(
                        18,
                        new InvocationMessage(
                                methodInvocation,
                                version,
                                batchPeriodMillis,
                                maxMethodInvocationsInBatch)));
    }

    @VisibleForTesting
    public TelemetryListener(
            GoogleApiManager manager,
            int methodKey,
            ApiKey apiKey,
            long startTimeMillis,
            long startElapsedMillis) {
        this.manager = manager;
        this.methodKey = methodKey;
        this.apiKey = apiKey;
        this.startTimeMillis = startTimeMillis;
        this.startElapsedMillis = startElapsedMillis;
    }
}
