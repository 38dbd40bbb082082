package com.upyun.library.listener;

/**
 * Implementations return the signature text for the given value.
 */
public interface SignatureListener {
    /**
     * Returns the signature for the given value.
     * 
     * @param md5
     *            : value to sign
     * @return the signature
     */
    String sign(String md5);
}
