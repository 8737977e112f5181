/*
 * Starts the game and holds its single GL view. The static block loads the native library before
 * any instance exists. onCreate then registers resources, loads configs, starts the native side,
 * builds the root layout with the GL view under a splash, hands itself to GameManager, and wires
 * one recorder to scene changes and texture uploads. Pause and resume flip the game and tips pause
 * flags. Messages from the shared HandlerActivity handler cancel gestures on scene change and ask
 * for a data sync when this screen is in front again. Gesture detectors and the initiation
 * progress are routed to the GL view.
 */
package com.brarotra.fantasyland;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ScaleGestureDetector;
import android.widget.RelativeLayout;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.asset.TT;
import com.brarotra.fantasyland.configs.ConfigsManager;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.scenes.CityBuildingScene;
import com.brarotra.fantasyland.scenes.SceneTexResIdRecorder;
import com.brarotra.fantasyland.server.MyProtocal;
import com.brarotra.fantasyland.tips.TipsManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.framework.touch.TouchManager;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.RotateGestureDetector;
import com.brarotra.framework.utilities.SDUtility;
import com.brarotra.ndk.JNILibrary;

/**
 * The launcher and the one activity that holds the GL view. The root view (R.id.rootview) holds
 * the GL view, the splash until the main menu shows, and every overlay the scenes add.
 */
public class MainActivity extends HandlerActivity
{
	static
	{
		// A static initializer runs when the class is first used, so the library is loaded before
		// appStart in onCreate calls into it.
		System.loadLibrary("fantasyland");
	}

	private GLScreenView glView;
	private View splashView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		SDUtility.setGameName("fantasyland");
		UIUtility.setActivity(this, false);
		// String, array and drawable ids are registered first; textures that cannot be found fall
		// back to default_no_texture.
		ResourceManager.instance.initialize(new TT(), R.array.class, R.string.class, R.drawable.class);
		ResourceManager.instance.setDefaultTextureID(R.drawable.default_no_texture);
		ConfigsManager.instance.loadConfig(this);
		JNILibrary.appStart();

		setContentView(R.layout.glview);
		RelativeLayout rootView = (RelativeLayout) findViewById(R.id.rootview);
		glView = new GLScreenView(this);
		// Index 0 puts the GL view beneath every other child of the root, so the splash and any
		// overlays added later draw over it.
		rootView.addView(glView, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The root is passed only so the splash gets its layout params (attachToRoot false).
		// Adding it last places it on top.
		splashView = getLayoutInflater().inflate(R.layout.splash, rootView, false);
		rootView.addView(splashView);

		// GameManager gets this activity before its initiate runs.
		GameManager.instance.setMainActivity(this);
		GameManager.instance.initiate();

		// One recorder serves as both the scene change listener and the texture upload listener.
		SceneTexResIdRecorder recorder = new SceneTexResIdRecorder();
		SceneManager.instance.setChangeSceneListener(recorder);
		GraphicsManager.instance.setTexImageListener(recorder);
		SceneManager.instance.setDefaultSceneClass(CityBuildingScene.class);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		GameManager.instance.setPausing(false);
		TipsManager.instance.setPause(false);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		GameManager.instance.setPausing(true);
		TipsManager.instance.setPause(true);
		// A pinch or twist under way is cancelled when the screen leaves the front.
		TouchManager.instance.cancelGestures();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with appStart in onCreate.
		JNILibrary.appEnd();
	}

	/**
	 * 11000: a scene has started; a gesture begun in the old one does not go on. 11001
	 * (MyProtocal.message_activity_changed): this activity is in front again, and the scene syncs
	 * with the answers that came while another screen covered it (a registration, for one).
	 */
	@Override
	protected void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		// Both of these arrive through the shared handler, which calls this on whichever activity
		// is current.
		if (msg.what == MyProtocal.message_scene_changed)
			TouchManager.instance.cancelGestures();
		else if (msg.what == MyProtocal.message_activity_changed && msg.obj == getClass())
			EventManager.instance.postEvent(EventType.SyncData);
	}

	public void setScaleGestureDetector(ScaleGestureDetector detector)
	{
		// Replaces any earlier detector. Null stops pinch handling, since the view skips a null
		// detector.
		glView.scaleGestureDetector = detector;
	}

	public void setRotateGestureDetector(RotateGestureDetector detector)
	{
		glView.rotateGestureDetector = detector;
	}

	/**
	 * 0 until the GL view has set up its surface, then 1.
	 */
	public float getInitiationProcess()
	{
		return glView.getInitiationProcess();
	}

	/**
	 * Newly downloaded resources are shown by restarting the scene.
	 */
	public void onResourceDownloaded()
	{
		EventManager.instance.postEvent(EventType.Restart);
	}

	public void removeSplashView()
	{
		// The field is cleared afterwards, so a second call does nothing.
		if (splashView != null)
		{
			((ViewGroup) splashView.getParent()).removeView(splashView);
			splashView = null;
		}
	}
}
