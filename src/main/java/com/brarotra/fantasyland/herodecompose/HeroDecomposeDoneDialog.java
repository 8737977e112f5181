/*
 * Shows the result notice after a decomposition: an optional HTML text, plus a table of the
 * materials obtained. onStart reads the text from the "title" extra and takes the material map,
 * from type id to count, out of the "data" extra. It builds one row per entry with a positive
 * count, each row holding an icon, the item name and a count label. The divider view "line" is
 * shown only when a material map was supplied.
 */
package com.brarotra.fantasyland.herodecompose;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.controls.RewardItemLayout;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import java.util.Map;

public class HeroDecomposeDoneDialog extends CloseButtonDialog {

    private TextView content_text;

    public HeroDecomposeDoneDialog(final HandlerActivity context) {
        super(context, R.layout.dialog_heromaterialdone);
        setContentMinWidthRate(0.5f);
        showTitle(R.string.notify);

        // The text view is looked up once in the constructor and reused on every onStart.
        content_text = (TextView) findViewById(R.id.content_text);
    }

    @Override
    public void onStart() {
        super.onStart();

        Map<Integer, Integer> materials = (Map<Integer, Integer>) HandlerActivity.getAndRemoveExtra("data");
        String content = HandlerActivity.getStringExtra("title");
        // When no title is supplied, the text view keeps whatever it showed before.
        if (content != null)
            content_text.setText(UIUtility.fromHtml(content));

        if (materials != null)
        {
            ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
            // A ScrollView may hold only one child, so the previous table is removed before a new
            // one is added.
            scrollView.removeAllViews();

            TableLayout rewardList = new TableLayout(getContext());
            for (Map.Entry<Integer, Integer> item : materials.entrySet()) {
                int id = item.getKey();
                int count = item.getValue();
                // Entries with zero or negative counts get no row. For example, {3:5, 7:0} yields
                // a single row for type 3.
                if (count <= 0)
                    continue;

                TableRow row = generateRow(id, count);
                rewardList.addView(row);
            }

            scrollView.addView(rewardList);
            findViewById(R.id.line).setVisibility(View.VISIBLE);
        }
        else
        {
            findViewById(R.id.line).setVisibility(View.GONE);
        }
    }

    /**
     * Builds one row of three cells: the icon from RewardItemLayout, the configured name of typeId
     * rendered as HTML, and the count label. Only the text cells get padding.
     */
    private TableRow generateRow(int typeId, int itemCount) {
        TableRow row = new TableRow(getContext());
        row.setBackgroundResource(R.drawable.yellow_blue);

        int padding = 8;
        ImageView image = new ImageView(getContext());
        TableRow.LayoutParams params = new TableRow.LayoutParams();
        params.gravity = Gravity.CENTER;
        image.setLayoutParams(params);

        TextView text = new TextView(getContext());
        text.setTextAppearance(getContext(), R.style.TextGrayXX);
        text.setPadding(padding, padding, padding, padding);
        TableRow.LayoutParams params1 = new TableRow.LayoutParams();
        params1.gravity = Gravity.CENTER;
        text.setLayoutParams(params1);

        TextView count = new TextView(getContext());
        count.setTextAppearance(getContext(), R.style.TextGrayXX);
        count.setPadding(padding, padding, padding, padding);
        // The count label reads " x " followed by the number, for example " x 12" for a count of
        // 12.
        count.setText(" x " + itemCount);
        TableRow.LayoutParams params2 = new TableRow.LayoutParams();
        params2.gravity = Gravity.CENTER_VERTICAL;
        count.setLayoutParams(params2);

        String content = ItemConfigs.getNameByTypeId(typeId);
        image.setImageBitmap(RewardItemLayout.getImage(typeId));
        text.setText(UIUtility.fromHtml(content));

        row.addView(image);
        row.addView(text);
        row.addView(count);
        return row;
    }
}
