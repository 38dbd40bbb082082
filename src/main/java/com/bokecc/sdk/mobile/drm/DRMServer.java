package com.bokecc.sdk.mobile.drm;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

import org.apache.http.HttpException;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;

public class DRMServer {
	/**
	 * Volatile because it is written by the caller of start/stop and read by both accept threads.
	 */
	private volatile boolean RUNNING = false;
	private ServerSocket serverSocket;

	private BasicHttpProcessor httpprocessor = null;
	private BasicHttpContext httpContext = null;
	private HttpService httpService = null;
	private HttpRequestHandlerRegistry registry = null;
	private DRMRequestHandler drmRequestHandler;
	/**
	 * Stays 0 until start binds the socket.
	 */
	private int port;

	public DRMServer() {

		httpContext = new BasicHttpContext();

		httpprocessor = new BasicHttpProcessor();

		httpprocessor.addInterceptor(new DRMResponseContent());

		httpService = new HttpService(httpprocessor,
				new DefaultConnectionReuseStrategy(),
				new DefaultHttpResponseFactory());

		registry = new HttpRequestHandlerRegistry();
		drmRequestHandler = new DRMRequestHandler();
		registry.register("*", drmRequestHandler);

		httpService.setHandlerResolver(registry);
	}

	public void start() throws IOException {
		RUNNING = true;
		// An open socket from an earlier start is reused; a closed one is replaced, which may give
		// a new port.
		if (serverSocket == null || serverSocket.isClosed()) {
			try {
				serverSocket = new ServerSocket();
				serverSocket.setReuseAddress(true);
				// Port 0 lets the system pick a free port, and the loopback address keeps the
				// server local to the device.
				serverSocket.bind(new InetSocketAddress(
						InetAddress.getByName("127.0.0.1"), 0));
				port = serverSocket.getLocalPort();
			} catch (IOException e) {
				Log.i("DRMServer error",e.getMessage() + " BP: " + port);
				throw e;
			}

		}
		Log.i("DRMServer", "server start. port: " + port);
		// Two accept loops let two connections be served at once; each new start without stop adds
		// two more.
		new Thread(new Runnable() {
			@Override
			public void run() {
				runServer();
			}
		}).start();
		new Thread(new Runnable() {
			@Override
			public void run() {
				runServer();
			}
		}).start();
	}

	public void stop() {
		RUNNING = false;
		if (serverSocket != null) {
			try {
				serverSocket.close();
			} catch (IOException e) {
				Log.e("DRMServer error", e.getMessage() + "");
			}
		}
	}

	public int getPort() {

		return port;

	}

	private void runServer() {
		try {
			while (RUNNING) {

				DefaultHttpServerConnection serverConnection = new DefaultHttpServerConnection();
				Socket socket = null;
				try {
					// When stop closes the socket, accept throws an IOException that is logged
					// below, and the loop then exits on RUNNING.
					socket = serverSocket.accept();
					serverConnection.bind(socket, new BasicHttpParams());
					// Only one request is handled per connection; the finally block then closes
					// the socket.
					httpService.handleRequest(serverConnection, httpContext);

				} catch (IllegalStateException e) {
					Log.i("http error", e + "");
				} catch (IOException e) {
					Log.i("http error", e.getMessage() + "");
				} catch (HttpException e) {
					Log.e("HTTP Error", e.getMessage(), e);
				} finally {
					try {
						if (socket != null) {
							try {
								socket.close();
							} catch (Exception e) {
								Log.e("socket error", e.getMessage() + "");
							}
						}
						serverConnection.shutdown();
					} catch (Exception e) {
						Log.e("HTTP Server Connetion error", e.getMessage()
								+ "");
					}
				}
			}
			Log.i("DRMServer", "close.");
			serverSocket.close();
		} catch (SocketException e) {
			Log.e("DRMServer error", e.getMessage() + "");
		} catch (IOException e) {
			Log.e("DRMServer error", e.getMessage() + "");
		}
		// A thread leaving its loop clears RUNNING, so the other thread stops after its next
		// accept returns.
		RUNNING = false;
	}

	public void reset() {
		// Clears the stopped flag so requests are served again after disconnectCurrentStream.
		drmRequestHandler.resume();
	}

	/**
	 * Stops streaming the current request.
	 */
	public void disconnectCurrentStream() {
		// Runs on its own thread so the caller does not wait for the output stream to close.
		new Thread(new Runnable() {
			public void run() {
				drmRequestHandler.stop();
			}
		}).start();

	}

	/**
	 * 设置失败重试次数
	 */
	public void setRequestRetryCount(final int count) {
		// Values below -1 are ignored; -1 means unlimited and 0 means no retry.
		if (count < -1)
			return;
		drmRequestHandler.setMaxRetries(count);
	}
}
