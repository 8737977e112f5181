/*
 * Action bar for a gamble round with fold, check/follow, all-in and three fixed raise buttons,
 * each forwarding its click to GambleManager.instance. The raise amounts come from the current
 * GambleType's chipOption at construction and are stored as button tags. The check/follow button
 * holds a Boolean tag that decides whether a click calls think or follow. updateView resets it to
 * check, and updateViewWithTargetOperation switches it to follow when the opponent's operation
 * code is 20 or 24.
 */
package com.brarotra.fantasyland.activities.gamble;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brarotra.fantasyland.data.gamble.GambleManager;
import com.brarotra.fantasyland.data.gamble.GambleType;
import com.brarotra.fantasyland.data.gamble.protocol.GambleOperation;
import com.brarotra.fantasyland_cn.R;

public class GambleOperationControl extends LinearLayout {
	private Button opeButton;
	private Button allinButton;
	private Button foldButton;
	private Button[] raiseButtons = new Button[3];
	
	public GambleOperationControl(Context context) {
		super(context);
		initiate(context);		
	}
	
	/**
	 * Resets the control to check mode. A raise button is enabled only when the remaining chips
	 * strictly exceed its amount: with remainChip 100 and options 50, 100, 200 the buttons become
	 * enabled, disabled, disabled. With remainChip of 0 or less the raise buttons keep their
	 * previous state.
	 */
	public void updateView(int remainChip)
	{
		opeButton.setText(R.string.gamble_ope_wait);
		opeButton.setTag(true);
		opeButton.setEnabled(true);
		allinButton.setEnabled(true);
		
		if (remainChip > 0)
		{
			for (int i = 0; i < 3; i++)
			{
				Integer value = (Integer) raiseButtons[i].getTag();
				raiseButtons[i].setEnabled(remainChip > value);
			}
		}
	}
	
	public void updateViewWithTargetOperation(int remainChip, GambleOperation targetOperation)
	{
		if (targetOperation == null)
			updateView(remainChip);
		else 
		{
			int ope = targetOperation.getOperationCode();
			// Code 21 is treated like no target operation. Codes other than 20, 21 and 24 leave
			// every button unchanged.
			if (ope == 21)
				updateView(remainChip);
			else if (ope == 24 || ope == 20) {
				int chip = targetOperation.getChipCount();
                opeButton.setText(R.string.gamble_ope_follow);
                opeButton.setTag(false);
                
                for (int i = 0; i < 3; i++)
                    raiseButtons[i].setEnabled(false);
                
                // Follow stays possible only when the remaining chips cover the target chip count;
                // otherwise only all-in is enabled. For example, chip 300 with 200 remaining
                // disables follow and enables all-in.
                if (remainChip >= chip)
                {
                	opeButton.setEnabled(true);
                    allinButton.setEnabled(false);
                }
                else
                {
                    opeButton.setEnabled(false);
                    allinButton.setEnabled(true);
                }
			}
		}
	}
	
	/**
	 * One listener shared by the three raise buttons, which reads the Integer amount stored in the
	 * clicked button's tag.
	 */
	private View.OnClickListener raiseButtonClicked = new View.OnClickListener()
	{
		@Override
        public void onClick(View v) {
			GambleManager.instance.raise((Integer) v.getTag()); 
        }
	};
    
	private void initiate(Context context)
	{
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.gamble_ope_control, this);
		setOrientation(LinearLayout.VERTICAL);
		
		setBackgroundResource(R.drawable.gamble_scorebar_bk);
	    
		foldButton = (Button) findViewById(R.id.foldbutton);
		foldButton.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				GambleManager.instance.fold();
            }
        });
	    	    
		opeButton = (Button) findViewById(R.id.opebutton);
	    opeButton.setText(R.string.gamble_ope_wait);
	    opeButton.setTag(true);
	    opeButton.setOnClickListener(new View.OnClickListener()
	    {
	        @Override
	        public void onClick(View v) {
                // The tag is set before this listener is attached and is reset on every update
                // path, so the cast always sees a Boolean.
                boolean isCheck = (Boolean) v.getTag();
                if (isCheck)
                	GambleManager.instance.think();
                else
                	GambleManager.instance.follow();
            }
	    });	    
	    
        allinButton = (Button) findViewById(R.id.item3);
        allinButton.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				GambleManager.instance.allin();
            }
        });
	    
		// GambleManager must already have a GambleType with at least three chipOption entries when
		// this control is built.
		GambleType gambleType = GambleManager.instance.getGambleType();    
	    
	    raiseButtons[0] = (Button) findViewById(R.id.item0);
	    raiseButtons[1] = (Button) findViewById(R.id.item1);
	    raiseButtons[2] = (Button) findViewById(R.id.item2);
	    for (int i = 0; i < raiseButtons.length; i++)
	    {
	    	raiseButtons[i].setText("" + gambleType.chipOption[i]);
	    	raiseButtons[i].setTag(gambleType.chipOption[i]);
	    	raiseButtons[i].setOnClickListener(raiseButtonClicked);
	    }
	    
	}
}
