/*
 * Models one city scene as a square grid of citySize cells centred on the origin, with three item
 * groups: placed buildings, reward drops and fixed scenery such as ships, docks and entries.
 * occupationGrids records which item covers each grid cell and decides where buildings and drops
 * may go. peoplePath is a grid at twice the resolution that tracks free and taken half-cells, and
 * walking figures ask it for start and end points. Each render call draws queued 3D effects, then
 * the ground and ocean, then whatever was submitted to the three batches since the last frame,
 * which are emptied afterwards. Incoming events trigger drops, burn-downs, status refreshes and
 * dock or ship refreshes.
 */
package com.brarotra.fantasyland.items;

import com.brarotra.fantasyland.data.BuildingData;
import com.brarotra.fantasyland.data.CityData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.sea.Ship;
import com.brarotra.fantasyland.events.BurnDownEvent;
import com.brarotra.fantasyland.events.DropItemEvent;
import com.brarotra.fantasyland.events.RefreshBuildingEvent;
import com.brarotra.fantasyland.items.buildings.AlliDock;
import com.brarotra.fantasyland.items.buildings.BuildingItem;
import com.brarotra.fantasyland.items.buildings.WarShip;
import com.brarotra.fantasyland.items.civilians.CivilianManager;
import com.brarotra.fantasyland.tutorial.TutorialManager;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.fantasyland.ui.textures.MyTexImage2D;
import com.brarotra.fantasyland.ui.textures.NamesTexture;
import com.brarotra.framework.Skeleton.RenderableListenerEntity;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.RectInt;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.utilities.CompactArray;
import com.brarotra.ndk.graphics.Sprite3D;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Owns the grids and item lists and edits them in step: add, remove, drop and the move-mode switch
 * keep occupationGrids, peoplePath and the lists consistent.
 */
public class City extends RenderableListenerEntity
{
	public static final float Gravity = -10f;

	public static final float Grid_3D_Size = 1f;
	/**
	 * Edge length of one peoplePath half-cell in world units, used to convert between half-cell
	 * indices and world positions.
	 */
	private static final float Half_Grid_3D_Size = Grid_3D_Size / 2;
	/**
	 * Static and shared by every City: each constructor overwrites it, so it reflects the most
	 * recently built city. For citySize 40 it becomes 40 * 0.56 = 22.4.
	 */
	public static float BoundaryRadius = 20;

	/**
	 * Altars are inserted at the front by add, so lookups that scan in order reach them first.
	 */
	CompactArray<BuildingItem> buildings = new CompactArray<BuildingItem>(256);
	CompactArray<DropItem> drops = new CompactArray<DropItem>(64);
	/**
	 * Ships, docks and entries are placed once in the constructor and never written into
	 * occupationGrids, so they neither block placement nor get hit by grid-based lookups.
	 */
	CompactArray<Item> fixedItems = new CompactArray<Item>();

	/**
	 * Last brightness given to setColor, passed on to the ground every frame.
	 */
	private float color = 1f;

	/**
	 * These three lists only live for one frame: callers refill them before each render, and
	 * render clears them after drawing.
	 */
	private CompactArray<Renderable> preBatch = new CompactArray<Renderable>(256);
	private CompactArray<Renderable> batch = new CompactArray<Renderable>(256);
	private CompactArray<Renderable> postBatch = new CompactArray<Renderable>(256);
	/**
	 * Unlike the batches, effects3d persists and is queued to the effects layer on every render.
	 */
	private CompactArray<Renderable> effects3d = new CompactArray<Renderable>(4);

	private CityHitTester hitTester = new CityHitTester();

	private final CityData data;
	private final int citySize;
	private final int halfCitySize;
	private final RectInt sizeRect;
	/**
	 * Indexed [row][column], where row = top + halfCitySize and column = left + halfCitySize; a
	 * null cell is free.
	 */
	private Item[][] occupationGrids;
	/**
	 * Size 2 * citySize on each side, so each grid cell maps to a 2 x 2 block of half-cells; true
	 * means taken, by a building footprint or a walker's reserved spot.
	 */
	private boolean[][] peoplePath;

	private Ground ground;
	private Ocean ocean;

	private boolean isMoving;

	private int dropCount;
	private boolean showGrid;

	public City(CityData cityData, CityUI cityUI)
	{
		data = cityData;
		citySize = cityData.getFinanceData().getSize();
		halfCitySize = citySize / 2;
		// Covers grid coordinates from -halfCitySize upward for citySize cells; canBuild and
		// canOccupy reject any rectangle that is not inside it.
		sizeRect = new RectInt(-halfCitySize, -halfCitySize, citySize, citySize); 
		BoundaryRadius = (citySize * .56f) * Grid_3D_Size;

		int i = 0;
		occupationGrids = new Item[citySize][];
		for (i = 0; i < citySize; i++)
			occupationGrids[i] = new Item[citySize];

		peoplePath = new boolean[citySize * 2][];
		for (i = 0; i < peoplePath.length; i++)
			peoplePath[i] = new boolean[citySize * 2];

		int cityIndex = cityData.getCityIndex();
		// City index 0 gets the enlarger, adventure entry, gamble ship and a column of war ships.
		// Index 1 gets only the enlarger and entry. Index 2 gets the alliance dock and a block of
		// war ships. Any other index gets no fixed items.
		switch (cityIndex)
		{
		case 0:
			fixedItems.add(createGroundEnlager());
			fixedItems.add(createAdventureEntry(cityIndex));
			fixedItems.add(createGambleShip());
			createWarShipsInMainCity();
			break;
		case 1:
			fixedItems.add(createGroundEnlager());
			fixedItems.add(createAdventureEntry(cityIndex));
			break;
		case 2:
			fixedItems.add(createAlliDock(cityUI));
			createWarShipsInAlliCity();
			break;
		}

		// Must come after data is assigned, since getCityKey reads from it.
		ground = new Ground(getCityKey(), citySize, cityData.getCityIndex());
		ocean = new Ocean();
		ocean.start(citySize);
		// The shared civilian manager is queued with the other 3D effects every frame.
		effect3dBatch(CivilianManager.instance);

		if (cityData.getCityIndex() == 1)
			effect3dBatch(new SnowEffects(halfCitySize * Grid_3D_Size * 1.5f));

		setVisible(true);

		// The event types are registered before addListener so the subscription covers all five.
		this.addEventType(EventType.DropItem);
		this.addEventType(EventType.RefreshBuilding);
		this.addEventType(EventType.BurnDown);
		this.addEventType(EventType.RefreshDock);
		this.addEventType(EventType.Refresh);

		addListener();
	}

	public void showBoundary(boolean isShowing)
	{
		int count = buildings.size();
		for (int i = 0; i < count; i++)
		{
			BuildingItem item = buildings.get(i);
			item.showBoundary(isShowing);
		}
	}

	private void createWarShipsInAlliCity()
	{
		// A null ship list leaves the city without war ships.
		List<Ship> ships = data.getShips();
		if (ships == null)
			return;

		NamesTexture namesTexture = MyTexImage2D.instance.getNameTexture(MyTexImage2D.nameTextsResId);
		float[] x = new float[] { -6f - halfCitySize, -7f - halfCitySize, -5.5f - halfCitySize, -6.5f - halfCitySize, -4f - halfCitySize, -6f - halfCitySize, -4f - halfCitySize,
				-5.5f - halfCitySize, -3.8f - halfCitySize, -5.5f - halfCitySize, -2.6f - halfCitySize, -5.5f - halfCitySize, -halfCitySize, -5.5f - halfCitySize, 3.5f - halfCitySize, -5.5f - halfCitySize,
				5.5f - halfCitySize, -5.5f - halfCitySize, 7.5f - halfCitySize, -5.5f - halfCitySize };
		float[] z = new float[] { halfCitySize - 7, halfCitySize - 10 };
		float[] zMargin = new float[] { 1f, -1f };
		float[] zDelta = new float[] { 0f, 1f };
		// The x table has 20 entries, so ships fill columns 0 to 19 and then start a new row
		// shifted 3 units further out in x.
		int countPerLine = x.length;
		for (int i = 0; i < ships.size(); i++)
		{
			int col = i % countPerLine;
			int row = i / countPerLine;
			// Alternate ships between the two z lanes.
			int lane = col % 2;

			// Worked example with halfCitySize 20: ship 3 is column 3, row 0, lane 1, so x = -6.5
			// - 20 = -26.5 and z = (20 - 10) - 3 + 0 = 7. Ship 21 is column 1, row 1, so x = -27 -
			// 3 = -30 and z = 10 - 1 + 1 = 10.
			WarShip warShip = new WarShip(ships.get(i), 0, this, namesTexture);
			warShip.setPosition((x[col] - row * 3) * Grid_3D_Size, 0, (z[lane] + zMargin[lane] * col + zDelta[row % 2]) * Grid_3D_Size);
			fixedItems.add(warShip);
		}
	}

	private void refreshSelfShipModel()
	{
		if (fixedItems == null)
			return;

		int count = fixedItems.size();
		// The user key is the receiver of equals below, so it has to be non-null.
		String key = DataManager.instance.getUserKey();
		for (int i = 0; i < count; i++)
		{
			Item item = fixedItems.get(i);
			if (!(item instanceof WarShip))
				continue;

			WarShip warShip = (WarShip) item;
			if (warShip == null || !key.equals(warShip.getOwnerKey()))
				continue;

			// Only the first war ship owned by the current user gets the main city's default ship
			// data; the loop then stops.
			warShip.setShipData(DataManager.instance.getMainCity().getDefaultShip());
			break;
		}
	}

	private void createWarShipsInMainCity()
	{
		List<Ship> ships = data.getShips();
		if (ships == null)
			return;

		// The ships stand in one line at a fixed x, 2 units apart in z, each with a random yaw
		// between -PIOver6 and PIOver6. With halfCitySize 20 they sit at x = -22.5 and z = 20, 22,
		// 24 and so on.
		float x = (-2.5f - halfCitySize) * Grid_3D_Size;
		for (int i = 0; i < ships.size(); i++)
		{
			WarShip warShip = new WarShip(ships.get(i), MathUtils.random(-MathUtils.PIOver6, MathUtils.PIOver6), this, null);
			float z = (halfCitySize + i * 2) * Grid_3D_Size;
			warShip.setPosition(x, 0, z);
			fixedItems.add(warShip);
		}
	}

	private GambleShip createGambleShip()
	{
		GambleShip ship = new GambleShip(data.getCityLevel(), this);
		// Placed outside the grid's minimum-x edge so it does not overlap building cells.
		float x = (-5.5f - halfCitySize) * Grid_3D_Size;
		float z = (halfCitySize - 8.5f) * Grid_3D_Size;
		ship.setPosition(x, 0, z);
		return ship;
	}

	private NewStoryEntry createAdventureEntry(int cityIndex)
	{
		NewStoryEntry adventureShip = new NewStoryEntry(cityIndex, this);
		float x = (halfCitySize + 3) * Grid_3D_Size;
		float z = (14 - halfCitySize) * Grid_3D_Size;
		adventureShip.setPosition(x, 0, z);
		return adventureShip;
	}

	private GroundEnlarger createGroundEnlager()
	{
		GroundEnlarger enlarger = new GroundEnlarger(data.getCityIndex(), this);
		float x = (-halfCitySize - 2) * Grid_3D_Size;
		float z = (-halfCitySize + 5) * Grid_3D_Size;
		enlarger.setPosition(x, 0, z);
		return enlarger;
	}

	private AlliDock createAlliDock(CityUI cityUI)
	{
		AlliDock dock = new AlliDock(this, cityUI);
		float x = (-2f - halfCitySize) * Grid_3D_Size;
		// citySize * .5f keeps the fractional half for odd sizes, unlike the integer halfCitySize
		// used elsewhere.
		float z = (citySize * .5f - 7) * Grid_3D_Size;
		dock.setPosition(x, 0, z);
		return dock;
	}

	private void refreshDock()
	{
		if (fixedItems == null)
			return;

		for (int i = 0; i < fixedItems.size(); i++)
		{
			Item it = fixedItems.get(i);
			// Finds the first fixed item typed as the alliance dock, reloads it and starts its
			// twist animation; only that first match is touched.
			if (!GlobalType.allidock.equals(it.getType()))
				continue;

			AlliDock dock = (AlliDock) it;
			dock.refresh();
			dock.startTwist();
			break;
		}
	}

	@Override
	protected void disposeInternal()
	{
		// The ground is disposed before the base class cleans up.
		ground.dispose();
		super.disposeInternal();
	}

	@Override
	public void update(float elapsedTime)
	{
	}

	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		// Effects are only queued here; the effects layer draws them.
		int count = effects3d.size();
		int i = 0;
		for (i = 0; i < count; i++)
			Effects3dLayer.instance.queueRender(effects3d.get(i));

		// In move mode every building first draws its valid-position marker. The sprite buffer is
		// then flushed and the depth buffer cleared, so the moving copies drawn next appear on top
		// of everything already drawn instead of being hidden by it.
		if (isMoving)
		{
			count = buildings.size();
			for (i = 0; i < count; i++)
			{
				BuildingItem item = buildings.get(i);
				item.renderValidPosition(gl);
			}

			Sprite3D.flush(true);

			gl.glClear(GL10.GL_DEPTH_BUFFER_BIT);

			for (i = 0; i < count; i++)
			{
				BuildingItem item = buildings.get(i);
				item.renderMovingPosition(gl, elapsedTime);
			}
		}

		ground.render(this, (GL11) gl, elapsedTime, showGrid, color);
		ocean.render(gl, elapsedTime);

		// Batches are drawn in order pre, main, post. renderBatch flushes after each one, so every
		// later batch draws over the earlier ones.
		renderBatch(preBatch, gl, elapsedTime);
		renderBatch(batch, gl, elapsedTime);
		renderBatch(postBatch, gl, elapsedTime);
		preBatch.clear();
		batch.clear();
		postBatch.clear();
	}

	/**
	 * Null renderables are ignored by all four submit methods.
	 */
	public void preBatch(Renderable renderable)
	{
		if (renderable != null)
			preBatch.add(renderable);
	}

	public void batch(Renderable renderable)
	{
		if (renderable != null)
			batch.add(renderable);
	}

	public void postBatch(Renderable renderable)
	{
		if (renderable != null)
			postBatch.add(renderable);
	}

	public void effect3dBatch(Renderable renderable)
	{
		if (renderable != null)
			effects3d.add(renderable);
	}

	public Ground getGround()
	{
		return ground;
	}

	public String getCityKey()
	{
		return data.getCityKey();
	}

	public int getCityIndex()
	{
		return data.getCityIndex();
	}

	public int getCityLevel()
	{
		return data.getCityLevel();
	}

	public CityData getData()
	{
		return data;
	}

	// ////////////////////////////////////////////////////////////////
	// Operators

	@Override
	public void HandleEvent(AbstractEvent event)
	{
		// Events of a type not handled below are ignored.
		switch (event.getType())
		{
		case DropItem:
		{
			// Drops are skipped while the tutorial runs and during move mode.
			if (!TutorialManager.instance.isStopped())
				break;
			if (isMoving)
				break;
			// Post-increment compares the old value, so only the first three drop events that
			// reach this point go on (counts 0, 1, 2). The counter is never reset here, so later
			// drop events are ignored for the life of this City.
			if (dropCount++ > 2)
				break;
			DropItemEvent dropEvent = (DropItemEvent) event;
			// pick reward
			GlobalType type = dropEvent.getItemType();
			int count = dropEvent.getItemCount();
			// The reward tracker may cut the count. If it returns 0 or less, nothing is dropped.
			count = DataManager.instance.getPickRewards().pick(type, count);
			if (count > 0)
			{
				DropItem item = new DropItem(dropEvent.getItemType(), count, dropEvent.getUserKey(), getCityIndex(), this);
				drop(item);
			}
		}
			break;
		case BurnDown:
		{
			BurnDownEvent burnEvent = (BurnDownEvent) event;
			BuildingItem item = getBuilding(burnEvent.getBuildingKey());
			if (item != null)
			{
				// The building leaves the city data first, then the grid and list, and only then
				// is it deleted.
				data.removeBuilding(item.getData());
				remove(item);
				item.delete();
			}
		}
			break;
		case RefreshBuilding:
		{
			RefreshBuildingEvent refreshEvent = (RefreshBuildingEvent) event;
			String key = refreshEvent.getBuildingKey();
			// A null building key means refresh every building's status display.
			if (key != null)
			{
				BuildingItem item = getBuilding(refreshEvent.getBuildingKey());
				if (item != null)
					item.refreshStatusUI();
			}
			else
			{
				int count = buildings.size();
				BuildingItem item;
				for (int i = 0; i < count; i++)
				{
					item = buildings.get(i);
					item.refreshStatusUI();
				}
			}
		}
			break;
		case Refresh:
			refreshSelfShipModel();
			break;
		case RefreshDock:
			refreshDock();
			break;
		}
	}

	public Item tryGetItem(float x, float y)
	{
		// Hit testing is handed to CityHitTester, which is given this city to search.
		return hitTester.tryGetItem(x, y, this);
	}

	public BuildingItem tryGetBuilding(float x, float y)
	{
		return hitTester.tryGetBuilding(x, y, this);
	}

	public DropItem tryGetDrop(float x, float y)
	{
		return hitTester.tryGetDrop(x, y, this);
	}

	public Vector2 getWalkStart()
	{
		// Makes up to three random raster scans of peoplePath. Each scan starts at a random row
		// and gives every row a random starting column. The first free half-cell found is reserved
		// and returned as its centre in world x and z; null means no free cell turned up in three
		// scans.
		int tryCount = 3;
		while (tryCount-- > 0)
		{
			int startX = MathUtils.randomInt(1, citySize * 2 - 1);
			for (int i = startX; i < citySize * 2 - 1; i++)
			{
				int startY = MathUtils.randomInt(1, citySize * 2 - 1);
				for (int j = startY; j < citySize * 2 - 1; j++)
				{
					if (!peoplePath[i][j])
					{
						peoplePath[i][j] = true;
						// Column j becomes world x and row i becomes world z. For citySize 40, j =
						// 40 gives (40 - 40 + 0.5) * 0.5 = 0.25.
						return new Vector2((j - halfCitySize * 2 + .5f) * Half_Grid_3D_Size, (i - halfCitySize * 2 + .5f) * Half_Grid_3D_Size);
					}
				}
			}
		}
		return null;
	}

	public Vector2 getWalkDestiny(float originX, float originZ)
	{
		// Turns a world position back into half-cell indices. For citySize 40, x = 0.25 gives
		// (int) 0.5 + 40 = 40. The cast truncates toward zero.
		int startX = (int) (originX / Half_Grid_3D_Size) + citySize;
		int startY = (int) (originZ / Half_Grid_3D_Size) + citySize;
		if (startX < 0 || startX >= peoplePath.length || startY < 0 || startY >= peoplePath.length)
			return null;

		int tryCount = 3;

		// Tries three neighbouring directions out of eight, starting just after a random one; 0 is
		// +x and the directions step round in 45-degree turns.
		int way = MathUtils.randomInt(8);
		while (tryCount-- > 0)
		{
			way = (way + 1) % 8;
			int dx = 0;
			int dy = 0;
			switch (way)
			{
			case 0:
				dx = 1;
				dy = 0;
				break;
			case 1:
				dx = 1;
				dy = 1;
				break;
			case 2:
				dx = 0;
				dy = 1;
				break;
			case 3:
				dx = -1;
				dy = 1;
				break;
			case 4:
				dx = -1;
				dy = 0;
				break;
			case 5:
				dx = -1;
				dy = -1;
				break;
			case 6:
				dx = 0;
				dy = -1;
				break;
			case 7:
				dx = 1;
				dy = -1;
				break;
			}
			int maxStep = getMaxSteps(startX, startY, dx, dy);
			// A direction is accepted only if the walk reaches at least 4 straight steps or 2
			// diagonal ones, because a diagonal step counts as 2. Shorter runs try the next
			// direction.
			if (maxStep * (Math.abs(dx) + Math.abs(dy)) >= 4)
			{
				int step = maxStep;
				int destinyX = startX + step * dx;
				int destinyY = startY + step * dy;

				// The walker's old half-cell is released and the far end of the run is reserved,
				// so two walkers are not sent to the same spot.
				peoplePath[startY][startX] = false;
				peoplePath[destinyY][destinyX] = true;
				return new Vector2((destinyX - citySize + .5f) * Half_Grid_3D_Size, (destinyY - citySize + .5f) * Half_Grid_3D_Size);
			}
		}

		return null;
	}

	private int getMaxSteps(int startX, int startY, int dx, int dy)
	{
		int maxSteps = 0;
		while (true)
		{
			// Moves along the ray until it leaves the usable range or hits a taken half-cell,
			// counting free cells passed. The start cell itself is not tested. Indices must stay
			// below 2 * citySize - 1, so the last row and column are never entered.
			int x = startX + dx;
			int y = startY + dy;
			if (y < 0 || y >= citySize * 2 - 1 || x < 0 || x >= citySize * 2 - 1 || peoplePath[y][x])
				return maxSteps;
			startX = x;
			startY = y;
			maxSteps++;
		}
	}

	// ////////////////////////////////////////////////////////
	//

	public void drop(DropItem item)
	{
		// Up to three random raster scans look for a spot the drop can cover without touching any
		// occupied cell. If all three fail, the item is not added and nothing else happens. Scan
		// positions past the grid edge are rejected by canOccupy's bounds check.
		int tryCount = 3;
		while (tryCount-- > 0)
		{
			RectInt occupation = item.getOccupation();
			int size = occupation.width;
			// For width 2 and citySize 40: max = 39, and start indices are drawn from a range set
			// by citySize - 4.
			int max = citySize - size / 2;
			int min = size * 2;

			int startX = MathUtils.randomInt(citySize - min);
			for (int i = startX; i < max; i++)
			{
				int startY = MathUtils.randomInt(citySize - min);
				for (int j = startY; j < max; j++)
				{
					// The candidate position is written straight into the rectangle returned by
					// getOccupation, and that rectangle is then what canOccupy and occupyGrids
					// read.
					occupation.left = j - halfCitySize;
					occupation.top = i - halfCitySize;
					if (canOccupy(occupation))
					{
						item.setGridPosition(occupation.left, occupation.top);
						// The drop is registered in the list and grid only after its fall is
						// started.
						item.drop(15f, this);
						drops.add(item);
						occupyGrids(item);
						return;
					}
				}
			}
		}
	}

	public void catchDrop(DropItem item)
	{
		item.catchIt();
		// Frees the drop's grid cells as well as removing it from the list.
		remove(item);
	}

	public boolean add(BuildingItem item)
	{
		// Items whose own canBuild check fails are refused and left untouched.
		if (item == null || !item.canBuild())
			return false;

		item.stopMoving();
		// Altars go to the front of the list; every other building is appended.
		if (item.getType().equals(GlobalType.altar))
			buildings.addFirst(item);
		else
			buildings.add(item);
		// Placing a building deletes any drops under its footprint; see occupyGrids.
		occupyGrids(item);

		return true;
	}

	public void remove(BuildingItem item)
	{
		// Cells are only freed if the item was actually in the list, so removing an item twice
		// does nothing further.
		if (buildings.remove(item))
			unOccupyGrid(item);
	}

	public void remove(DropItem item)
	{
		if (drops.remove(item))
			unOccupyGrid(item);
	}

	public boolean findPlace(RectInt occupation)
	{
		// Scans top-left positions row by row from the grid's minimum corner and stops at the
		// first spot whose cells are all empty; a drop counts as blocking here. On success the
		// rectangle holds that position; on failure it is left past the last row.
		occupation.left = occupation.top = -halfCitySize;
		while (true)
		{
			boolean find = true;
			for (int m = 0; m < occupation.width; m++)
			{
				int i = occupation.left + m + halfCitySize;
				for (int n = 0; n < occupation.height; n++)
				{
					int j = occupation.top + n + halfCitySize;
					Item item = occupationGrids[j][i];
					if (item != null)
					{
						find = false;
						break;
					}
				}
				if (!find)
					break;
			}

			if (find)
				return true;

			// Moves one cell right, wraps to the next row once the right edge passes halfCitySize,
			// and gives up once the bottom edge passes it.
			occupation.left++;
			if (occupation.getRight() > halfCitySize)
			{
				occupation.left = -halfCitySize;
				occupation.top++;
				if (occupation.getBottom() > halfCitySize)
					return false;
			}

		}
	}

	public boolean canBuild(RectInt occupation)
	{
		if (!sizeRect.isInside(occupation))
			return false;

		// In move mode only the bounds are checked, since overlaps are resolved when occupations
		// are rebuilt.
		if (isMoving)
			return true;

		for (int m = 0; m < occupation.width; m++)
		{
			int i = occupation.left + m + halfCitySize;
			for (int n = 0; n < occupation.height; n++)
			{
				int j = occupation.top + n + halfCitySize;
				Item item = occupationGrids[j][i];
				// Only buildings block building; drops are cleared by occupyGrids when the
				// building is added.
				if (item != null && item.isBuilding())
					return false;
			}
		}
		return true;
	}

	public List<BuildingData.PositionInfo> getChangedPositionInfo(Map<String, BuildingData.PositionInfo> oldBuildings)
	{
		ArrayList<BuildingData.PositionInfo> changedBuildings = new ArrayList<BuildingData.PositionInfo>();
		int count = buildings.size();

		for (int i = 0; i < count; i++)
		{
			BuildingItem item = buildings.get(i);
			BuildingData.PositionInfo oldBuilding = oldBuildings.get(item.getKey());
			// Buildings missing from the old map are left out, as are those at the same position;
			// only moved existing buildings are reported.
			if (oldBuilding != null && !oldBuilding.samePosition(item))
				changedBuildings.add(item.getPositionInfo());
		}

		return changedBuildings;
	}

	private boolean canOccupy(RectInt occupation)
	{
		if (!sizeRect.isInside(occupation))
			return false;

		for (int m = 0; m < occupation.width; m++)
		{
			int i = occupation.left + m + halfCitySize;
			for (int n = 0; n < occupation.height; n++)
			{
				int j = occupation.top + n + halfCitySize;
				Item item = occupationGrids[j][i];
				if (item != null)
					return false;
			}
		}
		return true;
	}

	public BuildingItem getBuilding(int index)
	{
		return buildings.get(index);
	}

	public BuildingItem getBuilding(String key)
	{
		if (key != null)
		{
			int count = buildings.size();
			for (int i = 0; i < count; i++)
			{
				BuildingItem item = buildings.get(i);
				if (key.equals(item.getKey()))
					return item;
			}
		}

		return null;
	}

	public CompactArray<BuildingItem> getBuildings()
	{
		return buildings;
	}

	public BuildingItem getFirstBuilding(GlobalType type)
	{
		int count = buildings.size();
		for (int i = 0; i < count; i++)
		{
			BuildingItem item = buildings.get(i);
			if (item.getType().equals(type))
				return item;
		}
		return null;
	}

	public BuildingItem getFirstHarvestBuilding(GlobalType harvestType, boolean canSteal)
	{
		int count = buildings.size();
		for (int i = 0; i < count; i++)
		{
			BuildingItem item = buildings.get(i);
			BuildingData data = item.getData();
			if (data == null || !data.isHarvest() || !harvestType.equals(data.getProductType()))
				continue;

			// When canSteal is false, the first harvest building of the given product is returned;
			// when true, that building must also allow stealing.
			if (!canSteal || data.canSteal())
				return item;
		}
		return null;
	}

	public BuildingItem getFirstSpeedupBuilding(GlobalType buildingType)
	{
		int count = buildings.size();
		for (int i = 0; i < count; i++)
		{
			BuildingItem item = buildings.get(i);
			BuildingData data = item.getData();
			// Only a producing building of the given type that currently has a harvest button
			// qualifies.
			if (data == null || !data.isProducing() || !buildingType.equals(data.getType()) || item.getHarvestButton() == null)
				continue;

			return item;
		}
		return null;
	}

	public ArrayList<BuildingItem> getBuildings(GlobalType type)
	{
		// This local list shadows the field, so the field is read through this.buildings.
		ArrayList<BuildingItem> buildings = new ArrayList<BuildingItem>();

		int count = this.buildings.size();
		for (int i = 0; i < count; i++)
		{
			BuildingItem item = this.buildings.get(i);
			if (item.getType().equals(type))
				buildings.add(item);
		}
		return buildings;
	}

	public void updateOccupations()
	{
		// Rebuilds both grids from scratch: clears them, deletes every drop, then re-adds each
		// building in its old order. A building whose canBuild check now fails is left out of the
		// new list. Fixed items are not on the grids, so clearing does not affect them.
		for (int i = 0; i < occupationGrids.length; i++)
			for (int j = 0; j < occupationGrids[i].length; j++)
				occupationGrids[i][j] = null;
		for (int i = 0; i < peoplePath.length; i++)
			for (int j = 0; j < peoplePath[i].length; j++)
				peoplePath[i][j] = false;

		destoryDrops();
		CompactArray<BuildingItem> oldBuildings = buildings;
		buildings = new CompactArray<BuildingItem>(buildings.capacity());
		int count = oldBuildings.size();
		for (int i = 0; i < count; i++)
		{
			BuildingItem item = oldBuildings.get(i);
			add(item);
		}
	}

	public void destoryDrops()
	{
		// Items are deleted first and the list cleared after, without freeing their grid cells;
		// callers that keep the grids must clear them separately, as updateOccupations does.
		int count = drops.size();
		for (int i = 0; i < count; i++)
		{
			Item item = drops.get(i);
			item.delete();
		}
		drops.clear();
	}

	public void showGrid(boolean show)
	{
		showGrid = show;
	}

	public int getSize()
	{
		return citySize;
	}

	/**
	 * Stores the value for the ground and applies it to every building, drop and fixed item.
	 */
	public void setColor(float c)
	{
		this.color = c;
		setColor(buildings, c);
		setColor(drops, c);
		setColor(fixedItems, c);
	}

	private <T extends Item> void setColor(CompactArray<T> items, float c)
	{
		int count = items.size();
		for (int i = 0; i < count; i++)
		{
			T item = items.get(i);
			item.setColor(c);
		}
	}

	public void setMoving(boolean isMoving)
	{
		this.isMoving = isMoving;

		// Entering move mode lets every building move. Leaving it rebuilds the grids from the
		// buildings' current positions, and that rebuild also deletes all drops and calls
		// stopMoving on each building through add.
		if (isMoving)
		{
			int count = buildings.size();
			for (int i = 0; i < count; i++)
			{
				BuildingItem item = buildings.get(i);
				item.startMoving();
			}
		}
		else
		{
			updateOccupations();
		}
	}

	private void renderBatch(CompactArray<Renderable> batch, GL10 gl, float elapsedTime)
	{
		int count = batch.size();
		for (int i = 0; i < count; i++)
		{
			Renderable renderable = batch.get(i);
			renderable.render(gl, elapsedTime);
		}
		// Flushing here draws all sprites of this batch before the next batch starts.
		Sprite3D.flush(true);
	}

	private void occupyGrids(Item item)
	{
		RectInt occupation = item.getOccupation();
		int i, j;
		for (int m = 0; m < occupation.width; m++)
		{
			i = occupation.left + m + halfCitySize;
			// Cells outside the grid are skipped here, but the peoplePath loop below has no such
			// check and relies on the footprint lying within the city.
			if (i < 0 || i >= citySize)
				continue;
			for (int n = 0; n < occupation.height; n++)
			{
				j = occupation.top + n + halfCitySize;
				if (j < 0 || j >= citySize)
					continue;

				// Remove drops.
				Item preItem = occupationGrids[j][i];
				// A drop under the new item is removed from the list and grid and deleted, so it
				// cannot keep a stale claim on the cell.
				if (preItem != null && preItem instanceof DropItem)
				{
					DropItem preDrop = (DropItem) preItem;
					remove(preDrop);
					preDrop.delete();
				}

				occupationGrids[j][i] = item;
			}
		}
		// Marks a (2w - 1) x (2h - 1) block of half-cells. The last half row and column stay free,
		// which leaves a walkable gap between neighbours. For a 2 x 2 item at left 0, top 0 with
		// halfCitySize 20, half-cells 40 to 42 are marked and 43 stays free.
		int startX = (occupation.left + halfCitySize) * 2;
		int startY = (occupation.top + halfCitySize) * 2;
		for (int m = 0; m < occupation.width * 2 - 1; m++)
			for (int n = 0; n < occupation.height * 2 - 1; n++)
			{
				int x = m + startX;
				int y = n + startY;
				peoplePath[y][x] = true;
			}
	}

	private void unOccupyGrid(Item item)
	{
		RectInt occupation = item.getOccupation();
		int i, j;
		for (int m = 0; m < occupation.width; m++)
		{
			i = occupation.left + m + halfCitySize;
			for (int n = 0; n < occupation.height; n++)
			{
				j = occupation.top + n + halfCitySize;
				occupationGrids[j][i] = null;
			}
		}

		int startX = (occupation.left + halfCitySize) * 2;
		int startY = (occupation.top + halfCitySize) * 2;
		// Starting at 1 frees only half-cells 1 to 2w - 2 of the footprint. For the 2 x 2 example,
		// 41 and 42 are freed while row and column 40 stay marked.
		for (int m = 1; m < occupation.width * 2 - 1; m++)
			for (int n = 1; n < occupation.height * 2 - 1; n++)
			{
				int x = m + startX;
				int y = n + startY;
				peoplePath[y][x] = false;
			}
	}
}
