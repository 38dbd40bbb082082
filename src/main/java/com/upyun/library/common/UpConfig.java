package com.upyun.library.common;

/**
 * Upload settings of the UpYun client.
 */
public class UpConfig {
    /** Size of one upload block, and of the read buffer when hashing a file: 500 KB. */
    public static int BLOCK_SIZE = 500 * 1024;
}
