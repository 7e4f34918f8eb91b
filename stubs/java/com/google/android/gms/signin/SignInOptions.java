package com.google.android.gms.signin;

/** Stand-in for Google Play services internals (not the real library): a plain holder. */
public class SignInOptions {
}
