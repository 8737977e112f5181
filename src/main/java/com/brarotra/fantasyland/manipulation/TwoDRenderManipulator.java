/*
 * Draws a full-screen backdrop on top of the shared 2D camera. It is a title strip at the top with
 * a body panel filling the rest. It also gives screen-relative layout constants and helpers for
 * group and gem layouts. Visibility is delegated to a RenderableUtil and is switched on in begin
 * and off in finish.
 */
package com.brarotra.fantasyland.manipulation;

import com.brarotra.fantasyland.ui.myitemui.MyItemUI;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.graphics.RenderableUtil;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

/*
 * 2D camera, rendered
 */
public abstract class TwoDRenderManipulator extends TwoDManipulator implements Renderable
{
    public static final float GroupHeightRate = 0.88f;
    public static final int ItemsCountPerLine = 6;
    public static final float LeftGroupWidthRate = 0.303f;
    public static final float MarginEdgeRate = 0.028f;
    public static final float MarginMiddleRate = 0.015f;
    public static final float MarginTopEdgeRate = 0.06f;
    public static final float RightGroupWidthRate = 0.62600005f;

    public static final float TabTopMargin = UIUtility.dipToPx(6);
    public static final float SystemUIHeight = 0.9f * UIUtility.getDimension(R.dimen.title_height);
    public static final float SystemTabsHeight = UIUtility.dipToPx(40);
    public static final float SystemBottomTextHeight = UIUtility.dipToPx(12);
    public static final float GroupMargin = 0.048f * WarManager.screenWidth;
    public static final float FontHeight = 0.05f * WarManager.screenHeight;
    public static final float FunctionButtonHeight = MyItemUI.UISize * 0.8f;
    public static final float MarginMiddle = MarginMiddleRate * WarManager.screenHeight;
    public static final float ScreenWidth = UIUtility.getDisplayWidth();
    public static final float ScreenHeight = UIUtility.getDisplayHeight();
    
    private static final float Margin = UIUtility.dipToPx(1);

    private RenderableUtil rendrableUtil = new RenderableUtil();

    private SpriteUI headerBk = new SpriteUI();
    private SpriteUI background = new SpriteUI();

    public static float getGroupItemMargin(float groupWidth, int count)
    {
	// Free width of one item slot divided by the item size, minus one. Example: groupWidth 600,
	// GroupMargin 48, count 6 and UISize 80 give (600 − 96) / 6 / 80 − 1 = 0.05.
	return (groupWidth - GroupMargin * 2) / count / MyItemUI.UISize - 1;
    }

    @Override
    public PRIORITY getPriority()
    {
	return rendrableUtil.getPriority();
    }

    @Override
    public boolean isVisible()
    {
	return rendrableUtil.isVisible(this);
    }

    @Override
    public void setVisible(boolean visible)
    {
	rendrableUtil.setVisible(this, visible);
    }

    @Override
    public void begin()
    {
	super.begin();
	rendrableUtil.setVisible(this, true);

	// The header spans from 0 to SystemUIHeight − Margin, and the body starts at that same y and
	// reaches screenHeight, so the two meet exactly.
	final float centerHeight = WarManager.screenHeight - SystemUIHeight;
	headerBk.initiate(R.array.altas15_title_bk_9, WarManager.screenWidth, SystemUIHeight - Margin);
	headerBk.setLeftTop(0, 0);

	background.initiate(R.array.altas15_bk_c_9, WarManager.screenWidth, centerHeight + Margin);
	background.setLeftTop(0, WarManager.screenHeight - centerHeight - Margin);
    }

    @Override
    public void finish()
    {
	super.finish();
	rendrableUtil.setVisible(this, false);
    }

    @Override
    public void render(GL10 gl, float elapsedTime)
    {
	// The body is drawn before the header, and the sprites are flushed afterwards.
	background.render(gl, elapsedTime);
	headerBk.render(gl, elapsedTime);
	Sprite2D.flush(false);
    }

    public static SpriteUI createGemBackImage(float x, float y, float groupWidth, float groupHeight)
    {
	SpriteUI bkImage = new SpriteUI();
	bkImage.initiateByWidth(R.array.altas9_gem_bk, groupWidth * 0.9f);
	// Only the local x is changed here. The image sits at half the group width and ends 0.52 of
	// its own height above the group's bottom edge.
	bkImage.setPosition(x += groupWidth / 2, y + groupHeight - bkImage.getHeight() * 0.52f);
	return bkImage;
    }
}
