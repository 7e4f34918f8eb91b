package com.google.android.gms.signin;

import com.google.android.gms.common.api.Api;

/** Stand-in for Google Play services internals (not the real library): the sign-in client. */
public interface zae extends Api.Client {
}
