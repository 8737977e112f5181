/*
 * Base for 2D scenes that place an Android system view over the game. The layout is built on start
 * and again whenever graphics are recreated, and subclasses install it through setSystemLayout,
 * which replaces any earlier view. On finish, removing the view is queued as a UI command that in
 * turn posts to the activity's handler.
 */
package com.brarotra.fantasyland.scenes;

import android.view.View;
import android.view.ViewGroup;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.hero.HeroItemHelper;
import com.brarotra.fantasyland.ui.heroitem.HeroItemTradeControl;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.UICommandEvent;

public abstract class TwoDWithSystemUIScene extends TwoDimensionScene
{
	protected View systemView;
	protected boolean isFinish = false;

	public TwoDWithSystemUIScene(Class<?> activityClassRestored, Class<?> sceneRestored)
	{
		super(activityClassRestored, sceneRestored);
	}

	@Override
	public void startInternal()
	{
		super.startInternal();
		HeroItemHelper.instance.begin();
		HeroItemTradeControl.DialogShowing = false;

		createLayout();
	}

	@Override
	public void HandleEvent(AbstractEvent e)
	{
		super.HandleEvent(e);
		switch (e.getType())
		{
		case GraphicsCreated:
			// Recreated graphics rebuild the layout, so createLayout must cope with being called
			// more than once.
			createLayout();
			break;
		}
	}

	@Override
	public void finishInternal()
	{
		super.finishInternal();
		isFinish = true;
		EventManager.instance.postEvent(new UICommandEvent()
		{
			@Override
			public void run()
			{
				HandlerActivity.postRunnable(new Runnable()
				{
					@Override
					public void run()
					{
						hideSystemView();
					}
				});
			}
		});
	}

	protected void setSystemLayout(View systemView)
	{
		// Detaching the old view first keeps at most one system view attached.
		hideSystemView();
		if (systemView != null)
			GameManager.instance.addFullScreenView(systemView);
		this.systemView = systemView;
	}

	private void hideSystemView()
	{
		if (systemView != null)
		{
			// Relies on the view still having a parent ViewGroup.
			ViewGroup rootLayout = (ViewGroup) systemView.getParent();
			rootLayout.removeView(systemView);
			systemView = null;
		}
	}

	protected abstract void createLayout();
}
