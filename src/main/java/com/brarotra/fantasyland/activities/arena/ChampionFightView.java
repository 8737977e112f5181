/*
 * Bracket view for the fighting stage of the champion event. It inflates its layout into itself
 * and shows the layout button only when the champion state allows submitting a battle layout. A
 * switch button toggles between the upper and lower halves. switchMode fetches that half from
 * ChampionConfig and passes its users, replays and round index to the fighting tree.
 */
package com.brarotra.fantasyland.activities.arena;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.brarotra.fantasyland.configs.ChampionConfig;
import com.brarotra.fantasyland_cn.R;

public class ChampionFightView extends RelativeLayout
{
	private FightingTree fightTree;
	private Button switchButton;
	private ImageButton layoutButton;
	
	/**
	 * This starts as true, but the tree stays empty until switchMode is first called, as
	 * ChampionActivity does.
	 */
	private boolean upperMode = true;

	public ChampionFightView(Context context)
	{
		super(context);
		initiate(context);
	}
	
	public ChampionFightView(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
		initiate(context);
	}
	
	private void initiate(Context context)
	{
		((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.champion_fight_view, this);
		
	    fightTree = (FightingTree) findViewById(R.id.advMap);
		switchButton = (Button) findViewById(R.id.item0);
		layoutButton = (ImageButton) findViewById(R.id.item1);
		ChampionConfig.ChampionState state = ChampionConfig.instance.getChampionState();
		// INVISIBLE rather than GONE keeps the button's space in the layout.
		if (state.canSubmitBattleLayout())
		{
		    layoutButton.setVisibility(View.VISIBLE);
		    layoutButton.setOnClickListener(new View.OnClickListener()
		    {
				@Override
				public void onClick(View v)
				{
	                ChampionView.join();
				}});
		}
		else
			layoutButton.setVisibility(View.INVISIBLE);
		
		switchButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				switchMode(!upperMode);
			}});
	}
	
	public void switchMode(boolean isUpperView)
	{
		upperMode = isUpperView;
		ChampionConfig.ChampionHalfData data = ChampionConfig.instance.getChampionData(upperMode);
		// When the half has no data, the tree keeps showing its previous content, while the mode
		// and the button label still change.
		if (data != null)
		    fightTree.setData(data.users, data.replays, data.roundIndex);
		// The label names the other half, the one the next click switches to.
		switchButton.setText(upperMode ? R.string.champion_down_half : R.string.champion_up_half);
	}
}
