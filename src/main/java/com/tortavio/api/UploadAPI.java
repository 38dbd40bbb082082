package com.tortavio.api;

/**
 * The upload area's API. Uploads go through UserAPI's upload calls; nothing is called on this one
 * yet.
 */
public class UploadAPI extends BaseAPI {
}
