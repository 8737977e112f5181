/*
 * Shows a bottom-anchored dialog of NPC lines, moving forward one line each time the NPC image or
 * the next button is tapped. setData stores an int array that is read as pairs. The even element
 * names the speaker's "npc_" title and texture, and the odd element names the "adventure_" text.
 * Once the array is used up, or is null, the panel hides itself and posts EventType.GameBegin
 * through EventManager.
 */
package com.brarotra.fantasyland.activities.adventure;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.configs.LocalUserStorage;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.resources.ResourceManager;

public class NPCDialogPanel extends RelativeLayout{
	
	private int[] npcDialogList;
	/**
	 * Holds the texture id now shown, so the bitmap is reloaded only when the speaker changes
	 * between lines; -1 forces the first load.
	 */
	private int currentImageId = -1;
	/**
	 * The index of the next pair to show; it advances by 2 for each displayed line.
	 */
	private int step = 0;
	
	protected TextView title;
	protected TextView content;
	protected ImageView npcImage;
	
	public NPCDialogPanel(Context context)
    {
        super(context);
        ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.npcdialog_view, this);
        LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        setLayoutParams(param);
        
        title = (TextView)findViewById(R.id.title);
        content = (TextView)findViewById(R.id.content);
        npcImage = (ImageView)findViewById(R.id.npcImage);
        
        npcImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateContent();				
			}       	
        });
        
        findViewById(R.id.nextbutton).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateContent();				
			}       	
        });
    }
	
	public void setData(int[] npcDialog)
	{
		// Calling setData shows the first pair at once, unless the array is null or already used
		// up.
		this.npcDialogList = npcDialog;
		updateContent();
	}
	
	protected void updateContent()
	{
		// This single check both ends the dialog and handles a null array, so setData(null) goes
		// straight to hiding and GameBegin.
		if (npcDialogList != null && step < npcDialogList.length)
		{
			String resName = "npc_" + npcDialogList[step];
			int id = ResourceManager.instance.getStringResourceIdByName(resName);
			title.setText(ResourceManager.instance.getString(id));
			
			final int imageId = ResourceManager.instance.getTextureResourceIdByName(resName);
			if (currentImageId != imageId)
			{
				currentImageId = imageId;
				npcImage.setImageBitmap(ResourceManager.instance.getBitmap(currentImageId));
			}
			// With npcDialogList [7, 12] at step 0, the title and image come from "npc_7" and the
			// text from "adventure_12".
			id = ResourceManager.instance.getStringResourceIdByName("adventure_"+npcDialogList[step+1]);
			String temp = ResourceManager.instance.getString(id);
			// The "#playername#" placeholder is replaced with the stored local user name before
			// display.
			if (temp.contains("#playername#")) {
				temp = temp.replace("#playername#", LocalUserStorage.instance.getName());
			}
			content.setText(temp);
			step+=2;			
		}
		else
		{
			setVisibility(GONE);
	        EventManager.instance.postEvent(EventType.GameBegin);
		}
	}


}
