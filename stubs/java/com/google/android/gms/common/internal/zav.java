package com.google.android.gms.common.internal;

import com.google.android.gms.common.ConnectionResult;

/** Stand-in for Google Play services internals (not the real library): an account response. */
public class zav {
    public final ConnectionResult result;
    public final Object account;

    public zav(ConnectionResult result, Object account) {
        this.result = result;
        this.account = account;
    }

    public ConnectionResult zaa() {
        return result;
    }

    public Object zab() {
        return account;
    }
}
