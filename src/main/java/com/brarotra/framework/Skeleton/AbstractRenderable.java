/*
 * Renderable base that hands visibility and priority to a per-instance RenderableUtil.
 */
package com.brarotra.framework.Skeleton;

import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.graphics.RenderableUtil;

/**
 * Adapter for Renderable
 */
public abstract class AbstractRenderable implements Renderable {

	private RenderableUtil rendrableUtil;
	
	{
		rendrableUtil = new RenderableUtil();
	}
	
	@Override
	public void setVisible(boolean v)
	{
		// Passes this so the helper acts on this object.
		rendrableUtil.setVisible(this, v);
	}
	
	@Override
	public boolean isVisible()
	{
		return rendrableUtil.isVisible(this);
	}
	
	@Override
	public Renderable.PRIORITY getPriority()
	{
		return rendrableUtil.getPriority();
	}
	
	public void setPriority(Renderable.PRIORITY priority)
	{
		rendrableUtil.setPriority(priority);
	}
}
