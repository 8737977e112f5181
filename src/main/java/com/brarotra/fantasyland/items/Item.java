/*
 * Holds the base behaviour for a mesh-based item placed on the city grid. It handles batching for
 * draw, tint colour, picking with an axis-aligned box, the integer footprint on the grid,
 * temporary twist and jump animations, and child objects that follow the item. Each frame, update
 * queues the item with the city only if its footprint is on screen; the city later calls render,
 * which applies the tint and then renderModel. Subclasses must call initiateMesh before any
 * positioning, because setPosition moves the mesh. A position change first recomputes the
 * footprint and then moves the mesh and every child to the same point.
 */
package com.brarotra.fantasyland.items;

import com.brarotra.fantasyland.configs.items.ItemConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.configs.items.ModelConfig;
import com.brarotra.fantasyland.events.SoundEffectEvent;
import com.brarotra.fantasyland.items.meshdisorder.MeshDisorder;
import com.brarotra.fantasyland.items.meshdisorder.MeshJumper;
import com.brarotra.fantasyland.items.meshdisorder.MeshTwister;
import com.brarotra.fantasyland.manipulation.MyCamera;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.Movable3D;
import com.brarotra.framework.Skeleton.Renderable3DEntity;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.math.RectInt;
import com.brarotra.ndk.graphics.aabox;
import com.brarotra.ndk.graphics.ray;
import com.brarotra.ndk.mesh.Mesh;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public abstract class Item extends Renderable3DEntity {
	protected GlobalType type;

	protected City city;

	protected Mesh mesh;
	/**
	 * For picking
	 */
	protected aabox aabb;

	protected RectInt occupation = new RectInt();
	/**
	 * Scratch result for calculateOccupation(x, z). It is shared by all items, so each call
	 * overwrites the previous result.
	 */
	private static final RectInt occupationStatic = new RectInt();
	protected int occupationSize;

	/**
	 * True when the texture is a PNG; such items go to the city's post-render batch instead of the
	 * normal one.
	 */
	protected boolean needPostRender;

	protected float color = 1;
	private boolean isCaptured;

	protected MeshDisorder currentMeshDisorder;
	protected MeshJumper meshJumper;
	protected MeshTwister meshTwister;

	/**
	 * Created lazily on the first addChild; null means there are no children.
	 */
	private ArrayList<Movable3D> renderChildren;

	public Item(GlobalType type, City city) {
		this.type = type;
		this.city = city;
	}

	public abstract boolean isBuilding();

	@Override
	public void update(float elapsedTime) {
		if (isInScreen()) {
			// Off-screen items are never queued, so render and renderModel are not called for them
			// that frame.
			if (needPostRender)
				city.postBatch(this);
			else
				city.batch(this);
		}
	}

	@Override
	public void render(GL10 gl, float elapsedTime) {
		gl.glColor4f(color, color, color, 1);
		renderModel(gl, elapsedTime);
	}

	@Override
	public void setPosition(float x, float y, float z) {
		super.setPosition(x, y, z);
		// The footprint has to be updated before the model is moved, since isInScreen and the city
		// read it.
		updateOccupation();
		setModelPosition(x, y, z);
	}

	protected void setModelPosition(float x, float y, float z) {
		mesh.SetOrigin(x, y, z);
		if (renderChildren != null) {
			int size = renderChildren.size();
			for (int i = 0; i < size; i++) {
				renderChildren.get(i).setPosition(x, y, z);
			}
		}
	}

	public void renderModel(GL10 gl, float elapsedTime) {
		if (isMeshDisording()) {
			currentMeshDisorder.render(mesh, gl, elapsedTime);
		} else {
			mesh.render();
		}

		renderChildren(gl, elapsedTime);
	}

	public GlobalType getType() {
		return type;
	}

	public ItemConfig getConfig() {
		return ItemConfigs.instance.getItemConfig(type);
	}

	public void initiateMesh(int meshId, int meshTextId, int occupationSize) {
		mesh = new Mesh();
		mesh.initiate(meshId, meshTextId);
		// Scale factors are occupationSize divided by the box's current x and z sizes, with y left
		// alone. A mesh 2 units wide with size 4 gets an x scale of 2.
		needPostRender = ModelConfig.isPng(meshTextId);

		occupation.width = occupation.height = this.occupationSize = occupationSize;
		float fitScale = 1.0f * occupationSize;
		aabb = mesh.GetAABB();
		aabb.setScale(fitScale / aabb.getXSize(), 1, fitScale / aabb.getZSize());
	}

	public Mesh getMesh() {
		return mesh;
	}

	public aabox getAABB() {
		return aabb;
	}

	public boolean hittest(ray viewRay) {
		return viewRay.intersect(aabb);
	}

	public void setGridPosition(int x, int z) {
		// Converts a grid cell to the footprint centre. Cell x 3 with size 4 gives 5.0, and
		// calculateOccupation turns that back into left = round(5 - 2) = 3.
		setPosition(1.0f * (x + occupationSize * 0.5f), getY(), 1.0f * (z + occupationSize * 0.5f));
	}

	public final void setColor(float color) {
		// While captured, the tint is held at 1 and any requested colour is ignored.
		this.color = isCaptured ? 1 : color;
	}

	public void setCaptured(boolean captured) {
		isCaptured = captured;
		if (city != null)
			city.setColor(captured ? 0.7f : 1);
	}

	public RectInt getOccupation() {
		return occupation;
	}

	public float getOccupationSize() {
		return occupationSize;
	}

	public RectInt updateOccupation() {
		return calculateOccupation(occupation, position.X, position.Z, occupationSize);
	}

	public RectInt calculateOccupation(float x, float z) {
		return calculateOccupation(occupationStatic, x, z, occupationSize);
	}

	public RectInt calculateOccupation(RectInt result, float x, float z, int size) {
		result.left = Math.round(x / 1.0f - size * 0.5f);
		result.top = Math.round(z / 1.0f - size * 0.5f);
		result.height = result.width = size;
		return result;
	}

	public boolean isInScreen() {
		return MyCamera.isInScreen(occupation);
	}

	public void startTwist() {
		startTwist(null);
	}

	public void startTwist(Runnable onTwisted) {
		currentMeshDisorder = getMeshTwister();
		currentMeshDisorder.start(onTwisted);
	}

	public void startJump() {
		startJump(null);
	}
	
	public void startJump(Runnable onJumped) {
		currentMeshDisorder = getMeshJumper();
		currentMeshDisorder.start(onJumped);
		EventManager.instance.postEvent(new SoundEffectEvent(R.raw.capture));
	}

	public boolean isMeshDisording() {
		// No disorder, or one that has finished, means the mesh is drawn plainly.
		return currentMeshDisorder != null ? currentMeshDisorder.isActive() : false;
	}

	protected MeshTwister getMeshTwister() {
		if (meshTwister == null)
			meshTwister = new MeshTwister(2.0f);
		return meshTwister;
	}

	protected MeshJumper getMeshJumper() {
		if (meshJumper == null)
			meshJumper = new MeshJumper();
		return meshJumper;
	}
	
	public boolean isChildrenEmpty() {
		return renderChildren != null ? renderChildren.isEmpty() : true;
	}

	public void addChild(Movable3D child) {
		if (renderChildren == null)
			renderChildren = new ArrayList<Movable3D>();
		// Duplicates are ignored. A new child is moved straight to the item's current position.
		if (!renderChildren.contains(child)) {
			renderChildren.add(child);
			child.setPosition(position.X, position.Y, position.Z);
		}
	}
	
	public void removeChild(Movable3D child) {
		if (renderChildren != null)
			renderChildren.remove(child);
	}
	
	public void clearChildren() {
		if (renderChildren != null)
			renderChildren.clear();
	}
	
	public boolean hasChildType(Class<?> type) {
		if (renderChildren != null) {
			for (Movable3D child : renderChildren) {
				// Matches only the exact class, not subclasses; the same applies to
				// removeChild(Class) and getChild.
				if (child.getClass().equals(type))
					return true;
			}
		}
		return false;
	}

	public void removeChild(Class<?> type) {
		if (renderChildren != null) {
			for (Movable3D child : renderChildren) {
				if (child.getClass().equals(type)) {
					renderChildren.remove(child);
					// Stopping right after the removal avoids modifying the list while the
					// for-each continues, and only the first match is removed.
					break;
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	public <T> T getChild(Class<T> type) {
		if (renderChildren != null) {
			for(Movable3D child : renderChildren) {
				if (child.getClass().equals(type))
					return (T) child;
			}
		}
		return null;
	}

	protected void renderChildren(GL10 gl, float elapsedTime) {
		if (renderChildren != null) {
			// The size is re-read on each pass rather than cached.
			for (int i = 0; i < renderChildren.size(); i++)
				renderChildren.get(i).render(gl, elapsedTime);
		}
	}
}
