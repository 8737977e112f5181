/*
 * Drives the hero selection screen. One HeroChoosePanel is built for each hero-category type and
 * placed left to right. Each panel is filled from the city data of a hero already in use, or else
 * from a default hero of that type. Single taps are hit-tested against the panels, and the hit
 * panel is shown as selected while the others go back to standing. A ShowItemEvent then carries
 * the chosen type, or null for a hero already in use. In rechoose mode a Cancel event asks for
 * confirmation before calling restoreScene. The modelPanels array is shared by every handler and
 * is deleted in finish.
 */
package com.brarotra.fantasyland.manipulation;

import com.brarotra.fantasyland.battle.warriors.Hero;
import com.brarotra.fantasyland.configs.war.WarriorSkeletonHelper;
import com.brarotra.fantasyland.data.CityData;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.events.ShowItemEvent;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.hero.heropanel.HeroChoosePanel;
import com.brarotra.fantasyland.hero.heropanel.HeroPanelBase;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.scenes.HeroChooseScene;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.TapEvent;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.spine.SpineSkeleton;
import com.brarotra.framework.ui.UIUtility;

public class HeroChooseManipulator extends TwoDRenderManipulator
{
	public static final GlobalType[] heroTypes = GlobalType.getCategory(GlobalType.Category.hero);

	private HeroChoosePanel[] modelPanels;
	private HeroChooseScene.HeroChooseInfoData infoData;

	public HeroChooseManipulator(HeroChooseScene.HeroChooseInfoData infoData)
	{
		addEventType(EventType.SingleTap);
		this.infoData = infoData;

		if (this.infoData.isRechooseType())
		{
			addEventType(EventType.Cancel);
		}

		initHeroModelPanel();
	}

	/**
	 * If the first type is in use, index 1 is selected instead, so at least two hero types must
	 * exist in that case.
	 */
	public void initHeroSelection()
	{
		if (infoData.getDisableHeroCityData(heroTypes[0]) != null)
		{
			showModelSelected(1);
		}
		else
		{
			showModelSelected(0);
		}
	}

	private void initHeroModelPanel()
	{
		final float heroWidth = HeroPanelBase.PanelWidth;
		final float heroHeight = GroupHeightRate * WarManager.screenHeight - SystemUIHeight - UIUtility.dipToPx(40);

		// Three panels per row with equal spacing around them
		float margin = (WarManager.screenWidth - 3 * heroWidth) / 4;
		float x = margin;
		float y = SystemUIHeight + MarginTopEdgeRate * WarManager.screenHeight;
		modelPanels = new HeroChoosePanel[heroTypes.length];
		for (int i = 0; i < heroTypes.length; i++)
		{
			// -1 stays for level, experience and medal level on panels without city data; only
			// in-use heroes overwrite these values.
			int level = -1;
			int heroExp = -1;
			int medalLevel = -1;
			SpineSkeleton skeleton;
			Hero hero;
			GlobalType heroType = heroTypes[i];
			CityData cityData = infoData.getDisableHeroCityData(heroType);
			if (cityData != null)
			{
				skeleton = WarriorSkeletonHelper.createHeroSkeleton(cityData, true);
				level = cityData.getArmyData().getHeroLevel();
				heroExp = cityData.getArmyData().getHeroXp();
				medalLevel = cityData.getArmyData().getHeroMedalLevel();
				hero = WarriorSkeletonHelper.createHero(cityData);
			}
			else
			{
				skeleton = WarriorSkeletonHelper.createHeroSkeleton(heroType, true);
				hero = WarriorSkeletonHelper.createHero(heroType, null, null, null, null, null, -1, 0, 0);
			}
			// The panel takes its type from the created hero rather than from heroType directly.
			modelPanels[i] = new HeroChoosePanel(skeleton, GlobalType.get(hero.getType()), level, heroExp, medalLevel, x, y, heroWidth, heroHeight);
			modelPanels[i].updataHeroAbilityData(hero);

			// For example, a screen 1080 wide with 300-wide panels gives a margin of (1080 - 900)
			// / 4 = 45, so panels start at x 45, 390 and 735.
			x += heroWidth + margin;
		}
	}

	@Override
	public void finish()
	{
		super.finish();

		// Panels are deleted after super.finish, and the array is not cleared, so it must not be
		// used again.
		for (int i = 0; i < modelPanels.length; i++)
			modelPanels[i].delete();
	}

	@Override
	public void handleEventInternal(AbstractEvent e)
	{
		switch (e.getType())
		{
		case SingleTap:
		{
			TapEvent tap = (TapEvent) e;
			float x = tap.getX();
			float y = tap.getY();

			checkPanelHitTest(x, y);
			break;
		}
		case Cancel:
			// Cancel is only registered in rechoose mode, but the mode is checked again here
			// before the dialog is shown.
			if (infoData.isRechooseType())
			{
				DialogUtils.postConfirmDialog(R.string.confirm_quitrechoosehero, new Runnable()
				{
					@Override
					public void run()
					{
						// The scene change runs when the event manager processes this command, not
						// inside the dialog callback itself.
						EventManager.instance.postEvent(new UICommandEvent()
						{
							@Override
							public void run()
							{
								GameManager.instance.restoreScene();
							}
						});
					}
				});
			}
			break;
		default:
			break;
		}
	}

	private void checkPanelHitTest(float x, float y)
	{
		// The first panel whose hitTest passes wins. A tap outside every panel changes nothing and
		// posts no event.
		for (int i = 0; i < modelPanels.length; i++)
		{
			if (modelPanels[i].hitTest(x, y))
			{
				for (int j = 0; j < modelPanels.length; j++)
				{
					if (j != i)
						modelPanels[j].setModelStatus(HeroPanelBase.ModelStatus.showStand);
				}

				showModelSelected(i);
				return;
			}
		}
	}

	private void showModelSelected(int index)
	{
		// A hero that is already in use cannot be chosen, so no type is posted for it
		GlobalType type = infoData.getDisableHeroCityData(heroTypes[index]) != null ? null : heroTypes[index];
		EventManager.instance.postEvent(new ShowItemEvent(type));

		modelPanels[index].setModelStatus(HeroPanelBase.ModelStatus.showSelected);
		// The panel of an in-use hero still shows as selected, but its confirm button is turned
		// off.
		if (type == null)
			modelPanels[index].activeConfirmButton(false);
	}
}
