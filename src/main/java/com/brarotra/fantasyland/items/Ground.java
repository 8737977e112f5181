/*
 * Builds and draws a city's ground: one quad textured with a repeating grid, a floor of 13-unit
 * tiles with randomly picked texture quadrants, and border meshes (mountain, fence and, for the
 * first city, water). The constructor fills GPU buffers once, and render draws them each frame
 * with a shared light tint. The tile texture choices live in static fields, so every Ground built
 * with the same key reuses one random floor layout. Calling enlarging() starts a short animation
 * in which the floor scales up to full size and the fence fades in.
 */
package com.brarotra.fantasyland.items;

import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.configs.items.ModelConfig;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.AbstractRenderable;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.resources.AbstractDisposable;
import com.brarotra.framework.utilities.IOUtility;
import com.brarotra.ndk.graphics.HardwareTriangles;
import com.brarotra.ndk.mesh.Mesh;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class Ground extends AbstractDisposable {
	/**
	 * Edge length of one floor tile in world units; it is also the stride used to size the tile
	 * grids.
	 */
	private static final int groundGrid = 13;
	/**
	 * Extra world units added around the city when sizing the floor.
	 */
	private static final int margin = 20;

	/**
	 * Tiles per side of the largest floor any city can need, computed once and then reused.
	 */
	private static int maxBoundaryGrid = 0;
	/**
	 * Two floats (u then v) per tile, row-major with a row length of maxBoundaryGrid.
	 */
	private static float[] texCoords;
	private static String previousKey = null;

	private boolean enlarging;

	private int gridCount;
	private HardwareTriangles groundBuffer = new HardwareTriangles(3);

	private float[] gridColor;
	private HardwareTriangles gridBuffer = new HardwareTriangles(3);
	private AbstractRenderable gridRender;

	private Mesh mountain;
	private Mesh fence;

	private float finishRate;
	
	private DynamicMesh water;

	public Ground(String key, int gridCount, int cityIndex) {
		// A negative index returns early, so no buffers are filled and mountain, fence and water
		// stay null; render checks these for null.
		if (cityIndex < 0)
			return;

		gridColor = ModelConfig.getGridColor(cityIndex);
		groundBuffer.setTexId(ModelConfig.getGroundTextureId(cityIndex));
		gridBuffer.setTexId(R.drawable.war_grid);

		GL11 gl11 = GraphicsManager.instance.getGL11();
		this.gridCount = gridCount;

		float y = -0.05f;
		// Half the grid's side length; the grid is centred on the origin. For example, gridCount
		// 20 gives a quad from -10 to 10.
		float limit = 0.5f * gridCount * 1.0f;
		// Each vertex is five floats: x, y, z, u, v. The texture coordinates run from 0 to
		// gridCount, so the grid texture repeats once per world unit.
		final float[] gridData = { -limit, y, -limit, 0, 0, -limit, y, limit, 0, gridCount, limit, y, -limit, gridCount, 0, limit, y, limit,
				gridCount, gridCount };
		gridBuffer.FillBufferData(IOUtility.createFloatArray(gridData), GL11.GL_ARRAY_BUFFER, GL11.GL_STATIC_DRAW, 5);

		gridRender = new AbstractRenderable() {
			@Override
			public void render(GL10 gl, float elapsedTime) {
				gl.glColor4f(gridColor[0], gridColor[1], gridColor[2], 1);
				gridBuffer.Render();
				gl.glColor4f(1, 1, 1, 1);
			}
		};

		// Skips rebuilding the shared texture layout when the key is unchanged; createRandomFloor
		// repeats the check with equals.
		if (previousKey != key)
			createRandomFloor(key);
		createGround(gl11);

		int[] borderTexts = ModelConfig.getEnvModelsTextures(cityIndex);
		mountain = new Mesh();
		mountain.initiate(borderTexts[0], borderTexts[2]);
		// Places the border mesh relative to the grid's corner. With gridCount 20, the mountain
		// sits at (-7, 0, 7) and the fence at (14.3, 0, -14.3).
		float corner = 17.0f - limit;
		mountain.SetOrigin(-corner, 0, corner);
		fence = new Mesh();
		fence.initiate(borderTexts[1], borderTexts[2]);
		float fenceCorner = 24.3f - limit;
		fence.SetOrigin(fenceCorner, 0, -fenceCorner);
		if (cityIndex == 0) {
			water = new DynamicMesh();
			water.initiate(R.raw.water, R.drawable.water, 0, -0.66f);
			water.setPosition(-corner, 0, corner);
		}
	}

	public void enlarging() {
		finishRate = 0;
		enlarging = true;
	}

	@Override
	protected void disposeInternal() {
		groundBuffer.delete();
		gridBuffer.delete();
	}

	public void render(City city, GL11 gl, float elapsedTime, boolean showGrid, float lightColor) {
		gl.glColor4f(lightColor, lightColor, lightColor, 1);

		if (mountain != null)
			mountain.render();

		if (enlarging) {
			// Scale factor that grows from (gridCount-1)/gridCount up to 1. With gridCount 20 it
			// goes from 0.95 to 1 as finishRate goes from 0 to 1.
			float gridRate = (finishRate + gridCount - 1) / gridCount;
			// Push keeps the scale local to the ground, fence and water; the mountain has already
			// been drawn unscaled.
			gl.glPushMatrix();
			gl.glScalef(gridRate, 1, gridRate);
		}

		groundBuffer.Render();

		if (showGrid) {
			city.postBatch(gridRender);
		}

		// While enlarging, the fence is drawn with a colour and alpha equal to finishRate, so it
		// fades in.
		if (enlarging)
			gl.glColor4f(finishRate, finishRate, finishRate, finishRate);
		if (fence != null)
			fence.render();
		
		if (water != null)
			water.render(gl, elapsedTime);

		if (enlarging) {
			gl.glPopMatrix();
			// At 0.5 per unit of elapsed time, the animation ends after about 2 units.
			finishRate += 0.5f * elapsedTime;
			if (finishRate > 1)
				enlarging = false;
		}
	}

	private void createRandomFloor(String key) {
		if (key == null || key.equals(previousKey))
			return;

		previousKey = key;
		// With a max city size of 60, for example, this gives (60+40)/13 = 7 tiles per side
		// (integer division).
		if (maxBoundaryGrid == 0)
			maxBoundaryGrid = (ItemConfigs.instance.getMaxCitySize() + margin * 2) / groundGrid;
		texCoords = new float[maxBoundaryGrid * 2 * maxBoundaryGrid];
		for (int z = 0; z < maxBoundaryGrid; z++) {
			for (int x = 0; x < maxBoundaryGrid; x++) {
				int gridIndex = (maxBoundaryGrid * z + x) * 2;
				// Each tile gets random texture offsets in steps of 0.5; createGround maps a 0.5
				// by 0.5 region from there, so each tile shows one region of the ground texture.
				texCoords[gridIndex] = MathUtils.randomInt(1, 3) * 0.5f;
				texCoords[gridIndex + 1] = MathUtils.randomInt(2) * 0.5f;
			}
		}
	}

	private void createGround(GL11 gl11) {
		float y = -0.10f;

		// Each step here uses integer division. For gridCount 20: cityWidth 40, 3 tiles per side,
		// and corner = 3*13 - 10 - 1 = 28.
		int cityWidth = (gridCount + margin);
		float cityGridNumber = cityWidth / groundGrid;
		int cityGridNumberCap = (int) Math.ceil(cityGridNumber);
		if (cityGridNumberCap > maxBoundaryGrid)
			cityGridNumberCap = maxBoundaryGrid;

		// Tiles run from this corner towards -x and +z
		float corner = (cityGridNumber * groundGrid - gridCount * 0.5f) * 1.0f - 1;
		float tileWidth = groundGrid * 1.0f;

		float cornerBackup = tileWidth * (cityGridNumberCap - cityGridNumber);
		// Six vertices per tile (two triangles) at five floats each.
		float[] groundData = new float[cityGridNumberCap * 5 * 6 * cityGridNumberCap];

		for (int z = 0; z < cityGridNumberCap; z++) {
			for (int x = 0; x < cityGridNumberCap; x++) {
				int gridIndex = (z * cityGridNumberCap + x);
				// Tiles step towards -x in x and towards +z in z, starting at the corner.
				float tLeft = corner - tileWidth * x, tBottom = -corner + tileWidth * z;
				float tRight = tLeft - tileWidth, tTop = tBottom + tileWidth;
				float texLeft = texCoords[gridIndex * 2], texTop = texCoords[gridIndex * 2 + 1];
				float texRight = texLeft - 0.5f, texBottom = texTop + 0.5f;

				if (cornerBackup > 0) {
					if (z == cityGridNumberCap - 1) {
						tTop = tBottom + cornerBackup;
						texBottom = texTop + 0.5f * (cornerBackup / tileWidth);
					}
					if (x == cityGridNumberCap - 1) {
						tRight = tLeft - cornerBackup;
						texRight = texLeft - 0.5f * (cornerBackup / tileWidth);
					}
				}

				// Two triangles cover the tile rectangle, laid out in the same x, y, z, u, v order
				// as the grid quad.
				final float[] floorData = { tRight, y, tBottom, texRight, texTop, tRight, y, tTop, texRight, texBottom, tLeft, y, tBottom, texLeft,
						texTop, tRight, y, tTop, texRight, texBottom, tLeft, y, tTop, texLeft, texBottom, tLeft, y, tBottom, texLeft, texTop };
				System.arraycopy(floorData, 0, groundData, gridIndex * 5 * 6, floorData.length);
			}
		}

		groundBuffer.FillBufferData(IOUtility.createFloatArray(groundData), GL11.GL_ARRAY_BUFFER, GL11.GL_STATIC_DRAW, 5);
	}
}
