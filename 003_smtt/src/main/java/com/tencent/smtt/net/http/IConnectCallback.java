/*
 * Callback reporting a socket connect's outcome with its resolved host and connect time.
 */
package com.tencent.smtt.net.http;

import java.io.IOException;
import java.net.Socket;

interface IConnectCallback {
	void connectSucceed(Socket socket, ResolvedHost resolvedHost, boolean dnsIsCached, int connectTime);

	void connectFailed(IOException exp, ResolvedHost resolvedHost, int connectTime);
}
