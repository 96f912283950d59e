package com.tencent.smtt.net.http;

/**
 * An SSL error of a request, handed to its EventHandler. This core's requests are plain HTTP.
 */
public class X5SslError {
}
