/*
 * Base dialog for choosing how to pay for an item. It inflates purchaseitem_view inside a
 * CloseButtonDialog and gives subclasses two cost buttons and two info texts. Dismissing it clears
 * HeroItemTradeControl.DialogShowing.
 */
package com.brarotra.fantasyland.controls;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.ui.heroitem.HeroItemTradeControl;
import com.brarotra.fantasyland_cn.R;

public class PurchaseChooseDialog extends CloseButtonDialog {

	/**
	 * Keys for the payment callbacks, protected so subclasses can use them.
	 */
	protected static final String MojoCallback = "mj_call";

	protected static final String GoldCrystalCallback = "gc_call";

	protected static final String StoneCallback = "stone_call";

	protected ImageView cost_button1;

	protected ImageView cost_button2;

	protected TextView text_info1;

	protected TextView text_info2;

	public PurchaseChooseDialog(HandlerActivity context) {
		super(context, R.layout.purchaseitem_view);
		cost_button1 = (ImageView) findViewById(R.id.cost_button1);
		cost_button2 = (ImageView) findViewById(R.id.cost_button2);
		text_info1 = (TextView) findViewById(R.id.text_info1);
		text_info2 = (TextView) findViewById(R.id.text_info2);
	}

	/**
	 * Resets both info texts to GONE, so only texts made visible after this call stay visible.
	 */
	public void prepare() {
		text_info1.setVisibility(View.GONE);
		text_info2.setVisibility(View.GONE);
	}

	@Override
	public void dismiss() {
		// Every dismiss path resets the shared flag, whichever code set it.
		super.dismiss();
		HeroItemTradeControl.DialogShowing = false;
	}
}
