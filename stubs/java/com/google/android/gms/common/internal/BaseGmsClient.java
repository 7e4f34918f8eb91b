package com.google.android.gms.common.internal;

import com.google.android.gms.common.api.Api;

/** Stand-in for Google Play services internals (not the real library): a client's state. */
public class BaseGmsClient<T> implements Api.Client {
    public final ConnectionTelemetryConfiguration telemetry;
    public final int serviceId;
    public final boolean connectionInfo;
    public final boolean connecting;

    public BaseGmsClient(ConnectionTelemetryConfiguration telemetry, int serviceId, boolean connectionInfo, boolean connecting) {
        this.telemetry = telemetry;
        this.serviceId = serviceId;
        this.connectionInfo = connectionInfo;
        this.connecting = connecting;
    }

    public ConnectionTelemetryConfiguration getTelemetryConfiguration() {
        return telemetry;
    }

    public int getGCoreServiceId() {
        return serviceId;
    }

    public boolean hasConnectionInfo() {
        return connectionInfo;
    }

    public boolean isConnecting() {
        return connecting;
    }

    /**
     * Does nothing here, unlike the SDK, where disconnect tears down the service connection.
     */
    @Override
    public void disconnect() {
    }
}
