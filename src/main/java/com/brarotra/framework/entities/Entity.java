/*
 * Contract for objects driven by EntityManager: a per-frame update, a permanence flag used by
 * clearTemporary, and an id assigned by the manager.
 */
package com.brarotra.framework.entities;

import com.brarotra.framework.resources.Disposable;

public interface Entity extends Disposable 
{
	public void update(float elapsedTime);
	public boolean isPermanent();
	public int getId();
	public void setId(int id);
}
