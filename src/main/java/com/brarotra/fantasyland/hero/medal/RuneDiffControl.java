/*
 * Shows two lists of rune items side by side as a scrolling list of rows, pairing the i-th item of
 * one list with the i-th of the other. setData interleaves both lists into one flat list (left,
 * right, left, right, ...) and pads the shorter side with nulls. The adapter reads that list two
 * entries at a time and hands each pair to a RuneItemRow, which shows each side through a
 * RuneItemDetail or hides it when its entry is null. Row clicks go through one shared listener to
 * the callback given to setData.
 */
package com.brarotra.fantasyland.hero.medal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brarotra.fantasyland.data.RuneData;
import com.brarotra.fantasyland.data.RuneItemData;
import com.brarotra.fantasyland_cn.R;

import java.util.LinkedList;

/**
 * Both constructors inflate the same layout, so the control works when built from code and when
 * inflated from XML.
 */
public class RuneDiffControl extends LinearLayout {
    private ListView dataList;
    /**
     * Created on the first setData call and reused afterwards, so later calls only swap its data
     * source.
     */
    private RuneItemRowAdapter adapter;

    public RuneDiffControl(Context context) {
        super(context);
        initiate(context);
    }

    public RuneDiffControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initiate(context);
    }

    private void initiate(Context context) {
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.rune_diff_control, this);
        setOrientation(LinearLayout.VERTICAL);

        dataList = (ListView) findViewById(R.id.list);
    }

    /**
     * Either list may be null and then counts as empty. Example: a left list of 3 and a right list
     * of 1 give max 3 and the flat list [L0, R0, L1, null, L2, null], which shows as 3 rows. The
     * flat list always has the even length 2*max, which getCount relies on.
     */
    public void setData(LinkedList<RuneItemData> left, LinkedList<RuneItemData> right, SelectRuneItemCallback listener) {
        LinkedList<RuneItemData> dataSource = new LinkedList<RuneItemData>();
        final int leftSize = (left == null ? 0 : left.size());
        final int rightSize = (right == null ? 0 : right.size());
        final int max = leftSize > rightSize ? leftSize : rightSize;
        for (int i = 0; i < max; i++) {
            if (i < leftSize)
                dataSource.add(left.get(i));
            else
                dataSource.add(null);

            if (i < rightSize)
                dataSource.add(right.get(i));
            else
                dataSource.add(null);
        }
        // The adapter is attached to the ListView once; on later calls the same adapter gets the
        // new list and is notified, which redraws the rows.
        if (adapter == null) {
            adapter = new RuneItemRowAdapter(getContext());
            dataList.setAdapter(adapter);
        }
        adapter.updateDataSource(dataSource, listener);
        adapter.notifyDataSetChanged();
    }

    /**
     * GONE rather than INVISIBLE, so a hidden header takes no space.
     */
    public void showHeader(boolean visible) {
        findViewById(R.id.item3).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public interface SelectRuneItemCallback {
        void onRuneItemSelected(RuneItemData item);
    }

    /**
     * Keeps the interleaved list from setData; row pos reads entry 2*pos as its left item and
     * 2*pos+1 as its right item.
     */
    static class RuneItemRowAdapter extends BaseAdapter {
        private Context uiContext;
        private LinkedList<RuneItemData> dataSource;
        SelectRuneItemCallback listener;
        /**
         * One click listener shared by all rows. It reads the callback field at click time, so
         * rows bound before a later updateDataSource still report to the newest callback.
         */
        private View.OnClickListener itemClicked = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (RuneItemRowAdapter.this.listener != null) {
                    RuneItemRow clickItem = (RuneItemRow) view;
                    // Reads the right cell's data only, so clicks report the right-hand item. It
                    // is null when the right list was shorter, and then nothing is reported.
                    RuneItemData data = clickItem.getData();
                    if (data == null)
                        return;
                    // Items in AutoLock or CannotLock state are never reported, so they cannot be
                    // selected.
                    if (data.getUIState() == RuneData.UIState.AutoLock || data.getUIState() == RuneData.UIState.CannotLock)
                        return;

                    RuneItemRowAdapter.this.listener.onRuneItemSelected(data);
                }
            }
        };

        public RuneItemRowAdapter(Context context) {
            this.uiContext = context;
        }

        public void updateDataSource(LinkedList<RuneItemData> data, SelectRuneItemCallback listener) {
            this.dataSource = data;
            this.listener = listener;
        }

        @Override
        public int getCount() {
            // Integer division gives one row per left/right pair: a six-entry list gives three
            // rows, and no list gives none.
            return dataSource == null ? 0 : dataSource.size() / 2;
        }

        @Override
        public Object getItem(int pos) {
            // Returns only the left entry of the pair, which is null when the left list was
            // shorter; positions past the last row give null.
            return dataSource == null || pos >= dataSource.size() / 2 ? null : dataSource.get(pos * 2);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View view, ViewGroup viewGroup) {
            // Reuses the recycled row the ListView passes in; the cast expects every recycled view
            // to be a RuneItemRow built here.
            RuneItemRow runeRow = (RuneItemRow)view;
            if (runeRow == null)
                runeRow = new RuneItemRow(uiContext);

            // For a position past the data, the row is returned without new data or a click
            // listener.
            if (dataSource == null || pos >= dataSource.size() / 2) return runeRow;

            runeRow.setData(this.dataSource.get(pos * 2), this.dataSource.get(pos * 2 + 1));
            runeRow.setOnClickListener(itemClicked);
            return runeRow;
        }
    }

    public static class RuneItemRow extends LinearLayout {
        private RuneItemDetail leftItem;
        private RuneItemDetail rightItem;

        public RuneItemRow(Context context) {
            super(context);
            initiate(context);
        }

        public RuneItemRow(Context context, AttributeSet attrs) {
            super(context, attrs);
            initiate(context);
        }

        private void initiate(Context context) {
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.rune_item_row, this);

            leftItem = (RuneItemDetail) findViewById(R.id.leftButton);
            rightItem = (RuneItemDetail) findViewById(R.id.rightButton);
        }

        /**
         * A null side is made INVISIBLE rather than GONE, so the other cell keeps its place in the
         * row. The left cell is drawn in left mode, the right one not.
         */
        public void setData(RuneItemData left, RuneItemData right) {
            if (left != null) {
                leftItem.setData(left, true);
                leftItem.setVisibility(View.VISIBLE);
            } else {
                leftItem.setVisibility(View.INVISIBLE);
            }
            if (right != null) {
                rightItem.setData(right, false);
                rightItem.setVisibility(View.VISIBLE);
            } else {
                rightItem.setVisibility(View.INVISIBLE);
            }
        }

        public RuneItemData getData() {
            // Checks visibility rather than only the stored data, because a hidden right cell can
            // still hold an item from an earlier pair after the row is recycled.
            return rightItem.getVisibility() == View.VISIBLE ? rightItem.getData() : null;
        }
    }
}
