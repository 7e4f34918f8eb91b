package com.google.android.gms.signin.internal;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.zav;

/** Stand-in for Google Play services internals (not the real library): a sign-in response. */
public class zak {
    public final ConnectionResult result;
    public final zav response;

    public zak(ConnectionResult result, zav response) {
        this.result = result;
        this.response = response;
    }

    public ConnectionResult zaa() {
        return result;
    }

    public zav zab() {
        return response;
    }
}
