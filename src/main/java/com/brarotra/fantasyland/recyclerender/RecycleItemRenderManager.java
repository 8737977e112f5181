/*
 * Keeps the battle scene's render items in ordered layers and draws them each frame through one
 * shared instance. There is a bottom layer, six battle rows indexed by grid, a weapon layer and an
 * effect layer, and each one is a SortableRenderArray kept sorted by order. render draws the
 * bottom layer, then rows 0 to 5, then weapons, then effects. Warrior order reads warManager, so
 * setWarManager must be called before addRenderWarrior places a warrior that is neither a trap nor
 * a ghost.
 */
package com.brarotra.fantasyland.recyclerender;

import com.brarotra.fantasyland.war.RenderableWarrior;
import com.brarotra.fantasyland.war.WarManager;

import javax.microedition.khronos.opengles.GL10;

public class RecycleItemRenderManager
{
    public static RecycleItemRenderManager instance = new RecycleItemRenderManager();

    private static final int SideOrder = 1000000;
    private static final int WarStartOrder = 500000;
    private static final int GhostOrder = 2000000;

    public static int HighOrder = 10000;
    public static int HighOrderX = 20000;
    public static int HighOrderXX = 30000;
    public static int HighOrderMax = Integer.MAX_VALUE;

    private WarManager warManager;

    private SortableRenderArray bottomRenderArray = new SortableRenderArray();
    /**
     * One array per battle row; addItemForField and removeRenderWarrior ignore grid indexes
     * outside 0..5.
     */
    private SortableRenderArray[] battleRenderArray = new SortableRenderArray[6];
    private SortableRenderArray effectRenderArray = new SortableRenderArray();
    private SortableRenderArray weaponRenderArray = new SortableRenderArray();

    private RecycleItemRenderManager()
    {
        for (int i = 0; i < battleRenderArray.length; ++i)
            battleRenderArray[i] = new SortableRenderArray();
    }

    public void setWarManager(WarManager warManager)
    {
        this.warManager = warManager;
    }

    public WarManager getWarManager()
    {
        return warManager;
    }

    public void start()
    {

    }

    /**
     * Empties every layer and every recycle pool, but the pool ids stay allocated, so later
     * fetches find empty pools and return null.
     */
    public void clear()
    {
        bottomRenderArray.clear();
        for (SortableRenderArray itemArray : battleRenderArray)
            itemArray.clear();

        effectRenderArray.clear();
        weaponRenderArray.clear();
        RecycleRenderItemHelper.clear();
    }

    public void render(GL10 gl, float dt)
    {
        bottomRenderArray.render(gl, dt);
        for (SortableRenderArray array : battleRenderArray)
            array.render(gl, dt);

        weaponRenderArray.render(gl, dt);
        effectRenderArray.render(gl, dt);
    }

    public void addRenderEffect(RecycleRenderItem renderItem)
    {
        effectRenderArray.add(renderItem);
    }

    public void RemoveRenderEffect(RecycleRenderItem renderItem)
    {
        effectRenderArray.remove(renderItem);
    }

    public void addRenderWeapon(RecycleRenderItem renderItem)
    {
        weaponRenderArray.add(renderItem);
    }

    public void addItemForButtom(RecycleRenderItem renderItem)
    {
        bottomRenderArray.add(renderItem);
    }

    public void removeButtomItem(RecycleRenderItem renderItem)
    {
        bottomRenderArray.remove(renderItem);
    }

    public void addItemForBottomInFront(RecycleRenderItem renderItem)
    {
        // Order -1 places the item before the first item whose order exceeds -1, that is, ahead of
        // every item with order 0 or more.
        bottomRenderArray.add(renderItem, -1);
    }

    /**
     * Traps go to the front of the bottom layer; every other warrior gets an order and joins the
     * row of its bottom grid. For example, a left-side warrior after preparation at left grid 3
     * gets 1000000 + 500000 + 3 = 1500003, while a right-side one during preparation at the same
     * grid gets 3 and is drawn first within its row.
     */
    public void addRenderWarrior(RenderableWarrior renderableWarrior)
    {
        if (renderableWarrior.getWarrior().isTrap())
            addItemForBottomInFront(renderableWarrior);
        else
        {
            int renderOrder;
            // Ghosts take 2000000, which sorts after the other warriors in the row as long as
            // their left grid stays below 500000.
            if (renderableWarrior.getWarrior().isGhost())
                renderableWarrior.setRenderOrder(GhostOrder);
            else
            {
                renderOrder = renderableWarrior.isLeftSide() ? SideOrder : 0;
                renderOrder += warManager.isWarPreparing() ? 0 : WarStartOrder;
                renderOrder += renderableWarrior.getInfo().getLeftGrid();
                renderableWarrior.setRenderOrder(renderOrder);
            }

            addItemForField(renderableWarrior, renderableWarrior.getBottomGrid());
        }
    }

    public void removeRenderWarrior(RenderableWarrior renderableWarrior)
    {
        if (renderableWarrior.getWarrior().isTrap())
        {
            bottomRenderArray.remove(renderableWarrior);
            return;
        }

        // The row comes from the warrior's current bottom grid, so it must still match the grid
        // used when the warrior was added, or the remove misses it.
        int gridIndex = renderableWarrior.getBottomGrid();
        if (gridIndex >= 0 && gridIndex < battleRenderArray.length)
            battleRenderArray[gridIndex].remove(renderableWarrior);
    }

    public void addItemForField(RecycleRenderItem renderItem, int gridIndex)
    {
        if (gridIndex >= 0 && gridIndex < battleRenderArray.length)
            battleRenderArray[gridIndex].add(renderItem);
    }
}
