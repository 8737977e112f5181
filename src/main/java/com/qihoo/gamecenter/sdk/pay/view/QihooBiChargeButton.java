/*
 * Builds a charge panel with three preset amount buttons (10, 50, 100) and a numeric field for
 * another amount, all in one row. Below that row is a line showing the chosen amount, an underline
 * and its converted price, and below that is a pay button. The view itself handles every click. A
 * preset click sets the amount, clears the custom field and marks only that preset as selected.
 * Focusing the custom field unselects all presets, and from then on its text watcher updates the
 * amount as digits are typed. setAmount and calcRealMoney fill the two labels, and updateUnderline
 * rebuilds the underline to fit the amount label.
 */
package com.qihoo.gamecenter.sdk.pay.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.util.DisplayUtil;
import com.qihoo.gamecenter.sdk.common.view.CustButton;
import com.qihoo.gamecenter.sdk.pay.PayChargeId;
import com.qihoo.gamecenter.sdk.pay.component.SimpleTextWatcher;
import com.qihoo.gamecenter.sdk.pay.res.ResourceManager;

public class QihooBiChargeButton extends LinearLayout implements View.OnClickListener {

	TextView charge10Button;
	TextView charge50Button;
	TextView charge100Button;
	EditText customAmountEdit;
	TextView realMoneyView;
	TextView yuanView;
	FrameLayout amountContainer;

	private Intent intent;
	private Activity activity;
	private CustButton payButton;
	private TextView sourceMoneyView;
	private View underlineView;

	private ResourceManager resourceManager;

	private boolean amountSelected = false;

	/**
	 * Multiplier in hundredths used by calcRealMoney; with 92 an amount is scaled by 0.92.
	 */
	private int exchangeRate = 92;
	/**
	 * Read only in buildLayout, so it fixes the amount label's visibility once, at construction.
	 */
	private boolean sourceMoneyVisible = true;

	/**
	 * Fields are assigned before buildLayout runs, because the layout code reads activity and
	 * resourceManager.
	 */
	public QihooBiChargeButton(Activity activity, Intent i) {
		this(activity);
		intent = i;
		this.activity = activity;
		resourceManager = ResourceManager.getInstance(activity);
		buildLayout();
	}

	private QihooBiChargeButton(Context context) {
		super(context);
	}

	private TextView createAmountButton(Context context, String text) {
		// Each preset takes an equal share of the row (zero width, weight 1) at 40 dip high, with
		// a 5 dip gap on its right.
		LinearLayout.LayoutParams params = new LayoutParams(0, DisplayUtil.dipToPx(mContext, 40));
		params.weight = 1;
		TextView amountButton = new TextView(context);
		amountButton.setTextColor(0xFF333333);
		amountButton.setText(text);
		amountButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtil.scaleTextSize(activity, 12f));
		params.rightMargin = DisplayUtil.dipToPx(mContext, 5);
		amountButton.setLayoutParams(params);
		amountButton.setGravity(Gravity.CENTER);
		amountButton.setOnClickListener(this);
		amountButton.setBackgroundDrawable(ResourceManager.getInstance(mContext).getDrawable(-1073741781));
		return amountButton;
	}

	private String calcRealMoney(int amount) {
		// Multiplies by exchangeRate, divides by 100 as a double and drops a trailing ".0". So 10
		// gives "9.2", 50 gives 46.0 which becomes "46", and 100 gives "92".
		String realMoney = String.valueOf(exchangeRate * amount / 100d);
		Log.d("ChargeView", "mReal = " + realMoney);
		return realMoney.endsWith(".0") ? realMoney.substring(0, realMoney.indexOf(".")) : realMoney;
	}

	private void buildLayout() {
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setOrientation(VERTICAL);

		LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				DisplayUtil.dipToPx(activity, 40));

		LinearLayout layout = new LinearLayout(activity);
		layout.setLayoutParams(params);
		addView(layout);

		// The 10 preset starts with the background setOptionSelected uses for a selected option,
		// matching the 10 shown initially in the amount labels below.
		charge10Button = createAmountButton(activity, "10个");
		charge10Button.setBackgroundDrawable(ResourceManager.getInstance(activity)
				.getDrawable(-1073741780));
		charge50Button = createAmountButton(activity, "50个");
		charge100Button = createAmountButton(activity, "100个");
		layout.addView(charge10Button);
		layout.addView(charge50Button);
		layout.addView(charge100Button);

		customAmountEdit = new EditText(activity);
		LinearLayout.LayoutParams params1 = new LayoutParams(0, DisplayUtil.dipToPx(activity, 40));
		params1.weight = 1;
		params1.gravity = Gravity.CENTER;
		customAmountEdit.setLayoutParams(params1);
		customAmountEdit.setOnClickListener(this);
		customAmountEdit.setLongClickable(false);
		resourceManager.setStateBackground(customAmountEdit, -1073741758,
				-1073741776, -1073741759);
		customAmountEdit.setSingleLine();
		customAmountEdit.setTextColor(0xFF333333);
		customAmountEdit.setGravity(Gravity.CENTER);
		customAmountEdit.setHint("其他金额");

		InputFilter[] fs = new InputFilter[1];

		// Limits input to 6 characters, so a digit-only entry is at most 999999. The int cast in
		// the watcher and 92 * 999999 in calcRealMoney then both stay within int range.
		fs[0] = new InputFilter.LengthFilter(6);

		customAmountEdit.setFilters(fs);

		// The id is an enum ordinal, the same scheme the pay button uses and onClick tests for.
		customAmountEdit.setId(PayChargeId.PAY_360BI_CHARGE_ANY.ordinal());
		customAmountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		customAmountEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtil.scaleTextSize(activity, 12f));
		customAmountEdit.addTextChangedListener(new SimpleTextWatcher() {

			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				Log.d("ChargeView", "afterTextChanged");

				// Acts only while the field has focus. resetCustomInput removes focusability
				// before it clears the text, so that clearing does not hide the amount line.
				if (customAmountEdit.hasFocus()) {
					long money = DisplayUtil.parseLong(s.toString());
					// Zero hides the whole amount line. Any other value is shown and converted,
					// e.g. typing 25 shows "25元" and "23".
					if (money == 0) {
						amountContainer.setVisibility(INVISIBLE);
						realMoneyView.setVisibility(INVISIBLE);
						yuanView.setVisibility(INVISIBLE);
					} else {
						amountContainer.setVisibility(VISIBLE);
						realMoneyView.setVisibility(VISIBLE);
						yuanView.setVisibility(VISIBLE);
						setAmount((int) money);
						// The underline is rebuilt because the amount text, and so its width, just
						// changed.
						updateUnderline();
					}
				}

			};

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				super.beforeTextChanged(s, start, count, after);
				Log.d("ChargeView", "beforeTextChanged");
			};

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				super.onTextChanged(s, start, before, count);
				Log.d("ChargeView", "onTextChanged");
			};
		});

		customAmountEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focusing the field unselects all three presets, so no preset looks chosen while
				// a custom amount is entered.
				if (hasFocus) {
					Log.d("ChargeView", "hasFocus");
					setOptionSelected(charge10Button, false);
					setOptionSelected(charge50Button, false);
					setOptionSelected(charge100Button, false);
				} else {
					Log.d("ChargeView", "nohasFocus");
				}

			}
		});

		layout.addView(customAmountEdit);

		LinearLayout.LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT,
				DisplayUtil.dipToPx(activity, 30));
		layoutParams2.topMargin = DisplayUtil.dipToPx(activity, 5f);
		LinearLayout layout2 = new LinearLayout(activity);
		layout2.setLayoutParams(layoutParams2);
		addView(layout2);

		// The label and a layout holding the underline are stacked in this frame. updateUnderline
		// empties and refills it on every amount change.
		amountContainer = new FrameLayout(activity);
		FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		amountContainer.setLayoutParams(params3);

		sourceMoneyView = new TextView(activity);
		sourceMoneyView.setGravity(Gravity.CENTER_VERTICAL);
		sourceMoneyView.setPadding(DisplayUtil.dipToPx(activity, 3), 0, 0, 0);
		sourceMoneyView.setText("10元");
		sourceMoneyView.setTextColor(0xFF666666);
		sourceMoneyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtil.scaleTextSize(activity, 13.3f));
		if (sourceMoneyVisible) {
			sourceMoneyView.setVisibility(VISIBLE);
		} else {
			sourceMoneyView.setVisibility(GONE);
		}
		amountContainer.addView(sourceMoneyView);

		// updateUnderline uses only amountContainer and sourceMoneyView, both created by this
		// point, so it can run before the rest of the row exists.
		updateUnderline();

		layout2.addView(amountContainer);

		realMoneyView = new TextView(activity);
		realMoneyView.setPadding(DisplayUtil.dipToPx(activity, 4), 0, 0, 0);
		// Starts with the converted value for 10, which is "9.2".
		realMoneyView.setText(calcRealMoney(10));
		realMoneyView.setTextColor(0xFFFF6C00);
		realMoneyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtil.scaleTextSize(activity, 18));
		layout2.addView(realMoneyView);

		yuanView = new TextView(activity);
		yuanView.setText("元");
		yuanView.setTextColor(0xFF333333);
		yuanView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtil.scaleTextSize(activity, 13.3f));
		layout2.addView(yuanView);

		// 确认
		LinearLayout.LayoutParams confirmLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				DisplayUtil.dipToPx(activity, 50));
		confirmLayoutParams.topMargin = DisplayUtil.dipToPx(activity, 15);
		payButton = new CustButton(activity);
		payButton.setLayoutParams(confirmLayoutParams);
		payButton.setTextColor(0xFFFFFFFF);
		payButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtil.scaleTextSize(activity, 13.3f));
		payButton.setId(PayChargeId.PAY_360BI_CHARGE.ordinal());
		resourceManager.setStateBackground(payButton, -1073741697,
				-1073741696, -1073741698);
		payButton.setText("立即支付");
		payButton.applyStyle();
		payButton.applyState();
		payButton.setOnClickListener(this);
		addView(payButton);

	}

	/**
	 * Selected and unselected looks differ in background drawable and text color. Callers set all
	 * three presets every time, so at most one appears selected.
	 */
	@SuppressWarnings("deprecation")
	private void setOptionSelected(TextView amountButton, boolean select) {
		if (select) {
			amountButton.setBackgroundDrawable(resourceManager
					.getDrawable(-1073741780));
			amountButton.setTextColor(0xffFFFFFF);
		} else {
			amountButton.setBackgroundDrawable(resourceManager
					.getDrawable(-1073741781));
			amountButton.setTextColor(0xFF4A463B);
		}
	}

	final void updateUnderline() {
		// Clearing and re-adding the label keeps repeated calls from stacking extra underline
		// layers.
		amountContainer.removeAllViews();
		amountContainer.addView(sourceMoneyView);
		LinearLayout amountLayout = new LinearLayout(activity);
		amountLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		amountLayout.setGravity(Gravity.CENTER);
		underlineView = new View(activity);

		Log.d("ChargeView",
				"mSourceMoney.getWidth() ="
						+ (int) sourceMoneyView.getPaint().measureText(sourceMoneyView.getText().toString())
						+ DisplayUtil.dipToPx(activity, 6));
		// Width is the label's drawn text width plus 6 dip, at 2 px high, so the line fits
		// whatever amount text was set last.
		LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(
				(int) sourceMoneyView.getPaint().measureText(sourceMoneyView.getText().toString())
						+ DisplayUtil.dipToPx(activity, 6), 2);
		underlineView.setBackgroundColor(0xFFFF6C00);
		underlineView.setLayoutParams(lineLayoutParams);
		amountLayout.addView(underlineView);
		amountContainer.addView(amountLayout);
	}

	final void setAmount(int amount) {
		// Both labels are set together so the shown amount and its converted price stay in step.
		sourceMoneyView.setText(amount + "元");
		realMoneyView.setText(calcRealMoney(amount));
	}

	private void resetCustomInput() {
		// Focusability is removed before the text is cleared so the watcher's focus check skips
		// the clearing. The amount line is then shown again, since the watcher may have hidden it,
		// and the underline is refitted.
		customAmountEdit.setFocusableInTouchMode(false);
		customAmountEdit.setFocusable(false);
		customAmountEdit.setText("");
		amountContainer.setVisibility(VISIBLE);
		realMoneyView.setVisibility(VISIBLE);
		yuanView.setVisibility(VISIBLE);
		updateUnderline();
	}

	@Override
	public void onClick(View v) {
		Log.d("ChargeView", "click = " + v);
		// 100个
		if (v == charge100Button) {
			Log.d("ChargeView", "charge 100");
			setAmount(100);
			resetCustomInput();
			setOptionSelected(charge10Button, false);
			setOptionSelected(charge50Button, false);
			setOptionSelected(charge100Button, true);
		} else if (v.equals(charge50Button)) {
			Log.d("ChargeView", "charge 50");
			setAmount(50);
			resetCustomInput();
			setOptionSelected(charge10Button, false);
			setOptionSelected(charge50Button, true);
			setOptionSelected(charge100Button, false);
		} else if (v.equals(charge10Button)) {
			Log.d("ChargeView", "charge 10");
			setAmount(10);
			resetCustomInput();
			setOptionSelected(charge10Button, true);
			setOptionSelected(charge50Button, false);
			setOptionSelected(charge100Button, false);
		} else if (v.equals(customAmountEdit)) {
			Log.d("ChargeView", "charge any");
			// Tapping the field makes it focusable again, undoing resetCustomInput. Once it gains
			// focus, its focus listener unselects the presets and the watcher resumes updating the
			// amount.
			customAmountEdit.setFocusableInTouchMode(true);
			customAmountEdit.setFocusable(true);
		} else if (v.getId() == PayChargeId.PAY_360BI_CHARGE.ordinal()) {
			// 支付按钮：此处不做处理
			return;
		}
	}
}
