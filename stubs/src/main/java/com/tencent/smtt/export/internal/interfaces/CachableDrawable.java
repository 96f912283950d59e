// Stand-in of the browser core's exported interface of a drawable that can render ahead (not part
// of 003_smtt).
package com.tencent.smtt.export.internal.interfaces;

public interface CachableDrawable {
    void doCacheNow();
}
