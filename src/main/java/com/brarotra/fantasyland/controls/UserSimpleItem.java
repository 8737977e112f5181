/*
 * A vertical card with a name label and an image, inflated from usersimple_item over a
 * button_board background, that carries a UserAccount. setData and getData only store and return
 * that reference. They do not write anything into name_view or image_view.
 */
package com.brarotra.fantasyland.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland_cn.R;

public class UserSimpleItem extends LinearLayout {
    /**
     * Protected, so subclasses can fill these views from userData.
     */
    protected TextView name_view;
    protected ImageView image_view;
    protected UserAccount userData;

    public UserSimpleItem(Context context) {
        super(context);
        initiate(context);
    }

    public UserSimpleItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initiate(context);
    }

    /**
     * Called from both constructors. If a subclass overrides it, the override runs during the
     * superclass constructor, before the subclass's own field initialisers.
     */
    protected void initiate(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.usersimple_item, this);
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.button_board);

        name_view = (TextView) findViewById(R.id.name_view);
        image_view = (ImageView) findViewById(R.id.image_view);
    }

    public void setData(UserAccount data)  {
        userData = data;
    }

    public UserAccount getData() {
        return userData;
    }
}
