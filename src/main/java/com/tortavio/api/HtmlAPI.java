package com.tortavio.api;

/**
 * Addresses of the service's upload pages, for code that posts files itself.
 */
public class HtmlAPI extends BaseAPI {

    /** Where a recorded clip is posted for song recognition. */
    public String getUploadUrl() {
        return getActionUrl("uploadrecognizefile");
    }
}
