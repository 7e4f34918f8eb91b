/*
 * Returns the 16-byte MD5 hash of the given bytes, using the platform's MessageDigest provider.
 */
package app.guard;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Digest {
    public static byte[] digest(byte[] data) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("MD5").digest(data);
    }
}
