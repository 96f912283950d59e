/*
 * Subclasses the MSDK WeChat entry activity without changes, so all behaviour comes from the
 * parent class.
 */
package com.tencent.sgz.wxapi;

public class WXEntryActivity extends com.tencent.msdk.weixin.WXEntryActivity {
}
