/*
 * Shows the end-of-battle alliance rankings as two five-column tables, one for each side. Callers
 * pass the "win", "self" and "target" extras through HandlerActivity, and onStart takes them with
 * the getAndRemove helpers. Each RankData array becomes table rows through setData, where every
 * RankData builds its own cells. The current user's row is highlighted. Dismissing the dialog
 * posts a UI command whose run posts a Cancel event.
 */
package com.brarotra.fantasyland.activities.alliance;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.controls.HeaderTableView;
import com.brarotra.fantasyland.controls.HeaderTableView.Data;
import com.brarotra.fantasyland.controls.HeaderTableView.RowData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.dialog.WarDialog;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class AlliBattleRankingDialog extends WarDialog {

	private HeaderTableView rankingSelf, rankingTarget;

	/**
	 * After onStart exactly one of these is visible: selfWinView when the win flag is true,
	 * targetWinView otherwise.
	 */
	private View selfWinView, targetWinView;

	public AlliBattleRankingDialog(final HandlerActivity context) {
		super(context, R.layout.allibattle_rankings);
		// Images
		ImageView image = (ImageView) findViewById(R.id.selfImage);
		// Red castle for the user's own side, blue for the opponent.
		image.setImageBitmap(ResourceManager.instance.getBitmap(R.array.altas12_castle_red0));
		image = (ImageView) findViewById(R.id.targetImage);
		image.setImageBitmap(ResourceManager.instance.getBitmap(R.array.altas12_castle_blue0));

		selfWinView = findViewById(R.id.selfWin);
		targetWinView = findViewById(R.id.targetWin);

		rankingSelf = (HeaderTableView) findViewById(R.id.ranking_self);
		rankingTarget = (HeaderTableView) findViewById(R.id.ranking_target);

		setHeader(rankingSelf);
		setHeader(rankingTarget);
		setContentSizeRate(0.7f, 0.8f);

		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Cancel is not posted straight from the dismiss callback; it is wrapped in a
				// UICommandEvent and posted when that command runs.
				EventManager.instance.postEvent(new UICommandEvent() {

					@Override
					public void run() {
						EventManager.instance.postEvent(EventType.Cancel);
					}
				});
			}
		});
	}

	/**
	 * Both tables get the same headers, in the order getTableData fills its cells: player, level,
	 * kills, times killed, score.
	 */
	private void setHeader(HeaderTableView table) {
		int themeId = R.style.TextDarkBrownX;
		Data[] headerData = new Data[5];
		headerData[0] = new Data(themeId, R.string.player);
		headerData[1] = new Data(themeId, R.string.level);
		headerData[2] = new Data(themeId, R.string.alli_kill_count);
		headerData[3] = new Data(themeId, R.string.mplayer_be_killed);
		headerData[4] = new Data(themeId, R.string.score);
		table.setHeaderData(headerData);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A missing "win" extra counts as a loss, so the target's win banner is shown.
		boolean win = HandlerActivity.getAndRemoveBooleanExtra("win", false);
		RankData[] selfData = (RankData[]) HandlerActivity.getAndRemoveExtra("self");
		RankData[] targetData = (RankData[]) HandlerActivity.getAndRemoveExtra("target");
		setData(rankingSelf, selfData);
		setData(rankingTarget, targetData);

		showTopImageView(win);

		if (win) {
			selfWinView.setVisibility(View.VISIBLE);
			targetWinView.setVisibility(View.GONE);
		} else {
			selfWinView.setVisibility(View.GONE);
			targetWinView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A null array passes null content to the table. Otherwise each RankData gives one row, and
	 * the row for the current user gets an opaque blue-green background.
	 */
	private void setData(HeaderTableView table, RankData[] ranksData) {
		RowData[] data = null;
		if (ranksData != null) {
			data = new RowData[ranksData.length];
			for (int i = 0; i < ranksData.length; ++i) {
				RankData rank = ranksData[i];
				RowData rowData = new RowData();
				rowData.cells = rank.getTableData();
				if (rank.isSelf()) {
					rowData.bkColor = 0xff55b8d3;
				}
				data[i] = rowData;
			}
		}

		table.setContentData(data);
	}

	/**
	 * One player's line in a ranking table. fromJSON and toJSON use the same short keys, so a
	 * toJSON result read back with fromJSON restores every field.
	 */
	public static class RankData {

		public String userKey, name;
		public int level, kills, beKills, ladderScore, deltaScore;

		public RankData() {

		}

		public Data[] getTableData() {
			// Level is shown plus one, so a stored level of 0 reads as 1.
			return new Data[] { new Data(R.style.TextEarth, name), new Data(R.style.TextEarth, Integer.toString(level + 1)),
					new Data(R.style.TextEarth, Integer.toString(kills)), new Data(R.style.TextEarth, Integer.toString(beKills)),
					new Data(R.style.TextEarth, getScoreStr()), };
		}

		public boolean isSelf() {
			// The user key is the receiver of equals, so a null userKey gives false instead of
			// throwing.
			return DataManager.instance.getUserKey().equals(userKey);
		}

		public void fromJSON(JSONObject jo) {
			// The opt getters fill missing keys with defaults: an empty string for the text fields
			// and 0 for the numbers.
			userKey = jo.optString("key");
			name = jo.optString("name");
			level = jo.optInt("level");
			kills = jo.optInt("kis");
			beKills = jo.optInt("bekis");
			ladderScore = jo.optInt("score");
			deltaScore = jo.optInt("del");
		}

		public JSONObject toJSON() throws JSONException {
			JSONObject jo = new JSONObject();
			jo.put("key", userKey);
			jo.put("name", name);
			jo.put("level", level);
			jo.put("kis", kills);
			jo.put("bekis", beKills);
			jo.put("score", ladderScore);
			jo.put("del", deltaScore);
			return jo;
		}

		/**
		 * Fills every field with random values. Key and name are a prefix followed by a random
		 * float.
		 */
		public void fillFakeData() {
			userKey = "key" + MathUtils.random(1000f);
			name = "player" + MathUtils.random(1000f);
			level = MathUtils.randomInt(45);
			kills = MathUtils.randomInt(100);
			beKills = MathUtils.randomInt(100);
			ladderScore = MathUtils.randomInt(10000);
			deltaScore = MathUtils.randomInt(-100, 100);
		}

		/**
		 * Builds an HTML string, for example score 1200 with delta 15 gives "1200(+15)" with +15
		 * in dark green. A delta of -8 gives "1200(-8)" in brown, and a delta of 0 also takes the
		 * brown branch as "1200(0)".
		 */
		private CharSequence getScoreStr() {
			StringBuilder sb = new StringBuilder();
			sb.append(ladderScore);
			sb.append('(');

			if (deltaScore > 0) {
				sb.append(MyUIUtility.wrapDarkGreenColor("+" + deltaScore));
			} else {
				sb.append(MyUIUtility.wrapBrown2Color(Integer.toString(deltaScore)));
			}
			sb.append(')');

			return UIUtility.fromHtml(sb.toString());
		}
	}
}
