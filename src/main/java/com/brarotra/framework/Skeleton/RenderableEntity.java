/*
 * Registered entity whose visibility and priority go to a per-instance RenderableUtil; disposal
 * hides it and then deletes it.
 */
package com.brarotra.framework.Skeleton;

import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.graphics.RenderableUtil;

/**
 * Adapter for Renderable
 */
public abstract class RenderableEntity extends AbstractEntity implements Renderable{

	private RenderableUtil rendrableUtil;
	
	{
		rendrableUtil = new RenderableUtil();
	}
	
	@Override
	protected void disposeInternal()
	{
		// Hidden first so the object leaves rendering before it leaves EntityManager.
		setVisible(false);
		super.disposeInternal();
	}
	
	@Override
	public void setVisible(boolean v)
	{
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
