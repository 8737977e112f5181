/*
 * Darkens the screen with a full-screen mask pierced by two circle sprites that wander at random.
 * Each frame draws the mask and both circles into an offscreen texture. It then composites that
 * texture over the screen with a blend that multiplies the existing pixels by the texture's alpha.
 * Finally it restores the usual blend mode.
 */
package com.brarotra.fantasyland.game;

import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.ndk.graphics.RenderToTexture;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

public class MaskCircles
{
	private RenderToTexture renderToTexture;
	
	private Sprite2D maskSprite = new Sprite2D();
	private Sprite2D circleSprite = new Sprite2D();
	
	private float x0, x1, y0, y1;
	
	public MaskCircles()
	{
		maskSprite.setTexId(R.drawable.black);
		maskSprite.setSize(UIUtility.getDisplayWidth(), UIUtility.getDisplayHeight());
		maskSprite.setLeftTop(0f, 0f);
		maskSprite.setColor(0.2f);
		
		circleSprite.setTexId(R.drawable.eye_shot);
		circleSprite.setWidthConstrainProportion(UIUtility.getDisplayHeight(0.5f));
		// Starting centres are random values up to 600; the first render clamps them to the
		// display.
		x0 = MathUtils.random(600f);
		x1 = MathUtils.random(600f);
		y0 = MathUtils.random(600f);
		y1 = MathUtils.random(600f);
	}
	
	public void render(GL10 gl, float elapsedTime)
	{
		// The offscreen target is created lazily, so it is first built inside a render call.
		if (renderToTexture == null)
		{
			renderToTexture = new RenderToTexture();
			renderToTexture.initiate();
		}
		
		renderToTexture.bind();
		maskSprite.render(elapsedTime);
		// The mask flush uses GL_ONE, GL_ZERO, which replaces the texture's old contents instead
		// of blending with them.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ZERO);
		Sprite2D.flush(false);
		
		// Each centre jitters by up to 400 units per second on each axis. At 0.016 s per frame one
		// step is at most 6.4 units, and the result is then clamped to the display.
		float speed = 400;
		x0 += MathUtils.random(-speed, speed) * elapsedTime;
		x1 += MathUtils.random(-speed, speed) * elapsedTime;
		y0 += MathUtils.random(-speed, speed) * elapsedTime;
		y1 += MathUtils.random(-speed, speed) * elapsedTime;
		
		float displayWidth = UIUtility.getDisplayWidth();
		float displayHeight = UIUtility.getDisplayHeight();
		x0 = MathUtils.constrain(x0, 0f, displayWidth);
		x1 = MathUtils.constrain(x1, 0f, displayWidth);
		y0 = MathUtils.constrain(y0, 0f, displayHeight);
		y1 = MathUtils.constrain(y1, 0f, displayHeight);
		
		circleSprite.setPosition(x0, y0);
		circleSprite.render(elapsedTime);
		circleSprite.setPosition(x1, y1);
		circleSprite.render(elapsedTime);
		
		// The circles are flushed while the replace blend is still active, so their pixels
		// overwrite the mask where they overlap.
		Sprite2D.flush(true);
		renderToTexture.unbind();
		// Compositing computes dst = dst × srcAlpha. The standard blend is then restored for later
		// drawing.
		gl.glBlendFunc(GL10.GL_ZERO, GL10.GL_SRC_ALPHA);
		renderToTexture.renderFullScreen();
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}
}
