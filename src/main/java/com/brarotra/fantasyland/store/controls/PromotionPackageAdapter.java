/*
 * Supplies the store grid with one row of two PromotionPackageItem cells. Unlike the mojo adapters
 * it passes no callback, because each cell handles its own tap.
 */
package com.brarotra.fantasyland.store.controls;

import android.content.Context;

import com.brarotra.fantasyland.controls.grid.GridItemAdapter;
import com.brarotra.fantasyland.data.operation.PromotionPackage;

public class PromotionPackageAdapter extends GridItemAdapter<PromotionPackage, PromotionPackageItem> 
{
    public PromotionPackageAdapter(Context context) 
    {
        super(context);
    }

    @Override
    public PromotionPackageItem[][] create()
    {
        // The shape comes from rowCount() and columnCount(), 1 by 2 here.
        PromotionPackageItem[][] views = new PromotionPackageItem[rowCount()][];
        for (int i = 0; i < views.length; ++i)
        {
            PromotionPackageItem[] row = new PromotionPackageItem[columnCount()];
            views[i] = row;
            for (int j = 0; j < row.length; ++j)
                row[j] = new PromotionPackageItem(context);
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
