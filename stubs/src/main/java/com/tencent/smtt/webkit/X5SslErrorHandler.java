// Stand-in of the browser core engine's handler of an untrusted certificate (not part of 003_smtt).
package com.tencent.smtt.webkit;

public class X5SslErrorHandler {
}
