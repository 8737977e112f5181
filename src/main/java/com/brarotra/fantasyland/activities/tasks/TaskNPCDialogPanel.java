/*
 * NPC panel that steps through a list of hint strings, showing the next one on each updateContent
 * call. Once the hints run out, or if there are none, it hides itself and posts GameBegin.
 */
package com.brarotra.fantasyland.activities.tasks;

import android.content.Context;
import android.view.View;

import com.brarotra.fantasyland.activities.adventure.NPCDialogPanel;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.ui.UIUtility;

public class TaskNPCDialogPanel extends NPCDialogPanel
{
	private String[] hints;
	/**
	 * Index of the next hint to show; reset to 0 by setData.
	 */
	private int step = 0;
	
	public TaskNPCDialogPanel(Context context) 
	{
		super(context);
	}

	@Override
	protected void updateContent()
	{
		if (hints == null || step >= hints.length)
		{
			setVisibility(View.GONE);
			EventManager.instance.postEvent(EventType.GameBegin);
			return;
		}
		
		// Post-increment shows the current hint and advances to the next one.
		content.setText(hints[step++]);
	}

	/**
	 * Restarts the hints from the first one and shows it at once. A null or empty array hides the
	 * panel and posts GameBegin immediately.
	 */
	public void setData(String[] hints) 
	{
		this.hints = hints;
		step = 0;
		
		npcImage.setAdjustViewBounds(true);
		npcImage.setMaxWidth(UIUtility.dipToPx(80f));
		npcImage.setImageResource(R.drawable.guideman);
		
		updateContent();
	}
}
