/*
 * Sets the title of the gem inlay screen and adds an info icon beside the title that posts a
 * notify dialog with the inlay tip.
 */
package com.brarotra.fantasyland.gem.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.brarotra.fantasyland.activities.BasicLayoutView;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland_cn.R;

public class GemInlayLayout extends BasicLayoutView
{
    public GemInlayLayout(Context context)
    {
        super(context);
    }

    public GemInlayLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void initiate(Context context)
    {
        super.initiate(context);
        // No layout resource is passed here, only the title string, unlike the synthesis screen.
        initiateLayout(0, R.string.gem_inlay);
        inflateLeftTitleImageView(R.drawable.info).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DialogUtils.postNotifyDialog(R.string.notify, R.string.geminlay_tip);
            }
        });
    }
}
