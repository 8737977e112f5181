/*
 * Dialog for handing out an alliance item to chosen members. The static showSharePropertyDialog()
 * makes sure the member list is loaded, fetching it when absent, and filters it to members who can
 * use the item. It passes users, item type, count and a success callback through HandlerActivity
 * extras, and prepare() reads those back, resets the selection and fills a two-column member list.
 * Clicking a member toggles it in targetMembers, which drives the remaining count and the confirm
 * button. Confirming sends the selected member keys to the server, then runs the callback and
 * dismisses.
 */
package com.brarotra.fantasyland.activities.alliance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.friends.FriendItem;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.controls.RewardItemLayout;
import com.brarotra.fantasyland.controls.grid.GridData;
import com.brarotra.fantasyland.controls.grid.GridItemAdapter;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.data.alliance.AllianceInfo;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.UserIconUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class AllianceSharePropertyDialog extends CloseButtonDialog {

	private ListView listView;
	private ImageView equipIcon;
	private TextView equipName;
	private TextView equipCount;
	private Button assignButton;

	/**
	 * Keeps targetMembers in step with the clicked cell: a user already in the list is removed,
	 * otherwise added, and the remaining count is redrawn. The view must be an
	 * AlliMemberToggleItem; cells with no bound user are ignored.
	 */
	private View.OnClickListener memberOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AlliMemberToggleItem item = (AlliMemberToggleItem) v;
			UserAccount.DraftInfo u = item.getUser();
			if (u != null) {
				if (targetMembers.contains(u))
					targetMembers.remove(u);
				else
					targetMembers.add(u);
				refreshLeftCount();
			}
		}
	};

	/**
	 * Does nothing when the player has no alliance. The member list is fetched only while
	 * alliance.memberList is null; later calls reuse it directly.
	 */
	public static void showSharePropertyDialog(final int propType, final int count, final Runnable successCallback) {
		final AllianceInfo alliance = DataManager.instance.getAlliance();
		if (alliance == null)
			return;
		
		if (alliance.memberList == null) {
			MyAsyncHttpRequest.queryAllianceDetailByKey(alliance.key, new MyAsyncHttpRequest.Callback() {
				@Override
				public void onSuccessResponse(JSONObject response) {
					try {
						if (response.has("alli2")) {
							// Updates the alliance's own fields from "alli2" when present, before
							// replacing its member list with the "users" entries.
							alliance.fromJSON(response.getJSONObject("alli2"));
						}
						alliance.memberList = UserAccount.getDraftUsers(response, "users");
						UserAccount.DraftInfo[] result = findValidUsers(propType, alliance.memberList);
						checkToShowShareDialog(result, propType, count, successCallback);
					}  catch (JSONException ex) {}
				}
			}).progressStart();
		} else {
			UserAccount.DraftInfo[] result = findValidUsers(propType, alliance.memberList);
			checkToShowShareDialog(result, propType, count, successCallback);
		}
	}
	
	/**
	 * A null result means no member can use the item, so a notice naming the item is shown instead
	 * of the share dialog. The extras use the same keys that prepare() reads.
	 */
	private static void checkToShowShareDialog(UserAccount.DraftInfo[] result, int propType, int propCount, Runnable successCallback) {
		if (result != null) {
			HandlerActivity.putExtra("users", result);
			HandlerActivity.putExtra("type", propType);
			HandlerActivity.putExtra("count", propCount);
			HandlerActivity.putExtra("success", successCallback);
			HandlerActivity.showSafeDialog(358);
		} else
			DialogUtils.notifyDailog(UIUtility.getString(R.string.alliance_prop_nouse,
					MyUIUtility.wrapEarthColor(ItemConfigs.getNameByTypeId(propType))));
	}
	
	/**
	 * Returns null for a null member array, or when an equipment item fits nobody; for
	 * non-equipment items the full array itself is returned. For equipment, a member qualifies
	 * when the hero type of either the main or the side city equals the equipment's owner type.
	 */
	private static UserAccount.DraftInfo[] findValidUsers(int propType, UserAccount.DraftInfo[] members) {
		if (members == null)
			return null;
		
		UserAccount.DraftInfo[] result = null;
		if (GlobalType.isEquip(propType)) {
			LinkedList<UserAccount.DraftInfo> list = new LinkedList<UserAccount.DraftInfo>();
			int heroType = GlobalType.getEquipOwnerType(propType).getId();
			for (int i = 0; i < members.length; i++) {
				UserAccount.DraftInfo user = members[i];
				if (user.getMainCityHeroType() == heroType || user.getSideCityHeroType() == heroType)
					list.add(user);
			}
			if (list.size() > 0) {
				result = new UserAccount.DraftInfo[list.size()];
				list.toArray(result);
			}
		} else
			result = members;
		
		return result;
	}
	
	/**
	 * Sorts in place and returns the same array, highest priority first. Active members get
	 * 0x1FFFFFFF added to their weekly contribution, so an active member with 10 ranks above an
	 * inactive one with 500 (0x1FFFFFFF+10 against 500); within each group the larger contribution
	 * comes first.
	 */
	private static UserAccount.DraftInfo[] sortAllianceMembers(UserAccount.DraftInfo[] data) {
		if (data != null && data.length > 1)
			Arrays.sort(data, new Comparator<UserAccount.DraftInfo>() {
				@Override
				public int compare(UserAccount.DraftInfo lhs, UserAccount.DraftInfo rhs) {
					return getPriority(rhs) - getPriority(lhs);
				}
				
				private int getPriority(UserAccount.DraftInfo user) {
					int allianceWeeklyContribution = user.getAllianceWeeklyContribution();
					return (user.isInactive() ? 0 : 0x1FFFFFFF) + allianceWeeklyContribution;
				}
			});	
		
		return data;
	}
	
	// Runtime data
	private int propType;
	/**
	 * Number of copies that can be assigned; each selected member uses one.
	 */
	private int propCount;
	/**
	 * Members currently selected in the list; cleared by prepare() so each showing starts with no
	 * selection.
	 */
	private LinkedList<UserAccount.DraftInfo> targetMembers = new LinkedList<UserAccount.DraftInfo>();
	/**
	 * Run after the server accepts the assignment; it may be null.
	 */
	private Runnable successCallback;

	public AllianceSharePropertyDialog(HandlerActivity context) {
		super(context, R.layout.alliance_shareprop_dialog);
		
		listView = (ListView) findViewById(R.id.list);
		equipIcon = (ImageView) findViewById(R.id.icon);
		equipName = (TextView) findViewById(R.id.name);
		equipCount = (TextView) findViewById(R.id.count);
		assignButton = (Button) findViewById(R.id.confirm_button);
		assignButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Names in the confirmation are separated by &nbsp; because the message is
				// formatted as HTML.
				if (targetMembers.size() > 0) {
					StringBuilder strBuildier = new StringBuilder();
					for (UserAccount.DraftInfo u : targetMembers) {
						strBuildier.append(u.name);
						strBuildier.append("&nbsp;");
					}
					String content = UIUtility.getString(R.string.alliance_share_prop_msg,
							MyUIUtility.wrapLightBrownColor(ItemConfigs.getNameByTypeId(propType)),
							strBuildier.toString(),
							Integer.toString(ParamsConfig.alli_equip_use_max))
							+ UIUtility.getString(R.string.alli_equip_use_duration, Integer.toString(ParamsConfig.alli_equip_use_max));
					DialogUtils.postConfirmDialog(UIUtility.getString(R.string.notify),
							content, new Runnable() {
						@Override
						public void run() {
							// Member keys are joined with a trailing comma, e.g. "k1,k2," for two
							// members.
							StringBuilder keys = new StringBuilder();
							for (UserAccount.DraftInfo u : targetMembers) {
								keys.append(u.key);
								keys.append(",");
							}
							MyAsyncHttpRequest.assignAlliEquipsToMembers(keys.toString(), propType, new MyAsyncHttpRequest.Callback() {
								@Override
								public void onSuccessResponse(JSONObject response) {
									// The callback runs before dismiss(), and only on a successful
									// response.
									if (successCallback != null)
										successCallback.run();
									dismiss();
								}
							}).progressStart();
						}
					});
				} else
					dismiss();
			}
		});
		
		// The dialog content takes 80% of the available width.
		setContentWidthRate(0.8f);
	}
	
	/**
	 * Must run before each showing, after the extras have been stored; type 0 and count 1 are used
	 * when the extras are absent. Members are sorted here, then FriendItem.create wraps each user
	 * together with memberOnClickListener for the adapter.
	 */
	public void prepare() {
		targetMembers.clear();
		propType = HandlerActivity.getAndRemoveIntExtra("type", 0);
		propCount = HandlerActivity.getAndRemoveIntExtra("count", 1);
		successCallback = (Runnable) HandlerActivity.getAndRemoveExtra("success");
		UserAccount.DraftInfo[] users = (UserAccount.DraftInfo[]) HandlerActivity.getAndRemoveExtra("users");
		
		equipIcon.setImageBitmap(RewardItemLayout.getImage(propType));
		equipName.setText(ItemConfigs.getNameByTypeId(propType));
		refreshLeftCount();
		
		AlliMemberToggleItem2x1Adapter adapter = new AlliMemberToggleItem2x1Adapter(getContext());
		adapter.setData(FriendItem.create(sortAllianceMembers(users), true, memberOnClickListener, null));
		listView.setAdapter(adapter);
	}
	
	/**
	 * Shows how many copies are still free, e.g. count 3 with one member chosen shows "X2"; the
	 * confirm button is enabled only while at least one member is chosen.
	 */
	private void refreshLeftCount() {
		int assigned = targetMembers.size();
		equipCount.setText("X" + (propCount - assigned));
		assignButton.setEnabled(assigned > 0);
	}
	
	/**
	 * One member cell showing icon, level, name and weekly contribution. The data's normal flag
	 * means unselected; selecting switches the background and reveals the info view.
	 */
	private class AlliMemberToggleItem extends LinearLayout implements GridData<FriendItem.Data> {
		
		private ImageView icon;
		private TextView levelText;
		private TextView nameText;
		private TextView alliContri;
		private FriendItem.Data dataContext;

		public AlliMemberToggleItem(Context context) {
			super(context);
			initiate(context);
		}
		
		public AlliMemberToggleItem(Context context, AttributeSet attrs) {
			super(context, attrs);
			initiate(context);
		}
		
		private void initiate(Context context) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.alli_member_toggle_item, this);
			
			icon = (ImageView) findViewById(R.id.icon);
			levelText = (TextView) findViewById(R.id.level);
			nameText = (TextView) findViewById(R.id.name);
			alliContri = (TextView) findViewById(R.id.label);
		}

		@Override
		public void setData(FriendItem.Data data, int index) {
			// Cells without a user stay in the layout but become invisible, so a lone last member
			// keeps its column position.
			if (data != null && data.user != null) {
				dataContext = data;
				// Level is stored zero-based, so a stored 4 is shown as 5.
				levelText.setText(UIUtility.getString(R.string.level_short, Integer.toString(dataContext.user.level + 1)));
				
				UserIconUtility.prepareUserIcon(icon, dataContext.user.iconIndex, false, dataContext.user.isVip());
				nameText.setText(UserIconUtility.prepareUserName(dataContext.user.name, false, dataContext.user.isInactive()));
				alliContri.setText(new StringBuilder(UIUtility.getString(R.string.alli_weekly_contri)).append(":").append(
						dataContext.user.getAllianceWeeklyContribution()).toString());

				updateUI(dataContext.normal);
				setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Selecting is refused with a toast when no copies remain, e.g. count 2
						// with two members already chosen; deselecting is always allowed.
						if (dataContext.normal
								&& propCount - targetMembers.size() < 1) {
							// There is not remain equipment
							MyUIUtility.showToast(UIUtility.fromHtml(UIUtility.getString(
									R.string.alli_nomore_equip, MyUIUtility.wrapDarkRedColor(
											ItemConfigs.getNameByTypeId(propType)))), true);
						} else {
							// The flag and the look change first, then the listener carried by the
							// data updates targetMembers and the remaining count.
							dataContext.normal = !dataContext.normal;
							updateUI(dataContext.normal);
							if (dataContext.onClickListener != null)
								dataContext.onClickListener.onClick(v);
						}
					}
				});

				setVisibility(View.VISIBLE);
			} else {
				dataContext = null;
				setVisibility(View.INVISIBLE);
			}
		}
		
		private void updateUI(boolean normal) {
			setBackgroundResource(normal ? R.drawable.button_board : R.drawable.button_board_2);
			findViewById(R.id.info).setVisibility(normal ? View.INVISIBLE : View.VISIBLE);	
		}
		
		/**
		 * Returns null when the cell is unbound, which memberOnClickListener checks before
		 * touching targetMembers.
		 */
		public UserAccount.DraftInfo getUser() {
			return dataContext != null ? dataContext.user : null;
		}
	}
	
	/**
	 * Grid adapter that lays out the members as rows of two cells each.
	 */
	private class AlliMemberToggleItem2x1Adapter extends GridItemAdapter<FriendItem.Data, AlliMemberToggleItem> {
		public AlliMemberToggleItem2x1Adapter(Context context) {
			super(context);
		}

		@Override
		public int rowCount() {
			return 1;
		}

		@Override
		public int columnCount() {
			return 2;
		}

		@Override
		public AlliMemberToggleItem[][] create() {
			AlliMemberToggleItem[][] items = new AlliMemberToggleItem[rowCount()][];
			for (int row = 0; row < items.length; row++) {
				AlliMemberToggleItem[] rowItems = new AlliMemberToggleItem[columnCount()];
				items[row] = rowItems;
				for (int column = 0; column < rowItems.length; column++) {
					rowItems[column] = new AlliMemberToggleItem(context);
				}
			}

			return items;
		}
	}
}
