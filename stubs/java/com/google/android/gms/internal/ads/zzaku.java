package com.google.android.gms.internal.ads;

import java.util.concurrent.BlockingQueue;

/** Stand-in for Google Play services internals (not the real library): a request queue. */
public class zzaku {
    public final BlockingQueue<zzali> b;

    public zzaku(BlockingQueue<zzali> b) {
        this.b = b;
    }
}
