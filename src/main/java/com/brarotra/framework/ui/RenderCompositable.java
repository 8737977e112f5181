/*
 * Contract for a node in the render tree. A node has a position and angle relative to its parent
 * and receives the parent's actual transform through updateActualPosition. It passes scale, color
 * and gray changes on, and it manages parent and child links.
 */
package com.brarotra.framework.ui;

import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.ui.buttons.Hittestable;

public interface RenderCompositable extends Renderable, Hittestable
{
	void setPosition(float relativeX, float relativeY);
	
	void setAngle(float relativeAngle);
	
	void setScale(float scale);

	void setColor(float r, float g, float b, float a);
	
	void setGray(float gray);
	
	void updateActualPosition(float parentActualX, float parentActualY, float parentActualAngle);
	
	void setParent(RenderCompositable parent);
	
	RenderCompositable getParent();
	
	void addChild(RenderCompositable child);
	
	void removeChild(RenderCompositable child);
	
	void clearChildren();
	
	void detachFromParent();
	
	void begin();
	
	void finish();
}
