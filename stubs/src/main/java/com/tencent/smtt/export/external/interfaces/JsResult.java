// Stand-in of the browser core's export interface of a JS dialog's result (not part of 003_smtt).
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
}
