/*
 * Shows a grid of saved army formations, three per row, used either to save the current layout
 * into a slot or to load one. onStart reads the mode and the layout from HandlerActivity extras,
 * then refreshItemState rebuilds the grid from DataManager's slot count and WarFormationManager's
 * active layouts. An extra operation cell either buys one more slot or applies an automatic
 * layout. Slot views are kept in normalItems and reused across rebuilds, so setFormationItem
 * resets every property it touches each time.
 */
package com.brarotra.fantasyland.dialog.war;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.dialog.PurchaseDialogHelper;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.war.formation.WarFormationManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.ui.UIUtility;

import java.util.LinkedList;

import org.json.JSONObject;

public class FormationChooseDialog extends CloseButtonDialog
{
    /**
     * Scales a 110-pixel height against a 480-pixel reference viewport, for example 220 on a
     * viewport 960 high; it is computed once when the class loads.
     */
    private static final int ItemHeight = (int) (GraphicsManager.viewportHeight() * 110 / 480.0f);

    private TableLayout contentHost;
    private LinkedList<FormationItemView> normalItems = new LinkedList<FormationItemView>();
    private FormationItemView operationItem;

    private boolean isSave;
    private Integer[] layout;

    public FormationChooseDialog(HandlerActivity context)
    {
        super(context, R.layout.war_formation_choose);
        setContentWidthRate(0.6f);

        contentHost = (TableLayout) findViewById(R.id.contentHost);
        operationItem = new FormationItemView(context);
        operationItem.setBackgroundResource(R.drawable.formation_button);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Extras are removed as they are read, so each opening must put "status" and "lay" again;
        // a missing status means save mode.
        isSave = HandlerActivity.getAndRemoveBooleanExtra("status", true);
        layout = (Integer[]) HandlerActivity.getAndRemoveExtra("lay");

        showTitle(isSave ? R.string.layout_save : R.string.layout_load);
        refreshItemState();
    }

    private void updateOpeItem()
    {
        // In save mode the cell buys another slot after confirmation, and in load mode it applies
        // an automatic layout and closes the dialog.
        if (isSave)
        {
            operationItem.getNameView().setText(R.string.increase);
            operationItem.getImageView().setImageResource(R.drawable.formation_add);
            operationItem.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    DialogUtils.postConfirmDialog(UIUtility.getString(R.string.formation_add_confirm, Integer.toString(ParamsConfig.layout_count_price)), new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // When the price is not affordable the purchase flow opens instead and
                            // no request is made.
                            if (!DataManager.instance.isAffordable(ParamsConfig.layout_count_price))
                            {
                                PurchaseDialogHelper.purchase(ParamsConfig.layout_count_price, null, null);
                                return;
                            }

                            final int total = DataManager.instance.getFormationSaveCount();
                            MyAsyncHttpRequest.increaseLayoutUpLimit(total + 1, new MyAsyncHttpRequest.Callback()
                            {
                                @Override
                                public void onSuccessResponse(JSONObject responseObject)
                                {
                                    // The server's max_layout_count becomes the new slot count,
                                    // falling back to the requested total + 1, and the grid is
                                    // rebuilt to show the new slot.
                                    DataManager.instance.setFormationSaveCount(responseObject.optInt("max_layout_count", total + 1));
                                    refreshItemState();
                                }
                            }).progressStart();
                        }
                    });
                }
            });
        }
        else
        {
            operationItem.getNameView().setText(R.string.layout_auto);
            operationItem.getImageView().setImageResource(R.drawable.formation_auto);
            operationItem.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    EventManager.instance.postEvent(new UICommandEvent()
                    {

                        @Override
                        public void run()
                        {
                            // useLayout receives null here, while the slot buttons pass their
                            // saved data.
                            WarFormationManager.instance.useLayout(null);
                        }
                    });
                    cancel();
                }
            });
        }
    }

    /**
     * Each row's children are removed before the rows themselves, because the reused item views
     * must be detached from their old parents before addView can take them again.
     */
    private void refreshItemState()
    {
        int NumOfLayoutPerRow = 3;
        int i = 0;
        for (i = 0; i < contentHost.getChildCount(); i++)
        {
            TableRow temp = (TableRow) contentHost.getChildAt(i);
            if (temp != null)
                temp.removeAllViews();
        }
        contentHost.removeAllViews();

        updateOpeItem();
        final Context context = getContext();
        final int total = DataManager.instance.getFormationSaveCount();
        int current = normalItems.size();
        // normalItems only grows; when the count drops, the extra views stay unused because the
        // loops below stop at total.
        if (current != total)
        {
            for (i = 0; i < total - current; i++)
                normalItems.add(new FormationItemView(context));
        }

        TableRow[] tabrows;
        // One more row than full rows of three, for example 4 slots give 2 rows with slot 3, the
        // operation cell and one filler in the last row, and 3 slots give a last row holding only
        // the operation cell and fillers.
        int row_count = total / NumOfLayoutPerRow + 1;
        tabrows = new TableRow[row_count];
        for (i = 0; i < tabrows.length; i++)
        {
            TableRow row = new TableRow(context);
            tabrows[i] = row;
            contentHost.addView(row);
        }

        int left_margin = 2;
        int right_margin = 2;
        // Width 100 with weight 1 and small side margins lets the row spread its cells evenly
        // across the available width.
        TableRow.LayoutParams params = new TableRow.LayoutParams(100, ItemHeight, 1);
        params.leftMargin = left_margin;
        params.rightMargin = right_margin;

        for (i = 0; i < total; i++)
        {
            setFormationItem(i, normalItems.get(i));
            TableRow tablerow = tabrows[i / NumOfLayoutPerRow];
            tablerow.addView(normalItems.get(i), params);
        }

        // In save mode the operation cell is left out once the slot count reaches
        // max_layout_count.
        TableRow lastRow = tabrows[tabrows.length - 1];
        if (isSave)
        {
            if (total < ParamsConfig.max_layout_count)
                lastRow.addView(operationItem, params);
        }
        else
            lastRow.addView(operationItem, params);

        // Empty frames pad the last row up to three cells so its cells keep the same width as full
        // rows.
        int filled = lastRow.getChildCount();
        for (i = 0; i < NumOfLayoutPerRow - filled; i++)
        {
            FrameLayout nullview = new FrameLayout(context);
            lastRow.addView(nullview, params);
        }
    }

    /**
     * getActiveLayouts must have at least as many entries as the slot count, since each index up
     * to total - 1 is read here.
     */
    private void setFormationItem(final int dataIndex, FormationItemView formationView)
    {
        final WarFormationManager.FormationData fd = WarFormationManager.instance.getActiveLayouts()[dataIndex];
        // Enabled state, listener, clickability, colour and filter are reset first, because the
        // view may carry a disabled or gray state from an earlier load-mode refresh.
        formationView.setBackgroundResource(R.drawable.formation_button);
        formationView.setEnabled(true);
        formationView.setOnClickListener(null);
        formationView.setClickable(false);

        TextView textView = formationView.getNameView();
        textView.setTextColor(UIUtility.getColor(R.color.text_dark_brown));
        // A slot whose data has one element or fewer shows the "new" label instead of its stored
        // name.
        textView.setText(fd.data.length > 1 ? fd.name : UIUtility.getString(R.string.layout_new));

        ImageView imageView = formationView.getImageView();
        imageView.setImageResource(R.drawable.formation_load);
        imageView.setColorFilter(null);

        if (isSave)
        {
            formationView.setClickable(true);
            formationView.setVisibility(View.VISIBLE);

            formationView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The "ind", "lay" and "a" keys are the ones FormationDetailDialog reads in
                    // onStart; the runnable closes this dialog once that one finishes.
                    HandlerActivity.putExtra("ind", dataIndex);
                    HandlerActivity.putExtra("lay", layout);
                    HandlerActivity.putExtra("a", new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            cancel();
                        }
                    });
                    HandlerActivity.postShowDialog(376);
                }
            });
        }
        else
        {
            // Slots the manager reports as unusable stay visible but disabled and grayed, with no
            // click listener.
            if (!WarFormationManager.instance.isLayoutUseAble(dataIndex))
            {
                formationView.setEnabled(false);
                textView.setTextColor(UIUtility.getColor(R.color.text_gray));
                imageView.setColorFilter(MyUIUtility.getGrayColorFilter());
            }
            else
            {
                formationView.setClickable(true);
                formationView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        EventManager.instance.postEvent(new UICommandEvent()
                        {
                            @Override
                            public void run()
                            {
                                WarFormationManager.instance.useLayout(fd.data);
                            }
                        });
                        cancel();
                    }
                });
            }
        }
    }
}
