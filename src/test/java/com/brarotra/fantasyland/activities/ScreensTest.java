package com.brarotra.fantasyland.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.brarotra.fantasyland.asset.TT;
import com.brarotra.fantasyland.activities.friends.FriendsActivity;
import com.brarotra.fantasyland.activities.friends.FriendsBlackListView;
import com.brarotra.fantasyland.configs.ConfigsManager;
import com.brarotra.fantasyland.controls.MyToggleTab;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.noti.Letter;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.UIUtility;

/**
 * Each screen starts from the intent its opener makes (HandlerActivity.startSafeActivity over the
 * screen below it) and reaches onResume. The screen below does what MainActivity does for the
 * others before any of them opens: UIUtility, resources and the local config.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest
{
	// BuildingActivity, CastleActivity, ConquerActivity and TasksDailyActivity show the item and
	// task configs that the game server hands out at login (encrypted with the native library's
	// key), so they start only in the running game. MonumentActivity stays out of the build.
	private static final String[] SCREENS = {
		"SettingActivity", "NewPlayerPromotionActivity", "FeedbackActivity",
		"alliance.AllianceActivity", "alliance.AllianceContributionActivity", "alliance.AllianceDockActivity",
		"alliance.AllianceInstanceRankingActivity", "alliance.AllianceWarActivity",
		"arena.ArenaActivity", "arena.ChampionActivity", "buildings.CollapseActivity",
		"chat.ChatActivity", "friends.FriendsActivity",
		"gamble.GambleActivity", "letters.LetterComposeActivity", "letters.LetterDetailedActivity",
		"letters.LettersActivity", "produce.OneKeyRecruitActivity", "produce.ProduceActivity",
		"tasks.TasksMainActivity", "tech.TechActivity",
		"upgrade.SoldierUpgradeActivity", "userinfo.UserInfoActivity", "userinfo.UserRegisterActivity",
		"adventure.SelectLevelActivity",
	};
	private ActivityController<HandlerActivity> belowController;
	private HandlerActivity below;

	@Before
	public void setUp() throws Exception
	{
		belowController = Robolectric.buildActivity(HandlerActivity.class).setup();
		below = belowController.get();
		UIUtility.setActivity(below, false);
		ResourceManager.instance.initialize(new TT(), R.array.class, R.string.class, R.drawable.class);
		ConfigsManager.instance.loadConfig(below);
		// what the login response tells of the player: its key, a member (alli_pos 3) of an
		// alliance, the new-player offer (mojo reward groups, coupon 10 for 20 mojo)
		DataManager.instance.initiate(new JSONObject("{\"user_account\":{\"key\":\"u1\",\"alli_pos\":3},\"alli\":{},"
				+ "\"np_promo\":{\"rew\":[[82,5]],\"mojo\":[10,20],\"des\":[\"a\",\"b\"]}}"));
	}

	@Test
	public void eachScreenStartsFromItsOpener() throws Exception
	{
		List<String> failed = new ArrayList<String>();
		for (String name : SCREENS)
		{
			Class<? extends Activity> type = Class.forName("com.brarotra.fantasyland.activities." + name).asSubclass(Activity.class);
			try
			{
				putOpenerExtras(name);
				Activity screen = startFromBelow(type);
				if (screen.isFinishing() || HandlerActivity.activeActivity() != screen)
					failed.add(name + ": not resumed");
				screen.finish();
			}
			catch (Throwable e)
			{
				while (e.getCause() != null)
					e = e.getCause();
				failed.add(name + ": " + e + (e.getStackTrace().length > 0 ? " at " + e.getStackTrace()[0] : ""));
			}
			// the screen below is in front again, as when the started one closes
			belowController.resume();
		}
		assertTrue(String.join("\n", failed), failed.isEmpty());
	}

	@Test
	public void basicLayoutScreenReopensOnItsTab()
	{
		FriendsActivity first = startFromBelow(FriendsActivity.class);
		first.findViewById(R.id.blacklist_button).performClick();
		first.finish();
		belowController.resume();

		FriendsActivity second = startFromBelow(FriendsActivity.class);
		assertTrue(((MyToggleTab) second.findViewById(R.id.blacklist_button)).isChecked());
		assertFalse(((MyToggleTab) second.findViewById(R.id.friends_button)).isChecked());
		ViewGroup downLayout = (ViewGroup) second.findViewById(R.id.down_layout);
		assertTrue(downLayout.getChildAt(0) instanceof FriendsBlackListView);
	}

	/**
	 * What the openers hand on: a letter row its letter (LetterDraftItem), a user's letter button
	 * the user (LetterDetailedActivity, FriendsActivity).
	 */
	private static void putOpenerExtras(String name) throws Exception
	{
		if (name.equals("letters.LetterDetailedActivity"))
		{
			Letter letter = new Letter();
			letter.fromJSON(new JSONObject("{\"type\":1000,\"sender\":{\"key\":\"u2\",\"name\":\"Ann\"},\"date\":1,\"title\":\"Hi\",\"content\":\"Hello\"}"));
			HandlerActivity.putExtra("letters", letter);
		}
		else if (name.equals("letters.LetterComposeActivity"))
		{
			HandlerActivity.putExtra("targetUser", "u2");
			HandlerActivity.putExtra("name", "Ann");
		}
	}

	private <T extends Activity> T startFromBelow(Class<T> type)
	{
		HandlerActivity.startSafeActivity(type);
		belowController.pause();
		return Robolectric.buildActivity(type, shadowOf(below).getNextStartedActivity()).setup().get();
	}
}
