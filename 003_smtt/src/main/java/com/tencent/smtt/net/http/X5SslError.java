package com.tencent.smtt.net.http;

/**
 * An SSL error of a request. This core's requests are plain HTTP, so none is made.
 */
public class X5SslError {
}
