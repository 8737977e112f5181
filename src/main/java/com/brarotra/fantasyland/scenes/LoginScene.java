/*
 * Builds and animates the login backdrop and manages the main menu view that sits over it. On the
 * first start it loads meshes, sprites and, when the device supports it, a skinned soldier. One
 * renderable then draws the sky, drifting clouds, a slowly rotating landscape and trees each
 * frame. The first frame drawn after each start posts creation of the menu view to the UI thread.
 * Framework events then refresh, reshow or rebuild that view, or quit the game, logging out first
 * when a session exists. finishInternal hides the renderable and removes the view, but the loaded
 * resources stay for a later start.
 */
package com.brarotra.fantasyland.scenes;

import com.brarotra.fantasyland.GLScreenView;
import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.LocalUserStorage;
import com.brarotra.fantasyland.controls.MainmenuView;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.local.LocalStorages;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.items.DynamicMesh;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.sounds.SoundManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.AbstractRenderable;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.Camera3D;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.ndk.graphics.Sprite2D;
import com.brarotra.ndk.graphics.Sprite3D;
import com.brarotra.ndk.mesh.Mesh;
import com.brarotra.ndk.mesh.SkinnedController;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONObject;

public class LoginScene extends RestorableScene
{
	private MainmenuView mainmenuView;
	/**
	 * Stops the render loop from posting menu creation again on every frame before the posted
	 * runnable has run; it is reset on each start.
	 */
	private boolean postToCreateView;
	
	private Sprite3D shadow;
	private SkinnedController skinnedController;
	private Mesh buildings;
	private Mesh ship;
	private Mesh terrain;
	private Mesh trees;
	private Mesh soldier;
	private Sprite2D backSprite;
	private Sprite2D cloud0;
	private Sprite2D cloud1;
	private float cloud0X;
	private float cloud0Y;
	private float cloud0Speed;
	private float cloud1X;
	private float cloud1Y;
	private float cloud1Speed;
	private DynamicMesh water;
	
	/**
	 * Static, so the rotation keeps building up across scene instances instead of resetting when a
	 * new LoginScene is made.
	 */
	private static float angle = 0.0f;
	
	private Renderable renerable;
	
	private Camera3D camera = new Camera3D(25.0f, 0.5f, 1000.0f);
	
	public LoginScene() {
		this(null, null);
	}
	
	public LoginScene(Class<?> activityRestored, Class<?> sceneRestored) {
		super(activityRestored, sceneRestored);
		addEventType(EventType.GraphicsCreated);
		addEventType(EventType.Refresh);
		addEventType(EventType.Cancel);
		addEventType(EventType.ShowMainMenu);
		addEventType(EventType.LanguageChanged);
	}
	
	@Override
	protected void startInternal() {
		GLScreenView.prepare3DGL();
		
		postToCreateView = false;
		
		// Resources are built only on the first start; later starts reuse them and only make the
		// renderable visible again.
		if (renerable == null)
		{
			// Without matrix palette support, skinnedController stays null, so the render loop
			// skips the shadow and soldier.
			if (GraphicsManager.instance.supportOESMatrixPalette())
			{
				soldier = new Mesh();
				soldier.initiate(R.raw.soldier, R.drawable.login_logo);
				soldier.SetOrigin(-18.978f, 93.7f, -0.25f);
				skinnedController = new SkinnedController(soldier);
				
				shadow = new Sprite3D();
				shadow.setTexId(R.drawable.shadow);
				shadow.setWidthConstrainProportion(1.6f);
				shadow.setUp(1.0f, 0.0f, 0.0f);
				shadow.updateRight(0.0f, 1.0f, 0.0f);
				shadow.setPosition(-19.4f, 93.8f, -0.4f);
			}
			
			backSprite = new Sprite2D();
			backSprite.setTexId(R.drawable.sky);
			backSprite.setSize(UIUtility.getDisplayWidth(), UIUtility.getDisplayHeight());
			backSprite.setLeftTop(0.0f, 0.0f);
			
			cloud0 = new Sprite2D();
			cloud0.setTexId(R.array.altas2_cloud0);
			cloud0.setHeightConstrainProportion(UIUtility.getDisplayHeight(0.18f));
			
			cloud1 = new Sprite2D();
			cloud1.setTexId(R.array.altas2_cloud1);
			cloud1.setHeightConstrainProportion(UIUtility.getDisplayHeight(0.15f));
			
			cloud0X = getInitialCloudX();
			cloud0Y = getInitialCloudY();
			cloud1X = getInitialCloudX();
			cloud1Y = getInitialCloudY();
			cloud0Speed = getCloudSpeed();
			cloud1Speed = getCloudSpeed();
			
			buildings = new Mesh();
			buildings.initiate(R.raw.building_login, R.drawable.model0);

			ship = new Mesh();
			ship.initiate(R.raw.ship_login, R.drawable.model2);

			terrain = new Mesh();
			terrain.initiate(R.raw.terrain_login, R.drawable.terrain_login);

			trees = new Mesh();
			trees.initiate(R.raw.tree_login, R.drawable.model1);
			
			water = new DynamicMesh();
			water.initiate(R.raw.water_login, R.drawable.water, 0.0f, -0.66f);
			
			renerable = new AbstractRenderable()
			{
				@Override
				public void render(GL10 gl, float elapsedTime) {
					// Depth writes are off while the 2D sky and clouds are drawn, so they leave no
					// depth values that would hide the 3D geometry drawn after them.
					gl.glDepthMask(false);
					backSprite.drawOES();
					// Movement scales with elapsedTime, so clouds drift at the same rate whatever
					// the frame rate.
					cloud0X = cloud0X + cloud0Speed * elapsedTime;
					cloud0.setPosition(cloud0X, cloud0Y);
					cloud0.drawOES();
					// Once a cloud passes 1.1 of the display width, it is fully off the right
					// edge. It respawns left of the screen, between -0.4 and -0.1 of the width,
					// with a new height and speed.
					if (cloud0X > UIUtility.getDisplayWidth(1.1f))
					{
						cloud0X = UIUtility.getDisplayWidth(MathUtils.random(-0.4f, -0.1f));
						cloud0Y = getInitialCloudY();
						cloud0Speed = getCloudSpeed();
					}
					cloud1X =  cloud1X + cloud1Speed * elapsedTime;
					cloud1.setPosition(cloud1X, cloud1Y);
					cloud1.drawOES();
					if (cloud1X > UIUtility.getDisplayWidth(1.1f))
					{
						cloud1X = UIUtility.getDisplayWidth(MathUtils.random(-0.4f, -0.1f));
						cloud1Y = getInitialCloudY();
						cloud1Speed = getCloudSpeed();
					}
					gl.glDepthMask(true);
					
					// The angle shrinks by 0.8 per unit of elapsed time and is applied about the z
					// axis, so the scenery turns steadily in one direction.
					angle += -0.8f * elapsedTime;
					// The push and pop keep the rotation off the shadow and soldier drawn next.
					gl.glPushMatrix();
					gl.glRotatef(angle, 0.0f, 0.0f, 1.0f);
					
					buildings.render();
					ship.render();
					terrain.render();
					
					water.render(gl, elapsedTime);
					
					gl.glPopMatrix();
					
					if (skinnedController != null)
					{
						// The shadow is drawn without writing depth. The flush draws the batched
						// sprites before depth writes are turned back on.
						gl.glDepthMask(false);
						shadow.render(elapsedTime);
						Sprite3D.flush(true);
						gl.glDepthMask(true);
						skinnedController.render(elapsedTime);
					}
					
					// The trees are drawn after the soldier, with the same rotation, inside their
					// own push and pop.
					gl.glPushMatrix();
					gl.glRotatef(angle, 0.0f, 0.0f, 1.0f);
					trees.render();
					gl.glPopMatrix();
		
					// Clearing depth at the end of the frame stops the scene's depth values from
					// hiding anything drawn after it.
					gl.glClear(GL10.GL_DEPTH_BUFFER_BIT);
					
					if (!postToCreateView && mainmenuView == null)
					{
						postToCreateView = true;
						// render runs on the GL thread, so view creation is posted to the UI
						// thread. The null check inside the runnable guards against a view that
						// already exists.
						HandlerActivity.postRunnable(new Runnable() {
							@Override
							public void run() {
								GameManager.instance.getMainActivity().removeSplashView();
								if (mainmenuView == null) {
									mainmenuView = new MainmenuView(HandlerActivity.currentActivity());
									GameManager.instance.addFullScreenView(mainmenuView);
								}
							}
						});
						LocalStorages.saveAll();
					}
				}
			};
		}
		
		// This runs on every start, including restarts where the resources were already built in
		// an earlier start.
		renerable.setVisible(true);
		camera.setCamera(-34.005f, 95.886f, -9.134f, 0.0f, 95.719f, 10.673f);
		GraphicsManager.instance.setCamera(camera);
		
		SoundManager.instance.load(HandlerActivity.currentActivity());	
		SoundManager.instance.playCityMusic();
		
		super.startInternal();
	}
	
	@Override
	protected void finishInternal() {
		super.finishInternal();
		// The renderable stays allocated, so a later startInternal can show it again without
		// reloading.
		renerable.setVisible(false);
		HandlerActivity.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (mainmenuView != null) {
					GameManager.instance.removeView(mainmenuView);
					mainmenuView = null;
				}
			}
		});
	}

	@Override
	public void HandleEvent(AbstractEvent e)
	{
		switch (e.getType())
		{
		case GraphicsCreated:
			GLScreenView.prepare3DGL();
			break;
			
		case Cancel:
			// Local user data is saved before anything else, whether or not a logout follows.
			LocalUserStorage.instance.save();
			if (DataManager.instance.isLoggedIn())
			{
				// When a session exists, a runnable is stored under "success" and dialog 418 is
				// shown. The runnable logs out, and both the success and failure callbacks quit,
				// so a failed logout still exits.
				HandlerActivity.putExtra("success", new Runnable() {
					@Override
					public void run() {
						MyAsyncHttpRequest.logout(HandlerActivity.currentActivity(), 
								new MyAsyncHttpRequest.Callback() {
									@Override
									public void onSuccessResponse(JSONObject response) {
										quitGame();
									}

									@Override
									public void onFailedResponse(JSONObject response) {
										quitGame();
									}
						}).progressStart();
					}
				});

				HandlerActivity.postShowDialog(418);
			} else {
				quitGame();
			}
			break;
			
		case Refresh:
			HandlerActivity.postRunnable(new Runnable() {
				@Override
				public void run() {
					if (mainmenuView != null) {
						mainmenuView.refreshServerButton();
					}
				}
			});
			break;
			
		case ShowMainMenu:
			HandlerActivity.postRunnable(new Runnable() {
				@Override
				public void run() {
					if (mainmenuView != null) {
						mainmenuView.showMenu();
					}
				}
			});
			break;
			
		// The current menu view is removed and a fresh instance is added, so nothing from the old
		// view is reused.
		case LanguageChanged:
			HandlerActivity.postRunnable(new Runnable() {
				@Override
				public void run() {
					if (mainmenuView != null) {
						GameManager.instance.removeView(mainmenuView);
						mainmenuView = null;
					}
					mainmenuView = new MainmenuView(HandlerActivity.currentActivity());
					GameManager.instance.addFullScreenView(mainmenuView);
				}
			});
			break;
		}
	}

	/**
	 * Saves all local storages before finishing the main activity.
	 */
	public void quitGame()
	{
		LocalStorages.saveAll();
		GameManager.instance.getMainActivity().finish();
	}
	
	/**
	 * Picks a speed between 0.04 and 0.08, scaled by the display width.
	 */
	private float getCloudSpeed() {
		return UIUtility.getDisplayWidth(MathUtils.random(0.04f, 0.08f));
	}
	
	/**
	 * Starts a cloud between -0.2 and 0.9 of the display width, so some clouds start partly off
	 * the left edge.
	 */
	private float getInitialCloudX() {
		return UIUtility.getDisplayWidth(MathUtils.random(-0.2f, 0.9f));
	}
	
	/**
	 * The top offset is 0.09 of the display height plus a random amount bounded by 0.2 of the
	 * height.
	 */
	private float getInitialCloudY() {
		return UIUtility.getDisplayHeight(0.09f) + MathUtils.random(UIUtility.getDisplayHeight(0.2f));
	}
}
