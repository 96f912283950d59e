// Stand-in of the browser core's export interface of a page's console message (not part of
// 003_smtt).
package com.tencent.smtt.export.external.interfaces;

public interface ConsoleMessage {
    String message();

    int lineNumber();

    String sourceId();
}
