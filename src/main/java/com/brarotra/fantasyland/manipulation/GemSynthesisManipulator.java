/*
 * Shows one of two gem panels, synthesis or exchange, and sends taps, touches and drawing to
 * whichever one is active. The gemSynthMode flag picks the panel. GemSynth and GemExchange events
 * switch the flag and either create that panel or refresh it. Cancel hands control back through
 * GameManager.restoreScene.
 */
package com.brarotra.fantasyland.manipulation;

import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.ui.gem.GemExchangeView;
import com.brarotra.fantasyland.ui.gem.GemSynthesisView;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.TapEvent;

import javax.microedition.khronos.opengles.GL10;

public class GemSynthesisManipulator extends TwoDRenderManipulator
{
	private GemSynthesisView gemSynthView;
	private GemExchangeView gemExchangeView;
	/**
	 * True sends input and rendering to the synthesis view, false to the exchange view.
	 */
	private boolean gemSynthMode = true;
	
	public GemSynthesisManipulator()
	{
		addEventType(EventType.Cancel);
		addEventType(EventType.SingleTap);
		addEventType(EventType.GemSynth);
		addEventType(EventType.GemExchange);
	}
	
	@Override
	public void begin()
	{
		super.begin();
		// Resets the mode so that every begin opens on synthesis, whatever mode was active when it
		// last finished.
		gemSynthMode = true;
		
		if (gemSynthView == null)
		{
			gemSynthView = new GemSynthesisView();
			gemSynthView.initialize(SystemUIHeight);
		}
	}
	
	@Override
	public void finish()
	{	
		// Both views are released and set to null, so the next begin builds a new synthesis view.
		if (gemSynthView != null)
		{
			gemSynthView.dispose();
			gemSynthView = null;
		}
		
		if (gemExchangeView != null)
		{
			gemExchangeView.dispose();
			gemExchangeView = null;
		}
		
		super.finish();
	}
	
	@Override
	public void HandleEvent(AbstractEvent e)
	{
		switch(e.getType())
		{
		case SingleTap:
			TapEvent te = (TapEvent) e;
			onSingleTap(te.getX(), te.getY());
			break;
			
		case Cancel:
			GameManager.instance.restoreScene();
			break;
			
		// The first request creates the view and sizes it with SystemUIHeight. Later requests only
		// refresh the existing view.
		case GemSynth:
			gemSynthMode = true;
			if (gemSynthView == null)
			{
				gemSynthView = new GemSynthesisView();
				gemSynthView.initialize(SystemUIHeight);
			}
			else
			{
				gemSynthView.refresh();
			}
			break;
			
		case GemExchange:
			// The exchange view is only created here, so it stays null until the first GemExchange
			// event.
			gemSynthMode = false;
			if (gemExchangeView == null)
			{
				gemExchangeView = new GemExchangeView();
				gemExchangeView.initialize(SystemUIHeight);
			}
			else
			{
				gemExchangeView.refresh();
			}
			break;
		}
	}
	
	@Override
	public void touchDown(float x, float y, long timeStamp)
	{
		if (gemSynthMode)
		{
			gemSynthView.touchDown(x, y);
		}
		else
		{
			gemExchangeView.touchDown(x, y);
		}
	}
	
	private void onSingleTap(float x, float y)
	{
		if (gemSynthMode)
		{
			gemSynthView.onSingleTap(x, y);
		}
		else
		{
			gemExchangeView.onSingleTap(x, y);
		}
	}
	
	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		super.render(gl, elapsedTime);
		// Each branch checks for null, so nothing of that panel is drawn until its view exists.
		if (gemSynthMode)
		{	
			if (gemSynthView != null)
			{
				gemSynthView.render(gl, elapsedTime);
			}
		}
		else
		{
			if (gemExchangeView != null)
			{
				gemExchangeView.render(gl, elapsedTime);
			}
		}
	}

	public boolean isGemSynthMode() {
		return gemSynthMode;
	}
}
