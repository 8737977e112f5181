/*
 * Builds one logged-in player per test and then opens screens the way the app does. setUp starts a
 * fresh game server stub, drives a HandlerActivity to resume as the screen below, and initialises
 * the shared singletons from it. It then registers a player, founds an alliance, and seeds
 * DataManager, waiting on awaitRequests after each request. startFromBelow pauses the screen below
 * and builds the screen from the intent it recorded. The loop resumes the screen below after every
 * screen, so each screen opens from the same state. Failures are collected and reported together,
 * so one broken screen does not hide the others.
 */
package com.brarotra.fantasyland.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.brarotra.fantasyland.activities.friends.FriendsActivity;
import com.brarotra.fantasyland.activities.friends.FriendsBlackListView;
import com.brarotra.fantasyland.asset.TT;
import com.brarotra.fantasyland.configs.ConfigsManager;
import com.brarotra.fantasyland.controls.MyToggleTab;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.noti.Letter;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.graphics.altas.AltasTextureManager;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.SDUtility;

import stubs.server.GameServer;

/**
 * Each screen starts from the intent its opener makes (HandlerActivity.startSafeActivity over the
 * screen below it), reaches onResume and takes in the answers to the requests it sends. The
 * screen below does what MainActivity and its GL view do before any other opens (UIUtility,
 * resources, the local config, the atlases), and the player is logged in on the game server
 * stand-in and leads an alliance.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest
{
	// MonumentActivity stays out of the build.
	private static final String[] SCREENS = {
		"SettingActivity", "NewPlayerPromotionActivity", "FeedbackActivity",
		"alliance.AllianceActivity", "buildings.BuildingActivity", "castle.CastleActivity",
		"conquer.ConquerActivity", "produce.OneKeyRecruitActivity", "produce.ProduceActivity",
		"alliance.AllianceContributionActivity", "alliance.AllianceDockActivity",
		"alliance.AllianceInstanceRankingActivity", "alliance.AllianceWarActivity",
		"arena.ArenaActivity", "arena.ChampionActivity", "buildings.CollapseActivity",
		"chat.ChatActivity", "friends.FriendsActivity",
		"gamble.GambleActivity", "letters.LetterComposeActivity", "letters.LetterDetailedActivity",
		"letters.LettersActivity", "tasks.TasksDailyActivity", "tasks.TasksMainActivity", "tech.TechActivity",
		"upgrade.SoldierUpgradeActivity", "userinfo.UserInfoActivity", "userinfo.UserRegisterActivity",
		"adventure.SelectLevelActivity",
	};
	/**
	 * Fresh per test, stopped in tearDown.
	 */
	private GameServer server;
	/**
	 * Kept so the screen below can be paused and resumed around each started screen.
	 */
	private ActivityController<HandlerActivity> belowController;
	/**
	 * The opener every screen is started from. startFromBelow reads the intents it recorded.
	 */
	private HandlerActivity below;

	@BeforeClass
	public static void loadLibrary()
	{
		// Runs once for the class, before any setUp builds an activity.
		System.loadLibrary("fantasyland");
	}

	@Before
	public void setUp() throws Exception
	{
		server = new GameServer().start();
		// setup() drives the activity through create, start and resume, so it is the front
		// activity when the singletons are initialised from it.
		belowController = Robolectric.buildActivity(HandlerActivity.class).setup();
		below = belowController.get();
		SDUtility.setGameName("fantasyland");
		// The singletons below take the activity or its resources, so this must come after the
		// activity is built.
		UIUtility.setActivity(below, false);
		ResourceManager.instance.initialize(new TT(), R.array.class, R.string.class, R.drawable.class);
		ConfigsManager.instance.loadConfig(below);
		// the atlases that the GL view sets up when its surface changes
		AltasTextureManager.getInstance().initiate(R.array.class);
		// Lets anything the config load sent be answered before the player registers.
		awaitRequests();

		// Responses are ignored here. awaitRequests only waits until they have been handled.
		MyAsyncHttpRequest.Callback none = new MyAsyncHttpRequest.Callback()
		{
			@Override
			public void onSuccessResponse(JSONObject jo)
			{
			}
		};
		// A random id makes each run register a new player on the stub server.
		MyAsyncHttpRequest.quickRegister(below, UUID.randomUUID().toString(), none).start();
		awaitRequests();
		// Sent only after the registration's answer has been handled, so the alliance is created
		// for that player.
		MyAsyncHttpRequest.createAlliance("Alli", "", none).start();
		awaitRequests();
		// what else a login response may carry: the champion activity (act_type 1) and the
		// new-player offer (reward groups, coupon 10 for 20 mojo)
		DataManager.instance.initiate(new JSONObject("{\"act_type\":1,"
				+ "\"np_promo\":{\"rew\":[[82,5]],\"mojo\":[10,20],\"des\":[\"a\",\"b\"]}}"));
	}

	@After
	public void tearDown()
	{
		if (server != null)
			server.stop();
	}

	/** Runs the network thread and the main looper until the requests sent have been answered. */
	private static void awaitRequests() throws InterruptedException
	{
		// A 20-second cap, so a request thread that never stops ends the wait instead of hanging
		// the test.
		long end = System.currentTimeMillis() + 20000;
		do
		{
			// Each pass runs the main-looper work due within 10 ms, then sleeps so the network
			// thread can progress.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		while (System.currentTimeMillis() < end && MyAsyncHttpRequest.requestsThread.isRunning());
		// One last pass runs callbacks that the final answer posted after the thread stopped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	@Test
	public void eachScreenStartsFromItsOpener() throws Exception
	{
		// Holds one line per screen that failed, such as "chat.ChatActivity: not resumed".
		List<String> failed = new ArrayList<String>();
		for (String name : SCREENS)
		{
			// Names are relative to the activities package, so "chat.ChatActivity" loads
			// com.brarotra.fantasyland.activities.chat.ChatActivity. This line sits outside the
			// try, so a wrong name fails the whole test instead of being collected.
			Class<? extends Activity> type = Class.forName("com.brarotra.fantasyland.activities." + name).asSubclass(Activity.class);
			try
			{
				// Put before the start, so the intent the opener makes carries them.
				putOpenerExtras(name);
				Activity screen = startFromBelow(type);
				awaitRequests();
				// A screen counts as resumed only if it is not finishing and HandlerActivity
				// reports it as the active one.
				if (screen.isFinishing() || HandlerActivity.activeActivity() != screen)
					failed.add(name + ": not resumed");
				// Finished either way, so the next screen opens over the screen below alone.
				screen.finish();
			}
			catch (Throwable e)
			{
				// Unwraps to the root cause, so the report names the real exception rather than a
				// wrapper around it.
				while (e.getCause() != null)
					e = e.getCause();
				// Adds the top stack frame when there is one, such as "tech.TechActivity:
				// java.lang.NullPointerException at ...".
				failed.add(name + ": " + e + (e.getStackTrace().length > 0 ? " at " + e.getStackTrace()[0] : ""));
			}
			// the screen below is in front again, as when the started one closes
			belowController.resume();
		}
		// Joins all failures one per line into the message, so one run lists every broken screen.
		assertTrue(String.join("\n", failed), failed.isEmpty());
	}

	@Test
	public void basicLayoutScreenReopensOnItsTab()
	{
		FriendsActivity first = startFromBelow(FriendsActivity.class);
		// Picks the blacklist tab on the first instance. The second instance must come back on it.
		first.findViewById(R.id.blacklist_button).performClick();
		first.finish();
		// Makes the screen below the opener again before the second start.
		belowController.resume();

		FriendsActivity second = startFromBelow(FriendsActivity.class);
		assertTrue(((MyToggleTab) second.findViewById(R.id.blacklist_button)).isChecked());
		assertFalse(((MyToggleTab) second.findViewById(R.id.friends_button)).isChecked());
		ViewGroup downLayout = (ViewGroup) second.findViewById(R.id.down_layout);
		// The tab's content is the first child of down_layout, so this checks the view shown as
		// well as the tab state.
		assertTrue(downLayout.getChildAt(0) instanceof FriendsBlackListView);
	}

	/**
	 * What the openers hand on: a letter row its letter (LetterDraftItem), a user's letter button
	 * the user (LetterDetailedActivity, FriendsActivity).
	 */
	private static void putOpenerExtras(String name) throws Exception
	{
		// Only these two screens need extras. Every other screen starts with none.
		if (name.equals("letters.LetterDetailedActivity"))
		{
			Letter letter = new Letter();
			letter.fromJSON(new JSONObject("{\"type\":1000,\"sender\":{\"key\":\"u2\",\"name\":\"Ann\"},\"date\":1,\"title\":\"Hi\",\"content\":\"Hello\"}"));
			HandlerActivity.putExtra("letters", letter);
		}
		else if (name.equals("letters.LetterComposeActivity"))
		{
			// Both values are read as the letter's target user and their name.
			HandlerActivity.putExtra("targetUser", "u2");
			HandlerActivity.putExtra("name", "Ann");
		}
	}

	private <T extends Activity> T startFromBelow(Class<T> type)
	{
		// Under Robolectric the start is recorded on the current activity rather than launched.
		HandlerActivity.startSafeActivity(type);
		// Paused as the opener is when a screen covers it.
		belowController.pause();
		// getNextStartedActivity takes the recorded intent, so the screen gets exactly the intent
		// and extras its opener made. Each call consumes one intent.
		return Robolectric.buildActivity(type, shadowOf(below).getNextStartedActivity()).setup().get();
	}
}
