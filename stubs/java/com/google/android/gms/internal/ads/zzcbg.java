package com.google.android.gms.internal.ads;

import java.util.Map;

/** Stand-in for Google Play services internals (not the real library): a video player. */
public class zzcbg {
    public EventReceiver a;
    public Integer p;
    public zzcbh n;

    public interface EventReceiver {
        void zzd(String event, Map params);
    }
}
