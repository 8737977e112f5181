package com.brarotra.fantasyland.items.buildings;
import com.brarotra.fantasyland.data.BuildingData;
import com.brarotra.fantasyland.items.Item;
import com.brarotra.fantasyland.items.ItemSurrounding;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.Vector3;

public class BuildingItem extends Item
{
	// Protected fields

	protected BuildingData data;
	protected CityUI cityUI;
	protected boolean isValid;
	protected boolean canHarvest;
	protected boolean isMoving;
	protected int buildingLevel = 0;
	protected Vector3 validPosition;
	protected Vector3 restorePosition = new Vector3();
	
	/**
	 * These must stay declared above scale, because Java runs field initializers in textual order
	 * and scale would otherwise read both bounds as zero.
	 */
	protected float minScale = 0.9f;
	protected float maxScale = 1.05f;
	protected float scaleSpeed = 0.1f;
	// Each building starts at a random size within the scaling range
	protected float scale = MathUtils.random(minScale, maxScale);
	
	// Private fields
	private ItemSurrounding surrounding;
	private GroundBase groundBase;
	private BuildingUIImpl uiImpl;
	
	/**
	 * The scale starts out growing, so a building picked near maxScale first moves past the upper
	 * bound.
	 */
	private boolean scaleUp = true;
	
	private boolean movingAlphaUp = true;
	/**
	 * The moving alpha starts at 0.8 and rises first.
	 */
	private float movingAlpha = 0.8f;
}
