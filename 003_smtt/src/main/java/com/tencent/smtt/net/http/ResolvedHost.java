/*
 * Resolves an HttpHost once, at construction, into a scheme, IP and port. A host name that is
 * already an IP literal is used as is; any other name goes to DnsManager with the current APN
 * type, and its resolve time is kept. Equality and the string form use only these three values, so
 * two names that resolve to the same IP compare as the same host.
 */
package com.tencent.smtt.net.http;

import com.tencent.smtt.util.Apn;
import com.tencent.smtt.util.MttLog;
import com.tencent.smtt.util.StringUtil;

import java.net.UnknownHostException;

import org.apache.http.HttpHost;

class ResolvedHost {

    String mScheme;
    String mIP;
    int mPort;
    int mDnsTime = 0;

    public ResolvedHost(HttpHost host) throws UnknownHostException {
        String destIp = null;

        try {
            if (StringUtil.isIPAddress(host.getHostName())) {
                destIp = host.getHostName();
            } else {
                // Only this branch sets mDnsTime, so it stays 0 for literal IP hosts.
                DNSResult dr = DnsManager.getInstance().getIPAddress(host.getHostName(), Apn.getCurApnType());
                destIp = dr.mIP;
                mDnsTime = dr.mTimeCostForResolve;
            }
        } catch (UnknownHostException e) {
            if (MttLog.isEnableLog()) {
                MttLog.d("dns lookup error when getting connection: ");
                e.printStackTrace();
            }
            // The exception is rethrown after optional logging, so the caller sees the lookup
            // failure and no object is built.
            throw e;
        }

        mScheme = host.getSchemeName();
        mIP = destIp;
        mPort = host.getPort();
    }

    public boolean equals(ResolvedHost anotherHost) {
        if (mScheme.equals(anotherHost.mScheme)
            && mIP.equals(anotherHost.mIP)
            && mPort == anotherHost.mPort) {
            return true;
        }

        return false;
    }

    public String toString() {
        return mScheme + mIP + mPort;
    }
}
