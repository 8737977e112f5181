/*
 * Drives a paid turntable whose cost is either mojo or one prop of the type given at construction.
 * toWaitState sets the idle spin, the cost text, the start and back buttons and fifteen fresh
 * wheel items. Pressing start checks the cost, requests a spin from the server and hands the
 * returned rewards to toPrepareState through the event manager. setButtonForEnd re-adds both
 * buttons and refreshes the text after a spin.
 */
package com.brarotra.fantasyland.ui.turnreward;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.ui.buttons.ScaleButton;

import org.json.JSONObject;

public class MojoTurnTable extends TurntableBase
{
	private int baseType;
	
	public MojoTurnTable(int propType, String hint)
	{
		baseType = propType;
	}

	@Override
	public void toWaitState()
	{
		tableState = TurnTableState.wait;
		// Idle angle speed is π/8, about 0.39.
		angleSpeed = (float) (0.25 * Math.PI / 2);
		
		updateTextInfo();
		createStartButton();
		
		// The back button is built once and reused; it is re-added to the board on every wait
		// state.
		if (quitButton == null)
		{
			quitButton = new ScaleButton();
			quitButton.initiateByWidth(R.array.altas9_back, MyUIUtility.BackButtonSize);
			quitButton.setPosition(rewardBoardBack.getWidth() * 0.35f, -rewardBoardBack.getHeight() * 0.5f);
			quitButton.setHitTestScale(1.2f);
			quitButton.setFunctionCallback(new Callback()
			{
				@Override
				public void excute(UI sender)
				{
					EventManager.instance.postEvent(EventType.Cancel);
					quitButton.fadeIn();
				}
			});
		}
		rewardBoardBack.addChild(quitButton);
		
		// Fifteen items spaced 2π/15 (24°) apart starting at 8π/15 (96°); each wait state replaces
		// all of them.
		float angleFrom = (float) (8 * Math.PI / 15);
		float angleInterval = (float) (2 * Math.PI / 15);
		float angleIt = angleFrom;
		for (int i = 0; i < 15; i++)
		{
			items[i] = new TableRewardItem();
			items[i].initWelComeData();
			items[i].updatePostionByAngle(angleIt);
			
			angleIt += angleInterval;
		}
	}

	private void activeTurnTable()
	{
		if (baseType == GlobalType.mojo.getId())
		{
			// Mojo spins need isAffordable(1); other types need at least one owned prop of
			// baseType, and otherwise no request is sent.
			if (!DataManager.instance.isAffordable(1))
			{
				HandlerActivity.postShowDialog(300);
				return;
			}
		}
		else
		{
			if (DataManager.instance.getFianceData().getPropCountByItemType(baseType) < 1)
			{
				HandlerActivity.postRunnable(new Runnable()
				{
					@Override
					public void run()
					{
						MyUIUtility.showToast(UIUtility.fromHtml(UIUtility.getString(R.string.lottery_prop_notenough, MyUIUtility.wrapLightBrownColor(ItemConfigs.instance.getName(baseType)))), true, 0.01f, false);
					}
				});
				return;
			}
		}
		
		MyAsyncHttpRequest.mojoTurnTable(baseType, new MyAsyncHttpRequest.Callback()
		{
			@Override
			public void onSuccessResponse(JSONObject response)
			{
				final Reward[] rewards = Reward.getRandomRewards(response);
				// toPrepareState is reached through a UICommandEvent rather than called directly
				// from the response callback.
				EventManager.instance.postEvent(new UICommandEvent()
				{
					@Override
					public void run()
					{
						MojoTurnTable.this.toPrepareState(Reward.convertRewardToInts(rewards));
					}
					
				});
			}
		}).progressStart();
	}
	
	@Override
	protected void setButtonForEnd()
	{
		rewardBoardBack.addChild(functionButton);
		rewardBoardBack.addChild(quitButton);
		functionButton.fadeIn();
		updateTextInfo();
	}

	protected void updateTextInfo()
	{
		// The owned amount is read when the runnable runs, so calling this after a spin shows the
		// updated count.
		HandlerActivity.postRunnable(new Runnable()
		{
			@Override
			public void run()
			{
			    createTextView();
				
				if (baseType == GlobalType.mojo.getId())
				{
					textView.setText(UIUtility.getString(R.string.turntable_mojo));
				}
				else
				{
					int iconSize = UIUtility.dipToPx(20.0f);
					String spentStr = UIUtility.getString(R.string.prop_required, MyUIUtility.wrapRewardImage(baseType, iconSize) + "X1");
					
					int amount = DataManager.instance.getFianceData().getPropCountByItemType(baseType);
					String possedStr = UIUtility.getString(R.string.your_property, MyUIUtility.wrapRewardImage(baseType, iconSize) + "X" + amount);
					// Cost and owned lines are joined with <br/> and parsed as HTML, each with a
					// 20-dip item icon.
					String charaterStr = spentStr + "<br/>" + possedStr;
					textView.setText(UIUtility.fromHtml(charaterStr));
				}
			}
		});
	}
	
	protected void createStartButton()
	{
		functionButton.setTexId(R.array.altas6_mojotablebtn);
		functionButton.setFunctionCallback(new Callback()
		{
			@Override
			public void excute(UI sender)
			{
				activeTurnTable();
				functionButton.fadeIn();
			}
		});
		rewardBoardBack.addChild(functionButton);
	}
}
