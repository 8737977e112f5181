/*
 * Draws a buff marker as a pulsing, tinted top mesh over two base rings that grow and fade.
 * initiate places and tilts both meshes and picks an RGB color from the buff type and the sign of
 * buff. Each render call then advances the pulse and the ring lifetimes by elapsedTime. The gray
 * factor from setGray scales every color and alpha, and gray starts at 0 until that call.
 */
package com.brarotra.fantasyland.war.alliance.battleclassic;

import com.brarotra.fantasyland.battle.configs.BuffType;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.ndk.mesh.Mesh;

import javax.microedition.khronos.opengles.GL10;

class NodeBuffNormalRender implements NodeBuff.Render
{
	/**
	 * Direction of the pulse: scale rises while true and falls while false.
	 */
	private boolean scaleUp;

	private float scale;
	private float defaultSize;
	/**
	 * Ring lifetime in (0, 1]; it shrinks over time and wraps back to 1.
	 */
	private float baseLife;
	private float red;
	private float green;
	private float blue;
	private float gray;

	private Mesh mesh;
	private Mesh baseMesh;

	public NodeBuffNormalRender()
	{
		scaleUp = true;
		scale = 1;
		baseLife = 1;
		mesh = new Mesh();
		baseMesh = new Mesh();
		
		mesh.initiate(R.raw.buff_top, R.drawable.buff_top);
		// Base mesh size, which the pulse and the ring sizes scale.
		defaultSize = Node.radius * 0.9f;
		
		baseMesh.initiate(R.raw.buff_base, R.drawable.buff_base);
	}

	public void setPosition(float x, float y)
	{
		mesh.SetOrigin(x, y, 0);
		baseMesh.SetOrigin(x, y, 0);
	}
	
	public void initiate(float x, float y, BuffType type, float buff)
	{
		// tilt both meshes by 5/6 pi around the x axis
		mesh.SetOrigin(x, y, 0);
		mesh.SetRotation(2.6179938f, 1, 0, 0);
		baseMesh.SetOrigin(x, y, 0);
		baseMesh.SetRotation(2.6179938f, 1, 0, 0);
		
		// Types without a case keep 0, so they render black.
		int c = 0;
		switch (type)
		{
		case Empty:
			c = 0xffffff;
			break;
		case Hp:
			// A positive buff picks the first color and zero or a negative buff picks the second.
			c = buff > 0 ? 0xe55d24 : 0xaf37ff;
			break;
		case Attack:
			c = buff > 0 ? 0xf5fc2a : 0x31f6ae;
			break;
		case HeroHp:
			c = buff > 0 ? 0xc12d36 : 0x471fb9;
			break;
		case HeroAttack:
			c = buff > 0 ? 0xfe9b0a : 0x2fc5f6;
			break;
		case NPCEnemy:
			c = 0x0000ff;
			break;
		case NPCFriend:
			c = 0x0000aa;
			break;
		case NPCWorld:
			c = 0x00bb00;
			break;
		default:
			break;
		}

		// Splits the packed color into bytes scaled to 0..1; for 0x0000ff this gives red 0, green
		// 0, blue 1.
		red = ((c >> 16) & 0xff) / 255.0f;
		green = ((c >> 8) & 0xff) / 255.0f;
		blue = (c & 0xff) / 255.0f;
	}
	
	@Override
	public boolean shouldRenderBase()
	{
		return true;
	}

	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		gl.glColor4f(red * gray, green * gray, blue * gray, gray);

		// Scale moves 0.6 per unit of elapsedTime and bounces between 0.9 and 1.2, stretching only
		// the height of the top mesh.
		float scaleChange = elapsedTime * 0.6f;
		if (scaleUp)
		{
			scale += scaleChange;
			if (scale >= 1.2f)
				scaleUp = false;
		}
		else
		{
			scale -= scaleChange;
			if (scale <= 0.9f)
				scaleUp = true;
		}
		mesh.SetScale(defaultSize, defaultSize * scale, defaultSize);
		mesh.render();

		// A ring lives about 1/0.3 units of time; on the frame it expires it is reset to 1 and not
		// drawn.
		baseLife -= 0.3f * elapsedTime;
		if (baseLife > 0)
			renderBase(gl, baseLife);
		else
			baseLife = 1;
		
		// The second ring runs half a cycle behind, e.g. baseLife 0.3 gives -0.2, wrapped to 0.8.
		float offsetLife = baseLife - 0.5f;
		if (offsetLife < 0)
			offsetLife += 1;
		renderBase(gl, offsetLife);

		// Resets the color to white so the tint does not carry into later draws.
		gl.glColor4f(1, 1, 1, 1);
	}
	
	@Override
	public void setGray(float gray)
	{
		this.gray = gray;
	}
	
	private void renderBase(GL10 gl, float life)
	{
		// The ring grows as life falls, e.g. life 1 gives 0.75 × defaultSize and life 0.1 gives
		// 2.1 × defaultSize, while color and alpha fade with life.
		float baseScale = defaultSize * (1.5f - life) * 1.5f;
		baseMesh.SetScale(baseScale, baseScale, baseScale);
		gl.glColor4f(red * life * gray, green * life * gray, blue * life * gray, life);
		baseMesh.render();
	}
}
