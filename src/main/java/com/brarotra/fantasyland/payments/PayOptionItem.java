/*
 * Builds one row of the payment options list: a logo, a description and a pay button for a single
 * payment option. setData fills the views from a PayOptionItem.Data and attaches the caller's
 * click listener to the button. The button is either the PayPal processor's own view or a generic
 * orange button built here.
 */
package com.brarotra.fantasyland.payments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.payments.PaymentManager.Option;
import com.brarotra.fantasyland.payments.mokredit.MoKreditProcessor;
import com.brarotra.fantasyland.payments.paypal.PayPalProcessor;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class PayOptionItem extends LinearLayout
{
    public static class Data
    {
        public int logoResId;
        public int textArrayResId;
        public PaymentManager.Option option;
        public String text;
    }

    public static interface Callback
    {
        public void execute();
    }

    private ImageView logo;
    private TextView description;
    
    public PayOptionItem(Context context)
    {
        super(context);
        initiate(context);
    }
    
    public PayOptionItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initiate(context);
    }
    
    /**
     * Both constructors call this, so rows created from XML and from code get the same inflated
     * layout, orientation and background; the child views can only be looked up after inflation.
     */
    private void initiate(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.pay_option_item, this);
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.yellow_blue);
        
        description = (TextView) findViewById(R.id.description);
        logo = (ImageView) findViewById(R.id.logo);
    }
    
    /**
     * Each call appends a new button, so it is meant to be called once per item.
     */
    public void setData(PayOptionItem.Data data, View.OnClickListener buttonLisener)
    {
        // MoKredit text comes from the registered processor, not from resources; with no processor
        // the description keeps its layout default.
        if (data.textArrayResId == R.array.pay_mokredit)
        {
            MoKreditProcessor mokredit = (MoKreditProcessor) PaymentManager.instance.getProcessor(Option.mokredit);
            if (mokredit != null)
                description.setText(mokredit.getDescription());
        }
        else
        {
            // The description is the array's second entry; arrays with fewer than two entries
            // leave the text unchanged.
            String[] optionTexts = UIUtility.getStringArray(data.textArrayResId);
            if (optionTexts.length > 1)
                description.setText(optionTexts[1]);
        }

        logo.setImageResource(data.logoResId);
        
        View button = createButton(data.option);
        // No button is added when the PayPal processor is not registered, so the row then shows
        // only the logo and text.
        if (button != null)
        {
            addView(button);
            button.setOnClickListener(buttonLisener);
        }
    }
    
    /**
     * Returns null only for paypal with no registered processor; every other option gets a generic
     * button.
     */
    private View createButton(Option option)
    {
        View button = null;
        switch (option)
        {
        case paypal:
            PayPalProcessor paypalProcessor = (PayPalProcessor) PaymentManager.instance.getProcessor(Option.paypal);
            if (paypalProcessor != null)
                button = paypalProcessor.getButton(getContext());
            break;
        default:
            Button btn = new Button(getContext());
            btn.setBackgroundResource(R.drawable.button_orange);
            btn.setText(R.string.pay_immediately);
            btn.setTextAppearance(getContext(), R.style.TextWhiteXXX);
            btn.setPadding(10, 4, 10, 4);
            button = btn;
            break;
        }
        
        if (button != null)
        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            int extend = 4;
            // setMargins takes pixels, so this is 4 px on the left and right, not scaled by screen
            // density.
            params.setMargins(extend, 0, extend, 0);
            button.setLayoutParams(params);
        }
        
        return button;
    }
}
