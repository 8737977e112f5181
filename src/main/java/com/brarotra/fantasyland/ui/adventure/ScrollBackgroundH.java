/*
 * Draws a horizontally scrolling adventure map whose background is two 1024x512 atlas textures
 * placed side by side and scaled so their height fills the screen. The constructor restores a
 * saved scroll offset, adds animated effect sprites and one flag per main level as children, and
 * builds a back button that stays outside the child list. Each position update clamps the offset
 * and works out which slice of one or two textures covers the screen. render then draws those
 * slices, the scrolling children, and finally the fixed back button. begin and finish pair
 * listener registration with adding and removing a title TextView on the UI thread.
 */
package com.brarotra.fantasyland.ui.adventure;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.AdventureLevelConfig;
import com.brarotra.fantasyland.data.AdventureData;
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
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.RenderCompositableNode;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.ui.buttons.ScaleButton;
import com.brarotra.ndk.graphics.SequentialSprite;
import com.brarotra.ndk.graphics.Sprite2D;
import com.brarotra.ndk.graphics.SpriteRects;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class ScrollBackgroundH extends RenderCompositableNode implements EventListener {
	
	/**
	 * Size of each background texture in texture pixels; the math below treats every entry of
	 * resIds as this size.
	 */
	private final int altasWidth = 1024;
	private final int altasHeight = 512;
	private final int screenWidth = UIUtility.getDisplayWidth();
	private final int screenHeight = UIUtility.getDisplayHeight();
	private Sprite2D sprite0 = new Sprite2D();
	private Sprite2D sprite1 = new Sprite2D();
	
	private EventListenerUtil eventListenerUtil = new EventListenerUtil(this);
	/**
	 * Background textures in left-to-right order; updateActualPosition indexes this array by
	 * texture column.
	 */
	private int[] resIds = new int[] {
		R.drawable.m0,
		R.drawable.m1
	};
	
	// {x, y, angle in degrees, effect choices...}; a choice is a 1-based index into effectResIds, negative means mirrored
	private int[][] effectsInfo = new int[][]{new int[] {280, 285, 0, 2},
			new int[] {425, 434, 0, -2},
			new int[] {420, 286, 0, 2},
			new int[] {1288, 380, 0, 2},
			new int[] {1570, 340, 0, 1},
			new int[] {1710, 345, 0, 1}
		};
	/**
	 * Effect choice 1 maps to entry 0 and choice 2 to entry 1.
	 */
	private int[] effectResIds = new int[] {
			R.array.altas2_seq9_fire,
			R.array.altas2_seq9_water
	};
	
	/**
	 * Texture pixels per screen pixel, found by matching atlas height to screen height; on a
	 * 720-pixel-tall screen it is 512/720, about 0.711.
	 */
	private final float screenToTextureRate;
	/**
	 * Screen width in texture pixels: 1280 * 0.711 gives 910 on a 1280x720 screen.
	 */
	private final int textureUnitWidth;
	
	/**
	 * Allowed range of the offset relativeX: 0 shows the map's left edge and minX its right edge.
	 */
	private final int maxX;
	private final int minX;
	private final int maxTextureX;
	
	private boolean showSprite0;
	private boolean showSprite1;
	
	private TextView titleView;
	private ScaleButton backButton;
	
	public ScrollBackgroundH() {
		screenToTextureRate = altasHeight / (float)UIUtility.getDisplayHeight();
		textureUnitWidth = (int)(UIUtility.getDisplayWidth() * screenToTextureRate);
		
		int textureCount = resIds.length;
		maxX = 0;
		// Integer math gives 2 * 1024 / 512 = 4, so the whole map is 4 screen heights wide; at
		// 1280x720, minX = 1280 - 2880 + 1 = -1599.
		minX = UIUtility.getDisplayWidth() - textureCount * altasWidth / altasHeight * UIUtility.getDisplayHeight() + 1;
		// Largest texture x the left screen edge may start at so that a full screen width still
		// fits: 2048 - 910 - 1 = 1137 at 1280x720.
		maxTextureX = textureCount * altasWidth - textureUnitWidth - 1;
		
		// Restores the offset saved by HandleEvent, or 0 if none was saved; the extra is removed
		// so it is used only once.
		setPosition(HandlerActivity.getAndRemoveFloatExtra("pos", 0), 0);
		
		createEffects();
		
		int currentLevel = DataManager.instance.getCurrentCityData().getCurrentAdventureLevel(AdventureData.AdventureMode.SingleHero);
		ArrayList<Integer> mainLevelIDs = AdventureLevelConfig.instance.getMainLevelIDs(AdventureData.AdventureMode.SingleHero);
		for (int i = 0; i < mainLevelIDs.size(); i++) {
			AdventureLevelConfig.LevelConfig mainLevelConfig = AdventureLevelConfig.instance.getMainLevelConfigByID(mainLevelIDs.get(i));
			if (mainLevelConfig != null) {
				Flag flag = new Flag();
				// Level coordinates are in texture pixels and are converted to this node's screen
				// space.
				flag.initiate(mainLevelConfig, currentLevel, convertX(mainLevelConfig.xCoord), convertY(mainLevelConfig.yCoord));
				addChild(flag);
			}
		}
		
		backButton = new ScaleButton();
		backButton.initiateByWidth(R.array.altas1_cancel_button, MyUIUtility.BackButtonSize);
		// Places the button near the top-right corner in screen coordinates; it is never added as
		// a child, so it stays put while the map scrolls.
		backButton.setPosition(screenWidth - 0.55f * backButton.getWidth(), 0.55f * backButton.getHeight());
		backButton.setFunctionCallback(new Callback() {
			@Override
			public void excute(UI ui) {
				EventManager.instance.postEvent(EventType.Cancel);
			}
		});
		
		// Only single taps are handled; the listener itself is registered in begin.
		eventListenerUtil.addEventType(EventType.SingleTap);
	}
	
	@Override
	public void begin() {
		eventListenerUtil.addListener();
		
		// The TextView is created on the UI thread; the null check keeps a repeated begin from
		// adding a second title.
		HandlerActivity.postRunnable(new Runnable() {
			
			@Override
			public void run() {
				if (titleView == null) {
					titleView = new TextView(HandlerActivity.currentActivity());
					titleView.setTextAppearance(HandlerActivity.currentActivity(), R.style.TextLightYellow);
					titleView.setText(AdventureScene.generateFightCountString(R.string.adventure_left_count, AdventureData.AdventureMode.SingleHero));
					
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
					GameManager.instance.addView(titleView, layoutParams);
				}
			}
		});
	}

	@Override
	public void finish() {
		eventListenerUtil.removeListener();
		
		HandlerActivity.postRunnable(new Runnable() {
			
			@Override
			public void run() {
				// Clearing the field lets the next begin create a fresh title.
				if (titleView != null) {
					GameManager.instance.removeView(titleView);
					titleView = null;
				}
			}
		});
	}

	/**
	 * Maps texture pixels to screen pixels by dividing by screenToTextureRate; on a 720-pixel-tall
	 * screen, texture x 280 becomes about 394.
	 */
	private float convertX(float x) {
		return x / screenToTextureRate;
	}
	
	private float convertY(float y) {
		return y / screenToTextureRate;
	}
	
	@Override
	public void render(GL10 gl, float deltaTime) {
		if (showSprite0) {
			sprite0.drawOES();
		}
		if (showSprite1) {
			sprite1.drawOES();
		}
		// Children are drawn after the background so flags and effects appear over it, and the
		// back button is drawn last so it sits on top.
		super.render(gl, deltaTime);
		Sprite2D.flush(true);
		
		backButton.render(gl, deltaTime);
	}
	
	@Override
	public void HandleEvent(AbstractEvent event) {
		switch (event.getType()) {
			case SingleTap:
				TapEvent tapEvent = (TapEvent)event;
				float x = tapEvent.getX();
				float y = tapEvent.getY();
				
				// The back button takes priority, and returning early skips saving the position
				// for that tap.
				if (backButton.hitTest(x, y)) {
					backButton.trigger();
					return;
				}
				
				// A tap on the map stores the current offset under "pos", which the constructor
				// reads back so the map reopens where it was left.
				if (hitTest(x, y)) {
					HandlerActivity.putExtra("pos", relativeX);
				}
				break;

			default:
				break;
		}
	}
	
	/**
	 * The new position is clamped to [minX, maxX] when updateActualPosition runs.
	 */
	public void moveX(float deltaX) {
		setPosition(actualX + deltaX, actualY);
	}
	
	@Override
	public void updateActualPosition(float parentActualX, float parentActualY, float parentActualAngle) {
		// The clamp runs before super so that actualX is derived from the clamped offset.
		if (relativeX < minX) {
			relativeX = minX;
		}
		if (relativeX > maxX) {
			relativeX = maxX;
		}
		super.updateActualPosition(parentActualX, parentActualY, parentActualAngle);
		
		// Left edge of the view in combined-texture pixels; for actualX = -400 at 1280x720, this
		// is (int)284.4 = 284.
		int textureStartX0 =  (int)(-actualX * screenToTextureRate);
		// With this clamp, a start inside the second texture is at most 1137 % 1024 = 113, and 113
		// + 910 = 1023 fits, so resIds[index0 + 1] is only read when a next texture exists.
		if (textureStartX0 > maxTextureX) {
			textureStartX0 = maxTextureX;
		}
		int index0 = textureStartX0 / altasWidth;
		textureStartX0 = textureStartX0 % altasWidth;
		int textureWidth0 = textureUnitWidth;
		int screenWidth0 = screenWidth;
		
		// The visible area spans two background textures
		showSprite1 = false;
		// Example: 284 + 910 = 1194 > 1024, so texture 0 supplies 740 pixels, drawn over (int)(740
		// / 0.711) = 1040 screen pixels.
		if (textureStartX0 + textureWidth0 > altasWidth) {
			textureWidth0 = altasWidth - textureStartX0;
			screenWidth0 = (int)(textureWidth0 / screenToTextureRate);
			showSprite1 = true;
		}
		// When the screen is shorter than the atlas, the rate exceeds 1, so a one-pixel texture
		// sliver can round to 0 screen pixels; sprite0 is then skipped.
		showSprite0 = screenWidth0 > 0;
		
		if (showSprite0) {
			sprite0.setTexId(resIds[index0]);
			sprite0.setTexCoordsOES(textureStartX0, 0, textureWidth0, altasHeight);
			sprite0.setSize(screenWidth0, screenHeight);
			sprite0.setLeftTop(0, 0);
		}
		if (showSprite1) {
			int textureStartX1 = 0;
			// Continuing the example, texture 1 supplies 910 - 740 = 170 pixels over 1280 - 1040 =
			// 240 screen pixels, starting at screen x 1040.
			int textureWidth1 = textureUnitWidth - textureWidth0;
			if (textureWidth0 < 0) {
				textureStartX1 = -textureWidth0;
				textureWidth1 = textureUnitWidth;
				screenWidth0 = 0;
			}
			int screenWidth1 = screenWidth - screenWidth0;
			
			sprite1.setTexId(resIds[index0 + 1]);
			sprite1.setTexCoordsOES(textureStartX1, 0, textureWidth1, altasHeight);
			sprite1.setSize(screenWidth1, screenHeight);
			sprite1.setLeftTop(screenWidth - screenWidth1, 0);
		}
	}
	
	private void createEffects() {
		// Effect sprites are sized relative to a 420-pixel-tall reference screen.
		float scale = UIUtility.getDisplayHeight() / 420.0f;
		for (int i = 0; i < effectsInfo.length; i++) {
			int[] effect = effectsInfo[i];
			// Picks one choice at random from position 3 onward; every row here holds a single
			// choice.
			int index = MathUtils.randomInt(effect.length - 3) + 3;
			int resIndex = effect[index];
			float x = convertX(effect[0]);
			float y = convertY(effect[1]);
			float angle = MathUtils.degToRad(effect[2]);
			createSprite(scale, resIndex, x, y, angle, true);
		}
	}
	
	private SpriteUI createSprite(float scale, int resIndex, float x, float y, float angle, boolean isSequential) {
		// A negative choice means mirrored, and its absolute value is 1-based, so -2 gives the
		// second effect mirrored.
		boolean invert = resIndex < 0;
		resIndex = Math.abs(resIndex);
		int texId = effectResIds[resIndex - 1];
		
		Sprite2D sprite;
		if (isSequential) {
			SequentialSprite seqSprite = new SequentialSprite();
			seqSprite.setLoop(true);
			seqSprite.setStop(false);
			seqSprite.setChangeTime(0.07f);
			// A random starting frame keeps the effects from animating in lockstep.
			seqSprite.setCurrentFrame(MathUtils.randomInt(9));
			sprite = seqSprite;
		}
		else {
			sprite = new Sprite2D();
		}

		SpriteUI spriteUI = new SpriteUI();
		spriteUI.setTexture(sprite);
		spriteUI.initiateByPixelRate(texId, scale);
		spriteUI.setPosition(x, y, angle);
		
		if (invert) {
			spriteUI.getTexture().setMappingType(SpriteRects.InverseX);
		}
		
		// Effects are children, so they scroll together with the background.
		addChild(spriteUI);
		
		return spriteUI;
	}
}
