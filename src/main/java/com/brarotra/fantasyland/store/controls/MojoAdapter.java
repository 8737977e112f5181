/*
 * Builds the payment mojo store grid as one row of two MojoPackItem cells, and sends a tap on
 * either cell to PaymentManager.instance.pay. The constructor fetches the payment options once.
 * Every pack charged through one adapter therefore uses the same options and help target key.
 */
package com.brarotra.fantasyland.store.controls;

import android.content.Context;

import com.brarotra.fantasyland.controls.grid.GridItemAdapter;
import com.brarotra.fantasyland.payments.MojoPack;
import com.brarotra.fantasyland.payments.PaymentManager;

public class MojoAdapter extends GridItemAdapter<MojoPack, MojoPackItem> 
{
    private final String helpTargetKey;
    /**
     * Fetched once per adapter. Whether a help target key was given decides the flag passed to
     * getPaymentOptions, so a null key asks with false.
     */
    private final PaymentManager.Option[] options;
    
    public MojoAdapter(Context context, String helpTargetKey) {
        super(context);
        this.helpTargetKey = helpTargetKey;
        this.options = PaymentManager.instance.getPaymentOptions(helpTargetKey != null);
    }
    
    /**
     * This initializer runs before the constructor body, but it reads options and helpTargetKey
     * only when charge runs, so it sees the values the constructor assigned. One instance is
     * shared by every cell.
     */
    private MojoPackItem.ChargeCallback callback = new MojoPackItem.ChargeCallback() {

        @Override
        public void charge(MojoPack selectedPack) {
            PaymentManager.instance.pay(selectedPack, options, helpTargetKey);
        }};

    @Override
    public MojoPackItem[][] create()
    {
        // The shape comes from rowCount() and columnCount(), 1 by 2 here, which gives two cells
        // that share callback.
        MojoPackItem[][] views = new MojoPackItem[rowCount()][];
        for (int i = 0; i < views.length; ++i)
        {
            MojoPackItem[] row = new MojoPackItem[columnCount()];
            views[i] = row;
            for (int j = 0; j < row.length; ++j)
                row[j] = new MojoPackItem(context, callback);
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
