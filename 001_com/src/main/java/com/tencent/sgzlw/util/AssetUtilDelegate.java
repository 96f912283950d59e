/*
 * Notified by AssetUtils after each file of a folder copy.
 */
package com.tencent.sgzlw.util;

public interface AssetUtilDelegate {

    public void oneFileCopied(String name);
}
