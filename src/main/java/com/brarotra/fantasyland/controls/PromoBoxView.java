/*
 * Shows one promotional box as a grid cell. setData fills in the prices, a status hint, the
 * background and an icon chosen by the cell index, or hides the cell when given null. The click
 * handler reads the data and index that setData stored. On a click it passes the box data, the
 * icon id and two status flags to HandlerActivity as extras, then asks HandlerActivity to show
 * dialog 405, so a click before any non-null setData does nothing.
 */
package com.brarotra.fantasyland.controls;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.controls.grid.GridData;
import com.brarotra.fantasyland.data.operation.NewPlayerBoxData;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class PromoBoxView extends RelativeLayout implements GridData<NewPlayerBoxData> {

	private NewPlayerBoxData data;

	private ImageView icon;

	private TextView hintView;

	private TextView oldPriceView;

	private TextView newPriceView;

	private int index;

	public PromoBoxView(Context context) {
		super(context);
		initiate(context);
	}

	public PromoBoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initiate(context);
	}

	private void initiate(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.promo_box, this);

		icon = (ImageView) findViewById(R.id.icon);
		hintView = (TextView) findViewById(R.id.hint);

		oldPriceView = (TextView) findViewById(R.id.old_price);
		newPriceView = (TextView) findViewById(R.id.new_price);

		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// "ena" is true only for Unlocked and "mojo" only for Locked, so a Paid box sends
				// false for both flags.
				if (data != null) {
					HandlerActivity.putExtra("rew", data);
					HandlerActivity.putExtra("icon", getIconResId(index));
					HandlerActivity.putExtra("ena", data.status.equals(NewPlayerBoxData.Status.Unlocked));
					HandlerActivity.putExtra("mojo", data.status.equals(NewPlayerBoxData.Status.Locked));
					HandlerActivity.showSafeDialog(405);
				}
			}
		});
	}

	@Override
	public void setData(NewPlayerBoxData data, int index) {
		if (data != null) {
			String oldPrice = Integer.toString(data.oldPrice);
			SpannableString spanString = new SpannableString(oldPrice);
			// Strikes through the whole old price; for example, oldPrice 120 gives "120" with the
			// span covering characters 0 to 3.
			spanString.setSpan(new StrikethroughSpan(), 0, oldPrice.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			oldPriceView.setText(spanString);
			newPriceView.setText(Integer.toString(data.newPrice));

			// Locked shows the mojo-cost hint and Unlocked hides the hint but keeps its space
			// (INVISIBLE). Paid shows the paid text on a transparent board.
			switch (data.status) {
			case Locked:
				hintView.setVisibility(VISIBLE);
				hintView.setText(UIUtility.getString(R.string.need_pay_mojo, Integer.toString(data.needMojo)));
				hintView.setTextColor(UIUtility.getColor(R.color.text_light_brown));
				this.setBackgroundResource(R.drawable.button_board);
				break;
			case Unlocked:
				hintView.setVisibility(INVISIBLE);
				this.setBackgroundResource(R.drawable.button_board);
				break;
			case Paid:
				hintView.setVisibility(VISIBLE);
				hintView.setText(R.string.paid);
				hintView.setTextColor(UIUtility.getColor(R.color.text_dark_purple));
				this.setBackgroundResource(R.drawable.button_board_transparent);
				break;
			}

			// These are stored only on the non-null path, so a null call hides the view but keeps
			// the previous data and index.
			this.data = data;
			this.index = index;
			icon.setImageResource(getIconResId(index));
			setVisibility(VISIBLE);
		} else
			setVisibility(GONE);
	}

	/**
	 * Maps cell indexes 0 to 3 to their box drawables. Any other index returns 0, which is not a
	 * resource id, so no image is shown.
	 */
	private int getIconResId(int index) {
		switch (index) {
		case 0:
			return R.drawable.promo_box0;
		case 1:
			return R.drawable.promo_box1;
		case 2:
			return R.drawable.promo_box2;
		case 3:
			return R.drawable.promo_box3;
		}
		return 0;
	}
}
