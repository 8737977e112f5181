/*
 * Draws a random-buff marker as a textured mesh spinning about the y axis. initiate places it and
 * swaps its texture by buff type. render advances the spin by elapsedTime and tints the mesh by
 * gray. When GLScreenView.is3D is false, render turns on face culling, depth testing and depth
 * writes for this draw only, then turns them off again.
 */
package com.brarotra.fantasyland.war.alliance.battleclassic;

import com.brarotra.fantasyland.GLScreenView;
import com.brarotra.fantasyland.battle.configs.BuffType;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.ndk.mesh.Mesh;

import javax.microedition.khronos.opengles.GL10;

class NodeBuffRandomRender implements NodeBuff.Render
{
	private Mesh mesh;
	private float rotation;
	private float gray;

	public NodeBuffRandomRender()
	{
		mesh = new Mesh();
		mesh.initiate(R.raw.random_buff, R.drawable.random_buff1);
		
		// Fixed size set once; initiate changes only the origin and the texture.
		float scale = Node.radius * 0.35f;
		mesh.SetScale(scale, scale, scale);
	}

	public void initiate(float x, float y, BuffType type, float buff)
	{
		mesh.SetOrigin(x, y, 0);
		
		// Types not listed keep the first texture.
		int resId = R.drawable.random_buff1;
		switch (type)
		{
		case RandomGood:
			resId = R.drawable.random_buff1;
			break;
		case RandomBad:
			resId = R.drawable.random_buff2;
			break;
		case Random:
			resId = R.drawable.random_buff3;
			break;
		default:
			break;
		}
		
		mesh.setTextureResId(resId);
	}
	
	@Override
	public boolean shouldRenderBase()
	{
		return false;
	}

	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		// Spins 0.7 pi radians per unit of elapsedTime and wraps after a full turn to keep the
		// angle small.
		rotation += 3.1415927f * elapsedTime * 0.7f;
		if (rotation > 6.2831855f)
			rotation -= 6.2831855f;
		mesh.SetRotation(rotation, 0, 1, 0);

		if (!GLScreenView.is3D)
		{
			gl.glEnable(GL10.GL_CULL_FACE);
			gl.glEnable(GL10.GL_DEPTH_TEST);
			gl.glDepthMask(true);
		}
	
		// gray is used for both color and alpha; it is 0 until setGray is called.
		gl.glColor4f(gray, gray, gray, gray);
		mesh.render();
		gl.glColor4f(1, 1, 1, 1);

		if (!GLScreenView.is3D)
		{
			gl.glDisable(GL10.GL_CULL_FACE);
			gl.glDisable(GL10.GL_DEPTH_TEST);
			gl.glDepthMask(false);
		}
	}

	@Override
	public void setGray(float gray)
	{
		this.gray = gray;
	}
}
