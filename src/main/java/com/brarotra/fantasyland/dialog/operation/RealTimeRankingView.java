/*
 * Fills a ranking panel from the activity's RealTimeRank on each refresh. It sets a description
 * that includes the player's own score, then builds a four-column table of position, name, score
 * and a reward icon. The name and the icon cells carry click actions.
 */
package com.brarotra.fantasyland.dialog.operation;

import android.content.Context;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.friends.FriendsActivity;
import com.brarotra.fantasyland.controls.HeaderTableView;
import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.data.operation.OnlineActivity;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import java.util.LinkedList;

public class RealTimeRankingView extends OnlineActivityView {
	
	public RealTimeRankingView(Context context, OnlineActivity data) {
		super(context, R.layout.real_time_ranking_view, data);
	}
	
	@Override
	public void refresh(OnlineActivity data) {
		if (data == null)
			return;
		
		OnlineActivity.RealTimeRank rk = data.getRealTimeRank();
		if (rk == null)
			return;
		
		TextView des = (TextView) findViewById(R.id.description);
		// The activity description serves as the format pattern, and the player's own score is
		// inserted into it.
		des.setText(UIUtility.fromHtml(UIUtility.getString(data.getActivityDescription(), Integer.toString(rk.getSelfScore()))));
		
		HeaderTableView rankTable = (HeaderTableView) findViewById(R.id.ranking);
		rankTable.setHeaderBackground(0);
		rankTable.setContentBackground(0);
		
		int headerTextStyle = R.style.TextGrayX;
		// The third header is the title supplied by the rank data, so that column's label changes
		// with the activity.
		HeaderTableView.Data[] headerData = new HeaderTableView.Data[] {
				new HeaderTableView.Data(headerTextStyle, R.string.ranking),
				new HeaderTableView.Data(headerTextStyle, R.string.name),
				new HeaderTableView.Data(headerTextStyle, rk.getTitle()),
				new HeaderTableView.Data(headerTextStyle, R.string.reward)
		};
		rankTable.setHeaderData(headerData);
		
		// Stays null when there are no ranks, and that null is what setContentData receives.
		HeaderTableView.RowData[] rowsData = null;
		LinkedList<OnlineActivity.UserRank> tempData = rk.getRanks();
		if (tempData != null && tempData.size() > 0) {
			int textStyle = R.style.TextBrownX;
			rowsData = new HeaderTableView.RowData[tempData.size()];
			for (int i = 0; i < tempData.size(); i++) {
				// Declared final so the two click actions below capture this row's user.
				final OnlineActivity.UserRank u = tempData.get(i);
				HeaderTableView.Data[] cells = new HeaderTableView.Data[] {
						new HeaderTableView.Data(textStyle, Integer.toString(i + 1)),
						new HeaderTableView.Data(R.style.TextEarthX, u.name, new Runnable() {
													
													@Override
													public void run() {
														FriendsActivity.showSocialDialog(u.userKey, u.name);
													}
												}),
						new HeaderTableView.Data(textStyle, Integer.toString(u.score)),
						new HeaderTableView.Data(textStyle, UIUtility.fromHtml(MyUIUtility.wrapImage(R.drawable.promo_icon)) , new Runnable() {
													
													@Override
													public void run() {
														// Tapping the reward icon opens a notice that lists
														// this user's rewards, converted from the stored
														// integers.
														DialogUtils.postNotifyDialog(UIUtility.getString(R.string.self_rewards), Reward.toTexts(Reward.convertIntsToRewards(u.rewards)));
													}
												})
				};
				HeaderTableView.RowData rowData = new HeaderTableView.RowData(cells);
				rowData.bkResId = R.drawable.lightyellow;
				rowsData[i] = rowData;
			}
		}
		rankTable.setContentData(rowsData);
	}
}
