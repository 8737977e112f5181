/*
 * Runs the alliance war screen with three tabs: alliances fighting within a chosen refresh window,
 * the rival list, and the alliance's peace zone. The fighting and rival lists come from async HTTP
 * calls. Each response is parsed into AllianceInfo lists and stored in MemCacheManager under the
 * two public keys, so switching tabs reuses a list until its cache entry expires. Picking an
 * alliance either runs declareWar, which checks the request and may fetch a war start time before
 * showing dialog 359, or shows dialog 351. onCreate must set up both duration choosers before
 * clicking the first visible tab, because the list tab's fetch reads refreshZone.
 */
package com.brarotra.fantasyland.activities.alliance;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.BasicLayoutActivity;
import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.AllianceConfig;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.controls.DurationChooser;
import com.brarotra.fantasyland.controls.MyToggleTab;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.alliance.AllianceInfo;
import com.brarotra.fantasyland.data.cache.MemCacheManager;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.SharedPreferencesManager;
import com.brarotra.framework.ui.UIUtility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllianceWarActivity extends BasicLayoutActivity {
	/**
	 * Abbreviated month, day and 24-hour time in the default locale, e.g. "Mar 5, 14:07:09" in
	 * English.
	 */
	private final static String alliance_war_time_format = "MMM d, H:mm:ss";
	/**
	 * Minute of the day of the refresh window start, and the last value chosen outside the peace
	 * zone; the peace-zone snapping below compares new choices against it.
	 */
	private int attackStartTime;
	
	public static final String alliance_rival_list = "alliance_rival_list";
	public static final String alliance_fighting_list = "alliance_fighting_list";
	
	private AllianceInfo ownAlliance;
	
	private LinearLayout controlPanel;
	private EditText allianceName;
	private AllianceListControl alliList;
	private View peaceLayout;
	private View peaceConfirmButton;
	
	private DurationChooser peaceZoneChooser, refreshZone;
	
	/**
	 * Leaders and vice leaders declare war at once using the current refresh window time; other
	 * members get dialog 351 with the alliance passed as the "AllianceInfo" extra.
	 */
	private AllianceListControl.OnItemClickListener AllianceListItemSelected = new AllianceListControl.OnItemClickListener() {

		@Override
		public void onClick(final AllianceInfo info) {
			if (DataManager.instance.isLeaderOrViceLeader())
				declareWar(info, getRefreshTime());
			else {
				HandlerActivity.putExtra("AllianceInfo", info);
				HandlerActivity.showSafeDialog(351);
			}
		}
	};
	
	/**
	 * time is epoch milliseconds, as Date(long) expects; a new formatter is built on each call.
	 */
	public static String formatWarStartTime(long time) {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(alliance_war_time_format);
        return sDateFormat.format(new Date(time));
	}
	
	/**
	 * Checks run in order and the first failing one shows a notice and stops; a null alliance is
	 * ignored silently.
	 */
	public static void declareWar(final AllianceInfo info, final long refreshTime)
	{
		if (info == null)
			return;
		
		if (DataManager.instance.hasTargetAllianceBattlePlan(info.key))
			DialogUtils.notifyDailog(UIUtility.getString(R.string.alliance_declare_war_error));
		else if (DataManager.instance.getAlliance().key == info.key)
			DialogUtils.notifyDailog(R.string.dont_play_self);
		else if (Math.abs(DataManager.instance.getAlliance().level - info.level) > ParamsConfig.alli_war_level_limit)
			DialogUtils.notifyDailog(UIUtility.getString(R.string.alli_war_lv_limit));
		else if (info.getStartTime() != 0)
			showDeclareWarDialog(info, info.getStartTime(), refreshTime);
		else {
			// A start time of 0 means it is not yet known, so it is fetched; if the reply lacks
			// "start_t", no dialog appears.
			MyAsyncHttpRequest.getAllianceWarStartTime(info.key, new MyAsyncHttpRequest.Callback() {
				@Override
				public void onSuccessResponse(JSONObject response) {
					if (response.has("start_t")) {
						try {
							showDeclareWarDialog(info, response.getLong("start_t"), refreshTime);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}).progressStart();
		}
	}
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// The screen title is the configured item name of the alli_cage type.
		initiateLayout(R.layout.alliance_war_view, ItemConfigs.getNameByTypeId(GlobalType.alli_cage.getId()));
		
		// Captured once and used by the search self-check and the peace zone comparisons.
		ownAlliance = DataManager.instance.getAlliance();
		
        controlPanel = (LinearLayout) findViewById(R.id.contentHost);
        allianceName = (EditText) findViewById(R.id.item2);
        alliList = (AllianceListControl) findViewById(R.id.data_list);
        peaceLayout = findViewById(R.id.peace_layout);
        peaceConfirmButton = findViewById(R.id.confirm_button);
        
        boolean isLeaderOrViceLeader = DataManager.instance.isLeaderOrViceLeader();
        
        // The list tab gets isLeaderOrViceLeader as its last argument while the other two get
        // true, so getFirstVisibleTab at the end differs by role.
        MyToggleTab.AutoLayout tabLayout = new MyToggleTab.AutoLayout();
        tabLayout.addTab(this, R.id.item0, new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			switchToListTab();
    		}
    	}, isLeaderOrViceLeader);
        
        tabLayout.addTab(this, R.id.item1, new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			switchToEnemyTab();
    		}
    	}, true);
        
        tabLayout.addTab(this, R.id.tab_peace, new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			switchToPeaceTab();
    		}
    	}, true);
        
        View v = findViewById(R.id.item6);
        v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String temp = allianceName.getText().toString();
				// An empty name field is rejected before any request is sent.
				if (temp == null || temp.length() <= 0) {
					DialogUtils.notifyDailog(UIUtility.getString(R.string.miss_info, UIUtility.getString(R.string.alliance_name)));
					return;
				}
				
				MyAsyncHttpRequest.searchAllianceByName(temp, new MyAsyncHttpRequest.Callback() {
					@Override
					public void onSuccessResponse(JSONObject response) {
						// The searched alliance arrives under "alli2"; a parse failure is reported
						// the same way as a missing alliance.
						if (!response.has("alli2")) {
							DialogUtils.notifyDailog(R.string.error_alliance_not_found);
							return;
						}
						
						AllianceInfo ret = new AllianceInfo();
						try {
							ret.fromJSON(response.getJSONObject("alli2"));
						} catch (JSONException e) {
							ret = null;
						}
						
						if (ret == null)
							DialogUtils.notifyDailog(R.string.error_alliance_not_found);
						else if (ret.key == ownAlliance.key)
							DialogUtils.notifyDailog(R.string.dont_play_self);
						else {
							HandlerActivity.putExtra("AllianceInfo", ret);
							HandlerActivity.showSafeDialog(351);
						}
					}
				}).progressStart();
			}
        });
        
        peaceZoneChooser = (DurationChooser) findViewById(R.id.peace_zone);
        peaceZoneChooser.setTitle(UIUtility.getString(R.string.alliance_peace_zone));
        // The confirm button is visible only while the chosen start differs from the alliance's
        // saved protect start.
        peaceZoneChooser.initiate(ownAlliance.getProtectStartMinute(), ParamsConfig.alli_war_protect_hours, new DurationChooser.DurationChangeListener() {
			@Override
			public void onChanged(int durationStartMinutes) {
				peaceConfirmButton.setVisibility(durationStartMinutes == ownAlliance.getProtectStartMinute() ? View.INVISIBLE : View.VISIBLE);
			}
		});
		
		if (isLeaderOrViceLeader) {
			peaceConfirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The chosen start minute is converted to milliseconds before it is sent; on
					// success the button hides again.
					MyAsyncHttpRequest.updateAlliancePeaceZone(AllianceInfo.startMinutesToMilliSeconds(peaceZoneChooser.getDurationStart()), new MyAsyncHttpRequest.Callback() {
						@Override
						public void onSuccessResponse(JSONObject response) {
							peaceConfirmButton.setVisibility(View.INVISIBLE);
						}
					}).progressStart();
				}
			});
		} else {
			// Members who are not leaders or vice leaders can view the peace zone but get no
			// arrows and no confirm handler.
			peaceZoneChooser.hideArrows();
		}
		
		Date data = new Date();
        // The start minute is saved under "a_s_t" only when the refresh button is pressed. On
        // first use, the default is the start of the next hour, in minutes.
        attackStartTime =SharedPreferencesManager.instance.getInt("a_s_t", (data.getHours() + 1) % 24 * 60);
        
		refreshZone = (DurationChooser) findViewById(R.id.refresh_zone);
		refreshZone.setTitle(UIUtility.getString(R.string.declare_war_zone));
		refreshZone.setOffsetMinutes(30);
		refreshZone.initiate(attackStartTime, ParamsConfig.alli_war_refresh_hours, new DurationChooser.DurationChangeListener() {
			@Override
			public void onChanged(int durationStartMinutes) {
				// A refresh start inside the peace zone is pushed out of it. Moving forward past
				// attackStartTime jumps to the zone end; moving back jumps to the zone start minus
				// the peace chooser's offset, wrapped into 0..1439. For example, start 20 with
				// offset 30 gives -10, then 1430.
				if (peaceZoneChooser.isInZone(durationStartMinutes)) {
					int durationEnd;
					if (durationStartMinutes > attackStartTime)
						durationEnd = peaceZoneChooser.getDurationEnd();
					else {
						durationEnd = peaceZoneChooser.getDurationStart() - peaceZoneChooser.getOffsetMinutes();
						if (durationEnd < 0)
							durationEnd += 1440;
					}
					refreshZone.setStartMinutes(durationEnd);
				} else
					attackStartTime = durationStartMinutes;
			}
		});
        
        v = findViewById(R.id.refresh_button);
        v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshAllianceList();
				// The list request reads refreshZone directly through getRefreshTime;
				// attackStartTime is only what gets persisted.
				SharedPreferencesManager.instance.putInt("a_s_t", attackStartTime);
			}
        });

        // Clicking the first visible tab loads its data, which is the fighting list for leaders.
        tabLayout.layout();
		tabLayout.getFirstVisibleTab().performClick();
	}
	
	/**
	 * Parses "alli_l" into a fresh list. An empty result is not cached, so the list tab fetches
	 * again on the next visit. The view is updated only if the list tab is still checked when the
	 * response arrives. A JSON error skips both the cache and the view.
	 */
	public void refreshAllianceList(JSONObject response)
	{
		if (!response.has("alli_l"))
			return;
		
		try {
			LinkedList<AllianceInfo> data = new LinkedList<AllianceInfo>();
			JSONArray array = response.getJSONArray("alli_l");
			for (int i = 0; i < array.length(); ++i) {
				AllianceInfo info = new AllianceInfo();
				info.fromJSON(array.getJSONObject(i));
				data.add(info);
			}
			
			if (data.size() > 0)
				MemCacheManager.instance.put(alliance_fighting_list, data, 900);
			
			MyToggleTab listTab = (MyToggleTab) findViewById(R.id.item0);
			if (listTab.isChecked()) {
				alliList.setShowBattleStartTime(true);
				alliList.setData(data, AllianceListItemSelected);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void switchToListTab()
	{
		@SuppressWarnings("unchecked")
		LinkedList<AllianceInfo> data = (LinkedList<AllianceInfo>) MemCacheManager.instance.get(alliance_fighting_list);
		// An empty cached list counts as missing here, unlike the rival tab, which refetches only
		// on null.
		if (data == null || data.size() == 0) {
			refreshAllianceList();
		} else {
			alliList.setShowBattleStartTime(true);
			alliList.setData(data, AllianceListItemSelected);
		}
		
		alliList.setVisibility(View.VISIBLE);
		// Only the list tab shows the control panel with the search field and window choosers.
		controlPanel.setVisibility(View.VISIBLE);
		peaceLayout.setVisibility(View.GONE);
	}
	
	private void switchToEnemyTab()
	{
		@SuppressWarnings("unchecked")
		LinkedList<AllianceInfo> data = (LinkedList<AllianceInfo>) MemCacheManager.instance.get(alliance_rival_list);
		if (data == null) {
			refreshAllianceRivalList();
		} else {
			alliList.setShowBattleStartTime(false);
			alliList.setData(data, AllianceListItemSelected);
		}
		
		alliList.setVisibility(View.VISIBLE);
		controlPanel.setVisibility(View.GONE);
		peaceLayout.setVisibility(View.GONE);
	}

	private void switchToPeaceTab()
	{
		// Resets the chooser to the saved protect start, dropping any unconfirmed change.
		peaceZoneChooser.setStartMinutes(ownAlliance.getProtectStartMinute());
		
		alliList.setVisibility(View.GONE);
		controlPanel.setVisibility(View.GONE);
		peaceLayout.setVisibility(View.VISIBLE);
		
		TextView info = (TextView) findViewById(R.id.info);
		// Only when the server time zone index matches the constant below does the rule text
		// include the time zone string.
		if (AllianceConfig.instance.getServerTimeZoneIndex() == AmericaServerTimeZoneIndex)
			info.setText(UIUtility.getString(R.string.alliance_peace_rule, UIUtility.getString(R.string.alli_timezone)));
		else
			info.setText(UIUtility.getString(R.string.alliance_peace_rule, ""));
	}

	
	private void refreshAllianceList()
	{
		MyAsyncHttpRequest.getAllianceFightingList(getRefreshTime(), new MyAsyncHttpRequest.Callback() {
			@Override
			public void onSuccessResponse(JSONObject response) {
				refreshAllianceList(response);
			}
		}).progressStart();
	}
	
	/**
	 * Converts refreshZone's current start minute to milliseconds for the server and the
	 * declare-war dialog.
	 */
	private long getRefreshTime() {
		return AllianceInfo.startMinutesToMilliSeconds(refreshZone.getDurationStart());
	}
	
	private void refreshAllianceRivalList()
	{
		MyAsyncHttpRequest.getAllianceRivalList(new MyAsyncHttpRequest.Callback() {
			@Override
			public void onSuccessResponse(JSONObject response) {
				if (!response.has("rival"))
					return;
				
				try {
					LinkedList<AllianceInfo> data = new LinkedList<AllianceInfo>();
					JSONArray array = response.getJSONArray("rival");
					for (int i = 0; i < array.length(); ++i) {
						AllianceInfo info = new AllianceInfo();
						info.fromJSON(array.getJSONObject(i));
						data.add(info);
					}
					
					// Rivals are cached even when the list is empty, with a larger lifetime
					// argument than the fighting list.
					MemCacheManager.instance.put(alliance_rival_list, data, 1800);

					alliList.setShowBattleStartTime(false);
					alliList.setData(data, AllianceListItemSelected);
				} catch (JSONException e) {
				}
			}
		}).progressStart();
	}
	
	/**
	 * Passes the alliance, the war start time and the refresh time as extras to dialog 359.
	 */
	private static void showDeclareWarDialog(AllianceInfo info, long declareTime, long refreshTime) {
		HandlerActivity.putExtra("AllianceInfo", info);
		HandlerActivity.putExtra("dec_t", declareTime);
		HandlerActivity.putExtra("ref_t", refreshTime);
		HandlerActivity.showSafeDialog(359);
	}
	
	/**
	 * Compared with AllianceConfig's server time zone index in switchToPeaceTab.
	 */
	private static final int AmericaServerTimeZoneIndex = -5;
}
