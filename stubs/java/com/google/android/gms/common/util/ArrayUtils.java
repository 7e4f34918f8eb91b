package com.google.android.gms.common.util;

/** Stand-in for Google Play services internals (not the real library). */
public final class ArrayUtils {
    public static boolean contains(int[] array, int value) {
        if (array == null) return false;
        for (int item : array) {
            if (item == value) return true;
        }
        return false;
    }
}
