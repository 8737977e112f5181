/*
 * Builds the same 1-by-2 grid as MojoAdapter but with MojoPointItem cells. A tap charges the pack
 * through PaymentPointsManager.instance.pay, which takes no options or help key.
 */
package com.brarotra.fantasyland.store.controls;

import android.content.Context;

import com.brarotra.fantasyland.controls.grid.GridItemAdapter;
import com.brarotra.fantasyland.payments.MojoPack;
import com.brarotra.fantasyland.payments.PaymentPointsManager;

public class MojoPointAdapter extends GridItemAdapter<MojoPack, MojoPointItem> 
{
    public MojoPointAdapter(Context context) {
        super(context);
    }
    
    /**
     * Reuses MojoPackItem's callback interface; one instance serves both cells.
     */
    private MojoPackItem.ChargeCallback callback = new MojoPackItem.ChargeCallback() {

        @Override
        public void charge(MojoPack selectedPack) {
            PaymentPointsManager.instance.pay(selectedPack);
        }};

    @Override
    public MojoPointItem[][] create()
    {
        // One row of two cells, from rowCount() and columnCount().
        MojoPointItem[][] views = new MojoPointItem[rowCount()][];
        for (int i = 0; i < views.length; ++i)
        {
            MojoPointItem[] row = new MojoPointItem[columnCount()];
            views[i] = row;
            for (int j = 0; j < row.length; ++j)
                row[j] = new MojoPointItem(context, callback);
        }
        return views;
    }

    @Override
    public int rowCount()
    {
        return 1;
    }

    @Override
    public int columnCount()
    {
        return 2;
    }
}
