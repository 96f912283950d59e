/*
 * Callbacks through which a cache controller reports the start with an item count, each progress
 * value, and completion.
 */
package com.valvirio.sangokushi_rumble.connection;

public interface TDDLCacheControllerDelegate
{
    public void dlCacheFinished (TDDLCacheController controller);
    public void dlCacheDownLoadStart (TDDLCacheController controller, int dlListNum);
    public void dlCache (TDDLCacheController controller, int persent);
}
