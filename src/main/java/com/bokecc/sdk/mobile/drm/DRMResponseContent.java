/*
 * Fills in the Content-Length, Transfer-Encoding and Content-Type headers that an outgoing
 * response lacks, while leaving any header the handler already set. As an httpcore response
 * interceptor, it sees the response after the handler has built it.
 */
package com.bokecc.sdk.mobile.drm;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpVersion;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

/**
 * Fills in the content headers of a response like httpcore's ResponseContent, but keeps a
 * Content-Length the handler set itself: a streamed entity does not know its length.
 */
class DRMResponseContent implements HttpResponseInterceptor {

    @Override
    public void process(HttpResponse response, HttpContext context) throws HttpException, IOException {
        HttpEntity entity = response.getEntity();
        // With no entity the body is empty, so a length of 0 is declared unless the handler
        // already gave one.
        if (entity == null) {
            if (!response.containsHeader(HTTP.CONTENT_LEN)) {
                response.addHeader(HTTP.CONTENT_LEN, "0");
            }
            return;
        }
        // When neither header is set, a known length on a non-chunked entity becomes
        // Content-Length. An unknown length (-1) or a chunked entity gets chunked coding, but only
        // above HTTP/1.0, which has no chunked coding, so such a 1.0 response gets neither header.
        if (!response.containsHeader(HTTP.CONTENT_LEN) && !response.containsHeader(HTTP.TRANSFER_ENCODING)) {
            long length = entity.getContentLength();
            if (length >= 0 && !entity.isChunked()) {
                response.addHeader(HTTP.CONTENT_LEN, Long.toString(length));
            } else if (!response.getStatusLine().getProtocolVersion().lessEquals(HttpVersion.HTTP_1_0)) {
                response.addHeader(HTTP.TRANSFER_ENCODING, HTTP.CHUNK_CODING);
            }
        }
        // The entity's Content-Type is copied over only when the response has none of its own.
        if (entity.getContentType() != null && !response.containsHeader(HTTP.CONTENT_TYPE)) {
            response.addHeader(entity.getContentType());
        }
    }
}
