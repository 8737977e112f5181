/*
 * Shows a minutes-and-seconds countdown on screen, anchored above a 3D item, and fires a callback
 * when the time runs out. startRecord binds the item, the TimeNotification and the callback, then
 * registers for SecondTick events. On each tick the remaining time is read from the notification
 * and redrawn, then either the callback runs and the timer detaches or the time is passed back
 * through tick. Setting the parent to null unregisters the listener and clears every binding,
 * which stops further ticks.
 */
package com.brarotra.fantasyland.ui.buildingscene;

import com.brarotra.fantasyland.game.TimeNotification;
import com.brarotra.fantasyland.manipulation.city.CityManipulator;
import com.brarotra.framework.Skeleton.Movable3D;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.Vector3;
import com.brarotra.framework.resources.Disposable;
import com.brarotra.framework.ui.RenderCompositable;
import com.brarotra.framework.ui.RenderCompositableNode;
import com.brarotra.ndk.graphics.LeftAlignedNumberText;

import javax.microedition.khronos.opengles.GL10;

public class TimerUI extends RenderCompositableNode implements
		BuildingStatusLayer.Item, EventListener, Disposable
{
	private boolean visible;
	private float z;
	private int timeLeft;

	private Movable3D bindingItem;
	private TimeNotification timeNotification;
	private Runnable callback;

	private float offsetX;
	private float offsetY;
	private int halfWidth;

	private LeftAlignedNumberText number;

	private final int fontWidth;
	private final int fontHeight;
	private final int fontMargin;

	public TimerUI()
	{
		visible = true;

		number = new LeftAlignedNumberText(8);

		fontWidth = GraphicsManager.viewportHeight(0.035f);
		// The height follows from the width through the font's width-to-height rate.
		fontHeight = (int) (fontWidth / CityUI.smallFont.getWidthHeightRate());
		fontMargin = (int) (fontWidth * 0.9f);
		offsetY = -fontHeight;

		number.initiate(CityUI.bigFont.getTextBuilder(), fontWidth, fontHeight,
				fontMargin);
		number.setFloatParser(';', 2);
	}

	public float getHeight()
	{
		return fontHeight;
	}

	@Override
	protected void finalize()
	{
		dispose();
	}

	@Override
	public void dispose()
	{
		detachFromParent();
	}

	@Override
	public void setParent(RenderCompositable parent)
	{
		super.setParent(parent);
		if (parent == null)
		{
			// Removing the listener here means a detached timer no longer receives SecondTick
			// events.
			EventManager.instance.removeListener(EventType.SecondTick, this);
			bindingItem = null;
			timeNotification = null;
			callback = null;
		}
	}

	public void startRecord(Movable3D bindingItem,
			TimeNotification timeNotification, Runnable timeupCallback)
	{
		this.bindingItem = bindingItem;
		this.timeNotification = timeNotification;
		callback = timeupCallback;

		EventManager.instance.addListener(EventType.SecondTick, this);

		// The number is filled first so halfWidth is known before updatePosition centers the text.
		update(timeNotification.getTimeLeft());
		updatePosition();
	}

	@Override
	public boolean isVisible()
	{
		return visible;
	}

	@Override
	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		// The screen position is recomputed only when the camera moves; otherwise the last
		// projection is reused.
		if (CityManipulator.camera.isMoved())
			updatePosition();
		if (visible)
		{
			renderChildren(gl, elapsedTime);
			number.render();
		}
	}

	@Override
	public void HandleEvent(AbstractEvent e)
	{
		// Once unbound, any events that still arrive are ignored.
		if (bindingItem == null)
			return;
		switch (e.getType())
		{
			case SecondTick:

				update(timeNotification.getTimeLeft());
				if (timeLeft <= 0)
				{
					// The callback runs before dispose, while the binding fields are still set.
					callback.run();
					dispose();
				}
				else
					timeNotification.tick(timeLeft);
				break;
			default:
				break;
		}
	}

	@Override
	public float getZ()
	{
		return z;
	}

	public int getTimeLeft()
	{
		return timeLeft;
	}

	private void updatePosition()
	{
		Vector3 screenPosition = CityManipulator.camera
				.worldToScreen(bindingItem.getPosition());
		setPosition(screenPosition.X + offsetX, screenPosition.Y + offsetY);
		z = screenPosition.Z;
		number.setPosition(actualX - halfWidth, actualY);
		float dis = CityUI.getCenterDisValue(actualX, actualY);
		// Items near the screen center are fully opaque: dis 0 gives 1.2, clamped to 1, while dis
		// 0.5 gives 0.6.
		float oppacity = (1 - dis) * 1.2f;
		if (oppacity > 1f)
			oppacity = 1f;
		number.setColor(oppacity, oppacity, oppacity, oppacity);
		super.setColor(oppacity, oppacity, oppacity, oppacity);
	}

	private void update(int timeLeft)
	{
		// Clamping at zero keeps the display from going negative and makes the tick handler's
		// timeLeft <= 0 check fire.
		if (timeLeft < 0)
			timeLeft = 0;
		this.timeLeft = timeLeft;
		int second = timeLeft % 60;
		int minute = timeLeft / 60;
		// Seconds are encoded as a two-digit fraction: 125 s gives 2 + 5/100 = 2.05, so minute 2
		// and second 05.
		number.setNumber(minute + second / 100f);
		// The width counts the minute digits plus three more places, for the separator and the two
		// second digits; for minute 2, halfWidth = fontMargin * 4 / 2 = 2 * fontMargin.
		halfWidth = fontMargin * (MathUtils.getDigitCount(minute) + 3) / 2;
	}
}
