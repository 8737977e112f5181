/*
 * Tree node for the render hierarchy: each node holds a position and angle relative to its parent,
 * caches the parent's actual transform, and derives its own actual transform from both. Every
 * change of relative placement goes through setPosition(x, y, angle), which recomputes the actual
 * transform and pushes it down to all children, so the whole subtree stays in sync. Color, gray,
 * scale, begin and finish are only forwarded to children here. Rendering draws children in
 * insertion order, and hit testing checks them in reverse. The child list is created on the first
 * add.
 */
package com.brarotra.framework.ui;

import com.brarotra.framework.Skeleton.AbstractRenderable;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.resources.Disposable;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class RenderCompositableNode extends AbstractRenderable implements RenderCompositable
{
	protected float scale = 1;
	
	protected float relativeX;
	protected float relativeY;
	protected float relativeAngle;
	
	/**
	 * Last transform received from the parent, kept so that a local move can be recomputed without
	 * the parent sending it again.
	 */
	protected float parentActualX;
	protected float parentActualY;
	protected float parentActualAngle;
	
	protected float actualX;
	protected float actualY;
	protected float actualAngle;
	
	protected RenderCompositable parent;
	/**
	 * Null until the first child is added, which is why every method checks for it.
	 */
	protected ArrayList<RenderCompositable> children;
	
	private boolean rotateWithParent = true;
	
	public void addChild(int index, RenderCompositable child)
	{
		if (child == null)
			return;
		
		if (children == null)
			children = new ArrayList<RenderCompositable>();
		
		// Duplicates are ignored. A new child immediately gets its parent link and this node's
		// actual transform, so it is placed correctly before any further move.
		if (!children.contains(child))
		{
			children.add(index, child);
			child.setParent(this);
			child.updateActualPosition(actualX, actualY, actualAngle);
		}
	}
	
	@Override
	public void addChild(RenderCompositable child)
	{
		if (child == null)
			return;
		
		addChild(children == null ? 0 : children.size(), child);
	}
	
	@Override
	public void removeChild(RenderCompositable child)
	{
		if (children == null || child == null)
			return;
		
		// The parent link is cleared even when the child is not in the list.
		child.setParent(null);
		children.remove(child);
	}
	
	@Override
	public void clearChildren()
	{
		if (children == null)
			return;
		
		for (int i = 0; i < children.size(); i++)
			children.get(i).setParent(null);
		children.clear();
	}
	
	@Override
	public RenderCompositable getParent()
	{
		return parent;
	}
	
	@Override
	public void setParent(RenderCompositable parent)
	{
		this.parent = parent;
	}
	
	@Override
	public final void detachFromParent()
	{
		if (parent == null)
			return;
		
		// In this class, removeChild also clears this node's parent link. Zeroing the cached
		// parent transform makes later moves relative to the origin.
		parent.removeChild(this);
		parent = null;
		
		parentActualAngle = parentActualY = parentActualX = 0;
	}

	@Override
	public final void setPosition(float relativeX, float relativeY)
	{
		setPosition(relativeX, relativeY, relativeAngle);
	}
	
	@Override
	public final void setAngle(float relativeAngle)
	{
		setPosition(relativeX, relativeY, relativeAngle);
	}
	
	@Override
	public void setScale(float scale)
	{
		this.scale = scale;
		if (children == null)
			return;
		
		// Each child receives the same scale value, not a product with its own.
		for (int i = 0; i < children.size(); i++)
			children.get(i).setScale(scale);
	}
	
	/**
	 * One scratch array is shared by all nodes. It is fully read before any child is updated, so
	 * the recursion never sees a stale value.
	 */
	protected static float[] vector = new float[2];
	@Override
	public void updateActualPosition(float parentActualX, float parentActualY, float parentActualAngle)
	{
		this.parentActualX = parentActualX;
		this.parentActualY = parentActualY;
		this.parentActualAngle = parentActualAngle;
		
		// When rotation is inherited, the offset is rotated by the parent's angle and the angles
		// add. Otherwise the offset is simply added, so relative (5,3) under a parent at (10,20)
		// gives (15,23), and the node keeps its own angle.
		if (rotateWithParent)
		{
			vector[0] = relativeX;
			vector[1] = relativeY;
			MathUtils.RotateVector(vector, parentActualAngle);
			
			actualX = vector[0] + parentActualX;
			actualY = vector[1] + parentActualY;			
			actualAngle = relativeAngle + parentActualAngle;
		}
		else
		{
			actualX = relativeX + parentActualX;
			actualY = relativeY + parentActualY;	
			actualAngle = relativeAngle;
		}
		
		if (children == null)
			return;
		
		for (int i = 0; i < children.size(); i++)
			children.get(i).updateActualPosition(actualX, actualY, actualAngle);
	}
	
	public void setColor(float c)
	{
		// Alpha gets the same value as the color channels.
		setColor(c, c, c, c);
	}
	
	@Override
	public void setColor(float r, float g, float b, float a)
	{
		// A plain node has no color of its own and only forwards it to its children.
		if (children == null)
			return;
		
		for (int i = 0; i < children.size(); i++)
			children.get(i).setColor(r, g, b, a);
	}
	
	@Override
	public void setGray(float gray)
	{
		if (children == null)
			return;
		
		for (int i = 0; i < children.size(); i++)
			children.get(i).setGray(gray);
	}
	
	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		renderChildren(gl, elapsedTime);
	}
	
	public final void setColor(float[] color)
	{
		setColor(color[0], color[1], color[2], color[3]);
	}
	
	@Override
	public boolean hitTest(float x, float y)
	{
		return hitTestChildren(x, y);
	}
	
	public boolean hitTestChildren(float x, float y)
	{
		if (children == null)
			return false;
		
		// The scan starts from the last child, which is drawn last and so on top, so the topmost
		// hit wins.
		for (int i = children.size() - 1; i >= 0; i--)
		{
			if (children.get(i).hitTest(x, y))
				return true;
		}
		
		return false;
	}
	
	public final void setPosition(float relativeX, float relativeY, float relativeAngle)
	{
		this.relativeX = relativeX;
		this.relativeY = relativeY;
		this.relativeAngle = relativeAngle;
		
		// The cached parent transform is used, so a node can be moved without the parent sending
		// its transform again.
		updateActualPosition(parentActualX, parentActualY, parentActualAngle);
	}
	
	public ArrayList<RenderCompositable> getChildren()
	{
		// Returns the internal list itself, or null if no child was ever added.
		return children;
	}
	
	public int getChildrenCount()
	{
		return children == null ? 0 : children.size();
	}
	
	public void destroyChildren()
	{
		if (children == null)
			return;
		
		for (int i = 0; i < children.size(); i++)
		{
			RenderCompositable child = children.get(i);
			child.setParent(null);
			// Only children implementing Disposable are disposed, but every child is unlinked and
			// the list is emptied.
			if (child instanceof Disposable)
				((Disposable)child).dispose();
		}
		children.clear();
	}
	
	public void renderChildren(GL10 gl, float elapsedTime)
	{
		if (children == null)
			return;
		
		// The count is read once. A child that throws is logged, and the remaining children are
		// skipped for this frame.
		for (int i = 0, count = children.size(); i < count; i++)
		{
			try 
			{
				children.get(i).render(gl, elapsedTime);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return;
			}
		}	
	}
	
	public float getRelativeX()
	{
		return relativeX;
	}
	
	public float getRelativeY()
	{
		return relativeY;
	}
	
	public float getRelativeAngle()
	{
		return relativeAngle;
	}
	
	public float getActualX()
	{
		return actualX;
	}
	
	public float getActualY()
	{
		return actualY;
	}
	
	public float getActualAngle()
	{
		return actualAngle;
	}
	
	@Override
	public void begin() 
	{
		if (children == null)
			return;
		
		for (int i = 0; i < children.size(); i++)
			children.get(i).begin();
	}

	@Override
	public void finish() 
	{
		if (children == null)
			return;
		
		for (int i = 0; i < children.size(); i++)
			children.get(i).finish();
	}
	
	public void setRotateWithParent(boolean rotateWithParent)
	{
		this.rotateWithParent = rotateWithParent;
	}
	
	public boolean isRotateWithParent()
	{
		return rotateWithParent;
	}
}
