/*
 * Sets up the screen layout for hero item decomposition. After the base initialisation, initiate
 * passes 0 and the heroitem_decompose string resource to initiateLayout.
 */
package com.brarotra.fantasyland.herodecompose;

import android.content.Context;
import android.util.AttributeSet;

import com.brarotra.fantasyland.activities.BasicLayoutView;
import com.brarotra.fantasyland_cn.R;

public class HeroDecomposeLayout extends BasicLayoutView {
    public HeroDecomposeLayout(Context context) {
        super(context);
    }

    public HeroDecomposeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initiate(Context context) {
        super.initiate(context);
        initiateLayout(0, R.string.heroitem_decompose);
    }
}
