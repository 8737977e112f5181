/*
 * Supplies GridItemAdapter with a fixed shape of one row by two columns of TopPlayerItem cells.
 */
package com.brarotra.fantasyland.activities.arena;

import android.content.Context;

import com.brarotra.fantasyland.controls.grid.GridItemAdapter;
import com.brarotra.fantasyland.data.UserAccount;

public class TopPlayerItem2x1Adapter extends GridItemAdapter<UserAccount, TopPlayerItem> {

    public TopPlayerItem2x1Adapter(Context context) {
        super(context);
    }

    @Override
    public TopPlayerItem[][] create() {
        // Builds a rowCount() by columnCount() grid of new TopPlayerItem views, which here is one
        // row of two cells.
        TopPlayerItem[][] items = new TopPlayerItem[rowCount()][];
        for (int row = 0; row < items.length; row++) {
            TopPlayerItem[] rowItems = new TopPlayerItem[columnCount()];
            items[row] = rowItems;
            for (int column = 0; column < rowItems.length; column++) {
                rowItems[column] = new TopPlayerItem(context);
            }
        }
        return items;
    }

    @Override
    public int rowCount() {
        return 1;
    }

    @Override
    public int columnCount() {
        return 2;
    }
}
