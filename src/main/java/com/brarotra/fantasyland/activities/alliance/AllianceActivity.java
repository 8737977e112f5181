/*
 * Hosts the alliance screen: a row of tabs decides which single view fills the content host, and
 * each tab click swaps that view. The tabs are built from the player's membership and rank in
 * DataManager. They are rebuilt when message_refresh arrives, while message_alliance_refresh
 * reloads the visible list in place. Static helpers sort member arrays by rank and score and open
 * the dialogs for managing a member or answering a join request. Each member-management action
 * asks for confirmation, sends an HTTP request, and on success runs the caller's callback.
 */
package com.brarotra.fantasyland.activities.alliance;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.BasicLayoutActivity;
import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.AllianceConfig;
import com.brarotra.fantasyland.controls.MyToggleTab;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.data.alliance.AllianceMemberType;
import com.brarotra.fantasyland.data.local.AllianceLetterStorage;
import com.brarotra.fantasyland.data.local.AllianceWarResultsStorage;
import com.brarotra.fantasyland.data.noti.Letter;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.dialog.MessageDialog;
import com.brarotra.fantasyland.scenes.CityVisitingScene;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.server.MyProtocal;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;

public class AllianceActivity extends BasicLayoutActivity 
{
	/**
	 * Holds one child at a time: every switchTo method clears it before adding its view, and
	 * refreshAllianceList reads child 0.
	 */
	private RelativeLayout	contentlayout;
	/**
	 * The manage, my-alliance and ranking controls are created on first use and reused on later
	 * switches, so they survive tab changes; list and letter views are rebuilt on each visit.
	 */
	private AllianceManageControl magControl;
	private MyAllianceControl myAlli;
	private AllianceRankingList rankList;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		initiateLayout(R.layout.alliance_view, R.string.alliance);

		contentlayout = (RelativeLayout) findViewById(R.id.contentHost);
		refreshTabs();
	}
	
	/**
	 * Rebuilds the tab row from the current membership and rank. It runs on create and again when
	 * message_refresh arrives, for example after leadership changes hands.
	 */
	private void refreshTabs()
	{
		// Both flags are read once per rebuild, so a tab row keeps the flags it was built with
		// until message_refresh calls this again.
		final boolean joinedAlliance = DataManager.instance.isJoinedAlliance();
		final boolean leader = DataManager.instance.isLeaderOrViceLeader();
		
		final MyToggleTab alliListTab = (MyToggleTab)findViewById(R.id.alliaList);
		final MyToggleTab alliInfoTab = (MyToggleTab)findViewById(R.id.taballiaInfo);
		final MyToggleTab alliLetterTab = (MyToggleTab)findViewById(R.id.user_button);
		final MyToggleTab alliWarTab = (MyToggleTab)findViewById(R.id.attack_button);
		final MyToggleTab alliMgrTab = (MyToggleTab)findViewById(R.id.alliaMagr);
		final MyToggleTab alliRankTab = (MyToggleTab)findViewById(R.id.ranking_button);
		
		MyToggleTab.AutoLayout tabLayout = new MyToggleTab.AutoLayout();
		// The third argument of addTab is the tab's condition: the list tab gets !joinedAlliance;
		// info, letters and war get joinedAlliance; management needs both joined and leader or
		// vice leader; ranking always passes true.
		tabLayout.addTab(alliListTab, new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{	
				// prepareExtra receives the tab's index before the view switch, the same pattern
				// every tab listener follows.
				prepareExtra(alliListTab.getIndex());
				switchToAllianceList();
			}
		}, !joinedAlliance);

		tabLayout.addTab(alliInfoTab, new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				prepareExtra(alliInfoTab.getIndex());
				switchToMyAlliance();
			}
		}, joinedAlliance);

		tabLayout.addTab(alliLetterTab, new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				prepareExtra(alliLetterTab.getIndex());
				switchToAllianceLetters();
			}
		}, joinedAlliance);

		tabLayout.addTab(alliWarTab, new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				prepareExtra(alliWarTab.getIndex());
				switchToAllianceWarResults();
			}
		}, joinedAlliance);

		tabLayout.addTab(alliMgrTab, new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				prepareExtra(alliMgrTab.getIndex());
				switchToAllianceManagement();
			}
		}, joinedAlliance && leader);

		tabLayout.addTab(alliRankTab, new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				prepareExtra(alliRankTab.getIndex());
				switchToRankingView();
			}
		}, true);
		
		tabLayout.layout();
		if (joinedAlliance)
		{
			final TextView title = getTitleView();
			if (title != null)
			{
				title.setText(DataManager.instance.getAllianceName());
				// Capping the title at half the viewport width with an end ellipsis keeps a long
				// alliance name on one line.
				title.setMaxWidth(GraphicsManager.viewportWidth(.5f));
				title.setEllipsize(TextUtils.TruncateAt.END);
				title.setSingleLine(true);
			}
		}
		// When showRestoredTab returns false, the tab at index 0 is selected instead.
		if (!showRestoredTab(tabLayout))
		{
			tabLayout.switchToTabByIndex(0);
		}
	}
	
	/**
	 * message_alliance_refresh reloads whichever list is showing, and message_refresh rebuilds the
	 * whole tab row.
	 */
	@Override
	protected void handleMessage(Message msg) 
	{
		// The base handler runs first for every message; codes other than the two below do nothing
		// more here.
		super.handleMessage(msg);
		switch (msg.what)
		{
		case MyProtocal.message_alliance_refresh:
			refreshAllianceList();
			break;
		case MyProtocal.message_refresh:
			refreshTabs();
			break;
		}
	}
	
	private void refreshAllianceList()
	{
		// Only the first child is examined; a null child, or any view other than an alliance list
		// or ranking list, leaves the screen unchanged.
		final View currentView = contentlayout.getChildAt(0);
		if (currentView == null)
			return;
		
		if (currentView instanceof AllianceList)
		{
			final AllianceList list = (AllianceList)currentView;
			list.refresh();
		}
		else if (currentView instanceof AllianceRankingList)
		{
			final AllianceRankingList rank = (AllianceRankingList)currentView;
			rank.refresh();
		}
	}
	
	private void switchToAllianceList()
	{	
		contentlayout.removeAllViews();
		// A new list is built and refreshed on every switch, so no list state carries over between
		// visits.
		final AllianceList list = new AllianceList(this);
		list.refresh();
		contentlayout.addView(list);
	}	
	
	private void switchToMyAlliance()
	{
		contentlayout.removeAllViews();
		// setData is called only when the control is first built; later visits reuse the control
		// without calling it again.
		if (myAlli == null)
		{
			myAlli = new MyAllianceControl(this);
			myAlli.setData(DataManager.instance.getAlliance());
		}
		contentlayout.addView(myAlli);
	}	

	private void switchToAllianceLetters()
	{
		contentlayout.removeAllViews();
		final AllianceLetterList listview = new AllianceLetterList(this); 
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		listview.setLayoutParams(params);
		// Letters are read from local storage under the current user key; war results below use
		// the same list and adapter types with a different storage.
		final LinkedList<Letter> letters = AllianceLetterStorage.instance.getAllLetters(DataManager.instance.getUserKey());
		final AllianceLetterAdapter adapter = new AllianceLetterAdapter(this, letters);
		listview.refresh(adapter);
		contentlayout.addView(listview);
	}
	
	private void switchToAllianceWarResults()
	{
		contentlayout.removeAllViews();
		final AllianceLetterList listview = new AllianceLetterList(this); 
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		listview.setLayoutParams(params);
		final LinkedList<Letter> letters = AllianceWarResultsStorage.instance.getAllLetters(DataManager.instance.getUserKey());
		final AllianceLetterAdapter adapter = new AllianceLetterAdapter(this, letters);
		listview.refresh(adapter);
		contentlayout.addView(listview);
	}
	
	private void switchToAllianceManagement()
	{
		contentlayout.removeAllViews();
		if (magControl == null)
		{
			magControl = new AllianceManageControl(this);
		}
		contentlayout.addView(magControl);
	}
	
	private void switchToRankingView()
	{
		contentlayout.removeAllViews();
		if (rankList == null)
		{
			rankList = new AllianceRankingList(this);
		}
		contentlayout.addView(rankList);
	}
	
	private static Comparator<UserAccount.DraftInfo> comparator = new Comparator<UserAccount.DraftInfo>() 
	{		
		@Override
		public int compare(UserAccount.DraftInfo lhs, UserAccount.DraftInfo rhs) 
		{
			// Subtracting lhs from rhs sorts by descending priority. Example: a vice leader with
			// score 100 gets 536870911 + 100 = 536871011, and a member with score 5000 gets 5000.
			// So compare(member, viceLeader) is positive and the vice leader comes first.
			return getPriority(rhs) - getPriority(lhs);
		}
		
		// Leader first, then vice leaders, then members, each ranked by alliance score
		private int getPriority(UserAccount.DraftInfo user)
		{
			final AllianceMemberType type = user.getAlliancePosition();
			int score = 0;
			switch (type)
			{
			case Leader:
				// Integer.MAX_VALUE puts the leader above any vice leader total.
				score = Integer.MAX_VALUE;
				break;
			case ViceLeader:
				// (1<<29) - 1 is 536870911; adding the score lifts a vice leader above every
				// member scoring less than that offset plus the vice leader's own score.
				score = (1<<29) - 1 + user.getAllianceScore();
				break;
			case Member:
				score = user.getAllianceScore();
				break;
			// Any other position gets 0, so it sorts below members with positive scores.
			default:
				break;
			}
			return score;
		}
	};
	
	public static UserAccount.DraftInfo[] sortAllianceMembers(UserAccount.DraftInfo[] data)
	{
		// Null input and arrays of zero or one element are returned as is; otherwise the array is
		// sorted in place and the same reference is returned.
		if (data != null && data.length > 1)
		{
			Arrays.sort(data, comparator);
		}
		return data;
	}
	
	public static void showMemberManagementDialog(final HandlerActivity context, final AllianceMemberType owner, final UserAccount.DraftInfo user, final Runnable handledCallback)
	{		
		// Managing oneself is refused first, by comparing the current user key with the target
		// key.
		if (DataManager.instance.getUserKey().equals(user.key))
		{
			DialogUtils.notifyDailog(R.string.dont_play_self);
			return;
		}	

		// The leader can never be targeted, and nobody can act on someone of their own rank, so a
		// vice leader cannot manage another vice leader.
		if (user.getAlliancePosition() == AllianceMemberType.Leader || user.getAlliancePosition() == owner)
		{
			DialogUtils.notifyDailog(R.string.alliance_no_premission);
			return;
		}
		
		final AllianceMemberType type = user.getAlliancePosition();
		final MessageDialog.Builder builder = new MessageDialog.Builder(context);
		builder.setTitle(UIUtility.getString(R.string.alliance_is_friend, user.name));

		// Removal is offered to every caller who passes the checks above. Like the other buttons,
		// it opens a confirm dialog, and only confirming sends the request, whose success runs
		// handledCallback if it is non-null.
		builder.setRightButton(R.string.alliance_remove, new Runnable() 
		{	
			@Override
			public void run() 
			{
				DialogUtils.postConfirmDialog(
						UIUtility.getString(R.string.alliance_remove_confirm, MyUIUtility.wrapBrown2Color(user.name)), 
						null, 
						new Runnable() 
						{		
							@Override
							public void run() 
							{
								MyAsyncHttpRequest.removeMemberFromAlliance(user.key, new MyAsyncHttpRequest.Callback()
								{
									@Override
									public void onSuccessResponse(JSONObject response) 
									{
										if (handledCallback != null)
										{
											handledCallback.run();
										}
									}
								}).progressStart();
							}
						}, 
						null);
			}
		});
		
		// The positive button promotes plain members and demotes any other position.
		if (type == AllianceMemberType.Member)
		{
			builder.setPositiveButton(R.string.alliance_promo, new Runnable() 
			{		
				@Override
				public void run() 
				{
					DialogUtils.postConfirmDialog(
							UIUtility.getString(R.string.alliance_promo_confirm, MyUIUtility.wrapBrown2Color(user.name)), 
							null, 
							new Runnable() 
							{		
								@Override
								public void run() 
								{
									MyAsyncHttpRequest.promoteAllianceMember(user.key, new MyAsyncHttpRequest.Callback()
									{
										@Override
										public void onSuccessResponse(JSONObject response) 
										{
											if (handledCallback != null)
											{
												handledCallback.run();
											}
										}
									}).progressStart();
								}
							}, 
							null);
				}
			});
		}
		else
		{
			builder.setPositiveButton(R.string.alliance_deg, new Runnable() 
			{
				@Override
				public void run() 
				{
					DialogUtils.postConfirmDialog(
							UIUtility.getString(R.string.alliance_demo_confirm, MyUIUtility.wrapBrown2Color(user.name)), 
							null, 
							new Runnable() 
							{
								@Override
								public void run() 
								{
									MyAsyncHttpRequest.demoteAllianceMember(user.key, new MyAsyncHttpRequest.Callback()
									{
										@Override
										public void onSuccessResponse(JSONObject response) 
										{
											if (handledCallback != null)
											{
												handledCallback.run();
											}
										}
									}).progressStart();
								}
							}, null);
				}
			});
		}
		
		// Leadership transfer is wired for every caller, but its button is shown only to a leader,
		// as set after create.
		builder.setMiddleButton(R.string.alli_lead_change, new Runnable() 
		{
			@Override
			public void run() 
			{
				DialogUtils.postConfirmDialog(
						UIUtility.getString(R.string.alli_lead_change_confirm, MyUIUtility.wrapBrown2Color(user.name)), 
						null, 
						new Runnable() 
						{
							@Override
							public void run() 
							{
								MyAsyncHttpRequest.promoAllianceMemberToLead(user.key, new MyAsyncHttpRequest.Callback()
								{
									@Override
									public void onSuccessResponse(JSONObject response) 
									{
										if (handledCallback != null)
										{
											handledCallback.run();
										}
										// After leadership moves, the rank of this user changes,
										// so message_refresh rebuilds the tabs.
										final Message message = new Message();
										message.what = MyProtocal.message_refresh;
										HandlerActivity.sendMessage(message);
										
										DialogUtils.notifyDailog(
												UIUtility.getString(R.string.alli_lead_change_success, user.name));
									}
								}).progressStart();
							}
						}, null);
			}
		});
		// Visibility and enabled state are changed on the created dialog's buttons, not through
		// the builder.
		final MessageDialog dialog = builder.create();

		final boolean enableChangeLead = owner == AllianceMemberType.Leader;
		final Button temp = dialog.getMiddleButton();
		if (enableChangeLead)	
		{
			temp.setVisibility(View.VISIBLE);
			// The transfer button stays visible but disabled for a target below AllianceConfig's
			// enable-create level; with that level at 10, a level 9 member cannot be made leader.
			temp.setEnabled(user.level < AllianceConfig.instance.getEnableCreateLevel() ? false : true);
		}
		else
		{
			temp.setVisibility(View.GONE);
		}
		
		// A vice leader sees no promote or demote button, leaving removal as the only action.
		dialog.getPositiveButton().setVisibility(owner == AllianceMemberType.ViceLeader ? View.GONE : View.VISIBLE);
		
		dialog.show();
	}
	
	public static void showCandidateDialog(final HandlerActivity context, final UserAccount.DraftInfo user, final Runnable confirmCallback, final Runnable rejectCallback)
	{
		// A null user opens no dialog.
		if (user == null)
			return;
		
		final MessageDialog.Builder builder = new MessageDialog.Builder(context);
		// String.valueOf turns a null name into the text null rather than throwing.
		builder.setTitle(new StringBuilder(String.valueOf(user.name))
			.append("  ")
			.append(UIUtility.getString(R.string.alliance_member_request)).toString());

		builder.setPositiveButton(R.string.check, new Runnable() 
		{	
			@Override
			public void run() 
			{
				// The visiting scene is given AllianceActivity.class, and serverChangeCity
				// receives the candidate's key to visit that player's city.
				final CityVisitingScene visitingScene = new CityVisitingScene(AllianceActivity.class, null);
				DataManager.instance.serverChangeCity(context, user.key, visitingScene);
			}
		});

		// Agree and reject are handled by separate closure classes, each given the candidate and
		// the matching callback.
		builder.setMiddleButton(R.string.alliance_agree, new AllianceActivityClosure7(user, confirmCallback));
		
		builder.setRightButton(R.string.alliance_reject, new AllianceActivityClosure8(user, rejectCallback));
		builder.create().show();
	}
}
