/*
 * Lays out a two-dimensional array of cells from a Creator as rows of equal height, with the cells
 * in each row sharing its width equally. setData fills the cells in row-major order from a
 * starting index. A touch listener records the last touch point; getItemFromPosition maps that
 * point to a cell by dividing by the cell size, and dispatchSetPressed uses it to press only that
 * cell. createItems must run before setData, setOnClickListener or a press, since all of them read
 * items.
 */
package com.brarotra.fantasyland.controls.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class GridItem<V, T extends GridData<V>> extends LinearLayout {
    /**
     * create returns the cells by row. rowCount and columnCount drive both the row layout and the
     * hit test.
     */
    public static interface Creator<T>
    {
        T[][] create();
        int columnCount();
        int rowCount();
    }

    private T[][] items;
    /**
     * Last touch point, in this view's coordinates. Before any touch both are 0, which maps to the
     * top-left cell.
     */
    private float touchX, touchY;
    private int columns;
    private int rows;

    public GridItem(Context context) {
        super(context);
        initiate();
    }

    public GridItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initiate();
    }

    public GridItem(Context context, Creator<T> creator) {
        this(context);
        createItems(creator);
    }

    private void initiate() {
        setOrientation(LinearLayout.VERTICAL);
    }

    public void createItems(Creator<T> creator) {

        items = creator.create();
        columns = creator.columnCount();
        rows = creator.rowCount();

        // Loops over rowCount, not items.length. Missing rows become empty weighted rows, so
        // spacing stays even, and rows of items beyond rowCount are never added.
        for (int i=0; i<rows; ++i) {
            LinearLayout rowLayout = new LinearLayout(getContext());
            // A height of 0 with weight 1 splits the grid's height evenly among the rows.
            LinearLayout.LayoutParams lpParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1.0f);
            addView(rowLayout, lpParams);

            if (i < items.length) {
                final T[] rowItems = items[i];
                for (T item : rowItems) {
                    // A width of 0 with weight 1 shares the row evenly among that row's actual
                    // cells, whatever columnCount says.
                    LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, 1.0f);
                    int margin = 2;
                    itemParams.setMargins(margin, margin, margin, margin);
                    rowLayout.addView((View) item, itemParams);
                }
            }
        }

        // Remember the last touch point so the pressed state can be forwarded to the touched cell
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchX = event.getX();
                touchY = event.getY();
                // Returning false leaves the event unconsumed, so the view's normal touch handling
                // still runs after the point is recorded.
                return false;
            }
        });
    }

    /**
     * Example: 2 rows of 3 with start 6 and 8 values gives cells 6 and 7 their data, while the
     * other four get null with positions 8 to 11.
     */
    public void setData(V[] data, int start)  {
        for (T[] rowItems : items) {
            for (T item : rowItems) {
                if (start < data.length)
                    item.setData(data[start], start);
                else
                    item.setData(null, start);
                ++start;
            }
        }
    }
    
    public T getItemFromPosition() {
        return getItemFromPosition(touchX, touchY);
    }

    @SuppressWarnings("unchecked")
    private T getItemFromPosition(float touchX, float touchY) {
        final int width = getWidth();
        final int height = getHeight();
        T touchItem;
        if (width == 0 || height == 0) {
            touchItem = null;
        } else {
            // Integer division: width 300 with 3 columns gives 100-pixel cells, so touchX 250
            // selects column 2.
            final int itemWidth = width / columns;
            final int itemHeight = height / rows;
            int y = (int) touchY / itemHeight;
            int x = (int) touchX / itemWidth;

            // Clamping covers the leftover pixels from the integer division and rows shorter than
            // columnCount.
            if (y >= items.length)
                y = items.length - 1;

            if (x >= items[y].length)
                x = items[y].length - 1;

            touchItem = items[y][x];
        }

        return touchItem;
    }

    public T[][] getItems() {
        return items;
    }

    /**
     * The listener goes to each cell instead of the grid, so a click passes the cell's own view to
     * the listener.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener_) {
        for (T[] rowItems : items) {
            for (T item : rowItems) {
                final View view = (View)item;
                view.setOnClickListener(onClickListener_);
            }
        }
    }

    /**
     * Replaces the default of pressing every child: only the cell under the last recorded touch is
     * pressed.
     */
    @Override
    protected void dispatchSetPressed(boolean pressed) {
        final View item = (View)this.getItemFromPosition();
        if (item != null)
            item.setPressed(pressed);
    }

}
