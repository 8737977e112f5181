/*
 * Thread that shows a progress dialog around the subclass's internalRun and hides it in finally,
 * even if internalRun throws.
 */
package com.brarotra.fantasyland.server;

import com.brarotra.fantasyland.dialog.MyProgressDialogSwither;

public abstract class ProgressThread extends Thread
{
	@Override
	public final void run()
	{
		MyProgressDialogSwither switcher = new MyProgressDialogSwither();
		switcher.show();
		try
		{
			internalRun();
		}
		finally
		{
			switcher.hide();
		}
	}

	protected abstract void internalRun();
}
