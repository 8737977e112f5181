/*
 * A list adapter whose items are pages, each a GridItem holding columnCount times rowCount values.
 * Subclasses supply the Creator methods, and this adapter passes itself as the creator for each
 * new page. setData works out the page count. getView reuses or creates a page, gives a new one
 * layout parameters of the parent's type, fills it from the page's first index and applies the
 * stored click listener.
 */
package com.brarotra.fantasyland.controls.grid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public abstract class GridItemAdapter<V, T extends GridData<V>> extends BaseAdapter implements GridItem.Creator<T> {

    /**
     * Shared by all pages; each page reads its own slice starting from its first index.
     */
    protected V[] itemsData;
    protected Context context;
    private int count;
    private View.OnClickListener onClickListener;
    
    public GridItemAdapter(Context context) {
        this.context = context;
    }
    
    /**
     * Ceiling division: with 6 cells per page, 13 values give 12/6+1 = 3 pages and 12 give 2. An
     * empty array gives -1/6+1 = 1, because Java division truncates toward zero, so one page of
     * nulls is shown.
     */
    public void setData(V[] data) {
        itemsData = data;
        if (data == null)
            count = 0;
        else
            count = (data.length - 1) / (columnCount() * rowCount()) + 1;
    }
    
    @Override
    public int getCount() {
        return count;
    }

    /**
     * Returns the page index itself, boxed.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any recycled view is assumed to be a GridItem that this adapter created.
        GridItem<V, T> gridView = (GridItem<V, T>) convertView;
        if (convertView == null) {
            gridView = new GridItem<V, T>(context, GridItemAdapter.this);
            
            // Build the parent's own LayoutParams type so the grid fills it
            try {
                // A list parent gets AbsListView.LayoutParams. Any other parent gets the nested
                // LayoutParams class of its exact runtime class; if that class is not found, the
                // error is printed and the grid keeps default parameters.
                Class<?> c = parent instanceof AbsListView ? AbsListView.LayoutParams.class
                        : Class.forName(parent.getClass().getName() + "$LayoutParams");
                // Looks up the (width, height) int constructor.
                Constructor<?> ctor = c.getConstructor(new Class[] { Integer.TYPE, Integer.TYPE });
                ViewGroup.LayoutParams lp = (ViewGroup.LayoutParams) ctor.newInstance(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT);
                gridView.setLayoutParams(lp);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        
        // First index of the page: position 2 with a 3 by 2 grid starts at 12.
        gridView.setData(itemsData, position * columnCount() * rowCount());
        // The listener is reapplied on every bind, so one set after pages exist reaches them the
        // next time they are bound.
        if (onClickListener != null)
            gridView.setOnClickListener(onClickListener);
        return gridView;
    }
    
    /**
     * Only stored here; getView applies it.
     */
    public void setOnClickListener(View.OnClickListener onClickListener_) {
        onClickListener = onClickListener_;
    }
}
