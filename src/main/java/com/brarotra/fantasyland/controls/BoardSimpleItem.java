/*
 * A small view with an optional icon and an HTML-formatted label. It is built only through create,
 * which chooses whether the framed background surrounds the whole item or only the name. The
 * static helpers show it as a right-aligned toast, either at once or after a delay through the
 * event manager. A delayed toast is shown only after the tutorial has finished.
 */
package com.brarotra.fantasyland.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.ui.UIUtility;

public class BoardSimpleItem extends LinearLayout
{
    private ImageView label;
    private TextView nameText;

    /**
     * With iconInside true, the frame goes on the whole item and the name's background is cleared.
     * With false, the item has no background and only the name text is framed. Either way, the
     * item is created with the current HandlerActivity as its context.
     */
    public static BoardSimpleItem create(boolean iconInside)
    {
        BoardSimpleItem socket = new BoardSimpleItem(HandlerActivity.currentActivity());
        if (iconInside)
        {
            socket.setBackgroundResource(R.drawable.warrior_toast_bk);
            socket.nameText.setBackgroundResource(0);
        }
        else
        {
            socket.setBackgroundResource(0);
            socket.nameText.setBackgroundResource(R.drawable.warrior_toast_bk);
        }
        return socket;
    }

    /**
     * Private, so callers must go through create and always get one of its two background styles.
     */
    private BoardSimpleItem(Context context)
    {
        super(context);
        initiate(context);
    }

    private void initiate(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.board_simple_item, this);
        label = (ImageView) findViewById(R.id.label);
        nameText = (TextView) findViewById(R.id.name);
    }

    public void setData(IconTextData data)
    {
        // A null icon removes the label from the layout, so the name text takes its place.
        if (data.icon != null)
        {
            label.setImageBitmap(data.icon);
            label.setVisibility(VISIBLE);
        }
        else
            label.setVisibility(GONE);
        
        // The text is parsed as HTML, so markup inside IconTextData.text is rendered and not shown
        // literally.
        nameText.setText(UIUtility.fromHtml(data.text));
    }
    
    /**
     * Uses the framed-whole-item style and returns the Toast from MyUIUtility.showToastAlignRight.
     */
    public static Toast showAlignRight(IconTextData data)
    {
        BoardSimpleItem item = BoardSimpleItem.create(true);
        item.setData(data);
        return MyUIUtility.showToastAlignRight(item, false, 0.1f, true);
    }
    
    /**
     * When the tutorial is not finished, nothing is scheduled and the data is dropped. Otherwise,
     * the event posted with the given delay does not show the toast directly. It hands a runnable
     * to HandlerActivity.postRunnable, and that runnable builds and shows the toast.
     */
    public static void delayShow(final IconTextData data, float delay)
    {
        if (DataManager.instance.isTutorialFinished())
        {
            UICommandEvent ue = new UICommandEvent() {
                
                @Override
                public void run() 
                {
                    HandlerActivity.postRunnable(new Runnable() {
                        
                        @Override
                        public void run() {
                            showAlignRight(data);
                        }
                    });
                    
                }
            };
            
            EventManager.instance.postEvent(ue, delay);
        }
    }
}
