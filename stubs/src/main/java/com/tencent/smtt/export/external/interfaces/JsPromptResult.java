// Stand-in of the browser core's export interface of a JS prompt's result (not part of 003_smtt).
package com.tencent.smtt.export.external.interfaces;

public interface JsPromptResult extends JsResult {
}
