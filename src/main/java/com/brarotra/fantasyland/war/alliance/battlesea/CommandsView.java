/*
 * Vertical list of command entries built in code. initiate clears any earlier rows and then adds
 * either one placeholder line, when the list is null or empty, or one styled row per command. Each
 * row shows the sender's name in blue before the message.
 */
package com.brarotra.fantasyland.war.alliance.battlesea;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.data.alliance.SeaData;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.CompactArray;

public class CommandsView extends LinearLayout
{
    public CommandsView(Context context) 
    {
        super(context);
    }

    public CommandsView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
    }

    public void initiate(CompactArray<SeaData.Command> commands)
    {
        setOrientation(LinearLayout.VERTICAL);

        // Clearing first lets the same view be refilled on every dialog opening without stacking
        // old rows.
        removeAllViews();

        Context context = getContext();
        if (commands == null || commands.isEmpty())
        {
            TextView emptyText = new TextView(context);
            emptyText.setTextAppearance(context, R.style.TextBrownX);
            emptyText.setText(R.string.empty_command);
            addView(emptyText);
        }
        else
        {
            final int count = commands.size();
            for (int i = 0; i < count; ++i)
            {
                final SeaData.Command command = commands.get(i);
                addView(createItem(context, command));
            }
        }
    }

    private TextView createItem(Context context, SeaData.Command command)
    {
        TextView textView = new TextView(context);
        textView.setTextAppearance(context, R.style.TextBrownX);
        textView.setBackgroundResource(R.drawable.warrior_toast_bk);
        // Name and message are joined as HTML markup and parsed into styled text, so only the name
        // part gets the blue color.
        textView.setText(UIUtility.fromHtml(MyUIUtility.wrapBlueColor(command.name) + ": " + command.message));
        return textView;
    }
}
