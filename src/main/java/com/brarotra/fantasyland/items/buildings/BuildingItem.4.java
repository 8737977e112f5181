package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.items.ItemConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.configs.items.Price;
import com.brarotra.fantasyland.configs.items.UpgradeConfig;
import com.brarotra.fantasyland.controls.BoardSimpleItem;
import com.brarotra.fantasyland.controls.IconTextData;
import com.brarotra.fantasyland.data.BuildingData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.events.ShowItemEvent;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.items.Item;
import com.brarotra.fantasyland.scenes.CityBuildingScene;
import com.brarotra.fantasyland.scenes.StoreScene;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.math.RectInt;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A city building item whose creation is persisted through a server request; its data is filled in
 * only after the server replies.
 */
public class BuildingItem extends Item {
	protected BuildingData data;

	/**
	 * Returns false and opens the store when neither the gold/crystal cost nor the mojo price is
	 * affordable; true means the request was sent, not that the building exists yet.
	 */
	public boolean persistCreate() {
		BuildingData tempData = new BuildingData();
		tempData.setType(type);
		// The position is copied into a throwaway record so the request carries where the building
		// goes before any server id exists.
		syncDataPosition(tempData);

		Price price = tempData.getConfig().getCost();
		if (!DataManager.instance.isAffordable(price.gold, price.crystal) && !DataManager.instance.isAffordable(ItemConfigs.instance.getMojoPrice(type.getId()))) {
			EventManager.instance.postEvent(new ChangeSceneEvent(new StoreScene()));
			return false;
		}
		MyAsyncHttpRequest.createBuilding(HandlerActivity.currentActivity(), tempData.toJSON(), new MyAsyncHttpRequest.Callback() {
			@Override
			public void onSuccessResponse(JSONObject response) {
				try {
					BuildingData data = new BuildingData();
					data.initiateFromJSON(response.getJSONObject("building"));
					setData(data);
					// Checked before addBuilding, so it is true only for the first building of
					// this type; reading it afterwards would never see zero.
					boolean firstly = DataManager.instance.getBuildingCount(type) == 0;
					DataManager.instance.addBuilding(data);

					// Adding to the city is posted as a UI command rather than done here, since
					// this callback may not run on the UI thread.
					EventManager.instance.postEvent(new UICommandEvent() {
						@Override
						public void run() {
							city.add(BuildingItem.this);
						}
					});

					// Notify if necessary
					switch (type) {
						case warehouse:
							BoardSimpleItem.showAlignRight(new IconTextData(R.drawable.bag_gold, UIUtility.getString(R.string.warehouse_build)));
							break;

						case smithy:
							BoardSimpleItem.showAlignRight(new IconTextData(R.drawable.equip, UIUtility.getString(R.string.smithy_build)));
							break;

						case cage:
							BoardSimpleItem.showAlignRight(new IconTextData(R.drawable.hero_attack, UIUtility.getString(R.string.unlock_jail)));
							break;

						case shooting:
							BoardSimpleItem.showAlignRight(new IconTextData(R.drawable.equip, UIUtility.getString(R.string.shooting_build)));
							break;

						case magic:
							BoardSimpleItem.showAlignRight(new IconTextData(R.drawable.equip, UIUtility.getString(R.string.magic_build)));
							break;

						case tech_lab:
							BoardSimpleItem.showAlignRight(new IconTextData(R.drawable.icon_tech_lab, UIUtility.getString(R.string.tech_lab_build)));
							break;

						case alli_tree:
						case church:
						case war_temple:
						case alli_warehouse:
						case alli_magicdoor:
						case alli_angel:
						case alli_cage:
						case gold_larger: {
							ItemConfig config = data.getConfig();
							BoardSimpleItem.showAlignRight(new IconTextData(config.getIconDrawableId(), config.getDescription()));
							break;
						}

						default:
							if (type.isDecorationBuilding()) {
								ItemConfig config = data.getConfig();
								// Each notice is delayed 2 more than the last, so with both hp and
								// population they show at 0 and 2 instead of on top of each other.
								float delay = 0;
								if (config.hp > 0) {
									BoardSimpleItem.delayShow(new IconTextData(R.drawable.hp, UIUtility.getString(R.string.enhance_castle)), delay);
									delay += 2;
								}
								if (config.populationProvide > 0) {
									BoardSimpleItem.delayShow(new IconTextData(R.drawable.population, UIUtility.getString(R.string.increase_population)), delay);
									delay += 2;
								}
							} else {
								UpgradeConfig gradeConfig = data.getCurrentGradeConfig();
								if (gradeConfig != null && gradeConfig.products != null) {
									float delay = 0;
									boolean soldierBuilding = type.isSoldierBuilding();
									for (UpgradeConfig.ProductConfig product : gradeConfig.products) {
										IconTextData notifyData = IconTextData.createUnlockData(product.type);
										if (notifyData != null) {
											BoardSimpleItem.delayShow(notifyData, delay);
											delay += 2;
											// Soldiers are unlocked only for the first soldier
											// building of a type and only for products that have a
											// notice to show.
											if (firstly && soldierBuilding)
												unlockSoldier(product);
										}
									}
								}
							}
							break;
					}

					// When another of this type may still be built, it offers a spot near this one
					// and returns, skipping the return to the building scene.
					if (DataManager.instance.canBuild(type, true) && !type.equals(GlobalType.stone_mine) && !ItemConfigs.instance.getItemConfig(type).notForScale) {
						// The local name shadows the field; the field is read through
						// BuildingItem.this as the search origin.
						RectInt occupation = DataManager.instance.getCurrentCityData().getAvailablePosition(type, BuildingItem.this.occupation.left, BuildingItem.this.occupation.top);
						if (occupation != null) {
							EventManager.instance.postEvent(new ShowItemEvent(type, occupation));
							return;
						}
					}

					EventManager.instance.postEvent(new ChangeSceneEvent(CityBuildingScene.class));
				} catch (JSONException e) {
				}
			}
		}).progressStart();
		return true;
	}

}
