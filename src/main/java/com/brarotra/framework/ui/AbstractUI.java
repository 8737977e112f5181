/*
 * Base UI element built on the render-tree node: it stores its own color, gray factor, size and an
 * optional Action, and it answers position queries in terms of edges instead of the center. Every
 * edge setter converts to a center coordinate and funnels into setPosition, so the actual position
 * of the element and its children is recomputed on each move. Color and gray are kept here for
 * sprite coloring and are also forwarded down the tree by the base class. Detaching the element
 * from a parent stops the bound action.
 */
package com.brarotra.framework.ui;

import com.brarotra.framework.ui.actions.Action;
import com.brarotra.ndk.graphics.Sprite;

public class AbstractUI extends RenderCompositableNode implements UI
{
	protected float r = 1;
	protected float g = 1;
	protected float b = 1;
	protected float a = 1;
	
	protected float gray = 1;
	
	protected float width;
	protected float height;
	
	protected Action action;
	
	/**
	 * Multiplier on the hit box. A value of 0 or less disables this element's own hit test, while
	 * its children can still be hit.
	 */
	protected float hitTestScale = 1;
	
	@Override
	public boolean hitTest(float x, float y) 
	{
		// Children are tried first, so a hit on any child counts as a hit on this element, even
		// outside its own box.
		if (hitTestChildren(x, y))
			return true;
		
		if (hitTestScale > 0) 				// hitTestScale scales the area used for hit test
		{
			// Doubling the offset lets it be compared with the full size, so a point hits when it
			// is within half the width times hitTestScale of the center. For example, with width
			// 100, scale 1 and center x 50, the test accepts 0 < x < 100; with scale 2 it accepts
			// -50 < x < 150.
			float _x = 2 * (actualX - x) / hitTestScale;
			float _y = 2 * (actualY - y) / hitTestScale;
			
			return -width < _x && _x < width && -height < _y && _y < height;
		}
		
		return false;
	}
		
	@Override
	public float getWidth() 
	{
		return width;
	}

	@Override
	public float getHeight() 
	{
		return height;
	}

	@Override
	public void setSize(float width, float height) 
	{
		this.width = width;
		this.height = height;
	}
	
	@Override
	public float getScale()
	{
		return scale;
	}

	@Override
	public void setColor(float r, float g, float b, float a) 
	{
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
		
		// The values are stored locally for setSpriteColor, then forwarded so that children take
		// the same color.
		super.setColor(r, g, b, a);
	}

	@Override
	public void setGray(float gray)
	{
		this.gray = gray;
		
		super.setGray(gray);
	}
	
	@Override
	public void setTexId(int resId) 
	{
	}
	
	@Override
	public float getActualLeft()
	{
		// actualX and actualY are the center, so each edge lies half a size away; the top is the
		// smaller y.
		return actualX - 0.5f * width;
	}
	
	public float getActualRight()
	{
		return actualX + 0.5f * width;
	}
	
	@Override
	public float getActualTop()
	{
		return actualY - 0.5f * height;
	}
	
	public float getActualBottom()
	{
		return actualY + 0.5f * height;
	}

	@Override
	public void setLeft(float relativeLeft) 
	{
		// Edge setters turn the requested edge into a center: with width 40, setLeft(10) puts the
		// center at 30.
		setX(relativeLeft + 0.5f * width);
	}
	
	public void setRight(float relativeRight)
	{
		setPosition(relativeRight - 0.5f * width, relativeY);
	}
	
	@Override
	public void setTop(float relativeTop)
	{
		setY(relativeTop + 0.5f * height);
	}
	
	public void setBottom(float relativeBottom)
	{
		setPosition(relativeX, relativeBottom - 0.5f * height);
	}
	
	public void setLeftTop(float relativeLeft, float relativeTop)
	{
		setPosition(relativeLeft + 0.5f * width, relativeTop + 0.5f * height);
	}
	
	public void setRightTop(float relativeRight, float relativeTop)
	{
		setPosition(relativeRight - 0.5f * width, relativeTop + 0.5f * height);
	}
	
	public float getLeft()
	{
		return relativeX - 0.5f * width;
	}
	
	public float getTop()
	{
		return relativeY - 0.5f * height;
	}
	
	public float getRight()
	{
		return relativeX + 0.5f * width;
	}
	
	public float getBottom()
	{
		return relativeY + 0.5f * height;
	}
	
	@Override
	public void setX(float relativeX) 
	{
		// The parameter shadows the field, so only x changes and the stored y is kept.
		setPosition(relativeX, relativeY);
	}

	@Override
	public void setY(float relativeY) 
	{
		setPosition(relativeX, relativeY);
	}

	@Override
	public void moveX(float deltaX) 
	{
		setX(this.relativeX + deltaX);
	}

	@Override
	public void moveY(float deltaY) 
	{
		setY(relativeY + deltaY);
	}

	@Override
	public void move(float deltaX, float deltaY)
	{
		setPosition(relativeX + deltaX, relativeY + deltaY);
	}
	
	@Override
	public void flip() 
	{
	}
	
	@Override
	public void rotate(float delta) 
	{
		setAngle(this.relativeAngle + delta);
	}
	
	@Override
	public void setParent(RenderCompositable parent) 
	{
		super.setParent(parent);
		// Removing the element from the tree halts its running action.
		if (parent == null)
			stopAction();
	}
	
	public final void setHitTestScale(float scale)
	{
		hitTestScale = scale;
	}
	
	public void stopHitTest()
	{
		setHitTestScale(0);
	}
		
	public final void setAction(Action action)
	{
		this.action = action;
		// Binding here tells the action which element it drives before it is ever started.
		if (action != null)
			this.action.bindUI(this);
	}
			
	public Action getAction()
	{
		return action;
	}
	
	public void startAction()
	{
		if (action != null)
		{
			// Binding again before start ties the action to this element, even if the same Action
			// was bound to another element since.
			action.bindUI(this);
			action.start();
		}
	}
	
	public void stopAction()
	{
		if (action != null)
			action.stop();
	}
	
	protected void setSpriteColor(Sprite sprite)
	{
		// RGB is scaled by the gray factor and alpha is left as is, so gray 0.5 turns (1,1,1,1)
		// into (0.5,0.5,0.5,1).
		sprite.setColor(r * gray, g * gray, b * gray, a);
	}
}
