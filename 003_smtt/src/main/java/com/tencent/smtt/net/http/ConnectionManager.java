package com.tencent.smtt.net.http;

import com.tencent.smtt.util.Utilities;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;

import org.apache.http.HttpHost;

/**
 * Hands out connected sockets. Each resolved host (scheme, IP, port) has a tunnel: a caller that
 * finds no socket waiting there starts a connect and waits for its result; preConnect opens
 * sockets ahead, which later callers take as they are.
 */
class ConnectionManager implements IConnectCallback {
    private static final int PRE_CONNECT_TIMEOUT = 20000;
    private static ConnectionManager sInstance;
    private final HashMap<String, ResultForwardTunnel> mTunnels = new HashMap<String, ResultForwardTunnel>();

    static synchronized ConnectionManager getInstance() {
        if (sInstance == null) {
            sInstance = new ConnectionManager();
        }
        return sInstance;
    }

    private synchronized ResultForwardTunnel tunnel(ResolvedHost host) {
        ResultForwardTunnel tunnel = mTunnels.get(host.toString());
        if (tunnel == null) {
            tunnel = new ResultForwardTunnel();
            mTunnels.put(host.toString(), tunnel);
        }
        return tunnel;
    }

    /**
     * A socket connected to the host, or the failure: a name that does not resolve, or the
     * connect's IOException. The QProxy is not used: this slice of the core has no address for
     * it, so useProxy connects to the host too.
     */
    SocketBundle getConnection(HttpHost host, boolean useProxy, final int timeout) {
        long start = Utilities.getMilliTimeTicks();
        final ResolvedHost resolvedHost;
        try {
            resolvedHost = new ResolvedHost(host);
        } catch (UnknownHostException e) {
            return new SocketBundle(e);
        }
        ResultForwardTunnel tunnel = tunnel(resolvedHost);
        boolean connect;
        synchronized (tunnel) {
            tunnel.addReader();
            connect = tunnel.needToWrite();
        }
        if (connect) {
            new Thread(new Runnable() {
                public void run() {
                    connect(resolvedHost, timeout);
                }
            }, "ConnectionManager").start();
        }
        tunnel.waitForResult();
        SocketBundle bundle = tunnel.readAndDetach();
        bundle.setCallerWaitTime((int) (Utilities.getMilliTimeTicks() - start));
        return bundle;
    }

    /** Opens count sockets to the URL's host ahead of its requests. */
    void preConnect(final String url, final int count) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    URL u = new URL(url);
                    ResolvedHost host = new ResolvedHost(new HttpHost(u.getHost(),
                            u.getPort() != -1 ? u.getPort() : u.getDefaultPort(), u.getProtocol()));
                    for (int i = 0; i < count; i++) {
                        connect(host, PRE_CONNECT_TIMEOUT);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, "ConnectionManager").start();
    }

    /** Nothing to open: this slice of the core has no QProxy address. */
    void preConnectQProxy(int count) {
    }

    private void connect(ResolvedHost host, int timeout) {
        long start = Utilities.getMilliTimeTicks();
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host.mIP, host.mPort), timeout);
            connectSucceed(socket, host, host.mDnsTime == 0, (int) (Utilities.getMilliTimeTicks() - start));
        } catch (IOException e) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            connectFailed(e, host, (int) (Utilities.getMilliTimeTicks() - start));
        }
    }

    public void connectSucceed(Socket socket, ResolvedHost resolvedHost, boolean dnsIsCached, int connectTime) {
        SocketBundle bundle = new SocketBundle(socket);
        bundle.setDnsTime(resolvedHost.mDnsTime);
        bundle.setConnectTime(connectTime);
        tunnel(resolvedHost).writeOnSccess(bundle);
    }

    /** A failure goes only to a caller waiting for it; a failed pre-connect is dropped. */
    public void connectFailed(IOException exp, ResolvedHost resolvedHost, int connectTime) {
        ResultForwardTunnel tunnel = tunnel(resolvedHost);
        synchronized (tunnel) {
            if (tunnel.needToWrite()) {
                SocketBundle bundle = new SocketBundle(exp);
                bundle.setDnsTime(resolvedHost.mDnsTime);
                bundle.setConnectTime(connectTime);
                tunnel.writeOnFailure(bundle);
            }
        }
    }
}
