package androidx.activity;

/**
 * Outlined string builder: a(s) starts a StringBuilder holding s.
 */
public final class d_2 {
    /**
     * StringBuilder(String) throws NullPointerException when s is null, so callers must pass a
     * non-null start.
     */
    public static StringBuilder a(String s) {
        return new StringBuilder(s);
    }
}
