/*
 * Base for game entities that enter EntityManager as soon as they are constructed. An id of -1
 * means not registered; disposing deletes the entity from the manager.
 */
package com.brarotra.framework.Skeleton;

import com.brarotra.framework.entities.Entity;
import com.brarotra.framework.entities.EntityManager;
import com.brarotra.framework.resources.AbstractDisposable;

/**
 * Adapter for Entity
 */
public abstract class AbstractEntity extends AbstractDisposable implements Entity{
	private int id;
	private boolean isPermanent;
	
	{
		// Set before register() so an id assigned while registering is not overwritten.
		id = -1;
		register();
	}
	
	@Override
	public int getId()
	{
		return id;
	}
	
	@Override
	public void setId(int id)
	{
		this.id = id;
	}
	
	@Override
	public boolean isPermanent()
	{
		return isPermanent;
	}
	
	public void setPermanent(boolean v)
	{
		isPermanent = v;
	}
	
	@Override
	protected void disposeInternal()
	{
		delete();
	}
	
	public void delete()
	{
		EntityManager.instance.delete(this);
	}
	
	public void unregister()
	{
		EntityManager.instance.unregister(this);
	}
	
	public void register()
	{
		EntityManager.instance.register(this);
	}
	
	public boolean isRegistered()
	{
		return id != -1;
	}
}
