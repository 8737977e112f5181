/*
 * Offers the player a deposit choice when sending an army in an alliance battle, showing the mojo
 * cost from ParamsConfig. prepare() consumes the battle layout and index extras and wires both
 * buttons, so it must run before the buttons are used. Confirm sends the army with autoFight true:
 * VIP accounts send directly, and other accounts pass the send as the runnable given to
 * PurchaseDialogHelper.purchase for that price. Cancel sends the army with autoFight false. Each
 * path queues the send and scene restore as a UICommandEvent.
 */
package com.brarotra.fantasyland.dialog.alli;

import android.view.View;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.configs.items.Price;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.battle.BattleLayout;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.dialog.PurchaseDialogHelper;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.war.alliance.AlliBattleManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.ui.UIUtility;

public class AlliDepositDialog extends CloseButtonDialog
{
	private TextView content_text;
	
	public AlliDepositDialog(HandlerActivity context) 
	{
		super(context, R.layout.dialog_alli_deposit);
		
		showTitle(R.string.alli_deposit_title);
		content_text = (TextView) findViewById(R.id.content_text);
		
		setContentWidthRate(0.6f);
	}

	public void prepare()
	{
		String msg = UIUtility.getString(R.string.alli_deposit_rule, MyUIUtility.wrapLightBrownColor(ParamsConfig.alli_deport_cost + UIUtility.getString(R.string.mojo)));
		content_text.setText(UIUtility.fromHtml(msg));
		
		// Both extras are removed here, so a second prepare() without new extras gets a null
		// layout and index 0.
		final BattleLayout layout = (BattleLayout) HandlerActivity.getAndRemoveExtra("battleLay");
		final int index = HandlerActivity.getAndRemoveIntExtra("ind", 0);
		
		findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if (DataManager.instance.getUserAccount().isVip())
					sendArmyAndQuit(layout, index, true);
				else
				{
					// The Price sets only its mojo field, to the same deposit cost that is shown
					// in the message.
					Price price = new Price();
					price.mojo = ParamsConfig.alli_deport_cost;
					
					PurchaseDialogHelper.purchase(price, new Runnable() 
					{
						@Override
						public void run() 
						{
							sendArmyAndQuit(layout, index, true);
						}
					}, null);
				}
			}
		});
		
    	findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() 
    	{
    		@Override
    		public void onClick(View v) 
    		{
    			sendArmyAndQuit(layout, index, false);
    		}
    	});
	}
	
	private void sendArmyAndQuit(final BattleLayout layout, final int index, final boolean autoFight) 
	{
		// The send and restoreScene run inside the posted event rather than inline. The dialog is
		// dismissed right after posting, without waiting for the event to run.
		EventManager.instance.postEvent(new UICommandEvent()
		{
			@Override
			public void run()
			{
				AlliBattleManager.instance.getRemoteServer().sendArmy(layout, index, autoFight);
	    		GameManager.instance.restoreScene();
			}
		});
		dismiss();
	}
}
