/*
 * A strip pinned to the bottom right of the GameManager view, half the viewport tall, that slides
 * an operation control in from the right. The expanded flag stops show() and expand() from
 * replaying the slide while it is set. expand() adds the control only during rounds 1 to 3.
 * collapse() removes the control, and hide() detaches the whole panel.
 */
package com.brarotra.fantasyland.activities.gamble;

import android.content.Context;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brarotra.fantasyland.data.gamble.GambleManager;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.framework.graphics.GraphicsManager;

public class GambleControlPanel extends LinearLayout {

	private GambleOperationControl opeControl;
	private TranslateAnimation expandAnimation;
	private boolean expanded = false;
	
	public GambleControlPanel(Context context) {
		super(context);
		initiate(context);
	}
	
	private void initiate(Context context)
	{
		opeControl = new GambleOperationControl(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.height = GraphicsManager.viewportHeight() / 2;
		GameManager.instance.addView(this, params);
		
		// Moves from one full parent width to the right (off screen) back to 0 over 800, with no
		// vertical movement.
		expandAnimation = new TranslateAnimation(
		        TranslateAnimation.RELATIVE_TO_PARENT, 1.0F,  TranslateAnimation.RELATIVE_TO_PARENT,
		        0F, TranslateAnimation.RELATIVE_TO_PARENT, 0F,
		        TranslateAnimation.RELATIVE_TO_PARENT, 0F);
		expandAnimation.setDuration(800);
	}
	
	public void hide()
	{
		// Clears the flag so the next show() or expand() runs again; opeControl stays a child of
		// the panel.
		expanded = false;
		GameManager.instance.removeView(this);
	}
	
	public void show()
	{
		// Unlike expand(), this only plays the slide and does not add the operation control.
		if (expanded)
		{
			return;
		}
		
		expanded = true;
		// The offset is reset and the animation attached again so it replays on every call.
		expandAnimation.setStartOffset(0);
		setAnimation(expandAnimation);
		expandAnimation.start();
	}
	
	public void expand()
	{
		if (expanded)
		{
			return;
		}
		
		GambleManager.GambleState state = GambleManager.instance.getState();
		if (state == GambleManager.GambleState.Round1 || state == GambleManager.GambleState.Round2 || state == GambleManager.GambleState.Round3)
		{
			// The control is refreshed with the current chip count and the last target operation
			// before it slides in.
			opeControl.updateViewWithTargetOperation(GambleManager.instance.getPlayerChipCount(), GambleManager.instance.getLastTargetOperation());
			expanded = true;
			// Removing first keeps a single copy and avoids addView failing on a child that
			// already has a parent.
			removeView(opeControl);	
			addView(opeControl);
			expandAnimation.setStartOffset(0);
			setAnimation(expandAnimation);
			expandAnimation.start();
		}
	}
	
	public void collapse()
	{
		if (!expanded)
		{
			return;
		}
		
		expanded = false;
		removeView(opeControl);	
	}
}
