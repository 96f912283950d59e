package com.tencent.smtt.webkit;

/** Answers a permission request: whether the origin is permitted, and whether it is remembered. */
public interface SmttPermissionRequestCallback {
    void onPermissionProvided(String origin, boolean permited, boolean status);
}
