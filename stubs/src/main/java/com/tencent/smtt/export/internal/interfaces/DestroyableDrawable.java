// Stand-in of the browser core's exported interface of a drawable that frees its pixels (not part
// of 003_smtt).
package com.tencent.smtt.export.internal.interfaces;

public interface DestroyableDrawable {
    void destroy();

    boolean isDestroyed();
}
