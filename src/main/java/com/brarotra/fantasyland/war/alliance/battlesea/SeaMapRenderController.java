/*
 * Draws every registered sea-map item once per frame, ordered so that items with a higher tile
 * order are drawn later. Items are registered once into a fixed list and a movable list; the fixed
 * items that implement the click-skeleton type are also kept in a separate list for click
 * handling. Each frame, render drops every on-camera item into one of ten screen-height buckets.
 * It then processes the buckets top to bottom. Within each bucket it merges movable and fixed
 * items by tile order, draws them, and empties the bucket. The movable items are re-sorted only
 * every 0.8 seconds.
 */
package com.brarotra.fantasyland.war.alliance.battlesea;

import com.brarotra.fantasyland.manipulation.TwoDManipulator;
import com.brarotra.fantasyland.war.alliance.battlesea.tile.SeaFixedDecorate;
import com.brarotra.fantasyland.war.alliance.battlesea.tile.SeaRenderSortAble;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.CompactArray;

import java.util.Comparator;

import javax.microedition.khronos.opengles.GL10;

// 对所有要渲染的内容进行统一渲染
public class SeaMapRenderController
{
	private static final int MaxTotalItemCount = 600;
	private static final int MaxClickItemCount = 150;
	
	/**
	 * Number of horizontal screen strips; render draws the buckets in array order, so a higher
	 * index is drawn later.
	 */
	private static final int BucketCount = 10;
	/**
	 * Seconds between re-sorts of the movable items. Between re-sorts, the order from the last
	 * sort is reused.
	 */
	private static final float SortTimeInterval = 0.8f;
	/**
	 * Height in pixels of one bucket strip. For example, a 720-pixel display gives 72.
	 */
	private static final int TileBucketSize = UIUtility.getDisplayHeight() / BucketCount;
	
	/**
	 * Set only during a render call that hits the sort interval, so each RenderBucket sorts its
	 * movable items in that same frame. It is cleared again at the end of render.
	 */
	private boolean needUpdateSort;
	
	/**
	 * Orders items by ascending tile order.
	 */
	private static Comparator<Object> RenderSorter = new Comparator<Object>()
	{
		@Override
		public int compare(Object O1, Object O2) 
		{
			SeaRenderSortAble s1 = (SeaRenderSortAble)O1;
			SeaRenderSortAble s2 = (SeaRenderSortAble)O2;
			return s1.getTileOrder() - s2.getTileOrder();
		}
	};
	
	private CompactArray<SeaRenderSortAble> unMoveItemArray = new CompactArray<SeaRenderSortAble>(MaxTotalItemCount);
	private CompactArray<SeaRenderSortAble> moveItemArray = new CompactArray<SeaRenderSortAble>();
	
	/** 可以被点击的item */
	private CompactArray<SeaFixedDecorate.ClickSkeletonDecorate> clickAbleItemArray = new CompactArray<SeaFixedDecorate.ClickSkeletonDecorate>(MaxClickItemCount);
	/**
	 * Scratch list that a bucket fills with its merged draw order and clears after drawing. It is
	 * shared by all buckets.
	 */
	private CompactArray<SeaRenderSortAble> renderItems = new CompactArray<SeaRenderSortAble>(128);
	
	private RenderBucket[] renderBuckets = new RenderBucket[BucketCount];
	private float updateSortTime;
	
	public SeaMapRenderController(float tileMapHeight)
	{
		for (int i = 0; i < BucketCount; ++i)
			renderBuckets[i] = new RenderBucket();
		
		updateSortTime = SortTimeInterval;
	}
	
	/**
	 * Ignores an item that is already registered, so neither list holds duplicates. This matters
	 * because removeRenderItem removes one entry.
	 */
	public void addUnMoveItem(SeaRenderSortAble renderItem)
	{
		if (!unMoveItemArray.contains(renderItem))
		{
			unMoveItemArray.add(renderItem);
			if(renderItem instanceof SeaFixedDecorate.ClickSkeletonDecorate)
				clickAbleItemArray.add((SeaFixedDecorate.ClickSkeletonDecorate) renderItem);
		}
	}
	
	public void addMovableItem(SeaRenderSortAble renderItem)
	{
		if (!moveItemArray.contains(renderItem))
			moveItemArray.add(renderItem);
	}
	
	/**
	 * Removes the item from all three lists, whichever one it was added to.
	 */
	public void removeRenderItem(SeaRenderSortAble renderItem)
	{
		moveItemArray.remove(renderItem);
		unMoveItemArray.remove(renderItem);
		clickAbleItemArray.remove(renderItem);
	}
	
	/**
	 * Returns the live list rather than a copy, so callers see later additions and removals.
	 */
	public CompactArray<SeaFixedDecorate.ClickSkeletonDecorate> getClickAbleItemArray()
	{
		return clickAbleItemArray;
	}
	
	public void render(GL10 gl, float elapsedTime)
	{

		// Buckets are refilled from scratch every frame because each RenderBucket.render clears
		// its lists after drawing.
		addItemToRenderBuckets(unMoveItemArray, false);
		addItemToRenderBuckets(moveItemArray, true);

		updateSortTime -= elapsedTime;
		if (updateSortTime < 0)
		{
			updateSortTime = SortTimeInterval;
			needUpdateSort = true;
			moveItemArray.sort(RenderSorter);
		}
	
		for (RenderBucket rb : renderBuckets)
			rb.render(gl, elapsedTime);
		
		renderItems.clear();
		needUpdateSort = false;
	}
	
	/**
	 * Uses the item's tile order as a world Y value to pick a bucket. For example, with 72-pixel
	 * buckets, a screen Y of 150 gives index 2. A negative Y is clamped to 0, and a Y of 720 or
	 * more is clamped to 9.
	 */
	private void addItemToRenderBuckets(CompactArray<SeaRenderSortAble> itemArray, boolean moveAble)
	{
		for (int i = 0; i < itemArray.size(); ++i)
		{
			SeaRenderSortAble renderItem = itemArray.get(i);
			// Items outside the camera are skipped and are not drawn this frame.
			if (renderItem.isInCamera())
			{
				int index = (int)(TwoDManipulator.camera.worldToScreenY(renderItem.getTileOrder()) / TileBucketSize);
				if (index < 0)
					index = 0;
				else if (index >= BucketCount)
					index = BucketCount - 1;
				
				if (moveAble)
					renderBuckets[index].moveAbleItems.add(renderItem);
				else
					renderBuckets[index].unMoveableItems.add(renderItem);
			}
		}
	}
	
	private class RenderBucket
	{
		public CompactArray<SeaRenderSortAble> unMoveableItems = new CompactArray<SeaRenderSortAble>(64);
		public CompactArray<SeaRenderSortAble> moveAbleItems = new CompactArray<SeaRenderSortAble>(32);
		
		/**
		 * Two-way merge by tile order. On equal orders the fixed item is taken first because the
		 * comparison is strictly less-than. The two loops that follow copy whatever remains once
		 * one list is used up.
		 */
		public void render (GL10 gl, float elapsedTime)
		{
			if (needUpdateSort)
				moveAbleItems.sort(RenderSorter);
			
			int i = 0;
			int j = 0;
			int n = moveAbleItems.size();
			int m = unMoveableItems.size();
			while (i < n && j < m)
			{
				if (moveAbleItems.get(i).getTileOrder() < unMoveableItems.get(j).getTileOrder())
					renderItems.add(moveAbleItems.get(i++));
				else
					renderItems.add(unMoveableItems.get(j++));
			}
			while (i < n)
			{
				renderItems.add(moveAbleItems.get(i++));
			}
			while (j < m)
			{
				renderItems.add(unMoveableItems.get(j++));
			}
			
			for (int k = 0; k < renderItems.size(); ++k)
				renderItems.get(k).render(gl, elapsedTime);
			
			// All three lists are emptied so the next bucket, and the next frame, start empty.
			renderItems.clear();
			unMoveableItems.clear();
			moveAbleItems.clear();
		}
	}
}
