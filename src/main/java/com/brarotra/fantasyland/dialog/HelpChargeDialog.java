/*
 * Lists purchase packs that the player can buy on behalf of another player. onStart reads the
 * target's key and name and a friend flag from the extras, dismisses at once if the key or name is
 * missing, and otherwise sets a friend or ally title. It then fills the list with an adapter bound
 * to the target key and the current packs.
 */
package com.brarotra.fantasyland.dialog;

import android.widget.ListView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.payments.PaymentManager;
import com.brarotra.fantasyland.store.controls.MojoAdapter;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class HelpChargeDialog extends CloseButtonDialog
{
	private ListView mojoList;

	public HelpChargeDialog(HandlerActivity activity)
	{
		super(activity, R.layout.dialog_help_charge);

		// The layout's content view must itself be the ListView for this cast to work.
		mojoList = (ListView) getContentView();

		setContentWidthRate(0.9f);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		String helpTargetKey = HandlerActivity.getAndRemoveStringExtra("h_t");
		String helpTargetName = HandlerActivity.getAndRemoveStringExtra("tar_n");
		boolean isFriend = HandlerActivity.getAndRemoveBooleanExtra("friends", false);

		if (helpTargetKey == null || helpTargetName == null)
		{
			dismiss();
			// Returning here skips the title and the adapter for the dismissed dialog.
			return;
		}

		showTitle(UIUtility.getString(isFriend ? R.string.help_friend_charge : R.string.help_allifriend_charge, helpTargetName));

		MojoAdapter adapter = new MojoAdapter(getContext(), helpTargetKey);
		adapter.setData(PaymentManager.instance.getMojoPack().packs);
		mojoList.setAdapter(adapter);
	}
}
