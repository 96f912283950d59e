package com.tencent.smtt.net.http;

/**
 * Receives the events of a request's response.
 */
public interface EventHandler {
}
