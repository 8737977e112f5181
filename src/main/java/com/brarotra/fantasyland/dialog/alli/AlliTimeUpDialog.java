/*
 * Shows the outcome when an alliance war's time runs out: it reads and removes both alliances'
 * names and node counts from the extras, shows each side's occupied-node count, and names the
 * winner.
 */
package com.brarotra.fantasyland.dialog.alli;

import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class AlliTimeUpDialog extends CloseButtonDialog
{
	private TextView alli1_text, alli2_text, alli_result;
	
	public AlliTimeUpDialog(HandlerActivity context)
	{
		super(context, R.layout.dialog_alli_timeup);
		showTitle(R.string.war_end);	
		alli1_text = (TextView)findViewById(R.id.alli1_text);
		alli2_text = (TextView)findViewById(R.id.alli2_text);
		alli_result = (TextView)findViewById(R.id.alli_result);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		String attackName = HandlerActivity.getAndRemoveStringExtra("attackUser");
		String defenceName = HandlerActivity.getAndRemoveStringExtra("de_user");
		int attackCount = HandlerActivity.getAndRemoveIntExtra("attack", 0);
		int defenceCount = HandlerActivity.getAndRemoveIntExtra("defence", 0);
		
		// Counts and names are wrapped in color markup, so every text in this method goes through
		// fromHtml.
		String attackCountStr = MyUIUtility.wrapLightBrownColor(String.valueOf(attackCount));
		String defenceCountStr = MyUIUtility.wrapLightBrownColor(String.valueOf(defenceCount));
		
		alli1_text.setText(UIUtility.fromHtml(UIUtility.getString(R.string.alli_occupy_nodes, MyUIUtility.wrapLightBrownColor(attackName), attackCountStr)));
		alli2_text.setText(UIUtility.fromHtml(UIUtility.getString(R.string.alli_occupy_nodes, MyUIUtility.wrapLightBrownColor(defenceName), defenceCountStr)));
		String tips;
		// The side with more nodes wins. For example, 5 attack nodes against 3 defence nodes names
		// the attacker the winner and the defender the loser.
		if (attackCount != defenceCount)
		{
			String winName, loseName;
			winName = attackCount > defenceCount ? attackName : defenceName;
			loseName = attackCount > defenceCount ? defenceName : attackName;
			tips = UIUtility.getString(R.string.alli_timeup_result1, MyUIUtility.wrapDarkPurpleColor(winName), MyUIUtility.wrapDarkPurpleColor(loseName))
				+ UIUtility.getString(R.string.alli_timeup_win, MyUIUtility.wrapDarkPurpleColor(winName));
			alli_result.setText(UIUtility.fromHtml(tips));
		}
		else
		{
			// On a tie the defending alliance is named the winner, and both names are left without
			// color markup.
			tips = UIUtility.getString(R.string.alli_timeup_result2, attackName, defenceName)
				+ UIUtility.getString(R.string.alli_timeup_win, defenceName);
			alli_result.setText(UIUtility.fromHtml(tips));
		}
	}
}
