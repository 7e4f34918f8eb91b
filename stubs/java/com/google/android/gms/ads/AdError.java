package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (not the real one): an error with code and message. */
public class AdError {
    public final int code;
    public final String message;
    public final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public String getMessage() {
        return message;
    }
}
