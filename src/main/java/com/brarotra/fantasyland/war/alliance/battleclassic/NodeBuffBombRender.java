/*
 * Draws the bomb buff: a static bomb sprite with a looping spark animation near its top. Graying
 * tints both, and the node base is suppressed while it shows.
 */
package com.brarotra.fantasyland.war.alliance.battleclassic;

import com.brarotra.fantasyland_cn.R;
import com.brarotra.ndk.graphics.SequentialSprite;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

class NodeBuffBombRender implements NodeBuff.Render
{
	private Sprite2D bomb;
	private SequentialSprite sparks;
	
	public NodeBuffBombRender()
	{
		bomb = new Sprite2D();
		bomb.setTexId(R.array.altas12_bomb);
		// The bomb is 1.1 * radius wide, with height kept in proportion.
		bomb.setWidthConstrainProportion(1.1f * Node.radius);
		
		sparks = new SequentialSprite();
		sparks.setTexId(R.array.altas12_seq4_spark);
		// The sparks use the bomb's pixel scale, so both sprites match in size.
		sparks.setSizeByPixelScale(bomb.getWidth() / bomb.getTextureWidth());
		sparks.setChangeTime(0.1f);
		sparks.setLoop(true);
		sparks.setStop(false);
	}
	
	public void initiate(float x, float y)
	{
		bomb.setPosition(x, y);
		// The sparks sit 0.1 of the bomb width across and 0.3 of its height down from the given
		// point.
		sparks.setPosition(x + 0.1f * bomb.getWidth(), y - 0.3f * bomb.getHeight());
	}
	
	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		bomb.render(elapsedTime);
		sparks.render(elapsedTime);
	}

	@Override
	public boolean shouldRenderBase()
	{
		// Returning false tells NodeBuff.shouldRenderBase callers to skip the node base.
		return false;
	}

	@Override
	public void setGray(float color)
	{
		bomb.setColor(color);
		sparks.setColor(color);
	}
}
