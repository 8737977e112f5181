/*
 * A scale button with empty hooks for removing text views, showing and updating download progress,
 * and syncing data, which subclasses may override.
 */
package com.brarotra.fantasyland.ui.buildingscene;

import com.brarotra.fantasyland.data.BasicData;
import com.brarotra.framework.ui.buttons.ScaleButton;

public class UserBoardBase extends ScaleButton
{
	protected boolean finish = false;
	
	protected void removeTextViews()
	{		
	}
	
	public void showDownloadProgress(boolean show, boolean downloadError)
	{		
	}
	
	public void updateDownloadProgress(int progress)
	{		
	}

	public void syncData(BasicData data)
	{	
	}
}
