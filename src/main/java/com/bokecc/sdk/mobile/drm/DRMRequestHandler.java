/*
 * Serves a request by opening the "url" query parameter with a DRMInputStreamReader at the Range
 * start offset, wrapping it in a DRMContentParser, copying the parser's headers to the response
 * and streaming its output through an EntityTemplate. Per-request state (offset, parser, response,
 * params, output stream) lives in fields shared by every request this handler serves, so handle
 * clears it first. stop() closes the current output stream and sets stopped, and new requests get
 * a plain text body until resume() clears it. Socket errors other than a dropped client make
 * retryStream reopen the source and continue, limited by maxRetries.
 */
package com.bokecc.sdk.mobile.drm;

import android.util.Log;

import com.bokecc.sdk.mobile.util.HttpUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

class DRMRequestHandler implements HttpRequestHandler {

	private long offset;
	private DRMContentParser contentParser;
	private HttpResponse response;
	private HttpRequest request;

	OutputStream outputStream;
	int maxRetries = -1; // -1 means unlimited
	/**
	 * Counts retries for the current write and is reset to zero each time writeTo starts.
	 */
	int retryCount;

	/**
	 * 失败重试次数
	 */
	void setMaxRetries(int limit) {
		maxRetries = limit;
	}

	// stop the current stream and clear the per-request state
	private void reset() {
		// Closes the previous request's output stream before its fields are overwritten; stopped
		// is cleared afterwards so the new request can stream.
		stop();
		offset = 0;

		contentParser = null;

		stopped = false;
	}

	private boolean stopped = false;

	private Map<String, String> params;

	public void resume() {
		stopped = false;
	}

	public DRMRequestHandler() {

	}

	@Override
	public void handle(HttpRequest request, HttpResponse response,
					   HttpContext context) throws HttpException, IOException {

		try {

			String params = request.getRequestLine().getUri();
			// The check runs before reset(), so a handler stopped by stop() keeps refusing until
			// resume() is called.
			if (!params.contains("url")
					|| stopped) {
				response.setEntity(new StringEntity("url不存在", "UTF-8"));
				return;
			}

			reset();

			this.response = response;
			this.request = request;

			if (request.containsHeader("Range")) {
				String range = request.getFirstHeader("Range").getValue();
				if (range != null && range.indexOf("=") > 0) {
					// For "bytes=1000-" this takes "1000" and ignores the end. If the header has
					// "=" but no "-", substring throws and the outer catch answers 400.
					String startPosStr = range.substring(
							range.indexOf("=") + 1, range.indexOf("-"));
					try {
						offset = Long.parseLong(startPosStr);
					} catch (NumberFormatException e) {
						response.setStatusCode(400);
						return;
					}
				}
			}

			try {
				// With no "?", pos is -1 and the whole URI is parsed as the query.
				int pos = params.indexOf("?");
				this.params = parseQuery(params.substring(pos + 1,
						params.length()));
			} catch (NullPointerException e) {
				response.setStatusCode(400);
				return;
			}

			DRMInputStreamReader reader = new DRMInputStreamReader();
			// A false result from either a(...) call ends the request with status 400 and no body.
			if (!reader.a(this.params.get("url"), offset)) {
				response.setStatusCode(400);
				return;
			}

			contentParser = new DRMContentParser(reader);
			if (!contentParser.a(offset, 0)) {
				response.setStatusCode(400);
				return;
			}

			// 206 only for a nonzero start, so "bytes=0-" gets 200.
			int statusCode = offset > 0 ? 206 : 200;
			response.setStatusCode(statusCode);

			for (Map.Entry<String, String> item : contentParser.a().entrySet()) {
				response.addHeader(item.getKey(), item.getValue());
			}

			SimpleDateFormat sdf = new SimpleDateFormat(
					"E, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			// reader.c() is formatted as epoch milliseconds; zero or less adds no Last-Modified
			// header.
			if (reader.c() > 0) {
				response.addHeader("Last-Modified",
						sdf.format(new Date(reader.c())));
			}

			response.setEntity(new EntityTemplate(
					new ContentProducer() {
						@Override
						public void writeTo(OutputStream outputStream)
								throws IOException {
							// The producer runs when the entity is written, after handle has
							// returned; keeping the stream in a field lets stop() close it from
							// another thread.
							retryCount = 0;
							DRMRequestHandler.this.outputStream = outputStream;
							if (stopped) {
								return;
							}
							try {
								contentParser.a(outputStream);
							} catch (Exception e) {
								// only socket errors are retried
								if (!(e instanceof SocketException))
									throw e instanceof IOException ? (IOException) e : new IOException(e);
								if (stopped)
									return;
								// These messages mean the client went away, so the stream is
								// closed without retrying; any other socket error goes to
								// retryStream.
								if ((e instanceof SocketException && e
										.getMessage().contains("sendto fail"))
										|| e.getLocalizedMessage().contains(
												"Broken pipe")
										|| e.getLocalizedMessage().contains(
												"Connection reset")) {
									outputStream.close();
									return;
								}
								retryStream();
							}
						}
					}));
		} catch (Exception e) {
			Log.e("sdk", "" + e.getLocalizedMessage());
			response.setStatusCode(400);
		}
	}

	/**
	 * Splits on "&" and then "=": a field with no "=" maps to "", and a value holding "=" keeps
	 * only the part before it ("url=a=b" maps url to "a"). Values are trimmed and URL-decoded, and
	 * a duplicate key keeps its last value.
	 */
	private Map<String, String> parseQuery(String query) {
		String[] fields = query.split("&");
		Map<String, String> m = new HashMap<String, String>();
		for (String field : fields) {
			String[] p = field.split("=");
			if (p.length == 1) {
				m.put(p[0], "");
			} else {
				m.put(p[0], HttpUtil.urlDecode(p[1].trim()));
			}
		}
		return m;
	}

	/**
	 * Closing the stream makes an in-progress write fail, and stopped then blocks any retry; close
	 * errors are ignored.
	 */
	public void stop() {
		stopped = true;
		try {
			if (outputStream != null)
				outputStream.close();
		} catch (IOException e) {
		}
	}

	private void retryStream() {
		// With maxRetries 2, calls with retryCount 0 and 1 retry and the third call stops, so at
		// most maxRetries retries run; 0 stops at once.
		if (maxRetries != -1 && retryCount++ >= maxRetries) {
			stop();
			return;
		}
		if (stopped)
			return;
		try {
			// The new reader and parser start at the old parser's b() value instead of the
			// original Range offset.
			offset = contentParser.b();
			DRMInputStreamReader reader = new DRMInputStreamReader();
			if (!reader.a(this.params.get("url"), offset)) {
				response.setStatusCode(400);
				return;
			}

			contentParser = new DRMContentParser(reader);
			if (!contentParser.a(offset, 0)) {
				response.setStatusCode(400);
				return;
			}

			contentParser.a(outputStream);
		} catch (Exception e2) {
			if (stopped)
				return;
			if (e2 instanceof SocketException
					&& e2.getMessage().contains("sendto fail")
					|| e2.getLocalizedMessage().contains("Broken pipe")
					|| e2.getLocalizedMessage().contains("Connection reset")) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return;
			}
			// Other failures wait three seconds and call retryStream again, each call counting
			// against maxRetries.
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
			retryStream();
		}
	}
}
