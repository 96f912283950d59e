/*
 * Lazily created singleton that maps proxy IP address strings to display labels, used to name the
 * operator behind a proxy. The table is filled only once, by init on the first getInstance call,
 * and only if MttLog logging is enabled at that moment. With logging off the table stays empty, so
 * every non-null lookup yields "unKnown". Lookups go through getQProxyOperator, which returns
 * labels verbatim.
 */
package com.tencent.smtt.util;

import java.util.Hashtable;

public class IPOperatorDictionary
{

    /**
     * Set on the first getInstance call; because init runs only then, turning logging on later
     * does not fill the table.
     */
    private static IPOperatorDictionary mIpOperatorDic = null;
    /**
     * Static and public, so the mapping belongs to the class rather than the instance, and other
     * code can read or change it directly.
     */
    public static Hashtable<String, String> mDicTable = new Hashtable<String, String>();

    private IPOperatorDictionary()
    {
    }

    public static IPOperatorDictionary getInstance()
    {
        if (mIpOperatorDic == null) {
            mIpOperatorDic = new IPOperatorDictionary();
            mIpOperatorDic.init();
        }
        return mIpOperatorDic;
    }

    private void init()
    {
        // 仅在日志开启时填充
        if (MttLog.isEnableLog()) {
            // Clearing first means a repeated init rebuilds the table rather than adding to old
            // entries.
            mDicTable.clear();
            //深圳电信、联通
            mDicTable.put("113.108.86.203", "深圳电信proxysz1");
            mDicTable.put("113.108.86.204", "深圳电信proxysz1");
            mDicTable.put("112.90.138.68", "深圳联通proxysz1");
            mDicTable.put("112.90.86.74", "深圳联通proxysz1");
            //天津电信
            mDicTable.put("123.151.38.94", "天津电信proxytj2");
            //灰度联通
            mDicTable.put("125.39.208.231", "灰度联通graytj");
            //深圳移动
            mDicTable.put("120.198.191.74", "深圳移动proxysz1");
            //电信
            mDicTable.put("123.151.42.202", "天津电信proxytj2");
            //灰度电信
            mDicTable.put("123.151.42.50", "灰度电信graytj");
            //天津电信
            mDicTable.put("123.151.42.44", "天津电信graytj");
            //天津联通
            mDicTable.put("111.161.56.228", "天津联通graytj");
            //天津联通
            mDicTable.put("111.161.57.17", "天津联通graytj");
            //天津电信
            mDicTable.put("123.151.42.45", "天津电信graytj");
            //天津移动
            mDicTable.put("111.30.128.23", "天津移动graytj");
            //天津移动
            mDicTable.put("111.30.128.24", "天津移动proxytj2");
            mDicTable.put("111.30.128.25", "天津移动proxytj2");
            //天津移动
            mDicTable.put("111.30.128.13", "天津移动graytj");
            mDicTable.put("111.161.56.155", "天津联通proxytj2");
            mDicTable.put("111.161.56.161", "天津联通proxytj2");
            //深圳移动
            mDicTable.put("120.198.195.29", "深圳移动proxysz1");
            //灰度之移动地址
            mDicTable.put("111.30.132.145", "灰度移动graytj");
            mDicTable.put("14.17.18.46", "深圳电信proxysz2");
            mDicTable.put("14.17.18.47", "深圳电信proxysz2");
            mDicTable.put("120.198.198.27", "深圳移动proxysz2");
            mDicTable.put("120.198.198.28", "深圳移动proxysz2");
            mDicTable.put("112.90.78.23", "深圳联通proxysz2");
            mDicTable.put("112.90.78.24", "深圳联通proxysz2");
            mDicTable.put("120.198.196.19", "深圳移动proxysz3");
            mDicTable.put("120.198.196.21", "深圳移动proxysz3");
            mDicTable.put("58.250.132.253", "深圳联通proxysz3");
            mDicTable.put("58.250.132.254", "深圳联通proxysz3");
            mDicTable.put("113.108.70.95", "深圳电信proxysz3");
            mDicTable.put("113.108.70.96", "深圳电信proxysz3");
            //成都电信
            mDicTable.put("182.131.12.35", "成都电信proxycd1");
            mDicTable.put("182.131.12.37", "成都电信proxycd1");

            //成都联通
            mDicTable.put("175.155.112.41", "成都联通proxycd1");
            mDicTable.put("175.155.112.42", "成都联通proxycd1");

            //成都移动
            mDicTable.put("223.85.132.21", "成都移动proxycd1");
            mDicTable.put("223.85.132.22", "成都移动proxycd1");

            //上海移动

            mDicTable.put("183.195.233.193", "上海移动proxysh1");
            mDicTable.put("183.195.233.192", "上海移动proxysh1");

            //上海联通

            mDicTable.put("140.207.54.181", "上海联通proxysh1");
            mDicTable.put("140.207.54.180", "上海联通proxysh1");

            //上海电信

            mDicTable.put("101.226.68.159", "上海电信proxysh1");
            mDicTable.put("101.226.68.158", "上海电信proxysh1");

            //深圳电信
            mDicTable.put("14.17.33.224", "深圳电信proxysz1");
            mDicTable.put("14.17.33.223", "深圳电信proxysz1");
            //深圳联通
            mDicTable.put("112.90.78.52", "深圳联通proxysz1");
            //天津移动
            mDicTable.put("111.30.131.156", "天津移动graytj");
            //天津移动
            mDicTable.put("111.30.131.157", "天津移动proxytj2");
            //天津联通
            mDicTable.put("111.161.52.253", "天津联通graytj");
            //天津联通
            mDicTable.put("111.161.52.254", "天津联通proxytj2");
            //天津电信
            mDicTable.put("123.151.12.158", "天津电信graytj");
            //天津电信
            mDicTable.put("123.151.12.156", "天津电信proxytj2");
            //上海联通
            mDicTable.put("27.115.124.19", "上海联通proxysh2");
            mDicTable.put("27.115.124.21", "上海联通proxysh2");
            //上海电信
            mDicTable.put("101.226.102.166", "上海电信proxysh2");
            mDicTable.put("101.226.102.165", "上海电信proxysh2");
            //上海移动
            mDicTable.put("120.204.200.23", "上海移动proxysh2");
            mDicTable.put("120.204.200.24", "上海移动proxysh2");
        }

    }

    public String getQProxyOperator(String ipAdd)
    {
        String mProxyIsp = null;
        if (ipAdd == null) {
            return mProxyIsp;
        }
        mProxyIsp = mDicTable.get(ipAdd);
        if (mProxyIsp == null) {
            mProxyIsp = "unKnown";
        }
        return mProxyIsp;
    }
}
