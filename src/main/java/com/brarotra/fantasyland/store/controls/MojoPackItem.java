/*
 * Shows one payment mojo pack in the store grid. The constructor inflates the layout once, and
 * setData fills the price, count, discount and promotion texts and wires the click to the
 * ChargeCallback. A null pack hides the cell but keeps its space. The promotion line appears only
 * when the payment-return activity's count level equals the pack's count. setData rebinds the
 * click listener on every non-null call, so a reused cell charges the pack it currently shows.
 */
package com.brarotra.fantasyland.store.controls;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.controls.grid.GridData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.operation.OnlineActivity;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.payments.MojoPack;
import com.brarotra.fantasyland.payments.PaymentManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class MojoPackItem extends LinearLayout implements GridData<MojoPack>
{
    private final ChargeCallback chargeCallback;
    private TextView countText;
    private TextView discountText;
    private TextView moneyText;
    private ImageView mojo_view;
    private TextView originalPriceText;
    private TextView promInfo;
    private ImageView recomIcon;
    
    /**
     * Called with the pack shown in the cell when it is tapped; MojoAdapter and MojoPointAdapter
     * supply implementations that start payment.
     */
    public interface ChargeCallback
    {
        void charge(MojoPack selectedPack);
    }

    public MojoPackItem(Context context, ChargeCallback chargeCallback)
    {
        super(context);

        this.chargeCallback = chargeCallback;
        // Inflating into this attaches the layout's views as children, so the findViewById calls
        // below can only find them after this line.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.store_mojopack, this);
        this.setBackgroundResource(R.drawable.button_board);
        countText = (TextView) findViewById(R.id.count_text);
        discountText = (TextView) findViewById(R.id.discount_text);
        moneyText = (TextView) findViewById(R.id.money_text);
        originalPriceText = (TextView) findViewById(R.id.initPrice);
        mojo_view = (ImageView) findViewById(R.id.mojo_view);
        promInfo = (TextView) findViewById(R.id.info);
        recomIcon = (ImageView) findViewById(R.id.icon);
    }

    @Override
    public void setData(final MojoPack data, int index)
    {
        // INVISIBLE rather than GONE keeps the empty cell's space in the row; the early return
        // leaves the earlier texts unchanged.
        if (data == null)
        {
            setVisibility(INVISIBLE);
            return;
        }
        // Needed because a cell hidden by an earlier null pack may be reused for a real one.
        setVisibility(VISIBLE);
        
        // "%.2f" gives two decimals under the default locale, e.g. money 6 becomes "6.00", which
        // is then prefixed by the currency symbol.
        String moneyStr = String.format("%.2f", data.money);
        moneyText.setText(PaymentManager.instance.getCurrencySymbol() + moneyStr);
        mojo_view.setImageResource(R.drawable.store_mojo3);

        String countStr = data.count + UIUtility.getString(R.string.mojo);
        countText.setText(countStr);

        // Only a positive discount shows the badge and the struck-through original price; zero or
        // less hides both with GONE so they take no space.
        if (data.discount > 0)
        {
            // The discount placeholder receives the number with a percent sign, e.g. 20 becomes
            // "20%".
            String msg = UIUtility.getString(R.string.discount, data.discount + "%");
            discountText.setText(msg);
            discountText.setVisibility(VISIBLE);

            String originalPriceStr = String.format("%.2f", data.originalPrice);
            String price = PaymentManager.instance.getCurrencySymbol() + originalPriceStr;
            SpannableString spanString = new SpannableString(price);
            // The span covers the whole string from 0 to its length, so the currency symbol is
            // struck through as well.
            spanString.setSpan(new StrikethroughSpan(), 0, price.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            originalPriceText.setText(spanString);
            originalPriceText.setVisibility(VISIBLE);
        }
        else
        {
            originalPriceText.setVisibility(GONE);
            discountText.setVisibility(GONE);
        }

        boolean promVisible = false;
        // The promotion line depends on the payment-return gift activity being present and
        // carrying mojo return data.
        OnlineActivity act = DataManager.instance.getOnlineActivityByType(GlobalType.PaymentReturnGiftPackage);
        if (act != null)
        {
            OnlineActivity.MojoReturnData mojoData = act.getMojoReturnData();
            // The match is exact on count: a count level of 60 marks only a pack of 60 mojo, not
            // larger ones.
            if (mojoData != null && mojoData.getMojoCountLevel() == data.count)
            {
                promVisible = true;
                promInfo.setText(UIUtility.getString(R.string.mojo_buy_promo,
                    Integer.toString(mojoData.getMojoReturn()), Integer.toString(mojoData.getReturnDays())));
            }
        }
        // Visibility is set on both paths, so a cell reused from a promoted pack loses the line
        // and icon.
        promInfo.setVisibility(promVisible ? VISIBLE : GONE);
        recomIcon.setVisibility(promVisible ? VISIBLE : GONE);

        setClickable(true);
        // data is final so the listener captures this call's pack; with a null chargeCallback the
        // tap does nothing.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (chargeCallback != null)
                    chargeCallback.charge(data);
            }});
    }
}
