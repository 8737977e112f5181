/*
 * Shows how worn the city's hero equipment and skills are. getCurrentAltarStatus ranks the finance
 * data into a Status, and refreshState rebuilds the single effect child from it. produce opens the
 * hero-edit tab for the affected category. upgrade runs a fix-all dialog, and on success it queues
 * a state refresh and a hero-button refresh. status is set only at construction and after a
 * successful fix-all, so between those points it can lag the data.
 */
package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.data.CityData;
import com.brarotra.fantasyland.data.FinanceData;
import com.brarotra.fantasyland.hero.edit.HeroEditLayout;
import com.brarotra.fantasyland.items.City;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.scenes.HeroEditScene;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.heroitem.FixHeroItemDialog;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.UICommandEvent;

import org.json.JSONObject;

public class Altar extends BuildingItem
{
	public enum Status
	{
		Normal,
		EquipFixable,
		EquipDisabled,
		SkillFixable,
		SkillDisabled,
	}

	public static Status getCurrentAltarStatus(CityData city)
	{
		Status ret = Status.Normal;
		// If the city data or its finance data is null, the status is Normal.
		if (city != null)
		{
			FinanceData financeData = city.getFinanceData();
			if (financeData != null)
			{
				// Both checks at 0.0005 run before the warning-level checks, and at each level
				// equipment is checked before skills. For example, an item with equipment at the
				// warning level and a skill passing the 0.0005 check ends as SkillDisabled.
				if (financeData.isAnyEquipFixable(0.0005f))
					ret = Status.EquipDisabled;
				else if (financeData.isAnySkillFixable(0.0005f))
					ret = Status.SkillDisabled;
				else if (financeData.isAnyEquipFixable(ParamsConfig.equipFixWarnLife))
					ret = Status.EquipFixable;
				else if (financeData.isAnySkillFixable(ParamsConfig.equipFixWarnLife))
					ret = Status.SkillFixable;
				else
					ret = Status.Normal;
			}
		}

		return ret;
	}

	private Status status;

	protected Altar(GlobalType type, int level, City city)
	{
		super(type, level, city);

		refreshState();
	}

	private void refreshState()
	{
		// Removing the children first keeps exactly one AltarEffects child. Its last two arguments
		// go 1,1 then 1,0 then 0,0 as severity rises.
		clearChildren();
		status = getCurrentAltarStatus(city.getData());
		switch (status)
		{
		case Normal:
			addChild(new AltarEffects(this, 1, 1, 1));
			break;
		case EquipFixable:
		case SkillFixable:
			addChild(new AltarEffects(this, 1, 1, 0));
			break;
		case EquipDisabled:
		case SkillDisabled:
			addChild(new AltarEffects(this, 1, 0, 0));
			break;
		}
	}

	@Override
	public void checkout()
	{
		EventManager.instance.postEvent(new ChangeSceneEvent(new HeroEditScene()));
	}

	@Override
	public void produce()
	{
		// Normal has no case here, so produce does nothing; couldProduce returns false for Normal.
		switch (status)
		{
		case EquipFixable:
		case EquipDisabled:
			EventManager.instance.postEvent(new ChangeSceneEvent(new HeroEditScene(HeroEditLayout.Tab.EquipTab)));
			break;
		case SkillFixable:
		case SkillDisabled:
			EventManager.instance.postEvent(new ChangeSceneEvent(new HeroEditScene(HeroEditLayout.Tab.SkillTab)));
			break;
		}
	}

	@Override
	public boolean couldProduce()
	{
		return !Status.Normal.equals(status);
	}

	@Override
	public boolean couldUpgrade()
	{
		// Here "upgrade" means the fix-all repair, not a level-up, so it is offered only when
		// something is worn.
		return !Status.Normal.equals(status);
	}

	@Override
	public void upgrade()
	{
		FixHeroItemDialog.showFixAllDialog(new MyAsyncHttpRequest.Callback()
		{

			@Override
			public void onSuccessResponse(JSONObject response)
			{
				MyUIUtility.showToast(R.string.hero_equip_fixall, true);
				// The state refresh goes through the event manager as a UICommandEvent rather than
				// running directly inside the HTTP response callback.
				EventManager.instance.postEvent(new UICommandEvent()
				{

					@Override
					public void run()
					{
						refreshState();
					}
				});
				EventManager.instance.postEvent(EventType.RefreshHeroButton);
			}

		});
	}
}
