/*
 * Jumps the scroll view down to y 600, then posts a smooth scroll back to the top after a 200
 * delay, so the user sees the content scroll back.
 */
package com.brarotra.fantasyland.ui;

import android.widget.ScrollView;

import com.brarotra.fantasyland.activities.HandlerActivity;

class MyUIUtilityClosure3 implements Runnable
{
	private final ScrollView scrollView;
	
	MyUIUtilityClosure3(ScrollView scrollView)
	{
		this.scrollView = scrollView;
	}

	@Override
	public void run() 
	{
		scrollView.scrollTo(0, 600);
		HandlerActivity.postRunnable(new Runnable() {
			
			@Override
			public void run()
			{
				scrollView.smoothScrollTo(0, 0);
			}
		}, 200L);
	}

}
