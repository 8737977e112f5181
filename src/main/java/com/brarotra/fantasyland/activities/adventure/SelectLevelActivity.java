/*
 * Shows the sub-levels of one adventure main level as paged gallery grids and starts the fight for
 * a tapped, unlocked sub-level. The packed level number arrives as the "adv_lv" extra, which picks
 * the main level, the title and the starting page. startLevel checks the day's free and paid fight
 * limits and the player's funds, then syncWithServer sends the mode-specific request and hands the
 * reply to handleServerResponse. That method builds both armies from the server's or the cached
 * fight map and switches to a WarFightScene, either directly, after a cost confirmation, or
 * through a dialog in sweep mode. Level drawables are cached in static fields shared by every
 * instance.
 */
package com.brarotra.fantasyland.activities.adventure;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.battle.armys.ArmyInfo;
import com.brarotra.fantasyland.configs.AdventureLevelConfig;
import com.brarotra.fantasyland.controls.grid.GridItem;
import com.brarotra.fantasyland.data.AdventureData.AdventureMode;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.battle.FightingInfoData;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.dialog.PurchaseDialogHelper;
import com.brarotra.fantasyland.scenes.Adventure2Scene;
import com.brarotra.fantasyland.scenes.Adventure3Scene;
import com.brarotra.fantasyland.scenes.AdventureScene;
import com.brarotra.fantasyland.scenes.WarFightScene;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.server.MyProtocal;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectLevelActivity extends HandlerActivity {
	private Gallery subLevelGallery;
	private int currentLevel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adventure_selectlevel);

		findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// The scene change is posted after finish so the adventure scene takes over once
				// this screen closes; onBackPressed does the same for the hardware back key.
				EventManager.instance.postEvent(new ChangeSceneEvent(AdventureScene.class));
			}
		});

		subLevelGallery = (Gallery) findViewById(R.id.gallery);
		subLevelGallery.setBackgroundDrawable(getDrawableByID(R.drawable.adventure_level_bg));

		// currentLevel is still 0 here, so a missing extra leaves it 0.
		currentLevel = getIntExtra("adv_lv", currentLevel);
		// The static getters read these ids, so they must be set before any LevelControl asks for
		// a drawable.
		normalDrawableId = R.drawable.level_normal;
		masterDrawableId = R.drawable.level_master;
		bossDrawableId = R.drawable.level_boss;

		// The upper bits hold the main level, the lower 16 bits the sub-level index
		final int mainLevel = currentLevel & ~0xFFFF;
		findViewById(R.id.giftButton).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				putExtra("level", mainLevel);
				showSafeDialog(398);
			}
		});

		// The second argument is the city's progress in SingleHero mode, which the adapter stores
		// as the tag of each level control.
		SubLevelAdapter adapter = new SubLevelAdapter(this, mainLevel, DataManager.instance
				.getCurrentCityData().getCurrentAdventureLevel(AdventureMode.SingleHero));
		subLevelGallery.setAdapter(adapter);
		subLevelGallery.setOnItemClickListener(new Gallery.OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Gallery children are whole grid pages, so the page maps the tap to the control
				// under it; taps on locked controls do nothing.
				GridItem<?, ?> gridItem = (GridItem<?, ?>) view;
				if (gridItem != null) {
					LevelControl item = (LevelControl) gridItem.getItemFromPosition();
					if (item != null && !item.isLocked())
						startLevel(item.getData().levelId);
				}
			}
		});

		AdventureLevelConfig.LevelConfig mainLevelConfig = AdventureLevelConfig.instance.getMainLevelConfigByID(mainLevel);
		if (mainLevelConfig != null) {
			TextView txtView = (TextView) findViewById(R.id.big_title);
			// The title string is looked up by a name built from the config, e.g. titleId 3 gives
			// "adventure_3".
			int resId = ResourceManager.instance.getStringResourceIdByName("adventure_" + mainLevelConfig.titleId);
			txtView.setText(ResourceManager.instance.getString(resId));
		}

		// Equality means the lower 16 bits are zero, i.e. no sub-level was given; flinging only
		// makes sense when there is more than one page.
		if (currentLevel == mainLevel) {
			if (adapter.getCount() > 1)
				MyUIUtility.flingGallery(subLevelGallery);
		} else {
			// For example, 0x30009 gives index 9 and page (9 - 1) / 8 = 1, the second page; index
			// 8 still stays on page 0.
			int index = currentLevel & 0xFFFF;
			// Each gallery page shows 8 sub-levels
			subLevelGallery.setSelection((index - 1) / 8);
		}
		refreshLeftCount();
	}

	private void refreshLeftCount() {
		TextView fightCountText = (TextView) findViewById(R.id.fightCountText);
		fightCountText.setText(AdventureScene.generateFightCountString(R.string.adventure_left_count_sht,
				AdventureMode.SingleHero));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		EventManager.instance.postEvent(new ChangeSceneEvent(AdventureScene.class));
	}

	@Override
	protected void onDestroy() {
		cleanResource();
		super.onDestroy();
	}

	/**
	 * message_refresh refreshes the remaining-fights text after the daily fight count changes.
	 */
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case MyProtocal.message_refresh:
			refreshLeftCount();
			break;
		default:
			break;
		}
	}

	private static Drawable normalDrawable;
	/**
	 * Each getter builds its drawable once and then returns the same instance to every caller
	 * until cleanResource clears it.
	 */
	public static Drawable getNormalDrawable() {
		if (normalDrawable == null)
			normalDrawable = getDrawableByID(normalDrawableId);
		return normalDrawable;
	}

	private static Drawable masterDrawable;
	public static Drawable getMasterDrawable() {
		if (masterDrawable == null)
			masterDrawable = getDrawableByID(masterDrawableId);
		return masterDrawable;
	}

	private static Drawable bossDrawable;
	public static Drawable getBossDrawable() {
		if (bossDrawable == null)
			bossDrawable = getDrawableByID(bossDrawableId);
		return bossDrawable;
	}

	private static Drawable lockedDrawable;
	public static Drawable getLockedDrawable() {
		if (lockedDrawable == null)
			lockedDrawable = getDrawableByID(R.drawable.level_lock);
		return lockedDrawable;
	}

	private static Drawable titleDrawable;
	public static Drawable getTitleNormalBackground() {
		if (titleDrawable == null)
			titleDrawable = getDrawableByID(R.drawable.level_title_normal);
		return titleDrawable;
	}

	private static Drawable titleDrawable2;
	public static Drawable getTitleMasterBackground() {
		if (titleDrawable2 == null)
			titleDrawable2 = getDrawableByID(R.drawable.level_title_master);
		return titleDrawable2;
	}

	private static Drawable titleDrawable3;
	public static Drawable getTitleBossBackground() {
		if (titleDrawable3 == null)
			titleDrawable3 = getDrawableByID(R.drawable.level_title_boss);
		return titleDrawable3;
	}

	private static int normalDrawableId;
	private static int masterDrawableId;
	private static int bossDrawableId;

	/**
	 * Wraps the bitmap from ResourceManager in a new BitmapDrawable on every call, which is why
	 * the getters cache the result.
	 */
	private static Drawable getDrawableByID(int id) {
		Bitmap bmp = ResourceManager.instance.getBitmap(id);
		BitmapDrawable drawable = new BitmapDrawable(UIUtility.getResources(), bmp);

		return drawable;
	}

	/**
	 * Only the three level-type drawables are dropped; the locked and title drawables stay cached
	 * across instances.
	 */
	private void cleanResource() {
		normalDrawable = null;
		masterDrawable = null;
		bossDrawable = null;
	}

	/**
	 * Also callable without an instance. Fights are free up to the mode's free count, then paid up
	 * to the paid maximum. For example, with 3 free and 2 paid: counts 0 to 2 are free, 3 and 4
	 * cost the prices at indexes 0 and 1, and 5 or more only shows the limit notice.
	 */
	public static void startLevel(final int levelId) {
		final AdventureMode mode = AdventureLevelConfig.instance.getLevelMode(levelId);
		int playedCount = DataManager.instance.getCurrentCityData().getTodayFightCount(mode);

		int freePlayCount = AdventureLevelConfig.instance.getFreeCount(mode);
		if (playedCount >= freePlayCount) {
			final boolean needPay = true;
			int totalEnabledNum = AdventureLevelConfig.instance.getMaxPaidCount(mode);
			if (playedCount >= totalEnabledNum + freePlayCount) {
				DialogUtils.postNotifyDialog(R.string.adventure_hitMaxPlayCount);
				return;
			}

			int mojoCost = AdventureLevelConfig.instance.getLevelCost(mode, playedCount - freePlayCount);
			// When the player cannot afford the fight, only the purchase dialog is shown and the
			// level is not started.
			if (!DataManager.instance.isAffordable(mojoCost)) {
				PurchaseDialogHelper.purchase(mojoCost, null, null);
			} else {
				syncWithServer(levelId, mode, needPay);
			}
		} else {
			syncWithServer(levelId, mode, false);
		}
	}

	private static void syncWithServer(final int levelId, final AdventureMode mode, final boolean needPay) {
		// The cached fight map's "v" value goes to the server, or 0 when no map is cached.
		int version = 0;
		JSONObject map = AdventureLevelConfig.instance.loadLevelFightMap(levelId);
		if (map != null)
			version = map.optInt("v", 0);
		// Each mode uses its own request, but all three send the same arguments and pass the reply
		// to handleServerResponse.
		switch (mode) {
		case DoubleHero:
			MyAsyncHttpRequest.startAdventureDoubleHeroLevel(levelId, needPay, version, new MyAsyncHttpRequest.Callback() {
				@Override
				public void onSuccessResponse(JSONObject response) {
					handleServerResponse(levelId, mode, needPay, response);
				}
			}).progressStart();
			break;
		case ProtectFlag:
			MyAsyncHttpRequest.startProtectAdventureLevel(levelId, needPay, version, new MyAsyncHttpRequest.Callback() {
				@Override
				public void onSuccessResponse(JSONObject response) {
					handleServerResponse(levelId, mode, needPay, response);
				}
			}).progressStart();
			break;
		default:
			MyAsyncHttpRequest.startAdventureLevel(levelId, needPay, version, new MyAsyncHttpRequest.Callback() {
				@Override
				public void onSuccessResponse(JSONObject response) {
					handleServerResponse(levelId, mode, needPay, response);
				}
			}).progressStart();
			break;
		}	
	}

	private static void handleServerResponse(int levelId, AdventureMode mode, boolean needPay, JSONObject response) {
		boolean localFile = false;
		// "sweep" in the reply switches to batch mode, which skips the NPC dialog and hands the
		// scene to a dialog instead of entering it.
		boolean batchMode = response.optBoolean("sweep", false);

		JSONObject obj;
		// A reply carrying "lv_conf" replaces the cached fight map; otherwise the cached map is
		// used.
		if (response.has("lv_conf")) {
			obj = response.optJSONObject("lv_conf");
			AdventureLevelConfig.instance.saveLevelFightMap(levelId, obj);
		} else {
			localFile = true;
			obj = AdventureLevelConfig.instance.loadLevelFightMap(levelId);
		}

		BattleLoader loader = new BattleLoader();
		try {
			loader.load(obj);
			if (!loader.isValid()) {
				// An invalid cached map is deleted, but an invalid map from the server stays
				// saved; either way no fight starts.
				if (localFile)
					AdventureLevelConfig.instance.deleteLevelFightMap(levelId);
				return;
			}

			FightingInfoData fightInfo = new FightingInfoData();
			int[] npcDialog = (int[]) null; 
			if (!batchMode) {
				AdventureLevelConfig.LevelTrack ltrack = AdventureLevelConfig.instance.getLevelTrackById(levelId);
				// Dialog ids come from the map only when the level has no level track. The pairs
				// are flattened, e.g. [[4,7],[5,2]] becomes [4,7,5,2]; an entry not of length 2
				// leaves its two slots as 0.
				if (ltrack == null && obj.has("dlg")) {
					JSONArray dlgList = obj.getJSONArray("dlg");
					if (dlgList != null) {
						npcDialog = new int[dlgList.length() * 2];
						for (int j = 0; j < dlgList.length(); j++) {
							JSONArray temp = dlgList.getJSONArray(j);
							if (temp != null && temp.length() == 2) {
								npcDialog[j * 2] = temp.getInt(0);
								npcDialog[j * 2 + 1] = temp.getInt(1);
							}
						}
					}
				}
			}

			ArmyInfo rightArmy = loader.getRightArmy();
			// A "boss" value in the reply overrides the right army's boss HP.
			if (response.has("boss")) {
				int bossHp = response.getInt("boss");
				rightArmy.setBossHp(bossHp);
			}

			fightInfo.prepareAdventure(loader.getLeftArmy(), rightArmy, levelId, mode, npcDialog);

			// Stored so that when the fight returns to SelectLevelActivity, onCreate reads it as
			// "adv_lv" and opens the page holding this level.
			putExtra("adv_lv", levelId);
			WarFightScene fightingScene;
			// DoubleHero and ProtectFlag fights return to their own adventure scenes, other modes
			// return to this activity; only ProtectFlag takes the loader's disabled soldiers.
			switch (mode) {
			case DoubleHero:
				fightingScene = new WarFightScene(fightInfo, null, Adventure2Scene.class);
				break;
			case ProtectFlag:
				fightInfo.disabledSoldiers = loader.getDisabledSoldiers();
				fightingScene = new WarFightScene(fightInfo, null, Adventure3Scene.class);
				break;
			default:
				fightingScene = new WarFightScene(fightInfo, SelectLevelActivity.class, null);
				break;
			}

			if (batchMode) {
				HandlerActivity.putExtra("target", fightingScene);
				HandlerActivity.showSafeDialog(432);
			} else {
				if (needPay) {
					// The cost is worked out again with the same index as in startLevel, using the
					// fight count at reply time, so the shown price matches the one checked there
					// when the count has not changed.
					int playedCount = DataManager.instance.getCurrentCityData().getTodayFightCount(mode);
					int freePlayCount = AdventureLevelConfig.instance.getFreeCount(mode);
					final WarFightScene scene = fightingScene;
					// The scene changes only if the player confirms the cost.
					DialogUtils.postConfirmDialog(
							UIUtility.getString(R.string.adventure_levelcost, Integer.toString(AdventureLevelConfig.instance.getLevelCost(mode, playedCount - freePlayCount))), new Runnable() {
									@Override
									public void run() {
										EventManager.instance.postEvent(new ChangeSceneEvent(scene));
										MyUIUtility.backToMainActivity();
									}
					});
				} else {
					EventManager.instance.postEvent(new ChangeSceneEvent(fightingScene));
					MyUIUtility.backToMainActivity();
				}
			}
		} catch (JSONException ex) {
		}
	}
}
