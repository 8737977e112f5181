/*
 * Activity whose basic layout is titled with the alliance warehouse type's name and whose content
 * host holds a single AllianceResourceControl added in onCreate.
 */
package com.brarotra.fantasyland.activities.alliance;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.brarotra.fantasyland.activities.BasicLayoutActivity;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland_cn.R;

public class AllianceContributionActivity extends BasicLayoutActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initiateLayout(R.layout.alliance_contribution_view, ItemConfigs.getNameByTypeId(GlobalType.alli_warehouse.getId()));

        RelativeLayout contentlayout = (RelativeLayout)findViewById(R.id.contentHost);
        // The control is created with this activity as context and added only after initiateLayout
        // has inflated contentHost.
        AllianceResourceControl control = new AllianceResourceControl(this);
        contentlayout.addView(control);
    }
}
