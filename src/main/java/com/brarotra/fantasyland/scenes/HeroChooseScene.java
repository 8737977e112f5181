/*
 * Runs the hero choice screen and keeps, in HeroChooseInfoData, the kind of choice and which
 * heroes are barred from it. The constructor builds that data. createLayout hands it to a
 * HeroChooseManipulator when it sets ChooseHero mode, then posts a runnable that sets a
 * HeroChooseLayout before calling initHeroSelection. Both constructors register for ShowItem
 * events, and those are forwarded to the layout so it shows the item's hero info.
 */
package com.brarotra.fantasyland.scenes;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.CityData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.events.ShowItemEvent;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.hero.choose.HeroChooseLayout;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.manipulation.HeroChooseManipulator;
import com.brarotra.fantasyland.tutorial.TutorialManager;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;

import java.util.HashMap;
import java.util.Map;

public class HeroChooseScene extends TwoDWithSystemUIScene
{
    public enum ChooseType
    {
        first,
        sideCity,
        reChoose,
    }

    /**
     * Each barred hero type maps to the city whose army it leads, so callers can tell which city
     * holds that hero.
     */
    public static class HeroChooseInfoData
    {
        public boolean toTeachFightScene;
        public ChooseType type;
        public Map<GlobalType, CityData> disableHeroData = new HashMap<GlobalType, CityData>();

        public HeroChooseInfoData(ChooseType t)
        {
            type = t;
            // first bars no hero. sideCity bars the main city's hero. reChoose bars that hero and
            // also the hero of the city returned for 1.
            switch (t)
            {
            case sideCity:
                addDisableCityData(DataManager.instance.getMainCity());
                break;
            case reChoose:
                addDisableCityData(DataManager.instance.getMainCity());
                addDisableCityData(DataManager.instance.getCityData(1));
                break;
            default:
                break;
            }
        }

        private void addDisableCityData(CityData cityData)
        {
            // A null city is skipped. If two cities share a hero type, the later put replaces the
            // earlier city.
            if (cityData != null)
                disableHeroData.put(cityData.getArmyData().getHeroType(), cityData);
        }

        public CityData getDisableHeroCityData(GlobalType type)
        {
            // Returns null when the hero type is not barred.
            return disableHeroData.get(type);
        }
        
        public boolean isRechooseType()
        {
            return type.equals(ChooseType.reChoose);
        }
    }

    private HeroChooseInfoData infoData;

    public HeroChooseScene(boolean toTeachScene)
    {
        super(null, null);
        infoData = new HeroChooseInfoData(ChooseType.first);
        infoData.toTeachFightScene = toTeachScene;
        addEventType(EventType.ShowItem);
    }

    public HeroChooseScene(ChooseType type)
    {
        super(null, null);
        infoData = new HeroChooseInfoData(type);
        addEventType(EventType.ShowItem);
    }

    @Override
    public void HandleEvent(final AbstractEvent e)
    {
        switch (e.getType())
        {
        case ShowItem:
            HandlerActivity.postRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    ShowItemEvent se = (ShowItemEvent) e;
                    // systemView is cast to HeroChooseLayout, which is the only layout this scene
                    // sets.
                    HeroChooseLayout heroChooseLayout = (HeroChooseLayout) systemView;
                    heroChooseLayout.showHeroInfo(se.getItemType());
                }
            });
            break;
        default:
            super.HandleEvent(e);
            break;
        }
    }

    @Override
    protected void createLayout()
    {
        final HeroChooseManipulator heroChooseManipulator = new HeroChooseManipulator(infoData);
        GameManager.instance.setMode(GameManager.Mode.ChooseHero, heroChooseManipulator);
        TutorialManager.instance.setWaitNext(true);

        HandlerActivity.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                setSystemLayout(new HeroChooseLayout(HandlerActivity.currentActivity()));
                // Runs after setSystemLayout in the same runnable, so the layout already exists
                // when the selection is initialised.
                heroChooseManipulator.initHeroSelection();
            }
        });
    }

    public HeroChooseInfoData getInfoData()
    {
        return infoData;
    }
}
