/*
 * Draws a transfer buff as a glowing dynamic mesh with the fixed color (0, 1, 1), tilted like the
 * other buff meshes. initiate only sets its position. Each render scales the color by gray before
 * drawing, while alpha stays 1.
 */
package com.brarotra.fantasyland.war.alliance.battleclassic;

import com.brarotra.fantasyland.items.DynamicMesh;
import com.brarotra.fantasyland_cn.R;

import javax.microedition.khronos.opengles.GL10;

class NodeBuffTransferRender implements NodeBuff.Render
{
	private DynamicMesh glow;
	private float gray;
	private float red;
	private float green;
	private float blue;

	public NodeBuffTransferRender()
	{
		red = 0;
		green = 1;
		blue = 1;
		
		// gray starts at 1, so the glow shows at full color before setGray is called.
		gray = 1;
		
		glow = new DynamicMesh();
	
		glow.initiate(R.raw.teleportation, R.drawable.teleportation, -0.7f, 0);
		glow.setColor(red, green, blue, 1);
		glow.setScale(Node.radius * 0.3f);
		glow.setRotation(2.6179938f, 1, 0, 0);
	}
	
	public void initiate(float x, float y)
	{
		glow.setPosition(x, y, 0);
	}

	@Override
	public boolean shouldRenderBase()
	{
		return true;
	}

	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		// Only the RGB channels are dimmed; alpha stays 1 for every gray value.
		glow.setColor(red * gray, green * gray, blue * gray, 1);
		glow.render(gl, elapsedTime);
	}

	@Override
	public void setGray(float gray)
	{
		this.gray = gray;
	}
}
