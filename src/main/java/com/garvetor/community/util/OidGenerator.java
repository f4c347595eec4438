package com.garvetor.community.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Makes the pseudonymous id under which the user takes part in the community.
 */
public class OidGenerator {

    /**
     * @return the MD5 digest of the id's UTF-8 bytes, as 32 lower-case hex digits
     */
    public String getHashedOIdUsingMD5(String oId) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(oId.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
