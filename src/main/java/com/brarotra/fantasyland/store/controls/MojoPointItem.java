/*
 * Shows a points-priced mojo pack as a grid cell, a simpler form of MojoPackItem. The price label
 * takes the pack's extData text as is, and there is no original price or promotion line. A tap
 * passes the pack to the shared ChargeCallback. A null pack hides the cell with INVISIBLE so it
 * keeps its space.
 */
package com.brarotra.fantasyland.store.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.controls.grid.GridData;
import com.brarotra.fantasyland.payments.MojoPack;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class MojoPointItem extends LinearLayout implements GridData<MojoPack>
{
    private final MojoPackItem.ChargeCallback chargeCallback;
    private TextView countText;
    private TextView discountText;
    private TextView moneyText;
    private ImageView mojo_view;

    public MojoPointItem(Context context, MojoPackItem.ChargeCallback chargeCallback)
    {
        super(context);

        this.chargeCallback = chargeCallback;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Must come before the findViewById calls, which look up the inflated children.
        inflater.inflate(R.layout.mojo_point_item, this);
        this.setBackgroundResource(R.drawable.button_board);
        countText = (TextView) findViewById(R.id.count_text);
        discountText = (TextView) findViewById(R.id.discount_text);
        moneyText = (TextView) findViewById(R.id.money_text);
        mojo_view = (ImageView) findViewById(R.id.mojo_view);
    }

    @Override
    public void setData(final MojoPack data, int index)
    {
        if (data == null)
        {
            setVisibility(INVISIBLE);
            return;
        }
        setVisibility(VISIBLE);
        
        // extData is shown without a currency symbol or number formatting, unlike MojoPackItem's
        // money field.
        moneyText.setText(data.extData);
        mojo_view.setImageResource(R.drawable.store_mojo3);

        String countStr = data.count + UIUtility.getString(R.string.mojo);
        countText.setText(countStr);

        // A positive discount shows the badge, e.g. 15 as "15%"; zero or less hides it with GONE.
        if (data.discount > 0)
        {
            String msg = UIUtility.getString(R.string.discount, data.discount + "%");
            discountText.setText(msg);
            discountText.setVisibility(VISIBLE);
        }
        else
        {
            discountText.setVisibility(GONE);
        }

        setClickable(true);
        // Rebound on each non-null setData so a tap charges the pack now shown; a null callback
        // ignores the tap.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (chargeCallback != null)
                    chargeCallback.charge(data);
            }});
    }
}
