/*
 * A horizontal row holding an icon and a text label, inflated from the title_item layout. Its
 * setters change the label (plain text, HTML, or a colour looked up from a resource id) and the
 * icon (image, visibility, or a gray filter).
 */
package com.brarotra.fantasyland.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class TitleItem extends LinearLayout {
    private TextView title;
    private ImageView icon;
    
    public TitleItem(Context context) {
        super(context);
        initiate(context);
    }

    public TitleItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initiate(context);
    }

    private void initiate(Context context) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.title_item, this);
        
        title = (TextView) findViewById(R.id.title);
        icon = (ImageView) findViewById(R.id.icon);
    }

    public void setText(String content) {
        title.setText(content);
    }

    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    /**
     * colorid is a resource id, resolved to an actual colour through UIUtility.getColor.
     */
    public void setTextColor(int colorid) {
        title.setTextColor(UIUtility.getColor(colorid));
    }

    /**
     * The HTML string is parsed by UIUtility.fromHtml, so tags in content become styled spans.
     */
    public void setHtmlText(String content){
        title.setText(UIUtility.fromHtml(content));
    }

    /**
     * INVISIBLE rather than GONE, so the icon keeps its space and the label does not shift.
     */
    public void showIcon(boolean show) {
        icon.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    /**
     * Passing null to setColorFilter removes the gray filter and shows the icon in its normal
     * colours.
     */
    public void grayIcon(boolean gray) {
        if (gray)
            icon.setColorFilter(MyUIUtility.getGrayColorFilter());
        else
            icon.setColorFilter(null);
    }
}
