/*
 * Renders status items attached to buildings, drawing them in order of Z on each frame. Each item
 * is held twice: in this node's inherited child list, which is what gets rendered, and in a map
 * keyed by its building. The map lets all items of one building be detached and disposed together.
 * Every child must implement Item, since sorting casts each child to it.
 */
package com.brarotra.fantasyland.ui.buildingscene;

import com.brarotra.framework.Skeleton.Movable3D;
import com.brarotra.framework.resources.Disposable;
import com.brarotra.framework.ui.RenderCompositable;
import com.brarotra.framework.ui.RenderCompositableNode;

import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

public class BuildingStatusLayer extends RenderCompositableNode
{
    /**
     * Items per building. A list is created on the first add and is dropped by removeChildren or
     * destroyChildren.
     */
    private HashMap<Movable3D, ArrayList<Item>> map = new HashMap<Movable3D, ArrayList<Item>>();

    public void addChild(Movable3D building, Item statusUI)
    {
        ArrayList<Item> children = map.get(building);
        if (children == null)
        {
            children = new ArrayList<Item>();
            map.put(building, children);
        }
        // Adding the same item twice stores it and renders it twice, because nothing checks for
        // duplicates.
        children.add(statusUI);
        addChild(statusUI);
    }

    public ArrayList<Item> getChildren(Movable3D building)
    {
        // Returns null for a building with no items, and the live list otherwise.
        return map.get(building);
    }

    public void removeChildren(Movable3D building)
    {
        ArrayList<Item> children = map.get(building);
        if (children != null)
        {
            // Each item is detached from its parent and disposed if it is Disposable, and then the
            // building's entry is removed.
            for (RenderCompositable child : children)
            {
                child.detachFromParent();
                if (child instanceof Disposable)
                    ((Disposable)child).dispose();
            }
            map.remove(building);
        }
    }

    @Override
    public void renderChildren(GL10 gl, float deltaTime)
    {
        if (children != null)
        {
            // Sorting runs before every render, so items whose Z changed are reordered.
            sortChildrenByZCoord();
            for (int i = 0; i < children.size(); i++)
                children.get(i).render(gl, deltaTime);
        }
    }

    @Override
    public void destroyChildren()
    {
        super.destroyChildren();
        map.clear();
    }

    /**
     * Insertion sort that leaves children in non-increasing Z order, so larger Z renders first and
     * equal Z keeps its existing order. For Z values 1, 3, 2: the 3 finds nothing larger and moves
     * to the front, giving 3, 1, 2; then the 2 stops at the 3 and is inserted after it, giving 3,
     * 2, 1.
     */
    private void sortChildrenByZCoord()
    {
        if (children.size() < 2)
            return;
        for (int i = 1; i < children.size(); i++)
        {
            Item target = (Item)children.get(i);
            float targetZ = target.getZ();
            boolean done = false;
            for (int j = i - 1; j >= 0; j--)
            {
                Item temp = (Item)children.get(j);
                float tempZ = temp.getZ();
                if (targetZ <= tempZ)
                {
                    done = true;
                    // The item already sits right after a larger or equal Z, so it is not moved.
                    if (i != j + 1)
                    {
                        children.remove(i);
                        children.add(j + 1, target);
                    }
                    break;
                }
            }
            // No earlier item has a larger or equal Z, so the item moves to the front.
            if (!done)
            {
                children.remove(i);
                children.add(0, target);
            }
        }
    }

    public static interface Item extends RenderCompositable
    {
        public float getZ();
    }
}
