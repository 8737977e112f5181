/*
 * Draws a vertically scrolling adventure map from a stack of 1024×1024 background textures scaled
 * to the screen width, and places level nodes over it. The constructor loads the texture list and
 * restores the saved scroll position. It then adds level nodes and builds a back button that is
 * drawn apart from the scrolling children. Each position update clamps the scroll offset and maps
 * the visible window onto at most two textures, which render draws under the children. Taps on a
 * node save the scroll offset for the next instance, and Refresh events redraw the
 * remaining-fights label.
 */
package com.brarotra.fantasyland.ui.adventure;

import static com.brarotra.fantasyland.activities.HandlerActivity.currentActivity;
import static com.brarotra.fantasyland.activities.HandlerActivity.postRunnable;
import static com.brarotra.fantasyland.configs.AdventureLevelConfig.instance;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.AdventureLevelConfig.LevelConfig;
import com.brarotra.fantasyland.data.AdventureData.AdventureMode;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.scenes.AdventureScene;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.EventListenerUtil;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.TapEvent;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.RenderCompositableNode;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.ui.buttons.ScaleButton;
import com.brarotra.ndk.graphics.Sprite2D;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class ScrollBackground extends RenderCompositableNode implements EventListener
{
	private final int altasWidth = 1024;
	private final int altasHeight = 1024;
	private final int screenWidth = UIUtility.getDisplayWidth();
	private final int screenHeight = UIUtility.getDisplayHeight();
	/**
	 * Texture pixels per screen pixel; with a 512-wide display this is 2.
	 */
	private final float screenToTextureRate;
	/**
	 * Screen height expressed in texture pixels, i.e. how much texture one screen shows.
	 */
	private final int textureUnitHeight;
	
	private int minY;
	private int maxY;
	private int maxTextureY;
	
	private Sprite2D sprite0 = new Sprite2D();
	private boolean showSprite0;
	private Sprite2D sprite1 = new Sprite2D();
	private boolean showSprite1;
	
	private EventListenerUtil eventListenerUtil = new EventListenerUtil(this);
	/**
	 * Filled by initBackgroundRes from the constructor; subclasses override that hook to supply
	 * their own textures.
	 */
	protected int[] backgroudResIds = null;
	
	protected AdventureMode advMode;
	private TextView titleView;
	private ScaleButton backButton;
	
	protected void initBackgroundRes()
	{
		backgroudResIds = new int[]
		{	
			R.drawable.a0, R.drawable.a1, R.drawable.a2, R.drawable.a3, R.drawable.a4
		};
	}
	
	protected void createEffects()
	{
		
	}
	
	protected float convertX(float x)
	{
		// Scales a texture-space x to screen space: with rate 2, x 300 becomes 150.
		return x / screenToTextureRate;
	}
	
	protected float convertY(float y)
	{
		// Maps a texture-space y to screen space relative to the scroll range; with rate 2 and
		// maxTextureY 4000, y 3000 gives (4000-3000)/-2 = -500.
		return (maxTextureY - y) / -screenToTextureRate;
	}
	
	public ScrollBackground(AdventureMode advMode)
	{
		this.advMode = advMode;
		
		//scale between screen and texture
		screenToTextureRate = altasWidth * 1.0f / UIUtility.getDisplayWidth();
		textureUnitHeight = (int)(UIUtility.getDisplayHeight() * screenToTextureRate);
		
		initBackgroundRes();
	
		//background
		int textureCount = backgroudResIds == null ? 0 : backgroudResIds.length;
		minY = 0;
		// Integer arithmetic: textureCount*1024/1024 is textureCount, so this is the full scaled
		// map height minus one screen, the largest scroll offset.
		maxY = textureCount * altasHeight / altasWidth * UIUtility.getDisplayWidth() - UIUtility .getDisplayHeight() - 1;
		maxTextureY = textureCount * altasHeight - textureUnitHeight - 1;
		// Restores the offset stored under "pos" when a node was tapped, defaulting to 0.
		setPosition(0, HandlerActivity.getAndRemoveFloatExtra("pos", 0));
		
		//child
		int currentId = DataManager.instance.getCurrentCityData().getCurrentAdventureLevel(advMode);
		ArrayList<Integer> mainIds = instance.getMainLevelIDs(advMode);
		for (int i = 0; i < mainIds.size(); i++)
		{
			LevelConfig mainConfig = instance.getMainLevelConfigByID(mainIds.get(i));
			if (mainConfig != null)
			{
				// Main-level markers are added only in DoubleHero mode; sub-levels are added in
				// every mode.
				if (advMode == AdventureMode.DoubleHero)
				{
					MainNode mainNode = new MainNode();
					mainNode.initiate(mainConfig, convertX(mainConfig.xCoord), convertY(mainConfig.yCoord));
					addChild(mainNode);
				}
				
				if (mainConfig.subLevels != null)
				{
					int index = 1;
					for (LevelConfig subConfig : mainConfig.subLevels)
					{
						Node node = new Node();
						// Passes the one-based main index i+1 and a one-based sub index that
						// restarts for each main level.
						node.initiate(subConfig, i + 1, index++, currentId, convertX(subConfig.xCoord), convertY(subConfig.yCoord));
						addChild(node);
					}
				}
			}
		}
		
		//button
		backButton = new ScaleButton();
		backButton.initiateByWidth(R.array.altas1_cancel_button, MyUIUtility.BackButtonSize);
		// The back button is not a child, so these are fixed screen coordinates unaffected by
		// scrolling.
		backButton.setPosition(screenWidth - 0.55f * backButton.getWidth(), 0.55f * backButton.getHeight());
		backButton.setFunctionCallback(new Callback()
		{
			@Override
			public void excute(UI ui)
			{
				EventManager.instance.postEvent(EventType.Cancel);
			}
		});
		
		eventListenerUtil.addEventType(EventType.SingleTap);
		eventListenerUtil.addEventType(EventType.Refresh);

	}
	

	@Override
	public void begin()
	{
		createEffects();
		// Listening starts here, not in the constructor, and finish removes it.
		eventListenerUtil.addListener();
		
		refreshLeftCount();
	}
	
	private void refreshLeftCount()
	{
		//text
		postRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				if (titleView == null)
				{
					titleView = new TextView(currentActivity());
					titleView.setTextAppearance(currentActivity(), R.style.TextWhite);
					titleView.setBackgroundResource(R.drawable.trans_black);
					android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
							android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
					GameManager.instance.addView(titleView, params);
				}
				
				titleView.setText(AdventureScene.generateFightCountString(R.string.adventure_left_count, advMode));
			}
		});
	}

	@Override
	public void finish()
	{
		eventListenerUtil.removeListener();
		
		// Removal is posted the same way, and nulling titleView lets a later begin create a fresh
		// label.
		postRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				if (titleView != null)
				{
					GameManager.instance.removeView(titleView);
					titleView = null;
				}
			}
		});
	}
	
	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		if (showSprite0)
			sprite0.drawOES();
		if (showSprite1)
			sprite1.drawOES();
		// Children are drawn after the background so nodes appear on top; the back button is drawn
		// last, above everything.
		super.render(gl, elapsedTime);
		Sprite2D.flush(true);
		
		backButton.render(gl, elapsedTime);
	}
	
	
	@Override
	public void HandleEvent(AbstractEvent e)
	{
		switch (e.getType())
		{
			case SingleTap:
				TapEvent te = (TapEvent)e;
				float x = te.getX(), y = te.getY();
				if (backButton.hitTest(x, y))
				{
					backButton.trigger();
				}
				else if (hitTest(x, y))
				{
					// Saves the current scroll offset so the constructor can restore it when the
					// map is rebuilt.
					HandlerActivity.putExtra("pos", relativeY);
				}
				break;
				
			case Refresh:
				refreshLeftCount();
				break;
				
			default:
				break;
		}
	}
	
	
	public void moveY(float y)
	{
		// The new offset is clamped later in updateActualPosition, so callers may pass any delta.
		setPosition(actualX, actualY + y);
	}
	
	@Override
	public void updateActualPosition(float parentActualX, float parentActualY, float parentActualAngle)
	{
		// Clamping to [minY, maxY] keeps the texture window inside the stacked images.
		if (relativeY < minY)
			relativeY = minY;
		
		if (relativeY > maxY)
			relativeY = maxY;
		
		super.updateActualPosition(parentActualX, parentActualY, parentActualAngle);
		
		int startY = (int)(actualY * screenToTextureRate);
		if (startY > maxTextureY)
			startY = maxTextureY;
		
		int index0 = startY / altasHeight;
		int startY0 = startY % altasHeight;
		int height0 = textureUnitHeight;
		int renderHeight0 = screenHeight;
		showSprite1 = false;
		
		// When the window runs past the end of texture index0, sprite0 shows only the remainder
		// and sprite1 shows the rest from the next texture. Example with rate 1, screen 1024×600
		// and actualY 700: startY0 700, height0 324, sprite1 height 276, total 600.
		if (startY0 + height0 > altasHeight)
		{
			height0 = altasHeight - startY0;
			renderHeight0 = (int)(height0 / screenToTextureRate);
			showSprite1 = true;
		}
		// Integer truncation in renderHeight0 can yield 0, in which case sprite0 is skipped.
		showSprite0 = renderHeight0 > 0;
		if (showSprite0)
		{
			sprite0.setTexId(backgroudResIds[index0]);
			// The source rectangle is measured back from altasHeight, and sprite0 is anchored to
			// the screen bottom, so offsets grow from the texture's bottom edge upward.
			sprite0.setTexCoordsOES(0, altasHeight - startY0 - height0, altasWidth, height0);
			sprite0.setSize(screenWidth, renderHeight0);
			sprite0.setLeftTop(0, screenHeight - renderHeight0);
		}
		
		if (showSprite1)
		{
			int height1 = textureUnitHeight - height0;
			int renderHeight1 = screenHeight - renderHeight0;
			sprite1.setTexId(backgroudResIds[index0 + 1]);
			sprite1.setTexCoordsOES(0, altasHeight - height1, altasWidth, height1);
			sprite1.setSize(screenWidth, renderHeight1);
			// The second slice fills the top of the screen above sprite0.
			sprite1.setLeftTop(0, 0);
		}
	}

}
