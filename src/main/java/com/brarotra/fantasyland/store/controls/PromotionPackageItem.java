/*
 * Shows one promotion package as a grid cell: the title always, and the prices only when the
 * current city level reaches the package's level. Both constructors run initiate, which inflates
 * the layout and looks up the three text views before setData can use them. A tap stores the
 * package as an extra and then asks HandlerActivity to show a dialog.
 */
package com.brarotra.fantasyland.store.controls;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.controls.grid.GridData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.operation.PromotionPackage;
import com.brarotra.fantasyland.dialog.PromotionPackageDetailDialog;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class PromotionPackageItem extends LinearLayout implements GridData<PromotionPackage>
{
    private TextView promoTitle;
    private TextView initPrice;
    private TextView currPrice;
    
    public PromotionPackageItem(Context context)
    {
        super(context);
        initiate(context);
    }

    public PromotionPackageItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initiate(context);
    }

    @Override
    public void setData(final PromotionPackage data, int index)
    {
        // A null package hides the cell but keeps its space, and no new click listener is set.
        if (data == null)
            setVisibility(INVISIBLE);
        else
        {
            setVisibility(VISIBLE);
            promoTitle.setText(data.getTitle());
            // Prices are hidden when the package level exceeds the city level, e.g. a level 5
            // package in a level 4 city shows only its title. INVISIBLE keeps the cell's layout
            // height unchanged.
            if (data.getLevel() > DataManager.instance.getCurrentCityData().getCityLevel())
            {
                initPrice.setVisibility(INVISIBLE);
                currPrice.setVisibility(INVISIBLE);                
            }
            else
            {
                int origPrice = data.getInitPrice();
                int currentPrice = data.getCurrentPrice();
                // The initial price is struck through and shown only when it differs from the
                // current one: 100 and 80 show both, while 80 and 80 show only the current price.
                if (origPrice != currentPrice)
                {
                    String oldPrice = UIUtility.getString(R.string.promo_init_price, Integer.toString(data.getInitPrice()));
                    SpannableString spanString = new SpannableString(oldPrice);
                    spanString.setSpan(new StrikethroughSpan(), 0, oldPrice.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    initPrice.setText(spanString);
                    initPrice.setVisibility(VISIBLE);
                }
                else
                    initPrice.setVisibility(INVISIBLE);
                currPrice.setText(UIUtility.getString(R.string.promo_curr_price, Integer.toString(currentPrice)));
                currPrice.setVisibility(VISIBLE);
            }
            
            setClickable(true);
            setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The package is stored under PromotionDetailKey before the dialog is
                    // requested, so the extra is already set when showSafeDialog runs.
                    HandlerActivity.putExtra(PromotionPackageDetailDialog.PromotionDetailKey, data);
                    HandlerActivity.showSafeDialog(346);
                }
            });
        }
    }
    
    private void initiate(Context context) 
    {
        // Inflation must precede the findViewById lookups that follow.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.store_promopackage, this);

        setBackgroundResource(R.drawable.button_board);
        promoTitle = (TextView)findViewById(R.id.title);
        initPrice = (TextView)findViewById(R.id.initPrice);
        currPrice = (TextView)findViewById(R.id.currPrice);
    }
}
