/*
 * Makes dispose idempotent: the first call sets isDisposed and runs disposeInternal once, and
 * later calls and finalization do nothing.
 */
package com.brarotra.framework.resources;

public abstract class AbstractDisposable implements Disposable{
	protected boolean isDisposed;

	@Override
	protected void finalize()
	{
		dispose();
	}

	@Override
	public void dispose()
	{
		if(!isDisposed)
		{
			isDisposed = true;
			disposeInternal();
		}
	}
	
	public boolean isDisposed()
	{
		return isDisposed;
	}


	protected abstract void disposeInternal();
}
