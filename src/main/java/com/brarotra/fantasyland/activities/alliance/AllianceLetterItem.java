/*
 * Renders one alliance letter as a row with a type icon, a clickable panel with an image, HTML
 * content and the send time. setData first splits on whether the letter has a sender key: sender
 * letters open the sender's city, while system letters are handled by type. Types 98, 99 and 171
 * parse "##"-joined content built by the two format methods and open the alliance detail dialog;
 * type 100 plays a war replay; type 172 opens statistics dialog 429. showWarReplay parses replay
 * JSON, returns to the main activity and starts AlliBattleManager with a replay server.
 */
package com.brarotra.fantasyland.activities.alliance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.data.alliance.AllianceInfo;
import com.brarotra.fantasyland.data.battle.FightingInfoData;
import com.brarotra.fantasyland.data.battle.WarReplayData;
import com.brarotra.fantasyland.data.local.AllianceWarResultsStorage;
import com.brarotra.fantasyland.data.noti.Letter;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.scenes.AlliBattleReplayScene;
import com.brarotra.fantasyland.scenes.CityVisitingScene;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.UserIconUtility;
import com.brarotra.fantasyland.war.alliance.AlliBattleManager;
import com.brarotra.fantasyland.war.alliance.playback.Replay;
import com.brarotra.fantasyland.war.alliance.playback.ReplayServerImpl;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.SDUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class AllianceLetterItem extends LinearLayout
{
	private static String Delimiter = "##";

	/**
	 * Fields are key, sender name, start time and alliance name. A null alliance name leaves a
	 * trailing delimiter, e.g. (12, "X", 1000, null) gives "12##X##1000##", which String.split
	 * turns into 3 parts, so the reader falls back to the generic leader text.
	 */
	public static String formatAllianceWarContent(long battleKey, String senderName, long startTime, String allianceName)
	{
		return String.format("%d%s%s%s%d%s%s", battleKey, Delimiter, senderName, Delimiter, startTime, Delimiter, allianceName == null ? "" : allianceName);
	}

	/**
	 * Produces three fields, matching the length == 3 check in the type 171 branch. A name
	 * containing the delimiter would shift the fields.
	 */
	public static String formatSeaWarContent(long groupKey, String groupName, long startTime)
	{
		return String.format("%d%s%s%s%d", groupKey, Delimiter, groupName, Delimiter, startTime);
	}

	private ImageView letterIcon;
	private ImageView userIcon;
	private TextView sendTime;
	private LinearLayout userPanel;
	private TextView content;

	public AllianceLetterItem(Context context)
	{
		super(context);
		initiate(context);
	}

	public AllianceLetterItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initiate(context);
	}

	public void setData(final Letter letter)
	{
		if (letter == null)
			return;

		int letterType = letter.getType();
		int resID = R.drawable.unread_letter;

		// Visibility and the listener are reset first so that state from an earlier setData call
		// does not carry over.
		userPanel.setVisibility(View.VISIBLE);
		userPanel.setOnClickListener(null);
		if (letter.getSenderKey() != null)
		{
			content.setText(UIUtility.fromHtml(letter.getContent()));
			UserIconUtility.prepareUserIcon(userIcon, letter.getSenderIconIndex(), false, letter.isVip());
			userPanel.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Tapping your own letter shows a notice instead of starting a city visit.
					if (DataManager.instance.getUserKey().equals(letter.getSenderKey()))
					{
						// Visiting your own city is not allowed
						DialogUtils.notifyDailog(R.string.dont_play_self);
						return;
					}
					CityVisitingScene visitingScene = new CityVisitingScene(AllianceActivity.class, null);
					DataManager.instance.serverChangeCity(HandlerActivity.currentActivity(), letter.getSenderKey(), visitingScene);
				}
			});
			// Type 104 letters from a sender get the alliance resource icon instead of the unread
			// icon.
			if (letterType == 104)
			{
				resID = R.drawable.tab_alli_res;
			}
		}
		else
		{
			switch (letterType)
			{
			case 98:
			case 99:
			case 171:
				resID = R.drawable.button_fight;
				// key stays 0 when the content has too few fields or a number fails to parse, and
				// the click handler still sends that value.
				long key = 0;

				String[] temp = letter.getContent().split(Delimiter);
				if (temp != null)
				{
					if (letterType != 171)
					{
						if (temp.length >= 3)
						{
							// If parsing throws, content is not set in this branch and keeps
							// whatever text it had.
							try
							{
								key = Long.parseLong(temp[0]);
								long time = Long.parseLong(temp[2]);
								String leader = UIUtility.getString(R.string.alliance_leader);
								// A fourth field means an alliance name was stored; otherwise the
								// generic leader string is used.
								if (temp.length == 4 && temp[3] != null)
									leader = temp[3];

								// Type 98 uses the defence text and type 99 the attack text; the
								// second field is shown in purple and the start time in brown.
								String warText = UIUtility.getString(letterType == 98 ? R.string.alli_defence_letter
										: R.string.alli_attack_letter, MyUIUtility.wrapBrownColor(leader),
										MyUIUtility.wrapPurpleColor(temp[1]), MyUIUtility.wrapBrown2Color(AllianceWarActivity.formatWarStartTime(time)));
								content.setText(UIUtility.fromHtml(warText));
							}
							catch (Exception ex)
							{
							}
						}
					}
					else
					{
						if (temp.length == 3)
						{
							try
							{
								key = Long.parseLong(temp[0]);
								long time = Long.parseLong(temp[2]);
								String warText = UIUtility.getString(R.string.seawar_notify_group, MyUIUtility.wrapPurpleColor(temp[1]),
										MyUIUtility.wrapBrown2Color(AllianceWarActivity.formatWarStartTime(time)));
								content.setText(UIUtility.fromHtml(warText));
							}
							catch (Exception ex)
							{
							}
						}
					}
				}
				final long finalKey = key;
				userIcon.setImageBitmap(ResourceManager.instance.getBitmap(R.drawable.alli_icon));
				userPanel.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The detail dialog opens even when JSON reading throws, with whatever
						// fields were filled before the error.
						MyAsyncHttpRequest.queryAllianceDetailByKey(finalKey, new MyAsyncHttpRequest.Callback()
						{
							@Override
							public void onSuccessResponse(JSONObject response)
							{
								AllianceInfo alliance = new AllianceInfo();
								try
								{
									if (response.has("alli2"))
										alliance.fromJSON(response.getJSONObject("alli2"));
									alliance.memberList = UserAccount.getDraftUsers(response, "users");
								}
								catch (JSONException e)
								{
								}
								HandlerActivity.putExtra("AllianceInfo", alliance);
								HandlerActivity.showSafeDialog(351);
							}
						}).progressStart();
					}
				});
				break;
			case 100:
				userIcon.setImageBitmap(ResourceManager.instance.getBitmap(R.drawable.button_replay));
				content.setText(UIUtility.fromHtml(letter.getContent()));

				final String battleId = letter.getExtensionData();
				// The panel is hidden only when the letter cannot replay and also has no battle
				// id.
				if (!letter.canReplay() && (battleId == null || battleId.length() <= 0))
				{
					userPanel.setVisibility(View.GONE);
				}
				else
				{
					userPanel.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Sources are tried in order: the attachment, then a replay file on
							// SD, then the server. The server result is saved under the same file
							// name, so later clicks read it locally.
							String attach = letter.getAttach();
							if (attach != null && attach.length() > 0)
							{
								showWarReplay(attach);
							}
							else if (battleId != null && battleId.length() > 0)
							{
								String replayFileName = AllianceWarResultsStorage.getReplayFileName(battleId);
								if (SDUtility.hasFile(replayFileName))
								{
									byte[] temp = SDUtility.load(replayFileName, true);
									if (temp != null)
									{
										showWarReplay(new String(temp));
									}
								}
								else
								{
									final MyAsyncHttpRequest.Callback callback = new MyAsyncHttpRequest.Callback()
									{
										@Override
										public void onSuccessResponse(JSONObject response)
										{
											// A response without "play_b" does nothing, since
											// optString returns the null fallback.
											String playback = response.optString("play_b", null);
											if (playback != null)
											{
												SDUtility.save(AllianceWarResultsStorage.getReplayFileName(battleId), playback.getBytes(), true);
												showWarReplay(playback);
											}
										}
									};
									MyAsyncHttpRequest.getAlliWarPlayback(battleId, callback).progressStart();
								}
							}
						}
					});
				}
				break;
			case 172:
				resID = R.drawable.tab_alli_res;
				content.setText(UIUtility.fromHtml(letter.getContent()));
				final String statis = letter.getExtensionData();
				// The viewer is enabled only when the statistics data is longer than 4 characters;
				// otherwise the panel is made invisible.
				if (statis != null && statis.length() > 4)
				{
					userIcon.setImageBitmap(ResourceManager.instance.getBitmap(R.drawable.eye));
					userPanel.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							HandlerActivity.putExtra("data", statis);
							// Replay data is added only when the letter can replay; if building
							// WarReplayData throws, dialog 429 still opens without it.
							if (letter.canReplay())
							{
								try
								{
									WarReplayData finalPlayback = new WarReplayData(letter.getAttach(), FightingInfoData.FightingType.SeaBattle);
									HandlerActivity.putExtra("play_b", finalPlayback);
								}
								catch (Exception e)
								{
								}
							}
							HandlerActivity.showSafeDialog(429);
						}
					});
				}
				else
				{
					userPanel.setOnClickListener(null);
					userPanel.setVisibility(View.INVISIBLE);
				}
				break;
			default:
				content.setText(UIUtility.fromHtml(letter.getContent()));
				// Type 163 hides the panel with GONE, removing its space; other types use
				// INVISIBLE, keeping the row layout.
				if (letterType == 163)
					userPanel.setVisibility(View.GONE);
				else
					userPanel.setVisibility(View.INVISIBLE);
				break;
			}
		}

		// Runs for every branch, so the send time and the chosen type icon are always refreshed.
		sendTime.setText(UIUtility.convertTimeToString(letter.getSendTime()));
		letterIcon.setImageBitmap(ResourceManager.instance.getBitmap(resID));
	}

	/**
	 * An empty JSON object shows a "playback does not exist" notice; text that is not valid JSON
	 * is ignored without a message.
	 */
	private void showWarReplay(String data)
	{
		try
		{
            JSONObject obj = new JSONObject(data);
            if (obj.length() < 1)
            	DialogUtils.postNotifyDialog(R.string.error_playback_notexist);
            else
            {
            	Replay replay = new Replay();
                replay.fromJSON(obj);
            	MyUIUtility.backToMainActivity();
	            ReplayServerImpl replayServer = new ReplayServerImpl(replay);
	            // The replay server is set before start so the battle runs against the recorded
	            // replay.
	            AlliBattleManager.instance.setRemoteServer(replayServer);
	            AlliBattleManager.instance.start(replay.getPlan(), new AlliBattleReplayScene(AllianceActivity.class, null));
            }
		}
		catch (JSONException e)
		{
		}
	}

	/**
	 * Inflates the row layout into this view and looks up its children; both constructors call it
	 * before setData can be used.
	 */
	private void initiate(Context context)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.alliance_letter_item, this);

		setOrientation(HORIZONTAL);

		letterIcon = (ImageView) findViewById(R.id.icon);
		userIcon = (ImageView) findViewById(R.id.image_view);
		userPanel = (LinearLayout) findViewById(R.id.item0);
		content = (TextView) findViewById(R.id.info);
		sendTime = (TextView) findViewById(R.id.send_time);
	}
}
