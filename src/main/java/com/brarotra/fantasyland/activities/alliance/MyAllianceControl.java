/*
 * Shows the player's own alliance: level, score progress, member count, the announcement and a
 * six-column member table, with buttons to raise the population level and to leave. setData stores
 * the AllianceInfo and, when its member list is missing, fetches details from the server before
 * calling refresh. refresh reads every shown value from that shared alliance field. For leaders
 * and vice leaders the announcement is editable, and its save button stays greyed until the text
 * watcher sees an edit. Leaving clears the local alliance caches and finishes the current
 * activity.
 */
package com.brarotra.fantasyland.activities.alliance;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.friends.FriendsActivity;
import com.brarotra.fantasyland.configs.AllianceConfig;
import com.brarotra.fantasyland.controls.HeaderTableView;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.data.alliance.AllianceBattlePlan;
import com.brarotra.fantasyland.data.alliance.AllianceInfo;
import com.brarotra.fantasyland.data.alliance.AllianceMemberType;
import com.brarotra.fantasyland.data.cache.AllianceRankingCache;
import com.brarotra.fantasyland.data.local.AllianceLetterStorage;
import com.brarotra.fantasyland.data.local.AllianceWarResultsStorage;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.war.alliance.configs.MapConfig;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAllianceControl extends LinearLayout
{
	/**
	 * Shared by refresh and every click handler and set only by setData. Only the population
	 * button checks it for null, so the other handlers assume setData has already run.
	 */
	private AllianceInfo alliance;

	private HeaderTableView memberTable;
	private TextView level;
	private TextView count;
	private TextView scoreText;
	private EditText anno;
	private ImageButton updateAnno;
	private ImageButton increaseButton;
	private ImageButton exitAlliance;

	public MyAllianceControl(final Context context)
	{
		super(context);
		initiate();
	}

	public MyAllianceControl(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		initiate();
	}

	private void initiate()
	{
		final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.alliance_my, this);

		setOrientation(LinearLayout.VERTICAL);
		level = (TextView) findViewById(R.id.item1);
		count = (TextView) findViewById(R.id.item3);
		anno = (EditText) findViewById(R.id.item5);
		scoreText = (TextView) findViewById(R.id.item6);
		memberTable = (HeaderTableView) findViewById(R.id.list);
		final int headerTextStyle = R.style.TextGrayX;
		// The header order must match the six cells built for each row in updateMemberData: name,
		// level, fights, kills, contribution and weekly contribution.
		final HeaderTableView.Data[] headerData = new HeaderTableView.Data[] {
				new HeaderTableView.Data(headerTextStyle, R.string.player), new HeaderTableView.Data(headerTextStyle, R.string.level),
				new HeaderTableView.Data(headerTextStyle, R.string.alli_fight_count),
				new HeaderTableView.Data(headerTextStyle, R.string.alli_kill_count),
				new HeaderTableView.Data(headerTextStyle, R.string.contribution),
				new HeaderTableView.Data(headerTextStyle, R.string.alli_weekly_contri) };
		memberTable.setHeaderData(headerData);

		final View infoButton = findViewById(R.id.info_text);
		infoButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				DialogUtils.notifyDailog(R.string.alliance_score_rule_title, R.string.alliance_score_rule_help);
			}
		});

		updateAnno = (ImageButton) findViewById(R.id.info);
		updateAnno.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				// Members without leader or vice-leader rank cannot save, and refresh also hides
				// the button for them.
				if (!DataManager.instance.isLeaderOrViceLeader())
				{
					return;
				}

				String newContent = anno.getText().toString();
				if (newContent == null)
				{
					return;
				}

				// Trimmed text that is empty or equal to the current signature is not sent. For
				// example, "  hello " with signature "hello" makes no request.
				newContent = newContent.trim();
				if (newContent.length() <= 0 || alliance.signature.equals(newContent))
				{
					return;
				}

				final String temp = newContent;
				// temp is a final copy, so the callback stores exactly the text that was sent. The
				// local signature changes only after a successful response.
				MyAsyncHttpRequest.updateAllianceAnnounce(temp, new MyAsyncHttpRequest.Callback()
				{
					@Override
					public void onSuccessResponse(final JSONObject response)
					{
						alliance.signature = temp;
						enableUpdateAnnoButton(false);
						DialogUtils.notifyDailog(R.string.alliance_update_anno_success);
					}
				}).progressStart();
			}
		});

		increaseButton = (ImageButton) findViewById(R.id.item4);
		increaseButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				if (alliance == null)
				{
					return;
				}

				// A missing config for the next population level ends the click without any
				// message.
				final int targetPopuLevel = alliance.popuLevel + 1;
				final AllianceConfig.AlliancePopulationConfig config = AllianceConfig.instance.getAlliancePopByLevel(targetPopuLevel);
				if (config == null)
				{
					return;
				}

				// Example: popuLevel 2 gives a target of 3. With alliance.level 1 the check 3 > 2
				// holds, so the promotion is refused and the toast asks for level 4, which is the
				// required level in its displayed (+1) form.
				final int requiredAlliLevel = targetPopuLevel;
				if (requiredAlliLevel > alliance.level + 1)
				{
					final String error = UIUtility.getString(R.string.alliance_promo_popu_error, Integer.toString(requiredAlliLevel + 1));
					MyUIUtility.showToast(error, false, 0.05f, false);
					return;
				}

				// The target level and a success callback are placed in the extras before the
				// dialog is requested. On success the callback re-renders this control from the
				// shared alliance object.
				HandlerActivity.putExtra("nextLevel", targetPopuLevel);
				HandlerActivity.putExtra("success", new Runnable()
				{
					@Override
					public void run()
					{
						refresh();
					}
				});
				HandlerActivity.showSafeDialog(354);
			}
		});

		exitAlliance = (ImageButton) findViewById(R.id.info_button);
		exitAlliance.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A leader may leave only when no normal-mode alliance battle plan is active and
				// the member list is null or holds at most one entry. Other ranks skip both
				// checks.
				if (DataManager.instance.getOwnData().getUserAccount().getAlliancePosition() == AllianceMemberType.Leader)
				{
					if (DataManager.instance.hasActiveAlliBattlePlan(AllianceBattlePlan.Mode.alli, MapConfig.Mode.Normal))
					{
						DialogUtils.notifyDailog(R.string.alliance_leadexit_disable_war);
						return;
					}

					if (alliance.memberList != null && alliance.memberList.length > 1)
					{
						DialogUtils.notifyDailog(R.string.alliance_leadexit_disable);
						return;
					}

				}

				// The alliance name is escaped before it is wrapped in colour markup for the
				// confirm text.
				final String alliName = MyUIUtility.escapeString(alliance.name);
				String content = UIUtility.getString(R.string.alliance_exit_confirm, MyUIUtility.wrapEarthColor(alliName));
				content += UIUtility.getString(R.string.alliance_exit_remind);

				// The user key is read when the dialog is built and is used by the removal request
				// only after the user confirms.
				final String userKey = DataManager.instance.getUserKey();
				DialogUtils.postConfirmDialog(UIUtility.getString(R.string.notify), content, new Runnable()
				{
					@Override
					public void run()
					{
						MyAsyncHttpRequest.removeMemberFromAlliance(userKey, new MyAsyncHttpRequest.Callback()
						{
							@Override
							public void onSuccessResponse(JSONObject response)
							{
								// After the server accepts the removal, this clears the local
								// alliance data, war results and letters, sets the cached own rank
								// to -1, switches to city index 0 and closes the current activity.
								DataManager.instance.clearAlliInfo();
								AllianceWarResultsStorage.instance.clear();
								AllianceLetterStorage.instance.clear();
								AllianceRankingCache cache = AllianceRankingCache.get();
								if (cache != null)
								{
									cache.selfAlliRank = -1;
								}
								DataManager.instance.changeCity(0);
								HandlerActivity.currentActivity().finish();
							}
						}).progressStart();
					}
				});
			}
		});
	}

	public void setData(final AllianceInfo data)
	{
		// A null argument is stored and nothing else happens, so the texts already on screen stay
		// as they were.
		alliance = data;
		if (alliance != null)
		{
			if (alliance.memberList == null)
			{
				// The alliance is queried again by key. A reply's alli2 object, when present,
				// overwrites the fields, "users" fills the member list, and then refresh runs. A
				// JSONException leaves the control unrefreshed.
				MyAsyncHttpRequest.queryAllianceDetailByKey(alliance.key, new MyAsyncHttpRequest.Callback()
				{
					@Override
					public void onSuccessResponse(final JSONObject response)
					{
						try
						{
							if (response.has("alli2"))
							{
								alliance.fromJSON(response.getJSONObject("alli2"));
							}

							alliance.memberList = UserAccount.getDraftUsers(response, "users");
							refresh();
						}
						catch (final JSONException e)
						{
						}
					}
				}).progressStart();
			}
			else
			{
				refresh();
			}

			// The population button is visible only to leaders and vice leaders, only when a
			// config exists for the next population level, and only while the city index is 2.
			// Otherwise it is INVISIBLE and keeps its space.
			if (DataManager.instance.isLeaderOrViceLeader())
			{
				final AllianceConfig.AlliancePopulationConfig config = AllianceConfig.instance.getAlliancePopByLevel(alliance.popuLevel + 1);
				if (config != null && DataManager.instance.getCityIndex() == 2)
				{
					increaseButton.setVisibility(View.VISIBLE);
				}
				else
				{
					increaseButton.setVisibility(View.INVISIBLE);
				}
			}
			else
			{
				increaseButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void refresh()
	{
		level.setText(Integer.toString(alliance.level + 1));
		// Score is shown against the next level's requirement when a config exists. Example:
		// stored level 1 with score 120, where the config for level 2 needs 300, shows "120/300".
		// With no config only "120" is shown.
		AllianceConfig.AllianceLevelConfig config = AllianceConfig.instance.getAllianceConfigByLevel(alliance.level + 1);
		if (config == null)
		{
			scoreText.setText(Integer.toString(alliance.score));
		}
		else
		{
			scoreText.setText(String.format("%d/%d", alliance.score, config.score));
		}
		// The member count is shown against the capacity of the current population level.
		count.setText(alliance.currentNumber + "/" + AllianceConfig.instance.getPopulationByLevel(alliance.popuLevel));
		// The watcher is detached before setText so that loading the signature is not counted as a
		// user edit. It is re-attached only for leaders, which also keeps it from being registered
		// twice across refreshes.
		anno.removeTextChangedListener(textWatcher);
		anno.setText(alliance.signature);

		AllianceMemberType type = DataManager.instance.getOwnData().getUserAccount().getAlliancePosition();
		if (type == AllianceMemberType.Leader || type == AllianceMemberType.ViceLeader)
		{
			enableUpdateAnnoButton(false);
			updateAnno.setVisibility(View.VISIBLE);
			anno.setEnabled(true);
			anno.addTextChangedListener(textWatcher);
		}
		else
		{
			// Ordinary members get a read-only announcement and no save button.
			anno.setEnabled(false);
			anno.setClickable(false);
			anno.setFocusable(false);
			updateAnno.setVisibility(View.GONE);
		}

		final UserAccount.DraftInfo[] members = AllianceActivity.sortAllianceMembers(alliance.memberList);
		updateMemberData(members);
	}

	/**
	 * Enabled clears any colour filter, and disabled adds a gray filter so the state can be seen.
	 */
	private void enableUpdateAnnoButton(final boolean enable)
	{
		if (enable)
		{
			updateAnno.setEnabled(true);
			updateAnno.setColorFilter(null);
		}
		else
		{
			updateAnno.setEnabled(false);
			updateAnno.setColorFilter(MyUIUtility.getGrayColorFilter());
		}
	}

	private void updateMemberData(final UserAccount.DraftInfo[] members)
	{
		HeaderTableView.RowData[] data = null;
		final int textStyle = R.style.TextDarkBrownX;
		// A null or empty member array passes null to the table.
		if (members != null && members.length > 0)
		{
			data = new HeaderTableView.RowData[members.length];
			for (int i = 0; i < members.length; ++i)
			{
				final HeaderTableView.Data[] rowData = new HeaderTableView.Data[6];
				final UserAccount.DraftInfo user = members[i];
				rowData[0] = new HeaderTableView.Data(textStyle, getAllianceDisplayName(user));
				rowData[1] = new HeaderTableView.Data(textStyle, Integer.toString(user.level + 1));
				rowData[2] = new HeaderTableView.Data(textStyle, Integer.toString(user.getAllianceFightCount()));
				rowData[3] = new HeaderTableView.Data(textStyle, Integer.toString(user.getAllianceKilledCount()));
				rowData[4] = new HeaderTableView.Data(textStyle, Integer.toString(user.getAllianceScore()));
				rowData[5] = new HeaderTableView.Data(textStyle, Integer.toString(user.getAllianceWeeklyContribution()));

				final HeaderTableView.RowData newData = new HeaderTableView.RowData(rowData);
				// Tapping a row opens the social dialog for that row's member, because user is
				// captured separately on each iteration.
				newData.callback = new Runnable()
				{
					@Override
					public void run()
					{
						FriendsActivity.showSocialDialog(user.key, user.name);
					}
				};
				data[i] = newData;
			}
		}

		memberTable.setContentData(data);
	}

	/**
	 * Leader and vice-leader names get their rank icon, sized at 16dp, appended through HTML.
	 * Other names are returned as plain text.
	 */
	private CharSequence getAllianceDisplayName(final UserAccount.DraftInfo user)
	{
		final AllianceMemberType pos = user.getAlliancePosition();
		if (pos == AllianceMemberType.Leader)
		{
			return UIUtility.fromHtml(user.name + MyUIUtility.wrapImage(R.drawable.chairman, UIUtility.dipToPx(16)));
		}
		else if (pos == AllianceMemberType.ViceLeader)
		{
			return UIUtility.fromHtml(user.name + MyUIUtility.wrapImage(R.drawable.vice_chairman, UIUtility.dipToPx(16)));
		}

		return user.name;
	}

	private TextWatcher textWatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// This watcher only ever enables the button. Reverting the text to the old signature
			// leaves it enabled, and the click handler then skips the request.
			if (updateAnno.getVisibility() == View.VISIBLE)
			{
				enableUpdateAnnoButton(true);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
		}
	};
}
