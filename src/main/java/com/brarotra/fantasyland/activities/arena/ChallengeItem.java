/*
 * Renders one challenge entry as a grid cell. The constructors inflate the challenge_item layout
 * and keep its child views. setItem then fills them from the entry and from the challenge's
 * ChallengeConfig info. When the player's level lies in the challenge's range, the cell is dark
 * brown and opens the challenge on click; otherwise it is gray and ignores clicks.
 */
package com.brarotra.fantasyland.activities.arena;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.configs.ChallengeConfig;
import com.brarotra.fantasyland.controls.grid.GridItem;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.ui.UserIconUtility;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.fantasyland_cn.R;

public class ChallengeItem extends LinearLayout implements GridItem {
	/**
	 * Both colours are resolved once, when the class is first loaded, and all cells share them.
	 */
	private static int darkBrownColor = UIUtility.getColor(R.color.text_dark_brown);
	private static int grayColor = UIUtility.getColor(R.color.text_gray);

	public ChallengeItem(Context context) {
		super(context);
		initViews(context);
	}

	public ChallengeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	/**
	 * Both constructors come through here, so the view fields are set before setItem can run.
	 */
	private void initViews(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.challenge_item, this);
        
        iconView = (ImageView) findViewById(R.id.icon);
        infoView = (TextView) findViewById(R.id.info);
        nameView = (TextView) findViewById(R.id.name);
        winView = (TextView) findViewById(R.id.win);
        item0View = (TextView) findViewById(R.id.item0);
        item1View = (TextView) findViewById(R.id.item1);
	}
	
	private ImageView iconView;
	private TextView infoView, nameView, winView;
	private TextView item0View, item1View;

	/**
	 * A null entry or an unknown challenge id returns early and leaves the views showing whatever
	 * they held before.
	 */
	public void setItem(final ChallengeEntry entry, int index) {
		if (entry == null)
			return;

		com.brarotra.fantasyland.configs.ChallengeInfo challengeInfo = ChallengeConfig.instance.getInfo(entry.challengeId);
		if (challengeInfo == null)
			return;

		nameView.setText(entry.name);
		UserIconUtility.prepareUserIcon(iconView, entry.iconId, false, entry.iconType);
		// Each bound is shown plus one. A challenge with minLevel 4 and maxLevel 9 reads as 5 to
		// 10, while the check below compares the raw values.
		infoView.setText(UIUtility.getString(R.string.challenge_title, Integer.toString(challengeInfo.minLevel + 1), Integer.toString(challengeInfo.maxLevel + 1)));
		
		int level = DataManager.instance.getLevel();
		// Both ends are inclusive: with minLevel 4 and maxLevel 9, levels 4 through 9 can fight.
		boolean canFight = level >= challengeInfo.minLevel && level <= challengeInfo.maxLevel;
		
		if (canFight) {
			nameView.setTextColor(darkBrownColor);
			winView.setTextColor(darkBrownColor);
			infoView.setTextColor(darkBrownColor);
			item0View.setTextColor(darkBrownColor);
			item1View.setTextColor(darkBrownColor);
			
			winView.setText(Integer.toString(entry.wins));
			
			setBackgroundResource(R.drawable.button_board_3);
			// A new listener replaces any earlier one, so the click always opens the entry shown
			// now.
			setOnClickListener(new ChallengeClickListener(this, entry));
		}
		else {
			winView.setText(UIUtility.fromHtml(MyUIUtility.wrapGrayColor(Integer.toString(entry.wins))));
			
			nameView.setTextColor(grayColor);
			winView.setTextColor(grayColor);
			infoView.setTextColor(grayColor);
			item0View.setTextColor(grayColor);
			item1View.setTextColor(grayColor);
			
			setBackgroundResource(R.drawable.button_board_0);
			// The listener is removed so a cell that earlier showed a fightable entry no longer
			// opens it.
			setOnClickListener(null);
		}
	}

	@Override
	public void setItem(Object item, int index) {
		// Any other type fails the cast with a ClassCastException; null passes the cast and
		// returns early.
		setItem((ChallengeEntry)item, index);
	}
}
