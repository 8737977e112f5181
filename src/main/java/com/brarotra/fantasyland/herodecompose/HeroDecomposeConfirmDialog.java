/*
 * Shows a confirmation dialog that lists, as rows of icons, the hero items about to be decomposed.
 * In onStart it takes the item list and the confirm and cancel runnables out of the
 * HandlerActivity extras under "data", "confirm" and "cancel", so the caller must store all three
 * before each showing. It then sorts the items for display and links the confirm button and the
 * dialog's cancel event to those runnables. Finally it rebuilds the scroll view's content, with
 * six icons per table row.
 */
package com.brarotra.fantasyland.herodecompose;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.controls.RewardItemLayout;
import com.brarotra.fantasyland.data.HeroEquipSkill;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.hero.HeroItemHelper;
import com.brarotra.fantasyland_cn.R;

import java.util.Collections;
import java.util.List;

public class HeroDecomposeConfirmDialog extends CloseButtonDialog {
    /**
     * Number of icons in one table row, and so the chunk size used when the item list is split
     * into rows.
     */
    private final static int ItemCountForLine = 6;

    public HeroDecomposeConfirmDialog(final HandlerActivity context) {
        super(context, R.layout.dialog_heromaterialwarn);
        setContentMinWidthRate(0.6f);
        showTitle(R.string.confirm_decomposethese);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The extra is removed as it is read, so a second onStart finds nothing unless the caller
        // stores the list again.
        List<HeroEquipSkill> items = (List<HeroEquipSkill>) HandlerActivity.getAndRemoveExtra("data");
        // Sorts the list taken from the extras in place, so that list object itself is reordered.
        Collections.sort(items, HeroItemHelper.SortItemForDecompose);
        final Runnable confirmCallback = (Runnable) HandlerActivity.getAndRemoveExtra("confirm");
        showBottomButton(R.drawable.button_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm runnable runs before dismiss, so it executes while the dialog is
                // still showing.
                confirmCallback.run();
                dismiss();
            }
        });
        final Runnable cancelCallback = (Runnable) HandlerActivity.getAndRemoveExtra("cancel");
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelCallback.run();
            }
        });

        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        // A ScrollView may hold only one direct child, so the old content is removed before the
        // new table is added.
        scrollView.removeAllViews();
        TableLayout iconList = new TableLayout(getContext());
        // Steps through the list in chunks of six. For example, 14 items give chunks starting at
        // 0, 6 and 12, which makes three rows, and the last row holds 2 items.
        for (int i = 0; i < items.size(); i += ItemCountForLine) {
            HeroEquipSkill[] itemForLine = new HeroEquipSkill[ItemCountForLine];
            for (int j = 0; j < ItemCountForLine; j++) {
                int currentIndex = i + j;
                // In the last chunk the index can pass the end of the list, so the remaining slots
                // of the array stay null.
                if (items.size() <= currentIndex)
                    break;

                itemForLine[j] = items.get(currentIndex);
            }

            TableRow row = generateRow(itemForLine);
            iconList.addView(row);
        }
        scrollView.addView(iconList);
    }

    private TableRow generateRow(HeroEquipSkill[] itemForLine) {
        TableRow row = new TableRow(getContext());
        row.setBackgroundResource(R.drawable.yellow_blue);

        int padding = 8;
        for (int i = 0; i < itemForLine.length; i++) {
            HeroEquipSkill data = itemForLine[i];
            // A null slot marks the end of a short last row, so only the filled slots get an icon
            // and no empty icons follow.
            if (data == null)
                break;

            ImageView image = new ImageView(getContext());
            TableRow.LayoutParams params = new TableRow.LayoutParams();
            params.gravity = Gravity.CENTER;
            image.setPadding(padding, padding, padding, padding);
            image.setLayoutParams(params);
            image.setImageBitmap(RewardItemLayout.getImage(data.getItemType()));
            row.addView(image);
        }

        return row;
    }
}
