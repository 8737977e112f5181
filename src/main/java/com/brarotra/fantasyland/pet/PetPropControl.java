/*
 * Framed view that inflates pet_prop_item and shows one upgrade prop, with its icon taken from
 * RewardItemLayout.getImage and its owned count written as "x" followed by the number. Both
 * constructors run initiate, so the icon and count views exist before setData is called.
 * getPropType returns the type last passed to setData, and stays 0 until then.
 */
package com.brarotra.fantasyland.pet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotra.fantasyland.controls.RewardItemLayout;
import com.brarotra.fantasyland_cn.R;

public class PetPropControl extends FrameLayout
{    
    private int proptype;
    private ImageView propIcon;
    private TextView propCount;
    
    public PetPropControl(Context context) 
    {
        super(context);
        initiate(context);
    }

    public PetPropControl(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        initiate(context);
    }
    
    private void initiate(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(com.brarotra.fantasyland_cn.R.layout.pet_prop_item, this);
        
        propIcon = (ImageView)findViewById(com.brarotra.fantasyland_cn.R.id.image_view);
        propCount = (TextView)findViewById(com.brarotra.fantasyland_cn.R.id.count);
    }
    
    public void setData(int type, int count)
    {
        proptype = type;
        propCount.setText("x" + count);

        propIcon.setImageBitmap(RewardItemLayout.getImage(type));
    }
    
    /**
     * This has the same signature as View.setSelected, so it overrides it. It does not call super,
     * so only the background changes between the two rectangle drawables.
     */
    public void setSelected(boolean select)
    {
        setBackgroundResource(select ? com.brarotra.fantasyland_cn.R.drawable.button_rect1 : com.brarotra.fantasyland_cn.R.drawable.button_rect0);
    }
    
    public int getPropType()
    {
        return proptype;
    }
}
