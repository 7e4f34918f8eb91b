package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.signin.zae;

import java.util.Set;

/** Stand-in for Google Play services internals (not the real library): the sign-in coordinator. */
public class zact {
    public final Set<?> d;
    public final zae f;
    public final Callback g;

    public zact(Set<?> d, zae f, Callback g) {
        this.d = d;
        this.f = f;
        this.g = g;
    }

    public interface Callback {
        void zae(ConnectionResult result);

        void zaf(Object account, Set<?> scopes);
    }
}
