/*
 * TurntableBase variant whose end-state button is a confirm button on the reward board that posts
 * a Cancel event; toWaitState does nothing.
 */
package com.brarotra.fantasyland.ui.turnreward;

import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;

public class FreeTurnTable extends TurntableBase
{
	@Override
	protected void setButtonForEnd()
	{
		functionButton.setTexId(R.array.altas9_confirm);
		rewardBoardBack.addChild(functionButton);
		functionButton.setFunctionCallback(new Callback()
		{
			@Override
			public void excute(UI sender)
			{
				EventManager.instance.postEvent(EventType.Cancel);
				functionButton.fadeIn();
			}
		});
	}
	
	@Override
	public void toWaitState() {}
}
