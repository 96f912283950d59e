// Stand-in of the browser core's export interface that answers a storage quota request (not part
// of 003_smtt).
package com.tencent.smtt.export.external.interfaces;

public interface QuotaUpdater {
    void updateQuota(long newQuota);
}
