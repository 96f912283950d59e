package com.valvirio.sangokushi_rumble.screen.battle.tutorialView;

//==============================================================================
// battleTutorialViewDelegate
//==============================================================================
public interface battleTutorialViewDelegate
{
	/**
	 * 復帰通知
	 * @param tutorialView
	 * @param isClose
	 */
	public void returnApp( battleTutorialView tutorialView, boolean isClose );
}
//==============================================================================
// EOF
