/*
 * Shows a two-pane helper dialog: the left list holds category names, and the right list holds the
 * entries of the selected category, each with a star rating and a button. Both lists read from one
 * static AssistorData, so the resource load is shared by all dialog instances. Selecting a
 * category stores its position and rebuilds the right adapter through refreshRight. onStart also
 * calls refreshRight, so entry states are checked again each time the dialog is shown. Tapping an
 * entry's button runs Item.open and then dismisses all dialogs.
 */
package com.brarotra.fantasyland.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.controls.HighlightAdapter;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import java.util.LinkedList;

public class AssistorDialog extends CloseButtonDialog
{
    /**
     * Row view for one entry: its name, a row of gold star images, and a send button that is
     * enabled only while the entry is VISIBLE.
     */
    static class AssistorItem extends LinearLayout
    {
        /**
         * Star icon width, converted from 18 dip once and shared by all rows.
         */
        private static int maxGoldWidth = UIUtility.dipToPx(18);
        private TextView name, star;
        AssistorData.Item datacontext;

        public AssistorItem(Context context)
        {
            super(context);

            initiate(context);
        }

        private void initiate(Context context)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.assistor_item, this);

            setOrientation(LinearLayout.HORIZONTAL);
            name = (TextView) findViewById(R.id.name);
            star = (TextView) findViewById(R.id.stars);

            // dismissAllDialogs is called even when datacontext is null, so pressing the button
            // closes the dialogs in every case.
            findViewById(R.id.send_button).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    if (datacontext != null)
                        datacontext.open();

                    HandlerDialog.dismissAllDialogs();
                }
            });
        }

        /**
         * Rebinds a recycled row: the star markup is rebuilt from scratch, so star 3 yields three
         * wrapped images. INVISIBLE entries are still listed but with a disabled button, because
         * GONE ones are filtered out before they reach the adapter.
         */
        public void setData(AssistorData.Item item)
        {
            datacontext = item;
            if (datacontext == null)
                return;

            int vis = item.getVisibility();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < datacontext.star; ++i)
                builder.append(MyUIUtility.wrapImage(R.drawable.rating_gold, maxGoldWidth));
            star.setText(UIUtility.fromHtml(builder.toString()));
            name.setText(datacontext.name);
            findViewById(R.id.send_button).setEnabled(vis == View.VISIBLE);
            setVisibility(View.VISIBLE);
        }
    }

    private class ItemsAdapter extends BaseAdapter
    {
        private LinkedList<AssistorData.Item> dataSource;

        public ItemsAdapter(LinkedList<AssistorData.Item> data)
        {
            dataSource = data;
        }

        @Override
        public int getCount()
        {
            return dataSource == null ? 0 : dataSource.size();
        }

        @Override
        public Object getItem(int position)
        {
            return (dataSource == null || position < 0 || position >= dataSource.size()) ? null : dataSource.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Recycled rows are reused as AssistorItem and rebound by setData.
            AssistorItem item = (AssistorItem) convertView;
            if (convertView == null)
                item = new AssistorItem(getContext());
            if (this.dataSource != null && position >= 0 && position < dataSource.size())
                item.setData(this.dataSource.get(position));
            return item;
        }
    }

    /**
     * Category list in which the highlighted row gets the button_board_3 background and the others
     * get button_board_0.
     */
    private class LeftAdapter extends HighlightAdapter<String>
    {
        public LeftAdapter(Context context, String[] data)
        {
            super(context, data);
        }

        @Override
        protected View createView()
        {
            TextView item = new TextView(context);
            item.setGravity(Gravity.CENTER);
            item.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            return item;
        }

        @Override
        protected void initiateView(View view, String data)
        {
            TextView item = (TextView) view;
            item.setText(data);
            item.setTextAppearance(context, R.style.TextDarkBrownX);
        }

        @Override
        protected void highlightInternal(View view, boolean hightlight, int position)
        {
            TextView item = (TextView) view;
            if (hightlight)
                item.setBackgroundResource(R.drawable.button_board_3);
            else
                item.setBackgroundResource(R.drawable.button_board_0);
        }
    }

    /**
     * Static, so the parsed items are cached across dialog instances.
     */
    private static AssistorData assistorData = new AssistorData();
    private ListView leftList;
    private ListView rightList;
    /**
     * Row index into getItems; it matches the position in the left list because both follow the
     * same sorted order.
     */
    private int category;
    private LeftAdapter leftAdapter;

    public AssistorDialog(HandlerActivity context)
    {
        super(context, R.layout.assistor_view);

        setTitle(R.string.king_helper);

        leftList = (ListView) findViewById(R.id.listLeft);
        rightList = (ListView) findViewById(R.id.listRight);

        String[] categoryNames = assistorData.getCategoryNames();
        if (categoryNames != null)
        {
            leftAdapter = new LeftAdapter(context, categoryNames);
            leftList.setAdapter(leftAdapter);
            leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    leftAdapter.highlight(view, position);
                    category = position;
                    refreshRight();
                }
            });
            // Simulates a tap on the first category so that it is highlighted and its entries are
            // listed when the dialog opens.
            leftList.performItemClick(leftList.getChildAt(0), 0, 0);

            setContentSizeRate(0.75f, 0.6f);
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Filters the current category again so that visibility reflects the game state at the
        // moment of showing.
        refreshRight();
    }

    private void refreshRight()
    {
        AssistorData.Item[][] items = assistorData.getItems();
        LinkedList<AssistorData.Item> data = new LinkedList<AssistorData.Item>();
        // If no assistor resources exist, getItems returns null here and the right list stays
        // empty.
        if (items != null)
        for (AssistorData.Item i : items[category])
        {
            // GONE entries are dropped; INVISIBLE ones stay and show a disabled button.
            if (i.getVisibility() != View.GONE)
                data.add(i);
        }
        ItemsAdapter adapter = new ItemsAdapter(data);
        rightList.setAdapter(adapter);
    }
}
