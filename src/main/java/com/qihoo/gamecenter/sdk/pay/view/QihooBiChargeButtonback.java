/*
 * Builds a vertical charge panel whose first row holds three preset radio buttons (10, 50 and 100)
 * and a numeric field for a custom amount of up to six digits. The second row shows the chosen
 * amount with an orange bar drawn across it, the amount scaled by exchangeRate percent through
 * formatMoney, and a unit label, and a pay button sits below. A check change in the radio
 * container, or typing in the focused field, rewrites those texts and rebuilds the bar through
 * updateUnderline. Clicking a preset makes the field unfocusable and empties it, while clicking
 * the field unchecks all presets and makes it focusable again. Only the public constructor sets
 * activity and styler before initViews, and initViews must create moneyContainer and moneyText
 * before updateUnderline can run.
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

import com.qihoo.gamecenter.sdk.common.utils.DisplayUtil;
import com.qihoo.gamecenter.sdk.common.view.CustButton;
import com.qihoo.gamecenter.sdk.pay.PayChargeId;
import com.qihoo.gamecenter.sdk.pay.component.PayPwdCustomRadioButton;
import com.qihoo.gamecenter.sdk.pay.component.PayPwdRadioContainerView;
import com.qihoo.gamecenter.sdk.pay.component.SimpleTextWatcher;
import com.qihoo.gamecenter.sdk.pay.res.ResourceManager;

/**
 * Serves as the click listener for the three presets, the custom field and the pay button, and
 * onClick tells them apart by the PayChargeId ordinal each view receives as its id.
 */
public class QihooBiChargeButtonback extends LinearLayout implements View.OnClickListener {
    private Activity activity;
    private ResourceManager styler;

    private CustButton payButton;
    PayPwdCustomRadioButton radio10;
    PayPwdCustomRadioButton radio50;
    PayPwdCustomRadioButton radio100;
    EditText customAmountEdit;

    /**
     * Holds moneyText and, layered over it, the bar that updateUnderline rebuilds.
     */
    FrameLayout moneyContainer;
    TextView moneyText;
    TextView valueText;
    TextView unitText;
    private long lastValue = -999999999;
    private boolean amountSelected = false;
    private int exchangeRate = 92; // 价格比例（百分比），例如92表示实付金额为原金额的0.92倍
    /**
     * Read only once in initViews, where it picks VISIBLE or GONE for moneyText, so changing it
     * afterwards does not change the view.
     */
    private boolean moneyVisible = true;

    /**
     * activity is stored and styler is looked up before initViews runs, because initViews and
     * createRadioButton read both fields, and styler is used for the field and button backgrounds.
     */
    public QihooBiChargeButtonback(Activity activity, Intent intent) {
        this(activity);
        this.intent = intent;
        this.activity = activity;
        styler = ResourceManager.getInstance(this.activity);
        initViews();
    }

    private Intent intent;

    /**
     * Being private, this is reached only through the public constructor, and on its own it leaves
     * activity, styler and every child view null.
     */
    private QihooBiChargeButtonback(Context context) {
        super(context);
    }

    /**
     * Builds one preset button that shares its row by weight 1 with a 5dp right margin, and a
     * fixed 40dp height.
     */
    private PayPwdCustomRadioButton createRadioButton(Context context, long tag, String text) {
        PayPwdCustomRadioButton radioButton = new PayPwdCustomRadioButton(context);
        // The tag becomes a String, for example 10 becomes "10", so the radio listener compares
        // tags with equals against "10", "50" and "100".
        radioButton.setTag(tag + "");
        radioButton.setTextColor(0xFF333333);
        radioButton.setText(text);
        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtil.scaleTextSize(activity, 12));
        LayoutParams lp = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dipToPx(context, 40));
        lp.weight = 1;
        lp.rightMargin = DisplayUtil.dipToPx(context, 5);
        radioButton.setLayoutParams(lp);
        radioButton.setGravity(Gravity.CENTER);
        radioButton.setBackgroundDrawable(ResourceManager.getInstance(context).createStateDrawable(-1073741781, -1073741780, -1073741781));
        return radioButton;
    }

    /**
     * Scales source by exchangeRate percent. The product is taken in int before it becomes a
     * double, and the six-digit input limit caps it at 92 * 999999 = 91999908, which fits in an
     * int. Worked values: 10 gives 920 / 100 = 9.2, so "9.2", and 50 gives 46.0, which is trimmed
     * to "46".
     */
    final String formatMoney(final int source) {
        double msource = exchangeRate * source;
        msource = msource / 100d;
        String mReal = String.valueOf(msource);
        Log.d("yhh", "mReal = " + mReal);
        // Only a trailing ".0" is removed, so whole results lose their decimal while "9.2" or
        // "6.44" stay as they are.
        if (mReal.endsWith(".0")) {
            mReal = mReal.substring(0, mReal.indexOf("."));
        }
        return mReal;
    }

    private void initViews() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, DisplayUtil.dipToPx(activity, 5), 0, 0);
        this.setLayoutParams(lp);
        this.setOrientation(LinearLayout.VERTICAL);

        /*
         * line1
         */
        LayoutParams lpline = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Both children use MATCH_PARENT width with weights 1 and 3. LinearLayout shares out the
        // negative leftover space by weight, so for a row of width W the radio part gets W - W/4 =
        // 3W/4 and the custom field gets W/4.
        LinearLayout line = new LinearLayout(activity);
        line.setLayoutParams(lpline);
        this.addView(line);

        /*
         * radio buttons
         */
        LayoutParams lpRadio = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lpRadio.weight = 1;
        LinearLayout radioContainer = new LinearLayout(activity);
        radioContainer.setLayoutParams(lpRadio);
        line.addView(radioContainer);

        /*
         * custom input
         */
        LayoutParams lpCustomAmount = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lpCustomAmount.weight = 3;
        LinearLayout customAmount = new LinearLayout(activity);
        customAmount.setLayoutParams(lpCustomAmount);
        line.addView(customAmount);

        /*
         * layout for radio button
         */
        PayPwdRadioContainerView rg = new PayPwdRadioContainerView(activity);
        LayoutParams lp_radioGroup = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dipToPx(activity, 40));
        rg.setLayoutParams(lp_radioGroup);
        // The handler does not read isChecked. It picks the source amount from the tag, and any
        // tag other than the three presets leaves source at 0, which shows "0". Whatever the
        // branch, the final setText call decides valueText, so for tag "50" it shows "46".
        rg.setOnchangedListener(new PayPwdCustomRadioButton.RadioCheckListener() {
            @Override
            public void onCheckedChanged(PayPwdCustomRadioButton radioButton, boolean isChecked) {
                int source = 0;
                if (radioButton.getTag().equals("10")) {
                    moneyText.setText("10元");
                    source = 10;
                    valueText.setText(String.valueOf(10));
                } else if (radioButton.getTag().equals("50")) {
                    moneyText.setText("50元");
                    source = 50;
                } else if (radioButton.getTag().equals("100")) {
                    moneyText.setText("100元");
                    source = 100;
                }
                valueText.setText(formatMoney((int) source));
                // Puts the placeholder back, since a preset selection goes together with an
                // emptied custom field.
                customAmountEdit.setHint("其他金额");
            }
        });

        radio10 = createRadioButton(activity, 10, "10个");
        radio10.setId(PayChargeId.PAY_360BI_CHARGE_10.ordinal());
        radio10.setOnClickListener(this);
        radio50 = createRadioButton(activity, 50, "50个");
        radio50.setId(PayChargeId.PAY_360BI_CHARGE_50.ordinal());
        radio50.setOnClickListener(this);
        radio100 = createRadioButton(activity, 100, "100个");
        radio100.setId(PayChargeId.PAY_360BI_CHARGE_100.ordinal());
        radio100.setOnClickListener(this);

        // The 10 preset starts checked, which matches the "10元" and formatMoney(10) texts that are
        // set by hand further down.
        radio10.setChecked(true);
        rg.addView(radio10);
        rg.addView(radio50);
        rg.addView(radio100);
        radioContainer.addView(rg);

        /*
         * custom
         */
        customAmountEdit = new EditText(activity);
        customAmountEdit.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dipToPx(activity, 40)));
        customAmountEdit.setOnClickListener(this);
        customAmountEdit.setLongClickable(false);
        styler.setStateBackground(customAmountEdit, -1073741781, -1073741776, -1073741781);
        customAmountEdit.setSingleLine();
        customAmountEdit.setTextColor(0xFF333333);
        customAmountEdit.setGravity(Gravity.CENTER);
        customAmountEdit.setHint("其他金额");
        // The six-character limit keeps the amount at or below 999999, which keeps the int
        // arithmetic in formatMoney and the int casts from overflowing.
        customAmountEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
        customAmountEdit.setId(PayChargeId.PAY_360BI_CHARGE_ANY.ordinal());
        customAmountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        customAmountEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtil.scaleTextSize(activity, 12));
        customAmountEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                Log.d("yhh", "afterTextChanged");
                // Reacts only while the field is focused. resetCustomInput removes focusability
                // before it clears the text, so that clearing does not hide or overwrite the
                // preset amounts shown.
                if (customAmountEdit.hasFocus()) {
                    long amount = DisplayUtil.parseLong(s.toString());
                    // A parsed amount of zero hides the three amount views with INVISIBLE, which
                    // keeps their space in the row so the layout does not shift.
                    if (amount == 0) {
                        moneyContainer.setVisibility(View.INVISIBLE);
                        valueText.setVisibility(View.INVISIBLE);
                        unitText.setVisibility(View.INVISIBLE);
                    } else {
                        moneyContainer.setVisibility(View.VISIBLE);
                        valueText.setVisibility(View.VISIBLE);
                        unitText.setVisibility(View.VISIBLE);
                        // moneyText echoes the raw typed text while valueText uses the parsed
                        // number. For example, "007" shows "007元" and 92 * 7 / 100 gives "6.44".
                        moneyText.setText(s.toString() + "元");
                        valueText.setText(formatMoney((int) amount));
                        // The bar width depends on the new moneyText width, so it is rebuilt after
                        // every change.
                        updateUnderline();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
                Log.d("yhh", "beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                Log.d("yhh", "onTextChanged");
            }
        });

        customAmountEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Log.d("yhh", "hasFocus");
                    // Gaining focus clears all three presets, so a preset and the custom amount
                    // never look selected together.
                    radio10.setChecked(false);
                    radio50.setChecked(false);
                    radio100.setChecked(false);
                } else {
                    Log.d("yhh", "nohasFocus");
                }
            }
        });
        customAmount.addView(customAmountEdit);

        /*
         * layout for original amount and payable amount
         */
        LayoutParams lpl2 = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dipToPx(activity, 30));
        lpl2.topMargin = DisplayUtil.dipToPx(activity, 5);
        LinearLayout l2 = new LinearLayout(activity);
        l2.setLayoutParams(lpl2);
        this.addView(l2);

        // Because this is a FrameLayout, moneyText and the bar layer added by updateUnderline
        // stack on top of each other in the same space.
        moneyContainer = new FrameLayout(activity);
        FrameLayout.LayoutParams lpFlm = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        moneyContainer.setLayoutParams(lpFlm);
        moneyText = new TextView(activity);
        moneyText.setGravity(Gravity.CENTER_VERTICAL);
        moneyText.setPadding(DisplayUtil.dipToPx(activity, 3), 0, 0, 0);
        moneyText.setText("10元");
        moneyText.setTextColor(0xFF666666);
        moneyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtil.scaleTextSize(activity, 13.3f));
        if (moneyVisible) {
            moneyText.setVisibility(View.VISIBLE);
        } else {
            moneyText.setVisibility(View.GONE);
        }
        moneyContainer.addView(moneyText);
        updateUnderline();
        l2.addView(moneyContainer);

        valueText = new TextView(activity);
        valueText.setPadding(DisplayUtil.dipToPx(activity, 4), 0, 0, 0);
        valueText.setText(formatMoney((int) 10));
        valueText.setTextColor(0xFFFF6C00);
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtil.scaleTextSize(activity, 18));
        l2.addView(valueText);

        unitText = new TextView(activity);
        unitText.setText("元");
        unitText.setTextColor(0xFF333333);
        unitText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtil.scaleTextSize(activity, 13.3f));
        l2.addView(unitText);

        LayoutParams buttonLp = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dipToPx(activity, 50));
        buttonLp.topMargin = DisplayUtil.dipToPx(activity, 15);
        payButton = new CustButton(activity);
        payButton.setLayoutParams(buttonLp);
        payButton.setTextColor(0xFFFFFFFF);
        payButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtil.scaleTextSize(activity, 13.3f));
        payButton.setId(PayChargeId.PAY_360BI_CHARGE.ordinal());
        styler.setStateBackground(payButton, -1073741697, -1073741696, -1073741698);
        payButton.setText("立即支付");
        payButton.initStyle();
        payButton.initState();
        payButton.setOnClickListener(this);
        this.addView(payButton);
    }

    private View underlineView;

    /**
     * Clears moneyContainer and re-adds moneyText, then adds a centered layer holding a new
     * 2-pixel orange bar. The bar is as wide as the measured text plus 6dp, and since the layer is
     * MATCH_PARENT high with CENTER gravity, it lies across the vertical middle of the text.
     * moneyContainer, moneyText and activity must already exist, and each call discards the
     * previous underlineView.
     */
    final void updateUnderline() {
        moneyContainer.removeAllViews();
        moneyContainer.addView(moneyText);
        LinearLayout l = new LinearLayout(activity);
        LayoutParams lpl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        l.setLayoutParams(lpl);
        l.setGravity(Gravity.CENTER);
        underlineView = new View(activity);
        Log.d("yhh", "mSourceMoney.getWidth() =" + (int) moneyText.getPaint().measureText(moneyText.getText().toString()) + DisplayUtil.dipToPx(activity, 6));
        LayoutParams lp = new LayoutParams((int) moneyText.getPaint().measureText(moneyText.getText().toString()) + DisplayUtil.dipToPx(activity, 6),
                2);
        underlineView.setBackgroundColor(0xFFFF6C00);
        underlineView.setLayoutParams(lp);
        l.addView(underlineView);
        moneyContainer.addView(l);
    }

    /**
     * Focusability is turned off before the text is cleared, which drops focus first, so the text
     * watcher skips the change and the amount row keeps the preset values.
     */
    private void resetCustomInput() {
        customAmountEdit.setFocusableInTouchMode(false);
        customAmountEdit.setFocusable(false);
        customAmountEdit.setText("");
        updateUnderline();
    }

    @Override
    public void onClick(View v) {
        // Each of the three preset ids only resets the custom field, and the amount texts are left
        // to the radio container's check listener.
        if (v.getId() == PayChargeId.PAY_360BI_CHARGE_100.ordinal()) {
            Log.d("yhh", "charge 100");
            resetCustomInput();
        } else if (v.getId() == PayChargeId.PAY_360BI_CHARGE_50.ordinal()) {
            Log.d("yhh", "charge 50");
            resetCustomInput();
        } else if (v.getId() == PayChargeId.PAY_360BI_CHARGE_10.ordinal()) {
            Log.d("yhh", "charge 10");
            resetCustomInput();
        } else if (v.getId() == PayChargeId.PAY_360BI_CHARGE_ANY.ordinal()) {
            Log.d("yhh", "charge any");
            // Clicking the field unchecks every preset and makes it focusable again in both modes,
            // so it can take focus and accept typing after a preset had locked it.
            radio10.setChecked(false);
            radio50.setChecked(false);
            radio100.setChecked(false);
            customAmountEdit.setFocusableInTouchMode(true);
            customAmountEdit.setFocusable(true);
        } else if (v.getId() == PayChargeId.PAY_360BI_CHARGE.ordinal()) {
        }
    }

    @Override
    public void onWindowFocusChanged(boolean paramBoolean) {
        super.onWindowFocusChanged(paramBoolean);
    }
}
