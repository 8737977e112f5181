/*
 * Builds the team-leader panel for group PVP: a friends table to invite from, a member list padded
 * to the team size, and start, quit, refresh and quick-invite buttons. Construction inflates the
 * layout, wires the listeners, then refreshes friends, the invite count, the buttons and the
 * members in turn. The friend list lives in MemCacheManager under a per-user key for 1800 seconds;
 * refreshPVPFriendsCache sets invite marks on those cached PVPUserAccount objects and
 * restorePVPFriendsInviteState clears them. Button states and start-button text follow the
 * MultiPVPState held by DataManager, read afresh on each refresh. Server replies arrive through
 * MyAsyncHttpRequest callbacks, which update that state and then redraw the affected parts.
 */
package com.brarotra.fantasyland.activities.arena;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.letters.LetterComposeActivity;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.controls.HeaderTableView;
import com.brarotra.fantasyland.controls.ImageTextButton;
import com.brarotra.fantasyland.controls.grid.GridData;
import com.brarotra.fantasyland.controls.grid.GridItemAdapter;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.MultiPVPState;
import com.brarotra.fantasyland.data.MultiPVPState.MultiState;
import com.brarotra.fantasyland.data.MultiPVPState.TeamMember;
import com.brarotra.fantasyland.data.PVPUserAccount;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.data.cache.MemCacheManager;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.dialog.MessageDialog;
import com.brarotra.fantasyland.scenes.CityVisitingScene;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.server.MyProtocal;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.fantasyland.server.SyncServerTask;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupLeaderView extends LinearLayout
{
	/**
	 * The key includes the current user's key, so cached friend lists of different accounts on one
	 * device stay apart.
	 */
	public static String getPVPFriendsCacheKey()
	{
		return "inv_list" + DataManager.instance.getUserKey();
	}

	/**
	 * Returns silently for a null user and shows a notice instead of the dialog when the user is
	 * the current account. Check visits the user's city with a scene that returns to
	 * ArenaActivity, leave-message hands the target key and name to LetterComposeActivity through
	 * HandlerActivity extras, and invite is handled by GroupLeaderViewClosure3 with the given
	 * callback.
	 */
	public static void showManagementDialog(final HandlerActivity context, final UserAccount user, boolean enableInvite, final Runnable inviteCallback)
	{
		if (user == null)
			return;

		if (DataManager.instance.getUserKey().equals(user.getKey()))
		{
			DialogUtils.notifyDailog(R.string.dont_play_self);
			return;
		}

		MessageDialog.Builder builder = new MessageDialog.Builder(context);
		builder.setTitle(UIUtility.getString(R.string.is_friend, user.getName()));
		builder.setPositiveButton(R.string.check, new Runnable() {

			@Override
			public void run() {
				CityVisitingScene scene = new CityVisitingScene(ArenaActivity.class, null);
				DataManager.instance.serverChangeCity(context, user.getKey(), scene);
			}
		});
		builder.setMiddleButton(R.string.leave_message, new Runnable() {

			@Override
			public void run()
			{
				HandlerActivity.putExtra("targetUser", user.getKey());
				HandlerActivity.putExtra("name", user.getName());
				Intent intent = new Intent(context, LetterComposeActivity.class);
				context.startActivityForResult(intent, DialogUtils.Letter_request);
			}
		});
		builder.setRightButton(R.string.invite, new GroupLeaderViewClosure3(user, inviteCallback));

		MessageDialog dialog = builder.create();
		// setFriendsData passes enableInvite as true only while the team state is idle; the flag
		// is applied to the created dialog's negative button just before it is shown.
		dialog.getNegativeButton().setEnabled(enableInvite);
		dialog.show();
	}

	/**
	 * Marks every cached friend whose key appears in users as invited, so setFriendsData can give
	 * that row a highlighted background. Nothing happens for a null or empty array or when the
	 * cache entry has expired. For each key only the first match is marked, and a key that fails
	 * getString is skipped by the empty catch. Example: users ["a","c"] with cached friends a, b,
	 * c marks a and c and leaves b unchanged.
	 */
	static void refreshPVPFriendsCache(JSONArray users)
	{
		if (users == null || users.length() <= 0)
			return;

		PVPUserAccount[] friends = (PVPUserAccount[]) MemCacheManager.instance.get(getPVPFriendsCacheKey());
		if (friends != null)
		{
			for (int i = 0; i < users.length(); ++i)
			{
				try
				{
					String key = users.getString(i);
					for (int j = 0; j < friends.length; ++j)
					{
						if (friends[j].getKey().equals(key))
						{
							friends[j].setInvitedState(true);
							break;
						}
					}
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	/**
	 * Clears the invite mark on every cached friend; it is called after quitting the team and
	 * after the join request succeeds.
	 */
	private static void restorePVPFriendsInviteState()
	{
		PVPUserAccount[] friends = (PVPUserAccount[]) MemCacheManager.instance.get(getPVPFriendsCacheKey());
		if (friends != null)
		{
			for (int i = 0; i < friends.length; ++i)
				friends[i].setInvitedState(false);
		}
	}

	private HeaderTableView friendsList;
	private TextView leftInviteCount;
	private Button quickInviteButton;
	private TextView memberTitle;
	private ListView memberList;
	private Button startButton;
	private Button quitButton;
	private ImageTextButton refreshButton;

	/**
	 * Count of real members from the last updateMemberList call, taken before placeholder padding;
	 * the start button only sends a join request when it equals mpvp_max_members.
	 */
	private int teamMemberCount;

	/**
	 * Created lazily the first time the state is Waiting, and stopped whenever another state is
	 * shown or the view is detached.
	 */
	private MultiPlayerFightView.StartButtonEffect startEffect;

	public GroupLeaderView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initiate(context);
	}

	public GroupLeaderView(Context context)
	{
		super(context);
		initiate(context);
	}

	private void initiate(Context context)
	{
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.group_lead_view, this);
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		friendsList = (HeaderTableView)findViewById(R.id.list);
		quickInviteButton = (Button)findViewById(R.id.item6);
		leftInviteCount = (TextView)findViewById(R.id.info);
		memberTitle = (TextView)findViewById(R.id.info_text);
		memberList = (ListView)findViewById(R.id.list2);
		startButton = (Button)findViewById(R.id.send_button);
		quitButton = (Button)findViewById(R.id.item5);
		refreshButton = (ImageTextButton)findViewById(R.id.refresh_button);
		refreshButton.setText(null);
		refreshButton.setDisableDuration(15000);

		quickInviteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// The names of the last PVP team are reused from the "g_p_team" cache entry when
				// it holds at least one name; otherwise they are fetched, and an empty reply shows
				// an error toast and caches nothing.
				String[] mem = (String[])MemCacheManager.instance.get("g_p_team");
				if (mem != null && mem.length > 0)
				{
					showQuickInviteDialog(mem);
				}
				else
				{
					MyAsyncHttpRequest.getLastPVPTeamMembers(new MyAsyncHttpRequest.Callback() {

						@Override
						public void onSuccessResponse(JSONObject response) {
							try
							{
								JSONArray arr = response.optJSONArray("users");
								if (arr == null || arr.length() <= 0)
								{
									MyUIUtility.showToast(R.string.mplayer_quick_invite_error, true);
									return;
								}

								String[] temp = new String[arr.length()];
								for (int i = 0; i < temp.length; ++i)
									temp[i] = arr.getString(i);
								// Caching for 7200 seconds lets later presses open the dialog
								// without another request.
								MemCacheManager.instance.put("g_p_team", temp, 7200);
								showQuickInviteDialog(temp);
							}
							catch (Exception e)
							{
							}
						}
					}).progressStart();
				}
			}
		});

		quitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				DialogUtils.postConfirmDialog(R.string.mplayer_quit, new Runnable() {

					@Override
					public void run()
					{
						// A team id of 0 or below means there is no server-side team to leave. In
						// that case the view is simply closed by message_switch_pvp, without a
						// request.
						if (DataManager.instance.getMPVPState().getTeamId() > 0)
						{
							MyAsyncHttpRequest.quitGroupPVP(new MyAsyncHttpRequest.Callback() {

								@Override
								public void onSuccessResponse(JSONObject response)
								{
									// Restore state
									DataManager.instance.getMPVPState().setState(MultiState.coolDown);
									restorePVPFriendsInviteState();

									Message message = new Message();
									message.what = MyProtocal.message_switch_pvp;
									message.arg1 = 0;
									HandlerActivity.sendMessage(message);
								}
							}).progressStart();
						}
						else
						{
							Message message = new Message();
							message.what = MyProtocal.message_switch_pvp;
							message.arg1 = 0;
							HandlerActivity.sendMessage(message);
						}
					}
				});
			}
		});

		refreshButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				refreshMemberList();
			}
		});

		startButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				MultiPVPState state = DataManager.instance.getMPVPState();
				if (state != null)
				{
					switch (state.getState())
					{
						// In idle the press sends a join request only with a full team; for
						// example, with a maximum of 3 and 2 members the toast names 3 and no
						// request is made.
						case idle:
						{
							if (teamMemberCount == ParamsConfig.mpvp_max_members)
							{
								MyAsyncHttpRequest.joinGroupPVP(new MyAsyncHttpRequest.Callback() {

									@Override
									public void onSuccessResponse(JSONObject response) {
										MyUIUtility.showToast(UIUtility.getString(R.string.mplayer_match_remind), true);
										// After joining, the invite highlights are cleared, and
										// the buttons and friends table are redrawn from the
										// current state and cache.
										restorePVPFriendsInviteState();
										refreshButtons();
										refreshFriendsList();
									}
								}).progressStart();
							}
							else
								MyUIUtility.showToast(UIUtility.getString(R.string.mplayer_member_less, Integer.toString(ParamsConfig.mpvp_max_members)), true);
							break;
						}
						// In Fighting the start button is labelled join by refreshStartButton, and
						// the press enters the running fight; any other state ignores the press.
						case Fighting:
							MultiPlayerFightView.join();
							break;
						default:
							break;
					}
				}
			}
		});

		// The three header columns must match the three cells that setFriendsData builds for each
		// row.
		memberTitle.setText(UIUtility.getString(R.string.mplayer_member_max, Integer.toString(ParamsConfig.mpvp_max_members)));
		int headerTextStyle = R.style.TextGrayX;
		HeaderTableView.Data[] headerData = new HeaderTableView.Data[]{
				new HeaderTableView.Data(headerTextStyle, R.string.friend),
				new HeaderTableView.Data(headerTextStyle, R.string.level),
				new HeaderTableView.Data(headerTextStyle, R.string.score) };
		friendsList.setHeaderData(headerData);

		// The friends table is drawn first from the cache, so it shows at once when the cache is
		// warm; the member list is fetched last.
		refreshFriendsList();
		refreshLeftInviteCount();
		refreshButtons();
		refreshMemberList();
	}

	/**
	 * Without a team id (0 or below) no request is made and the list shows only the current user,
	 * in a TeamMember built with true. Otherwise the members are fetched; an empty reply leaves
	 * the current list in place. Error code 94 forces a sync and a return to the main activity,
	 * and the default failure handling still runs afterwards.
	 */
	private void refreshMemberList()
	{
		long teamId = DataManager.instance.getMPVPState().getTeamId();
		if (teamId <= 0)
		{
			TeamMember[] members = new TeamMember[]{ new TeamMember(true) };
			members[0].player = DataManager.instance.getUserAccount();
			updateMemberList(members);
		}
		else
		{
			MyAsyncHttpRequest.getPVPTeamMembers(teamId, new MyAsyncHttpRequest.Callback() {

				@Override
				public void onSuccessResponse(JSONObject response)
				{
					try
					{
						if (response.has("users"))
						{
							JSONArray arr = response.getJSONArray("users");
							if (arr == null || arr.length() <= 0)
								return;

							TeamMember[] members = new TeamMember[arr.length()];
							for (int i = 0; i < arr.length(); ++i)
								members[i] = TeamMember.fromJSON(arr.getJSONObject(i));
							// The start button is redrawn from the shared state before the list is
							// replaced, so the Waiting effect or the join label matches the
							// fetched team.
							refreshStartButton(DataManager.instance.getMPVPState().getState());
							updateMemberList(members);
						}
					}
					catch (Exception e)
					{
					}
				}

				@Override
				public void onFailedResponse(JSONObject response)
				{
					if (ServerUtility.getErrorCode(response) == 94)
					{
						SyncServerTask.sync(false);
						MyUIUtility.backToMainActivity();
					}
					super.onFailedResponse(response);
				}

			}).progressStart();
		}
	}

	/**
	 * teamMemberCount is set from the unpadded array (0 for null), and a new adapter is built on
	 * each call with the list padded by fillAllMembers.
	 */
	public void updateMemberList(TeamMember[] members)
	{
		teamMemberCount = members == null ? 0 : members.length;
		MemberAdapter adapter = new MemberAdapter(getContext());
		adapter.setData(fillAllMembers(members));
		memberList.setAdapter(adapter);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		if (startEffect != null)
			startEffect.stopTimer();
		super.onDetachedFromWindow();
	}

	/**
	 * Waiting runs the start-button effect; any other state stops it and sets the label to join in
	 * Fighting, or to start otherwise.
	 */
	private void refreshStartButton(MultiState state)
	{
		if (state == MultiState.Waiting)
		{
			if (startEffect == null)
				startEffect = new MultiPlayerFightView.StartButtonEffect(startButton);
			startEffect.startTimer();
		}
		else
		{
			if (startEffect != null)
				startEffect.stopTimer();
			if (state == MultiState.Fighting)
				startButton.setText(UIUtility.getString(R.string.mplayer_join));
			else
				startButton.setText(UIUtility.getString(R.string.mplayer_start));
		}
	}

	/**
	 * In Fighting, quit and member refresh are disabled; every other state enables both. The start
	 * and quick-invite buttons are then redrawn from the same state.
	 */
	private void refreshButtons()
	{
		MultiState state = DataManager.instance.getMPVPState().getState();
		if (state == MultiState.Fighting)
		{
			quitButton.setEnabled(false);
			refreshButton.setEnabled(false);
		}
		else
		{
			quitButton.setEnabled(true);
			refreshButton.setEnabled(true);
		}

		refreshStartButton(state);
		refreshQuickInviteButton();
	}

	/**
	 * Lists the names one per line by joining them with HTML line breaks inside the invite
	 * message. On confirm the invite is sent with "-1" instead of one user key; the reply updates
	 * the team info from "g_p_team" and marks the "user_k" keys as invited. If "g_p_team" is
	 * missing, getJSONObject throws and the empty catch skips the remaining toast and refresh
	 * steps.
	 */
	private void showQuickInviteDialog(String[] users)
	{
		if (users == null)
			return;

		StringBuilder strBuilder = new StringBuilder();
		for (int i = 0; i < users.length; ++i)
		{
			strBuilder.append(users[i]);
			strBuilder.append("<br/>");
		}

		DialogUtils.postConfirmDialog(
			UIUtility.getString(R.string.notify),
			UIUtility.fromHtml(UIUtility.getString(R.string.mplayer_invite_message, strBuilder.toString())),
			R.string.invite,
			new Runnable()
			{

				@Override
				public void run()
				{
					MyAsyncHttpRequest.invitePVPMember("-1", new MyAsyncHttpRequest.Callback() {

						@Override
						public void onSuccessResponse(JSONObject response) {
							try
							{
								DataManager.instance.getMPVPState().updateTeamInfo(response.getJSONObject("g_p_team"));
								refreshPVPFriendsCache(response.optJSONArray("user_k"));
								MyUIUtility.showToast(UIUtility.getString(R.string.mplayer_invite_success, Integer.toString(DataManager.instance.getMPVPState().getLeftInviteCount())), false);
								refreshLeftInviteCount();
								refreshQuickInviteButton();
								refreshFriendsList();
							}
							catch (Exception e)
							{
							}
						}
					}).progressStart();
				}
			},
			null
		);
	}

	private void refreshLeftInviteCount()
	{
		int leftCount = DataManager.instance.getMPVPState().getLeftInviteCount();
		leftInviteCount.setText(UIUtility.getString(R.string.mplayer_left_invite_count, Integer.toString(leftCount)));
	}

	/**
	 * Quick invite is enabled only in idle with at least mpvp_max_members - 1 invites left; for
	 * example, with a maximum of 3 it needs 2 or more.
	 */
	private void refreshQuickInviteButton()
	{
		int leftCount = DataManager.instance.getMPVPState().getLeftInviteCount();
		if (leftCount >= (ParamsConfig.mpvp_max_members - 1) && DataManager.instance.getMPVPState().getState() == MultiState.idle)
			quickInviteButton.setEnabled(true);
		else
			quickInviteButton.setEnabled(false);
	}

	/**
	 * The cached array, or null, is shown at once. Only on a cache miss are friends fetched,
	 * sorted by PVP score from high to low, cached for 1800 seconds and shown. An empty reply
	 * leaves the cache unset, so the next call asks again.
	 */
	private void refreshFriendsList()
	{
		PVPUserAccount[] friends = (PVPUserAccount[])MemCacheManager.instance.get(getPVPFriendsCacheKey());
		setFriendsData(friends);
		if (friends == null)
		{
			MyAsyncHttpRequest.getPVPFriends(new MyAsyncHttpRequest.Callback() {

				@Override
				public void onSuccessResponse(JSONObject response) {
					try
					{
						JSONArray arr = response.optJSONArray("users");
						if (arr != null && arr.length() > 0)
						{
							PVPUserAccount[] u = new PVPUserAccount[arr.length()];
							for (int i = 0; i < u.length; ++i)
							{
								u[i] = new PVPUserAccount();
								u[i].fromJSON(arr.getJSONObject(i));
							}

							Comparator<PVPUserAccount> UserAccountComparator = new Comparator<PVPUserAccount>() {

								@Override
								public int compare(PVPUserAccount lhs, PVPUserAccount rhs) {
									// Subtracting lhs from rhs gives a descending order: with
									// scores 120 and 80, compare(80, 120) returns 40, so 80 is
									// placed after 120.
									return rhs.getPVPScore() - lhs.getPVPScore();
								}
							};
							Arrays.sort(u, UserAccountComparator);
							MemCacheManager.instance.put(getPVPFriendsCacheKey(), u, 1800);
							setFriendsData(u);
						}
					}
					catch (Exception e)
					{
					}
				}
			}).progressStart();
		}
	}

	/**
	 * Only friends at or above mpvp_open_level get a row. If no friend passes, or friends is null,
	 * null is passed to setContentData instead of an empty array.
	 */
	private void setFriendsData(PVPUserAccount[] friends)
	{
		HeaderTableView.RowData[] data = null;
		if (friends != null)
		{
			int textStyle = R.style.TextDarkBrownX;
			ArrayList<HeaderTableView.RowData> listData = new ArrayList<HeaderTableView.RowData>();
			for (int i = 0; i < friends.length; ++i)
			{
				final PVPUserAccount u = friends[i];
				if (u.getLevel() >= ParamsConfig.mpvp_open_level)
				{
					HeaderTableView.Data[] cells = new HeaderTableView.Data[]{
							new HeaderTableView.Data(textStyle, u.getName()),
							new HeaderTableView.Data(textStyle, Integer.toString(u.getLevel() + 1)),
							new HeaderTableView.Data(textStyle, MultiPlayerFightView.convertPVPScore(u.getPVPScore())) };
					HeaderTableView.RowData rowData = new HeaderTableView.RowData(cells);
					rowData.callback = new Runnable() {

						@Override
						public void run()
						{
							// Check freeze state
							int day = u.getLeftDisabledDays();
							if (day > 0)
								MyUIUtility.showToast(UIUtility.getString(R.string.mplayer_disabled, u.getName(), Integer.toString(day)), true);
							else
							{
								// Invite
								showManagementDialog(HandlerActivity.currentActivity(), u, DataManager.instance.getMPVPState().getState() == MultiState.idle ? true : false, new Runnable() {

									@Override
									public void run()
									{
										MyUIUtility.showToast(UIUtility.getString(R.string.mplayer_invite_success, Integer.toString(DataManager.instance.getMPVPState().getLeftInviteCount())), false);
										refreshLeftInviteCount();
										refreshQuickInviteButton();
										refreshFriendsList();
									}
								});
							}
						}
					};
					// Friends marked by refreshPVPFriendsCache get the highlighted row background.
					if (u.isInvited())
						rowData.bkResId = R.drawable.button_board_1;
					listData.add(rowData);
				}
			}
			if (listData.size() > 0)
			{
				data = new HeaderTableView.RowData[listData.size()];
				listData.toArray(data);
			}
		}
		friendsList.setContentData(data);
	}

	// Pads the member list with placeholders up to the full team size
	public static MultiPVPState.TeamMember[] fillAllMembers(MultiPVPState.TeamMember[] members)
	{
		// A null list yields mpvp_max_members placeholders.
		if (members == null)
		{
			MultiPVPState.TeamMember[] data = new MultiPVPState.TeamMember[ParamsConfig.mpvp_max_members];
			for (int i = 0; i < ParamsConfig.mpvp_max_members; ++i)
				data[i] = MultiPVPState.TeamMember.getPlaceHolder();
			return data;
		}

		// With a maximum of 3 and 1 member, more is 2: index 0 holds the member and indices 1 and
		// 2 get placeholders. When members already has the full size or more, the same array is
		// returned unchanged.
		int more = ParamsConfig.mpvp_max_members - members.length;
		if (more > 0)
		{
			MultiPVPState.TeamMember[] data = new MultiPVPState.TeamMember[ParamsConfig.mpvp_max_members];
			for (int i = 0; i < members.length; ++i)
				data[i] = members[i];

			for (int i = members.length; i < ParamsConfig.mpvp_max_members; ++i)
				data[i] = MultiPVPState.TeamMember.getPlaceHolder();
			return data;
		}

		return members;
	}

	/**
	 * Any state other than Waiting or Fighting gets the idle icon. The icon is always made visible
	 * again because MemberItem hides it for empty slots.
	 */
	public static void setStateIcon(ImageView image, MultiState state)
	{
		switch (state)
		{
			case Waiting:
				image.setImageResource(R.drawable.pvp_waiting);
				break;
			case Fighting:
				image.setImageResource(R.drawable.pvp_fighting);
				break;
			default:
				image.setImageResource(R.drawable.pvp_idle);
		}

		image.setVisibility(VISIBLE);
	}

	/**
	 * One row of the member list, showing a member's role icon, name and state, or a waiting text
	 * for an empty slot.
	 */
	private static class MemberItem extends LinearLayout implements GridData<MultiPVPState.TeamMember>
	{
		private TextView name;
		private ImageView stateIcon;
		private ImageView posIcon;

		public MemberItem(Context context, AttributeSet attrs)
		{
			super(context, attrs);
			initiate(context);
		}

		public MemberItem(Context context)
		{
			super(context);
			initiate(context);
		}

		private void initiate(Context context)
		{
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.group_member_simple_view, this);
			setBackgroundResource(R.drawable.trans_black);
			name = (TextView)findViewById(R.id.name);
			stateIcon = (ImageView)findViewById(R.id.icon);
			posIcon = (ImageView)findViewById(R.id.icon_des);
		}

		@Override
		public void setData(TeamMember data, int index)
		{
			// A null entry hides the whole item; an entry with no player is a placeholder slot,
			// drawn with only the waiting text.
			if (data != null)
			{
				setVisibility(VISIBLE);

				if (data.player != null)
				{
					posIcon.setImageResource(data.leader ? R.drawable.pvp_leader : R.drawable.pvp_member);
					posIcon.setVisibility(VISIBLE);
					name.setText(data.player.getName());
					name.setTextColor(UIUtility.getColor(R.color.text_light_yellow));
					// Every filled slot shows the team's shared state, not a per-member state.
					GroupLeaderView.setStateIcon(stateIcon, DataManager.instance.getMPVPState().getState());
				}
				else
				{
					posIcon.setVisibility(GONE);
					stateIcon.setVisibility(GONE);
					name.setText(UIUtility.getString(R.string.mplayer_wait_player));
					name.setTextColor(UIUtility.getColor(R.color.text_dark_brown));
				}
			}
			else
				setVisibility(GONE);
		}
	}

	/**
	 * A 1 × 1 grid, so each position of the list adapter holds one MemberItem.
	 */
	private static class MemberAdapter extends GridItemAdapter<MultiPVPState.TeamMember, MemberItem>
	{
		public MemberAdapter(Context context)
		{
			super(context);
		}

		@Override
		public MemberItem[][] create()
		{
			// Builds rowCount() × columnCount() items, one per cell, each inflated from the simple
			// member layout.
			MemberItem[][] items = new MemberItem[rowCount()][];
			for (int row = 0; row < items.length; ++row)
			{
				MemberItem[] rowItems = new MemberItem[columnCount()];
				items[row] = rowItems;
				for (int column = 0; column < rowItems.length; ++column)
				{
					MemberItem item = new MemberItem(context);
					rowItems[column] = item;
				}
			}

			return items;
		}

		@Override
		public int rowCount()
		{
			return 1;
		}

		@Override
		public int columnCount()
		{
			return 1;
		}
	}
}
