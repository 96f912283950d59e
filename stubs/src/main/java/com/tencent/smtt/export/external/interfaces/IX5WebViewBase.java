// Stand-in of the browser core's export interface of its web view (not part of 003_smtt).
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebViewBase {
    class HitTestResult {
    }
}
