/*
 * Finish notice a child OtherView sends to its owner in two forms, one with a reload flag and one
 * with a URL to load, each carrying the allClose flag.
 */
package com.valvirio.sangokushi_rumble.systemview;

//==============================================================================
/**
 * OtherViewを管理するクラスのデリゲート
 */
//==============================================================================
public interface OtherViewDelegate
{
	public void otherViewFinished( OtherView other, boolean allClose, boolean isReload );
	public void otherViewFinished( OtherView other, boolean allClose, String url );
}
//==============================================================================
// EOF
