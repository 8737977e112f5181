package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.items.UpgradeConfig;
import com.brarotra.fantasyland.controls.BoardSimpleItem;
import com.brarotra.fantasyland.controls.IconTextData;
import com.brarotra.fantasyland.data.BuildingData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.dialog.PurchaseDialogHelper;
import com.brarotra.fantasyland.events.SoundEffectEvent;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.items.City;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.items.Item;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.math.Vector3;
import org.json.JSONObject;

public class BuildingItem extends Item
{
	protected BuildingData data;

	protected Vector3 restorePosition = new Vector3();

	/**
	 * Returns true as soon as the removal is requested, whatever the server answers.
	 */
	public boolean persistSell()
	{
		DataManager.instance.serverRemoveBuilding(this);
		return true;
	}

	public boolean persistProduce(GlobalType productType, int productCount, Runnable onSuccess)
	{
		DataManager.instance.serverProduceBuilding(getKey(), productType, productCount, onSuccess);
		return true;
	}

	public void persistUpgrade()
	{
		UpgradeConfig upgradeConfig = data.getNextGradeConfig();
		// A null next-grade config means there is nothing to upgrade to, so no purchase dialog or
		// request is made.
		if (upgradeConfig != null)
		{
			// The upgrade request is only sent from this runnable, which is passed to the purchase
			// helper with the upgrade cost.
			PurchaseDialogHelper.purchase(upgradeConfig.getCost(data.getConfig()), new Runnable()
			{
				@Override
				public void run()
				{
					MyAsyncHttpRequest request = MyAsyncHttpRequest.upgradeBuilding(HandlerActivity.currentActivity(), data.getKey(), new MyAsyncHttpRequest.Callback()
					{
						@Override
						public void onSuccessResponse(JSONObject response)
						{
							// Look the building up again by key when the response arrives, since
							// this item may no longer be in the game. Skip checkout if it is gone
							// or is a cage.
							BuildingItem building = GameManager.instance.tryGetBuilding(data.getKey());
							if (building != null && !building.getType().equals(GlobalType.cage))
								building.checkout();
							EventManager.instance.postEvent(new SoundEffectEvent(R.raw.upgrade));
						}
					});
					request.progressStart();
				}
			}, null);
		}
	}

	public boolean persistSpeedup(boolean useMojo)
	{
		// Speedup applies only while producing or upgrading. Any other status returns false
		// without contacting the server.
		switch (data.getStatus())
		{
			case Producing:
			case Upgrading:
				DataManager.instance.serverSpeedupBuilding(this, useMojo);
				return true;
			default:
				return false;
		}
	}

	public void persistCancel()
	{
		MyAsyncHttpRequest request = MyAsyncHttpRequest.cancelBuilding(HandlerActivity.currentActivity(), getKey(), null);
		request.progressStart();
	}

	public Status getStatus()
	{
		// Null while no data is attached. getKey behaves the same way.
		return data != null ? data.getStatus() : null;
	}

	public String getKey()
	{
		return data != null ? data.getKey() : null;
	}

	public BuildingData getData()
	{
		return data;
	}

	public Vector3 getRestorePosition()
	{
		return restorePosition;
	}

	public String getCityKey()
	{
		return city.getCityKey();
	}

	public int getCityIndex()
	{
		return city.getCityIndex();
	}

	public City getCity()
	{
		return city;
	}

	/**
	 * A null data object is ignored. Otherwise it takes the occupied grid's left and top.
	 */
	private void syncDataPosition(BuildingData data)
	{
		if (data != null)
		{
			data.setLeftGrid(occupation.left);
			data.setTopGrid(occupation.top);
		}
	}

	private void showUpgradingInfo()
	{
		HandlerActivity.postRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				// Shows a level two above data.getLevel(), so stored level 3 displays 5. It is
				// posted as a runnable rather than shown directly.
				BoardSimpleItem.showAlignRight(IconTextData.createUpgradingData(data.getType(), data.getLevel()+2));
			}
		});
	}

	public enum Status
	{
		Idle,
		Producing,
		Harvest,
		Upgrading,
		Burning,
		HelpHarvested,
		Upgraded,
	}
}
