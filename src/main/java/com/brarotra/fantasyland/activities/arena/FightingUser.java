/*
 * Player label in the bracket: it inflates its own layout, shows the player's name, icon and
 * support count, and lets the user cast one vote. setData styles players with a negative support
 * count gray with the vote panel hidden, and others with the count and vote click handlers. vote
 * confirms with the user, sends the vote, records the voted key in ChampionConfig and calls
 * setData again to redraw.
 */
package com.brarotra.fantasyland.activities.arena;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.friends.FriendsActivity;
import com.brarotra.fantasyland.configs.ChampionConfig;
import com.brarotra.fantasyland.data.operation.ChampionPlayer;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.UserIconUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONObject;

public class FightingUser extends LinearLayout {

	public FightingUser(Context context) {
		super(context);
		initiate(context);
	}

	public FightingUser(Context context, AttributeSet attrs) {
		super(context, attrs);
		initiate(context);
	}

	private TextView voteCountText;
	private TextView nameText;
	private ImageView headIcon;
	private ImageView voteImage;
	private LinearLayout votePanel;

	private void initiate(Context context) {
		LayoutInflater layoutInfalter = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates into this layout itself, so the lookups below find the children of
		// R.layout.fighting_user.
		layoutInfalter.inflate(R.layout.fighting_user, this);

		voteCountText = (TextView) findViewById(R.id.count);
		nameText = (TextView) findViewById(R.id.name);
		headIcon = (ImageView) findViewById(R.id.icon);
		voteImage = (ImageView) findViewById(R.id.image_view);
		votePanel = (LinearLayout) findViewById(R.id.contentHost);
	}

	private ChampionPlayer dataContext;
	private boolean leftMode = true;
	private int index = 0;

	public void setData(ChampionPlayer data) {
		dataContext = data;
		if (dataContext != null) {
			nameText.setText(dataContext.getUser().name);
			int count = dataContext.getSupportCount();
			final String key = dataContext.getUser().key;
			
			UserIconUtility.prepareUserIcon(headIcon, dataContext.getUser().iconIndex, false, dataContext.getUser().isVip());
			
			// A negative support count marks the player as out: darker name style, hidden vote
			// panel, gray icon, and no vote handlers are set in this branch.
			if (count < 0) {
				nameText.setBackgroundResource(R.drawable.cham_lose_bk);
				nameText.setTextColor(UIUtility
						.getColor(R.color.text_dark_brown));
				votePanel.setVisibility(View.INVISIBLE);
				headIcon.setColorFilter(MyUIUtility.getGrayColorFilter());
			} else {
				nameText.setBackgroundResource(R.drawable.cham_win_bk);
				voteCountText.setText(Integer.toString(count));
				votePanel.setVisibility(View.VISIBLE);
				nameText.setTextColor(UIUtility.getColor(R.color.text_white));

				// The alternate support image marks the player whose key ChampionConfig holds as
				// the voted one.
				voteImage.setImageResource(key
						.equals(ChampionConfig.instance.getVotedUserKey()) ? R.drawable.support2
						: R.drawable.support);
				votePanel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						vote();
					}
				});
				
				headIcon.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View arg0) {
						vote();
					}
				});
			}
			
			nameText.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					FriendsActivity.showSocialDialog(key, dataContext.getUser().name);
				}
			});
		}
	}

	/**
	 * Switching to right mode removes the icon and vote panel and re-adds them after the remaining
	 * children, mirroring the left-side order; only the switch from left to right reorders.
	 */
	public void changeMode(boolean left) {
		if (leftMode != left) {
			leftMode = left;
			if (!leftMode) {
				this.removeView(headIcon);
				this.removeView(votePanel);
				this.addView(headIcon);
				this.addView(votePanel);
			}
		}
	}

	public boolean isLeftMode() {
		return leftMode;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Does nothing once any voted key is recorded in ChampionConfig, so voting is limited to one
	 * player.
	 */
	private void vote() {
		if (ChampionConfig.instance.getVotedUserKey() == null)
			DialogUtils.postConfirmDialog(
					UIUtility.getString(
							R.string.champion_vote_user,
							MyUIUtility
									.wrapDarkRedColor(dataContext.getUser().name)),
					new Runnable() {

						@Override
						public void run() {
							MyAsyncHttpRequest.voteChampionPlayer(
									dataContext.getUser().key,
									new MyAsyncHttpRequest.Callback() {

										@Override
										public void onSuccessResponse(
												JSONObject response) {
											ChampionConfig.instance
													.setVotedUserKey(dataContext
															.getUser().key);
											// After a successful vote the local count is raised
											// and setData reruns, which refreshes the count text
											// and switches this player's image to the voted one.
											dataContext.increaseSupportCount();
											setData(dataContext);
										}
									}).progressStart();
						}
					});
	}
}
