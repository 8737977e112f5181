/*
 * ResourceDownload event carrying a download-stage type and a progress value; the stage is kept in
 * its own field because the base event type stays ResourceDownload.
 */
package com.brarotra.framework.events;

import com.brarotra.framework.network.ResourceDownloadManager;

public class ResourceDownloadEvent extends AbstractEvent
{
	public ResourceDownloadEvent(ResourceDownloadManager.DownloadEventType downloadEventType, int progress)
	{
		super(EventType.ResourceDownload);
		type = downloadEventType;
		this.progress = progress;
	}
	
	private ResourceDownloadManager.DownloadEventType type;
	private int progress;
	
	public int getProgress() { return progress; }
	public ResourceDownloadManager.DownloadEventType getDownloadType() { return type; }
}
