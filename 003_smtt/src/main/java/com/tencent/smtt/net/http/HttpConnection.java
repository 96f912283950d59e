/*
 * Opens plain HTTP connections for a request. It asks ConnectionManager for a socket bundle, binds
 * the bundle's socket to a new AndroidHttpClientConnection with fixed socket parameters, and
 * copies DNS, connect and wait timings onto the request. On failure it records the failure phase,
 * evicts DNS entries for host names, reports and resets the request, closes any socket and
 * rethrows. closeConnection releases the client connection held in the base-class field.
 */
package com.tencent.smtt.net.http;

import android.content.Context;

import com.tencent.smtt.util.Apn;
import com.tencent.smtt.util.MttLog;
import com.tencent.smtt.util.MttTimingLog;
import com.tencent.smtt.util.MttTraceEvent;
import com.tencent.smtt.util.StringUtil;
import com.tencent.smtt.util.Utilities;

import java.io.IOException;
import java.net.UnknownHostException;

import org.apache.http.HttpHost;
import org.apache.http.params.BasicHttpParams;

public class HttpConnection extends Connection
{
	private final static boolean SUPPORT_DNS_CACHE = true;
	private static final int SOCKET_RETRY_COUNT = 2;

	HttpConnection(Context context, HttpHost host, HttpHost proxy, RequestFeeder requestFeeder) {
		super(context, host, requestFeeder);
	}

	@Override
	AndroidHttpClientConnection openConnection(Request req) throws IOException {
		MttTraceEvent.begin(4, "HttpConnection.openConnection", req.mHost.toString());
		AndroidHttpClientConnection conn = null;
		String url = req.getUrl();
		req.getEventHandler();
		// Plain HTTP has no server certificate, so any certificate value left in the field is
		// cleared.
		mCertificate = null;
		SocketBundle socketBundle = null;
		int connectTimeOut = getAppropriateConnectTimeout();
		int soTimeOut = getAppropriateSoTimeout();

		Apn.isNetworkWifi();
		conn = new AndroidHttpClientConnection();
		BasicHttpParams localParams = new BasicHttpParams();
		localParams.setBooleanParameter("http.tcp.nodelay", true);
		localParams.setIntParameter("http.socket.buffer-size", 32768);
		// resource type 8 gets a longer read timeout
		localParams.setIntParameter("http.socket.timeout", req.getResourceType() == 8 ? 60000 : soTimeOut);
		localParams.setIntParameter("http.connection.timeout", connectTimeOut);
		// A linger of zero makes close reset the connection at once instead of waiting for unsent
		// data.
		localParams.setIntParameter("http.socket.linger", 0);
		String name = mHost.getHostName();
		int port = mHost.getPort();
		// Each pass either breaks on success or throws. A bundle that reports an error with no
		// exception leaves tmpE null, so the loop asks again.
		while (req != null && !req.mCancelled) {
			req.httpBeginTime = System.currentTimeMillis();
			if (req.isMainResource())
				MttTimingLog.perfLog("getInetSocketAddress, url = " + url);

			if (req.isMainResource())
				MttTimingLog.perfLog("HttpConnection.openConnection() and socket.connect, url = " + url);

			IOException tmpE = null;
			socketBundle = ConnectionManager.getInstance().getConnection(mHost, req.isUsingQProxy(), connectTimeOut);
			if (socketBundle != null) {
				if (!socketBundle.hasError()) {
					// The bundle is stored for recycling and its use count is raised before the
					// socket is bound.
					mSocketBundleForRecycle = socketBundle;
					mSocketBundleForRecycle.increaseUseCount();
					conn.bind(socketBundle.getSocket(), localParams);
					req.dnsTime = socketBundle.getDnsTime();
					req.connectTime = socketBundle.getConnectTime();
					req.waitConnectOverTime = socketBundle.getCallerWaitTime();
					if (MttLog.isEnableLog())
						MttLog.d("performance-log", "HttpConnection.getConnection, success, dnsTime=" + req.dnsTime + ", connectTime=" + req.connectTime + ", waitConnectTime=" + req.waitConnectOverTime + ", url=" + req.url);
					break;
				}
				// Timings are copied on failure too, so failureReport carries them.
				req.dnsTime = socketBundle.getDnsTime();
				req.connectTime = socketBundle.getConnectTime();
				req.waitConnectOverTime = socketBundle.getCallerWaitTime();
				tmpE = socketBundle.getIOException();
				if (MttLog.isEnableLog())
					MttLog.d("performance-log", "HttpConnection.getConnection, failure, dnsTime=" + req.dnsTime + ", connectTime=" + req.connectTime + ", waitConnectTime=" + req.waitConnectOverTime + ", url=" + req.url);
			}
			else {
				// A null bundle is treated as a plain IOException.
				tmpE = new IOException();
			}

			if (tmpE != null) {
				// UnknownHostException marks phase 1. Any other failure marks phase 2 and, unless
				// the host is an IP literal, removes its DNS entry for the current APN type.
				if (tmpE instanceof UnknownHostException)
					req.exceptionPhase = 1;
				else {
					req.exceptionPhase = 2;
					if (!StringUtil.isIPAddress(name)) {
						DnsManager.getInstance().removeDns(name, Apn.getCurApnType());
					}
				}
				req.failureReport();
				req.reset();
				if (MttLog.isEnableLog())
					MttLog.e("===openConnection IOException, host=" + name + ", port=" + port + ", isNetworkAvailable=" + Apn.isNetworkAvailable() + ", url=" + url + ", " + tmpE.toString());
				// The socket is closed before rethrowing so it is not left open.
				if ((socketBundle != null) && (socketBundle.getSocket() != null))
					socketBundle.getSocket().close();
				MttTraceEvent.end(4, "HttpConnection.openConnection");
				throw tmpE;
			}
		}

		if (MttLog.isEnableLog()) {
			Utilities.getMilliTimeTicks();
			MttLog.d("======openConnection, dnsTime=" + req.dnsTime + ", host=" + name + ", port=" + port + ", local-port=" + (socketBundle==null ? -1 : socketBundle.getSocket().getLocalPort()) + ", url=" + url);
		}
		// The loop also exits on cancellation. The socket is then closed and null is returned, so
		// callers must handle a null connection.
		if (req.mCancelled) {
			if (socketBundle != null) {
				socketBundle.getSocket().close();
			}
			MttTraceEvent.end(4, "HttpConnection.openConnection");
			return null;
		}
		MttTraceEvent.end(4, "HttpConnection.openConnection");
		return conn;
	}

	@Override
	void closeConnection() {
		try {
			// The field is nulled after closing, so a repeated call does nothing.
			if (mHttpClientConnection != null) {
				mHttpClientConnection.close();
				mHttpClientConnection = null;
			}
			if (MttLog.isEnableLog())
				MttLog.d("===close socket. host=" + mHost.getHostName() + ", port=" + mHost.getPort());
		} catch (IOException ive) {
			ive.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Plain HTTP connections take no action on restart.
	 */
	void restartConnection(boolean proxyChanged) {
	}

	@Override
	String getScheme() {
		return "http";
	}
}
