/*
 * Pages through the gametips string array, one tip at a time, wrapping at both ends. prepare
 * starts at the saved index from ConfigsManager. Dismissing saves the index after the current one,
 * so the next opening shows the following tip.
 */
package com.brarotra.fantasyland.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.ConfigsManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class GameTipsDialog extends CloseButtonDialog
{
	private TextView tip_text;
	private TextView tipindex_text;

	private int curTextIndex;

	public GameTipsDialog(HandlerActivity parentActivity)
	{
		super(parentActivity, R.layout.gametips_view);

		showTitle(R.string.game_tip, R.drawable.setting);

		setOnDismissListener(new DialogInterface.OnDismissListener()
		{

			@Override
			public void onDismiss(DialogInterface dialog)
			{
				// Stores the next index, which can equal the array length. The next prepare wraps
				// it: with 5 tips, leaving at index 4 saves 5, and prepare shows index 0.
				ConfigsManager.instance.setGameTipIndex(++curTextIndex);
			}
		});

		findViewById(R.id.next_btn).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				updateGameTipText(1);
			}
		});

		findViewById(R.id.pre_btn).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				updateGameTipText(-1);
			}
		});

		tip_text = (TextView) findViewById(R.id.tip_text);
		tipindex_text = (TextView) findViewById(R.id.tipindex_text);

		setContentWidthRate(0.7f);
	}

	public void prepare()
	{
		curTextIndex = ConfigsManager.instance.getGameTipIndex();
		updateGameTipText(0);
	}

	/**
	 * The step is applied first, then wrapped. With 5 tips, next from 4 gives 5, which becomes 0,
	 * and previous from 0 gives -1, which becomes 4. A step of 0 only clamps a stored index.
	 */
	private void updateGameTipText(int indexAdd)
	{
		curTextIndex += indexAdd;
		String[] tipsArray = UIUtility.getResources().getStringArray(R.array.gametips);
		if (curTextIndex < 0)
			curTextIndex = tipsArray.length - 1;
		else if (curTextIndex >= tipsArray.length)
			curTextIndex = 0;
		tip_text.setText(tipsArray[curTextIndex]);
		// Shows the 1-based position, for example "3/5" for index 2.
		tipindex_text.setText(Integer.toString(curTextIndex + 1) + "/" + tipsArray.length);
	}
}
