// Stand-in of the browser core's export interface of its web view's extension (not part of
// 003_smtt).
package com.tencent.smtt.export.external.extension.interfaces;

public interface IX5WebViewExtension {
}
