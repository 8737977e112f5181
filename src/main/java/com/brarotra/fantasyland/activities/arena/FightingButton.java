/*
 * Replay button for one bracket match. With a ChampionReplay, a click opens the replay scene, and
 * the replay text is fetched from the server first when none is cached. Without one, the button is
 * grayed and gets no click handler. FightingTree creates these buttons and sets the side, round,
 * index and upper-winner flag it uses for placement and line highlighting.
 */
package com.brarotra.fantasyland.activities.arena;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.brarotra.fantasyland.data.battle.FightingInfoData;
import com.brarotra.fantasyland.data.battle.WarReplayData;
import com.brarotra.fantasyland.data.operation.ChampionReplay;
import com.brarotra.fantasyland.scenes.WarReplayScene;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;

import org.json.JSONObject;

public class FightingButton extends ImageView {

	public FightingButton(Context context) {
		super(context);
	}

	public FightingButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private ChampionReplay dataContext;
	private boolean leftMode = true;
	private int roundIndex = 0;
	private int index = 0;
	/**
	 * True when the match winner came from the upper of the two feeding slots; FightingTree reads
	 * it to decide which feed line to highlight.
	 */
	private boolean upWin;

	public boolean canReplay() {
		return dataContext != null;
	}

	public void setData(ChampionReplay data) {
		dataContext = data;
		this.setImageResource(R.drawable.button_replay);
		this.setBackgroundResource(R.drawable.button_ball);

		if (dataContext == null)
			setColorFilter(MyUIUtility.getGrayColorFilter());
		else
			setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// A listener set by an earlier non-null setData stays attached after
					// setData(null), so the click rechecks before using the replay.
					if (dataContext == null)
						return;
					
					// Cached replay text plays at once and the request below is skipped.
					String content = dataContext.getReplayData();
					if (content != null && content.length() > 0) {
						play(content);
						return;
					}

					MyAsyncHttpRequest.getChampionReplay(dataContext.getReplayID(), new MyAsyncHttpRequest.Callback()
					{
						@Override
						public void onSuccessResponse(JSONObject response) {
							// Only a response carrying play_b is cached on the replay and played;
							// any other response leaves nothing cached, so a later click requests
							// again.
							if (response.has("play_b")) {
								dataContext.setReplayData(response.optString("play_b", null));
								play(dataContext.getReplayData());
							}
						}
					}).progressStart();
				}
			});
	}
	
	private void play(String content)
	{
		WarReplayData warReplay = new WarReplayData(content, FightingInfoData.FightingType.ChampionTopPlayer);
		EventManager.instance.postEvent(new ChangeSceneEvent(new WarReplayScene(ChampionActivity.class, null, warReplay)));
		MyUIUtility.backToMainActivity();
	}

	public void changeMode(boolean left) {
		if (leftMode != left)
			leftMode = left;
	}

	public boolean isLeftMode() {
		return leftMode;
	}

	public void setRoundIndex(int round) {
		roundIndex = round;
	}

	public int getRoundIndex() {
		return roundIndex;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public boolean isUpWin() {
		return upWin;
	}

	public void setUpWin(boolean win) {
		upWin = win;
	}
}
