/*
 * Draws a battle background and its overlay sprites in one of three modes chosen by setImageData:
 * a fixed full-screen picture with wall corner items, a tiled strip that scrolls by itself, or a
 * tiled strip that follows the camera. setImageData must run before render, because it sets the
 * mode, the texture coordinates and the on-screen width of one tile that renderBackTexture wraps
 * against. Outside replays it also builds a 7-by-6 array of grid cell sprites, which
 * setGridStartX, showViewGrids and showDragGrids later move, show or hide. The fixed mode rescales
 * and repositions its sprites against the 2D camera zoom each frame.
 */
package com.brarotra.fantasyland.war;

import android.util.SparseArray;

import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.manipulation.TwoDManipulator;
import com.brarotra.fantasyland.recyclerender.RecycleItemRenderManager;
import com.brarotra.fantasyland.recyclerender.RecycleRenderItem;
import com.brarotra.fantasyland.war.rendereffect.spine.SpineEffect;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

public class WarField
{

	/**
	 * Maps a background drawable to two wall-item resources; WallCornerItem picks index 0 or 1
	 * depending on side and reversal.
	 */
	private static SparseArray<Integer[]> warFieldResMap = new SparseArray<Integer[]>();
	static
	{
		warFieldResMap.put(R.drawable.battle_castle, new Integer[] { R.array.altas6_wallitem_wall, R.array.altas6_wallitem_wood });
		warFieldResMap.put(R.drawable.battle_castle_cloud, new Integer[] { R.array.altas6_wallitem_wall, R.array.altas6_wallitem_wood });
		warFieldResMap.put(R.drawable.battle_castle_sun, new Integer[] { R.array.altas6_wallitem_wall2, R.array.altas6_wallitem_wood2 });
		warFieldResMap.put(R.drawable.battle_arena, new Integer[] { R.array.altas6_wallitem_wood3, R.array.altas6_wallitem_wood3 });
		warFieldResMap.put(R.drawable.battle_adv2, new Integer[] { R.array.altas6_wallitem_thorn, R.array.altas6_wallitem_thorn });
		warFieldResMap.put(R.drawable.battle_rome, new Integer[] { R.array.altas6_wallitem_rome, R.array.altas6_wallitem_rome });
		warFieldResMap.put(R.drawable.battle_ice, new Integer[] { R.array.altas6_wallitem_ice, R.array.altas6_wallitem_ice });
		warFieldResMap.put(R.drawable.battle_gamble, new Integer[] { R.array.altas10_wallitem_landwall, R.array.altas10_wallitem_landwall });
	}

	public static enum ImageScrollType
	{
		normal,
		autoScroll,
		touchScroll
	}

	/**
	 * Auto-scroll distance per unit of elapsedTime, 1.2 grid cells.
	 */
	private static final float MoveSpeed = WarManager.GridSize * 1.2f;
	private static final int screenWidth = GraphicsManager.viewportWidth();
	private static final int screenHeight = GraphicsManager.viewportHeight();
	private static final int CenterX = (int) (0.5f * screenWidth);
	private static final int CenterY = (int) (0.5f * screenHeight);
	/**
	 * Offsets from the screen centre; BoardItemY is negative, so the board ends up at 0.2 of the
	 * screen height, e.g. 144 on a 720-high viewport.
	 */
	private static final int RightItemX = (int) (0.2f * screenWidth);
	private static final int BoardItemY = (int) (-0.3f * screenHeight);

	private Sprite2D backTexture = new Sprite2D();
	public GridSprite[] gridSpriteArray;

	private ImageScrollType scrollType;
	private Sprite2D rightItem;
	private Sprite2D boardItem;

	private int[] gridResArray;

	/**
	 * Width on screen of one tile once the texture is scaled to the screen height.
	 */
	private float textureScreenWidth;
	private int textureWidth;
	private int textureHeight;
	private int textureLeft;
	private int textureTop;

	private WarManager warManager;

	/**
	 * Screen x of the left edge of the first tile, wrapped into (-textureScreenWidth, 0] before
	 * drawing.
	 */
	private float leftStartX;

	public float gridStartPos;
	private boolean showDragGrid;
	/**
	 * True while sprites sit at their unzoomed places, so the reset in renderNormal runs once
	 * after the zoom returns to 1.
	 */
	private boolean isNormalPos = true;

	public WarField(WarManager warDirector)
	{
		scrollType = ImageScrollType.normal;
		warManager = warDirector;
	}

	/**
	 * Both short overloads pass -1 for no board and the normal scroll type.
	 */
	public void setImageData(int backResID, boolean reverse)
	{
		setImageData(backResID, reverse, -1, ImageScrollType.normal);
	}

	public void setImageData(int backResID, boolean reverse, int boradResID)
	{
		setImageData(backResID, reverse, boradResID, ImageScrollType.normal);
	}

	public void setImageData(int backResID, boolean reverse, int boradResID, ImageScrollType scrollType)
	{
		this.scrollType = scrollType;
		backTexture.setTexId(backResID);
		backTexture.setPosition(screenWidth / 2, screenHeight / 2);

		// Ice and rome backgrounds use GridResArray2. This must come before createDragGridSprite,
		// because each GridSprite reads gridResArray when built.
		gridResArray = getGridResIDIndex(backResID) == 0 ? GridResArray1 : GridResArray2;
		if (!GameManager.instance.isWarReplay())
			createDragGridSprite(true);

		switch (scrollType)
		{
		case normal:
			backTexture.setSize(screenWidth, screenHeight);
			// Wall corner items register themselves with the render manager
			new WallCornerItem(backResID, reverse, true);
			new WallCornerItem(backResID, reverse, false);
			setGridStartX(WarManager.ArmyCenterPos);
			break;
		case autoScroll:
		case touchScroll:
			// The scrolling modes keep the texture's proportions at screen height, since their
			// width is covered by tiling instead.
			backTexture.setHeightConstrainProportion(screenHeight);
			break;
		}

		int width = 854;
		int height = 512;

		// Reversed, sampling starts at the right texel edge with a negative width, which mirrors
		// the picture horizontally.
		if (reverse)
		{
			textureLeft = width;
			textureTop = 0;
			textureWidth = -width;
			textureHeight = height;
		}
		else
		{
			textureLeft = 0;
			textureTop = 0;
			textureWidth = width;
			textureHeight = height;
		}
		backTexture.setTexCoordsOES(textureLeft, textureTop, textureWidth, textureHeight);
		// Example: with a 720-pixel-high screen, 720 / 512 * 854 gives about 1201 pixels per tile.
		textureScreenWidth = screenHeight / (float) textureHeight * Math.abs(textureWidth);

		// A board, when given, is sized to a fifth of the screen width and also starts the fog
		// spine effect.
		if (boradResID != -1)
		{
			boardItem = new Sprite2D();
			boardItem.setTexId(boradResID);
			boardItem.setWidthConstrainProportion(screenWidth * 0.2f);
			boardItem.setPosition(CenterX, BoardItemY + CenterY);
			SpineEffect.BattleFogEffect.show();
		}
	}

	private int getGridResIDIndex(int backResID)
	{
		switch (backResID)
		{
		case R.drawable.battle_ice:
		case R.drawable.battle_rome:
			return 1;
		default:
			return 0;
		}
	}

	/**
	 * Puts each cell's right edge at x minus its column offset; does nothing when the cells were
	 * not built.
	 */
	public void setGridStartX(float x)
	{
		if (gridSpriteArray == null)
			return;

		for (GridSprite gridSprite : gridSpriteArray)
			gridSprite.setStartPos(x);
	}

	public static final int[] GridResArray1 = { R.array.altas6_wargird1_9, R.array.altas6_wargird2_9 };
	public static final int[] GridResArray2 = { R.array.altas6_wargird3_9, R.array.altas6_wargird4_9 };

	public void createDragGridSprite(boolean createDragGrids)
	{
		if (createDragGrids)
		{
			if (gridSpriteArray != null)
				return;

			// 7 columns by 6 rows, stored at row * 7 + column. The early return above keeps
			// existing cells on repeated calls.
			gridSpriteArray = new GridSprite[42];

			for (int i = 0; i < 7; i++)
				for (int j = 0; j < 6; j++)
					gridSpriteArray[j * 7 + i] = new GridSprite(i, j);
		}
		else
			gridSpriteArray = null;
	}

	public void setTexColor(float r, float g, float b)
	{
		backTexture.setColor(r, g, b);
	}

	/**
	 * Dispatches on the scroll type last set by setImageData.
	 */
	public void render(GL10 gl, float elapsedTime)
	{
		switch (scrollType)
		{
		case normal:
			renderNormal(elapsedTime);
			break;
		case autoScroll:
			renderAutoScroll(elapsedTime);
			break;
		case touchScroll:
			renderTouchScroll(elapsedTime);
			break;
		}
	}

	/**
	 * Hides every cell, then shows the first min(visibleGridNum, 7) columns in all 6 rows; for 3
	 * that is indices 0-2, 7-9 and so on. Here j is the column and i the row.
	 */
	public void showViewGrids(float newStartPos, int visibleGridNum)
	{
		gridStartPos = newStartPos;
		for (GridSprite gridSprite : gridSpriteArray)
		{
			gridSprite.setStartPos(newStartPos);
			gridSprite.visible = false;
		}

		int maxGrids = visibleGridNum < 7 ? visibleGridNum : 7;
		for (int j = 0; j < maxGrids; j++)
			for (int i = 0; i < 6; i++)
				gridSpriteArray[i * 7 + j].visible = true;
	}

	public void renderDragGridsAfterWarriors()
	{
		// Cells are drawn only while showDragGrids(true) is in effect.
		if (showDragGrid && gridSpriteArray != null)
			for (GridSprite gridSprite : gridSpriteArray)
				gridSprite.render();
	}

	public void showDragGrids(boolean showDragGrid)
	{
		this.showDragGrid = showDragGrid;
		// Enabling hides each cell a warrior stands on and shows each free one; disabling only
		// clears the flag and leaves the visibility flags as they were.
		if (showDragGrid)
		{
			if (gridSpriteArray == null)
				return;

			for (int i = 0; i < 7; i++)
				for (int j = 0; j < 6; j++)
				{
					if (warManager.getRenderableArmy().findWarriorInGridXY(i, j, true) != null)
						gridSpriteArray[j * 7 + i].visible = false;
					else
						gridSpriteArray[j * 7 + i].visible = true;
				}
		}
	}

	private void renderNormal(float elapsedTime)
	{
		// Example with zoom 2, cameraX 100 and CenterX 640: the background is scaled to 0.5 and
		// placed at x = 640 * 1.5 - 50 = 910.
		if (TwoDManipulator.camera.getZoom() != 1.0f)
		{
			float _zoom = TwoDManipulator.camera.getZoom();
			float cameraX = TwoDManipulator.camera.getCameraX();
			float cameraY = TwoDManipulator.camera.getCameraY();
			backTexture.setScale(1.0f / _zoom);
			backTexture.setPosition((int) (CenterX * (1.0f / _zoom + 1.0f) - cameraX / _zoom), (int) (CenterY * (1.0f / _zoom + 1.0f) - cameraY / _zoom));

			if (rightItem != null)
			{
				rightItem.setScale(1.0f / _zoom);
				rightItem.setPosition((int) (CenterX * (1.0f / _zoom + 1.0f) + (RightItemX - cameraX) / _zoom),
						(int) (CenterY * (1.0f / _zoom + 1.0f) - cameraY / _zoom));
			}
			if (boardItem != null)
			{
				boardItem.setScale(1.0f / _zoom);
				boardItem.setPosition((int) (CenterX * (1.0f / _zoom + 1.0f) - cameraX / _zoom),
						(int) (CenterY * (1.0f / _zoom + 1.0f) + (BoardItemY - cameraY) / _zoom));
			}

			// Marks the sprites as displaced so the next frame at zoom 1 puts them back.
			isNormalPos = false;
		}
		else if (!isNormalPos)
		{
			backTexture.setScale(1.0f);
			backTexture.setPosition(CenterX, screenHeight / 2);
			isNormalPos = true;

			if (rightItem != null)
			{
				rightItem.setScale(1.0f);
				rightItem.setPosition(RightItemX + CenterX, CenterY);
			}
			if (boardItem != null)
			{
				boardItem.setScale(1.0f);
				boardItem.setPosition(CenterX, BoardItemY + CenterY);
			}
		}

		backTexture.drawOES();
		if (rightItem != null)
			rightItem.drawOES();
		if (boardItem != null)
			boardItem.drawOES();
	}

	private void renderAutoScroll(float elapsedTime)
	{
		// leftStartX only decreases here, so the tiles slide left; renderBackTexture wraps the
		// value.
		leftStartX -= MoveSpeed * elapsedTime;
		renderBackTexture();
	}

	private void renderTouchScroll(float elapsedTime)
	{
		// Tiles follow the negated camera x instead of elapsed time.
		leftStartX = -TwoDManipulator.camera.getCameraX();
		renderBackTexture();

		// In this mode the cells are drawn every frame whatever showDragGrid holds.
		for (GridSprite gridSprite : gridSpriteArray)
			gridSprite.render();
	}

	// Draws the back texture tiled horizontally across the screen, starting at leftStartX
	private void renderBackTexture()
	{
		// Example with tiles 1200 wide: -1300 becomes -100 and 50 becomes -1150.
		while (leftStartX <= -textureScreenWidth)
			leftStartX += textureScreenWidth;
		while (leftStartX > 0.0f)
			leftStartX -= textureScreenWidth;

		// The first piece is the visible right part of a tile: at -100 it is 1100 pixels wide, and
		// about 782 of 854 texels.
		int partScreenWidth = (int) (leftStartX + textureScreenWidth);
		// Scales the visible screen width back to texels. textureWidth is negative when reversed,
		// so this is then negative as well and the clamp below keeps that sign.
		int partTextureWidh = (int) (textureWidth * partScreenWidth / textureScreenWidth);
		// Keeps at least one texel, with the same sign as textureWidth.
		if (Math.abs(partTextureWidh) < 1)
			partTextureWidh = Integer.signum(textureWidth);
		// Samples the rightmost texels: 854 - 782 = 72 as the start, or 782 with width -782 when
		// reversed.
		backTexture.setTexCoordsOES(textureLeft + textureWidth - partTextureWidh, textureTop, partTextureWidh, textureHeight);
		backTexture.setRect(0, 0, partScreenWidth, screenHeight);
		backTexture.drawOES();

		// Fills the rest of the screen with pieces that start at the texture's left edge. Example:
		// screen 1280 after a 1100 piece leaves 180, drawn at x 1100, and the loop ends.
		for (int resRight = screenWidth - partScreenWidth; resRight > 0; resRight -= partScreenWidth)
		{
			partScreenWidth = resRight;
			// A remainder wider than one tile is capped to a whole tile, using the full texture
			// width.
			if (partScreenWidth > (int) textureScreenWidth)
			{
				partScreenWidth = (int) textureScreenWidth;
				partTextureWidh = textureWidth;
			}
			else
			{
				partTextureWidh = (int) (textureWidth * partScreenWidth / textureScreenWidth);
				if (Math.abs(partTextureWidh) < 1)
					partTextureWidh = Integer.signum(textureWidth);
			}
			backTexture.setTexCoordsOES(textureLeft, textureTop, partTextureWidh, textureHeight);
			backTexture.setRect(screenWidth - resRight, 0, partScreenWidth, screenHeight);
			backTexture.drawOES();
		}
	}

	/**
	 * One board cell; its texture alternates like a checkerboard by column plus row parity.
	 */
	private class GridSprite
	{
		public Sprite2D sprite;
		private int gridX;
		public boolean visible;

		public GridSprite(int gridX, int gridY)
		{
			this.gridX = gridX;
			sprite = new Sprite2D();
			sprite.setTexId(((gridX % 2 + gridY % 2) % 2 == 0) ? gridResArray[0] : gridResArray[1]);
			sprite.setSize(WarManager.GridSize, WarManager.GridSize);
			sprite.setTop(WarManager.ArmyTopPos + gridY * WarManager.GridSize);
			// Columns run leftwards from the right edge at ArmyCenterPos, so column 0 is
			// rightmost.
			sprite.setRight(WarManager.ArmyCenterPos - gridX * WarManager.GridSize);
			visible = true;
		}

		/**
		 * Same column rule as the constructor, measured from a new right edge x.
		 */
		public void setStartPos(float x)
		{
			sprite.setRight(x - gridX * WarManager.GridSize);
		}

		public void render()
		{
			if (visible)
				sprite.render(0.0f);
		}
	}

	/**
	 * A wall piece placed at a lower screen corner and drawn through the recycle render manager it
	 * registers with.
	 */
	private static class WallCornerItem extends RecycleRenderItem
	{
		private static final float BackWidth = UIUtility.getDisplayWidth();
		private static final float BackHeight = UIUtility.getDisplayHeight();
		/**
		 * Scales the sprite's pixel size to the display height, relative to 720.
		 */
		private static final float BackScaleY = BackHeight / 720f;
		private static final float WallPosY = 0.9f * BackHeight;

		private Sprite2D wallItem;

		public WallCornerItem(int iconId, boolean reverse, boolean isLeft)
		{
			super();
			wallItem = new Sprite2D();
			// Not reversed, the left piece takes index 0 and the right index 1; reversed, the two
			// swap.
			boolean isSecond = (!reverse) ^ isLeft;
			Integer[] iconRes = warFieldResMap.get(iconId);
			wallItem.setTexId(isSecond ? iconRes[1] : iconRes[0]);
			wallItem.setSizeByPixelScale(BackScaleY);
			// Works out to !isLeft, so the right-hand piece is always mirrored in x.
			if (reverse ^ isSecond)
				wallItem.setMappingType(Sprite2D.InverseX);
			// The sprite is centred half its width in from the edge, so it lies flush with the
			// screen side.
			wallItem.setX(isLeft ? wallItem.getWidth() / 2f : BackWidth - wallItem.getWidth() / 2f);
			wallItem.setBottom(WallPosY);
			start();
			setRenderOrder(RecycleItemRenderManager.HighOrderXX);
			RecycleItemRenderManager.instance.addRenderEffect(this);
		}

		@Override
		public void render(GL10 gl, float elapedTime)
		{
			wallItem.render(elapedTime);
		}
	}
}
