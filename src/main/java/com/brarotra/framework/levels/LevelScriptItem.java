/*
 * One step of a level script, which does its work when load is called.
 */
package com.brarotra.framework.levels;

public interface LevelScriptItem 
{
	public void load();
}
