/*
 * Draws a boundary outline mesh around an item: it is scaled to the item's x and z size and set
 * just below the given height.
 */
package com.brarotra.fantasyland.items;

import com.brarotra.fantasyland_cn.R;
import com.brarotra.ndk.mesh.Mesh;

import javax.microedition.khronos.opengles.GL10;

public class ItemSurrounding {
	public static final float thick = 0.3f;

	private Mesh mesh = new Mesh();

	public ItemSurrounding(int surroundingTextId) {
		mesh.initiate(R.raw.boundary, surroundingTextId);
	}

	public void setSize(float xSize, float zSize) {
		mesh.SetScale(xSize, 1, zSize);
	}

	public void setPosition(float x, float y, float z) {
		// Lowered by 0.01 so it sits just under surfaces at y.
		mesh.SetOrigin(x, y - 0.01f, z);
	}
	
	public void draw(GL10 gl) {
		mesh.render();
	}
}
