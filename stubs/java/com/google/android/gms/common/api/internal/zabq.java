package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Api;

/** Stand-in for Google Play services internals (not the real library): a call and its client. */
public class zabq<O> {
    public final Api.Client client;
    public int l;

    public zabq(Api.Client client, int l) {
        this.client = client;
        this.l = l;
    }

    public Api.Client zaf() {
        return client;
    }
}
