/*
 * Screen for the champion event, with its content chosen by DataManager's activity type. For
 * Outstanding, the UI is built straight away. Otherwise the champion state is fetched with the
 * current sync index, each optional section of the response updates ChampionConfig, and only then
 * is the UI built. refreshUI sets the title and adds one content view for the event stage,
 * starting a countdown for every stage except Init. Any other activity type closes the screen. A
 * static helper maps a division index to a rank label.
 */
package com.brarotra.fantasyland.activities.arena;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.ChampionConfig;
import com.brarotra.fantasyland.controls.TimerControl;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONObject;

public class ChampionActivity extends HandlerActivity
{
	private TextView title;
	private LinearLayout contentPanel;
	private Button topButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.champion_activity);
	    
	    contentPanel = (LinearLayout) findViewById(R.id.down_layout);
	    title = (TextView) findViewById(R.id.big_title);
	    topButton = (Button) findViewById(R.id.hot);
	    
	    findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener()
	    {
            @Override
            public void onClick(View v)
            {
                finish();
            }});
	    
	    topButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
		        HandlerActivity.showSafeDialog(397);
            }});
	    
	    // The Outstanding mode skips the network request entirely.
	    if (DataManager.instance.getActivityType() == DataManager.ActivityType.Outstanding)
	        refreshUI();
	    else MyAsyncHttpRequest.getChampionState(ChampionConfig.instance.getChampionState().getSyncIndex(), new MyAsyncHttpRequest.Callback()
		{
			@Override
			public void onSuccessResponse(JSONObject response)
			{
				// Each key is optional, and a missing one leaves that part of ChampionConfig as it
				// was. refreshUI runs whatever the response holds.
				if (response.has("cmp_rewds"))
					ChampionConfig.instance.parseRewards(response.optJSONArray("cmp_rewds"));
				
				if (response.has("cmp_state"))
					ChampionConfig.instance.initializeState(response.optJSONObject("cmp_state"));
			
				if (response.has("cmp_fit_list"))
					ChampionConfig.instance.initializeUserData(response.optJSONArray("cmp_fit_list"));
				
				if (response.has("cmp_top_users"))
					ChampionConfig.instance.initializeFinalUserData(response.optJSONArray("cmp_top_users"));
				refreshUI();
			}}).progressStart();
	}
	
	private void refreshUI()
	{
		DataManager.ActivityType type = DataManager.instance.getActivityType();
		// Each call adds a new view to contentPanel. onCreate calls refreshUI only once, from one
		// branch or the other.
		switch(type)
		{
		case Outstanding:
	        topButton.setVisibility(View.VISIBLE);
	        title.setText(R.string.champion_outstanding);
	        OutstandingView ov = new OutstandingView(this);
	        contentPanel.addView(ov);
			break;
		case Champion:
			topButton.setVisibility(View.GONE);
	        // The serial number is wrapped in colour markup inside the formatted string, and the
	        // result is parsed as HTML.
	        title.setText(UIUtility.fromHtml(UIUtility.getString(R.string.champion_title, MyUIUtility.wrapLightBrownColor(Integer.toString(ChampionConfig.instance.getChampionState().getSerialNum())))));
	        ChampionConfig.State state = ChampionConfig.instance.getChampionState().getState();
	        if (state == ChampionConfig.State.Init)
	        {
				ChampionView initView = new ChampionView(this);
	            contentPanel.addView(initView);
	        }
			else
			{
			    TimerControl timer = (TimerControl) findViewById(R.id.time_text);
				timer.setVisibility(View.VISIBLE);
			    // The time left is divided by 1000 with truncation, for example 90500 becomes 90.
			    timer.setTimeLeft((int) (ChampionConfig.instance.getChampionState().getTimeLeft() / 1000l));
			    timer.start();
			    // The Fighting stage opens the bracket on its upper half. Every other stage that
			    // is not Init shows the final view.
			    if (state == ChampionConfig.State.Fighting)
				{
					ChampionFightView fightView = new ChampionFightView(this);
					fightView.switchMode(true);
					contentPanel.addView(fightView);
				}
				else
				{
					ChampionFinalView finalView = new ChampionFinalView(this);
					contentPanel.addView(finalView);
				}
			}
	        break;
		// Only the Outstanding and Champion types build a UI. Any other type closes the screen.
		default:
			finish();
			break;
		}
	}
	
	@Override
	protected void onDestroy()
	{
		// The countdown repeats on the shared handler until stopped, which would keep this closed
		// screen alive and ticking.
		((TimerControl) findViewById(R.id.time_text)).stop();
		super.onDestroy();
	}
	
	/**
	 * Maps a division index to a rank label: 0 gives win1, 1 gives win2, 2–3 give win4, 4–7 give
	 * win8, 8–15 give win16 and 16–31 give win32. For example, 5 falls through to win8. Values of
	 * 32 or more return null, and negative values reach the "< 4" branch and give win4.
	 */
	public static String getPlayerRankString(int division)
    {
        int id = -1;
        if (division == 0)
            id = R.string.champion_win1;
        else if (division == 1)
            id = R.string.champion_win2;
        else if (division < 4)
            id = R.string.champion_win4;
        else if (division < 8)
            id = R.string.champion_win8;
        else if (division < 16)
            id = R.string.champion_win16;
        else if (division < 32)
            id = R.string.champion_win32;
        
        return id == -1 ? null : UIUtility.getString(id);
    }
}
