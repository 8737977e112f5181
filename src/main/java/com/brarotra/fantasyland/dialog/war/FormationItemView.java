/*
 * Inflates war_formation_item into a vertical layout and exposes its name text and image so
 * callers can fill and restyle one formation cell.
 */
package com.brarotra.fantasyland.dialog.war;

import android.app.Service;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland_cn.R;

public class FormationItemView extends LinearLayout
{
    private TextView name_text;
    private ImageView image_view;

    public FormationItemView(Context context)
    {
        super(context);
        initiate(context);
    }

    public FormationItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initiate(context);
    }

    protected void initiate(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.war_formation_item, this);

        setOrientation(LinearLayout.VERTICAL);

        name_text = (TextView) findViewById(R.id.name_text);
        image_view = (ImageView) findViewById(R.id.image_view);
    }

    /**
     * Callers change text, colour and image directly through these views; this class keeps no
     * state of its own about the formation.
     */
    public TextView getNameView()
    {
        return name_text;
    }

    public ImageView getImageView()
    {
        return image_view;
    }
}
