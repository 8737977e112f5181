/*
 * Hosts the gamble screen in one of two modes, chosen before it starts: resource mode (getResMode
 * true) or the online-activity mode. The static helpers check server availability, player level
 * and the altas10 drawable, then store the mode on GambleManager before starting the activity,
 * because onCreate reads that mode to pick the tabs, the chip icon and whether crystals are shown.
 * Each tab handler empties downLayout before adding its own view, so after any tab click child 0
 * is the current tab's view. onResume fetches the player's gamble data and refreshes whichever
 * view is there. The chip and crystal counters are redrawn quietly on resume and with a flash on
 * message_refresh.
 */
package com.brarotra.fantasyland.activities.gamble;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.GambleConfig;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.controls.MyToggleTab;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.gamble.GambleManager;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.server.MyProtocal;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class GambleActivity extends HandlerActivity 
{
    /**
     * Keeps the cancel option shown by passing showCancel as true.
     */
    public static void showGambleMessageDialog(String title,String content, Runnable success,Runnable failure){
        showGambleMessageDialog(title,content, success, failure, true);
    }
    
    /**
     * Hands the texts and callbacks to dialog 367 through extras under the keys title, content,
     * success, cancel and showCancel; the rule dialogs in these views pass null for both
     * Runnables.
     */
    public static void showGambleMessageDialog(String title,String content, Runnable success, Runnable failure, boolean  showCancle){
        putExtra("title", title);
        putExtra("content", content);
        putExtra("success", success);
        putExtra("cancel", failure);
        putExtra("showCancel", showCancle);
        showSafeDialog(367);
    }
	
	public static void tryStartGambleActivity(boolean isRes)
	{
		if(canJoinGambleShip(isRes))
		{
		    // The mode must be stored before the start is posted, since onCreate and onResume read
		    // it to build the tabs and to shape the server request.
		    GambleManager.instance.setResMode(isRes);
            postStartActivity(GambleActivity.class);
		}
	}
	

	/**
	 * Posts exactly one notification whenever it returns false. The server check comes first, with
	 * its message chosen by isRes, then the player level, then whether the altas10 drawable file
	 * exists; it returns true only when all three pass.
	 */
	public static boolean canJoinGambleShip(boolean isRes)
	{
		boolean flag = true;

		if(!GambleManager.instance.isServerAvailable(isRes))
		{
	        flag = false;
            DialogUtils.postNotifyDailog(UIUtility.getString(isRes ? R.string.gamble_server_down : R.string.gamble_act_server_down));
		}
		else
		{
			int level = DataManager.instance.getLevel();
			// A level below gamble_open_level is refused, while a level equal to it passes.
			if(level < ParamsConfig.gamble_open_level)
			{
			    flag = false;
				DialogUtils.postNotifyDailog(UIUtility.getString(R.string.gamble_disabled,
				        ((Integer)(ParamsConfig.gamble_open_level + 1)).toString()));
			}
			else if(!ResourceManager.instance.isFileExist(R.drawable.altas10))
			{
			    flag = false;
				DialogUtils.postNotifyDailog(UIUtility.getString(R.string.miss_resource,
				        UIUtility.getString(R.string.gamble_ship_name)));
			}
		}

		return flag;
	}
	
	//data
	private TextView chipView, crystalView;
	/**
	 * Chip icon, picked in onCreate by mode: the small chip icon in resource mode and the activity
	 * chip otherwise.
	 */
	private ImageView chipIcon;
	/**
	 * Holds the selected tab's content; every tab handler clears it before adding a new view.
	 */
	private LinearLayout downLayout;
	/**
	 * Player summary, made visible only under the active-activity view of tab 1 and filled on
	 * resume outside resource mode.
	 */
	private GamblePlayerBasicInfo playerInfo;

	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.gamble_view);
                
        playerInfo = (GamblePlayerBasicInfo) findViewById(R.id.text_info1);
		
		final MyToggleTab tabButton1 = (MyToggleTab) findViewById(R.id.gamble_button);
        final MyToggleTab tabButton2 = (MyToggleTab) findViewById(R.id.chip_button);
        final MyToggleTab tabButton3 = (MyToggleTab) findViewById(R.id.user_button);
        final MyToggleTab tabButton4 = (MyToggleTab) findViewById(R.id.ranking_button);
        final MyToggleTab tabButton5 = (MyToggleTab) findViewById(R.id.gamble_activity);
		
		//fix buttons
		tabButton1.setTabPadding(0);
        tabButton2.setTabPadding(0);
        tabButton3.setTabPadding(0);
        tabButton4.setTabPadding(0);
        tabButton5.setTabPadding(0);
        
        downLayout = (LinearLayout) findViewById(R.id.bottom_panel);
        
        chipView = (TextView) findViewById(R.id.chip_text);
        chipIcon = ((ImageView)findViewById(R.id.image_view));
        crystalView = (TextView) findViewById(R.id.crystal_count);
        
        View giftButton = findViewById(R.id.giftButton);
        giftButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Stored under intent_d_w just before the rules dialog, which is shown without
                // cancel and with no callbacks.
                putExtra("intent_d_w", 0.85f);
                showGambleMessageDialog(UIUtility.getString(R.string.notify),UIUtility.getString(R.string.gamble_rule),null,null,false);
            }
        });
        
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) 
            {
                // Cancels any current toast before the screen closes.
                MyUIUtility.cancelToast();
                finish();
            }
        });
        
        // When a tab switch removes a GambleActivityActiveView, its countdown timer is cancelled
        // so it does not keep ticking for a view that is off screen.
        downLayout.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            
            @Override
            public void onChildViewRemoved(View arg0, View arg1) {
                if(arg1 instanceof GambleActivityActiveView){
                    GambleActivityActiveView temp = (GambleActivityActiveView)arg1;
                    temp.stopTimer();
                }
            }
            
            @Override
            public void onChildViewAdded(View arg0, View arg1) {
                
            }
        });
        
        tabButton1.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View view) 
			{
				// Picks the view by mode. Resource mode gets GambleMainView. Outside it, the
				// Inactive state gets GambleActivityInactiveView and any other state gets
				// GambleActivityActiveView, the only case that shows playerInfo.
				downLayout.removeAllViews();
				playerInfo.setVisibility(View.GONE);
				LinearLayout.LayoutParams tableLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				View contentView = null;
				if(GambleManager.instance.getResMode()){
				    contentView = new GambleMainView(GambleActivity.this);
				}else{
				    if(GambleConfig.instance.getActivityState() == GambleConfig.State.Inactive){
				        contentView = new GambleActivityInactiveView(GambleActivity.this);
				    }else{
				        playerInfo.setVisibility(View.VISIBLE);
                        contentView = new GambleActivityActiveView(GambleActivity.this);
				    }
				}
				downLayout.addView(contentView,tableLayout);
			}
        });

        tabButton2.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View arg0) 
			{
				downLayout.removeAllViews();
				playerInfo.setVisibility(View.GONE);
				GambleExchangeView ev =  new GambleExchangeView(GambleActivity.this);
				LinearLayout.LayoutParams tableLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				downLayout.addView(ev,tableLayout);
			}
        });
        
        tabButton3.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View arg0) 
			{
				downLayout.removeAllViews();
				playerInfo.setVisibility(View.GONE);
				// The letter list is refreshed before it is attached and, unlike the other tabs,
				// is added with default layout params.
				GambleLetterList letterList = new GambleLetterList(GambleActivity.this);
				letterList.refresh();
				downLayout.addView(letterList);
			}
        });
        
        tabButton4.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View arg0) 
			{
				downLayout.removeAllViews();
				playerInfo.setVisibility(View.GONE);
				GambleRankingView rv = new GambleRankingView(GambleActivity.this);
				LinearLayout.LayoutParams tableLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				downLayout.addView(rv,tableLayout);
			}
        });
        
        tabButton5.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View arg0) 
            {
                downLayout.removeAllViews();
                playerInfo.setVisibility(View.GONE);
                GambleOnlineActivityView rv = new GambleOnlineActivityView(GambleActivity.this);
                LinearLayout.LayoutParams tableLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                downLayout.addView(rv,tableLayout);
            }
        });

        boolean resMode = GambleManager.instance.getResMode();
        // The chip icon follows the mode that tryStartGambleActivity stored.
        int chipIconIndex = resMode ? R.drawable.gamble_chip_samllicon : R.drawable.gamble_chip_act;
        chipIcon.setImageBitmap(ResourceManager.instance.getBitmap(Integer.valueOf(chipIconIndex)));
        
        //autoLayout
        MyToggleTab.AutoLayout autoLayout = new MyToggleTab.AutoLayout();
        // The flags follow resMode: in resource mode tabs 1 to 4 get true and tab 5 gets false;
        // outside it only tabs 1, 3 and 5 get true.
        autoLayout.addTab(tabButton1, true);
        autoLayout.addTab(tabButton2, resMode);
        autoLayout.addTab(tabButton3, true); 
        autoLayout.addTab(tabButton4, resMode);
        autoLayout.addTab(tabButton5, !resMode);
        autoLayout.layout();
        // The tab0 extra is read and then removed, so a later start that does not set it opens
        // index 0.
        autoLayout.switchToTabByIndex(HandlerActivity.getAndRemoveIntExtra("tab0", 0));
        
        // crystal_text is shown only in resource mode, the only mode in which refreshChipCount
        // writes crystalView.
        findViewById(R.id.crystal_text).setVisibility(resMode ? View.VISIBLE : View.GONE);
    }
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // Runs on every resume. The second argument is 1 when GambleConfig has an activity reward
	    // and 0 otherwise.
	    MyAsyncHttpRequest.getSelfGambleInfo(GambleManager.instance.getResMode(), 
	            GambleConfig.instance.hasActivityReward() ? 1 : 0, new MyAsyncHttpRequest.Callback() {
            
            @Override
            public void onSuccessResponse(JSONObject response) {
                // The previous time left is kept so its sign can be compared with the new one
                // further down.
                long oldtime = GambleConfig.instance.getTimeLeft();
                
                GambleConfig.instance.setTimeLeft(response.optLong("timeLeft"));
                GambleConfig.instance.setDuration(response.optLong("dura"));
                if(response.has("gb")){
                    try {
                        // If the gb object fails to parse it is skipped, and the remaining fields
                        // are still applied.
                        GambleManager.instance.initializePlayer(response.getJSONObject("gb"));
                    } catch (JSONException e) {
                    }
                }
                refreshChipCount(false); 
                // Player info, activity state and bought ticket count apply only outside resource
                // mode; the current tab view is not swapped here even if the state changes.
                if(!GambleManager.instance.getResMode())
                {
                    refreshPlayerInfo();
                    GambleConfig.instance.setActivityState(response.optInt("status", 0));
                    GambleConfig.instance.setTicketBoughtCount(response.optInt("count", 0));
                }
                
                if(response.has("gb_rwd")){
                    GambleConfig.instance.initializeRewards(response.optJSONArray("gb_rwd"));
                    // Child 0 is the current tab's view, and it is refreshed only when it is the
                    // active-activity view.
                    View oldView = downLayout.getChildAt(0);
                    if(oldView instanceof GambleActivityActiveView){
                        GambleActivityActiveView current = (GambleActivityActiveView) oldView;
                        current.refresh();
                    }
                }
                
                if(response.has("get_hero")){
                    GambleConfig.instance.initializeLastHero(response.optJSONObject("get_hero"));
                    View oldView = downLayout.getChildAt(0);
                    if(oldView instanceof GambleActivityInactiveView){
                        GambleActivityInactiveView current = (GambleActivityInactiveView) oldView;
                        current.refresh();
                    }
                }
                
                // The main view refreshes only when the time left reached or crossed zero, since
                // the product of the signs is below 1 if either value is 0 or the signs differ.
                // For example, old 5000 and new -200 give 1 * -1 = -1, so it refreshes, while old
                // 5000 and new 3000 give 1 and nothing happens.
                if(GambleManager.instance.getResMode()
                        && Long.signum(oldtime) * Long.signum(GambleConfig.instance.getTimeLeft()) < 1){
                    View oldView = downLayout.getChildAt(0);
                    if(oldView instanceof GambleMainView){
                        GambleMainView current = (GambleMainView) oldView;
                        current.refresh();
                    }
                }
            }
        }).progressStart();
	}
	
	@Override
	protected void handleMessage(Message msg) {
	    super.handleMessage(msg);
	    switch(msg.what)
	    {
	    // message_refresh is sent after a ticket purchase succeeds. It refreshes the counts with a
	    // flash.
	    case MyProtocal.message_refresh:
	        // Flash is true only on this path; onResume redraws the counters with flash false.
	        refreshChipCount(true);
	        break;
	    }
	}
	
	private void refreshChipCount(boolean flash){
	    // The chip count always updates, while crystals update only in resource mode. Passing
	    // false also clears any flash left from an earlier refresh.
	    chipView.setText(Integer.toString(GambleManager.instance.getPlayerRealChipCount()));
        flashText(chipView,flash);
        if(GambleManager.instance.getResMode()){
            crystalView.setText(Integer.toString(DataManager.instance.getCrystal()));
            flashText(crystalView,flash);
        }
    }
	
	private void flashText(TextView tv, boolean flash){
	    if(flash){
	        // Starts ui_anim on the text when flash is true; otherwise it removes any animation
	        // still attached.
	        Animation anim = AnimationUtils.loadAnimation(this, R.anim.ui_anim);
	        tv.setAnimation(anim);
	        anim.start();
	    }else{
	        tv.clearAnimation();
	    }
	}
	
	private void refreshPlayerInfo(){
	    // Called from onResume outside resource mode, after initializePlayer may have replaced the
	    // player data.
	    playerInfo.setData(GambleManager.instance.getRealUserInfo());
    }
}
