/*
 * Builds the button set for the alliance sea war, adding sea-only buttons for ship info, mine-ship
 * protection, tips and the mini map to the buttons inherited from AllianceButtons. Most callbacks
 * fill HandlerActivity extras and then post a dialog by number, and every callback shown ends with
 * buttonGroup.fadeIn(). refresh enables the sea buttons only while AlliBattleManager reports a
 * unit of the player's own, and onWarEnd turns off ship info and protection. The layout button
 * checks action points and ship state before switching to the layout scene.
 */
package com.brarotra.fantasyland.ui.alliance;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.SeawarConfig;
import com.brarotra.fantasyland.data.alliance.AlliBattleData;
import com.brarotra.fantasyland.data.alliance.SeaData;
import com.brarotra.fantasyland.data.alliance.ShipArmyData;
import com.brarotra.fantasyland.data.alliance.UnitData;
import com.brarotra.fantasyland.data.battle.PrepareLayoutData;
import com.brarotra.fantasyland.scenes.AlliBattleScene;
import com.brarotra.fantasyland.scenes.WarSetLayoutScene;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.war.alliance.AlliBattleManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.ui.buttons.ScaleButton;

public class AllianceSeaButtons extends AllianceButtons {
    private ScaleButton shipInfo;
    private ScaleButton miniMapButton;
    private ScaleButton tipsButton;
    private ScaleButton protectButton;
    
    public AllianceSeaButtons(float pixelRate) {
        super(pixelRate);
    }
    
    @Override
    public void onWarEnd() {
        super.onWarEnd();
        enableButton(false, shipInfo);
        enableButton(false, protectButton);
    }

    @Override
    public void refreshLayoutButton() {
        // Unlike the base version, the layout button depends only on whether the player has a unit
        // of their own.
        enableButton(AlliBattleManager.instance.hasSelfUnit(), layoutButton);
    }
    
    @Override
    protected void createButtons() {
        float pixelRate = getPixelRate();
        createLayoutButton(pixelRate, R.array.altas12_alli_war_layout2);
        createShipInfoButton(pixelRate);
        createMiniShipProtectButton(pixelRate);
        createChatButton(pixelRate, R.array.altas12_alliwar_chat2);
        createResultButton(pixelRate, R.array.altas12_alliwar_report2);
        createHomeButton(pixelRate);
        createStatisticButton();
        createHelpButton();
        createTipsButton(pixelRate);
        createMiniMapButton(pixelRate);
    }
    
    private void createTipsButton(float pixelRate){
        tipsButton = addLeftButton(pixelRate, R.array.altas12_lady, new Callback() {
            @Override
            public void excute(UI ui) {
                // The "mo" extra is set to true before the dialog is posted so the dialog reads
                // it.
                HandlerActivity.putExtra("mo", true);
                HandlerActivity.postShowDialog(431);
                buttonGroup.fadeIn();
            }
        });
    }
    
    private void createMiniMapButton(float pixelRate) {
        miniMapButton = addLeftButton(pixelRate, R.array.altas12_minimap, new Callback() {
            @Override
            public void excute(UI UI) {
                // Posts only an event; whatever handles EventType.MiniMap opens the map.
                EventManager.instance.postEvent(EventType.MiniMap);
                buttonGroup.fadeIn();
            }
        });
    }

    @Override
    public void refresh() {
        // The base refresh runs first and the sea buttons, chat and result are then set from a
        // single hasSelfUnit check.
        super.refresh();
        boolean hasUnit = AlliBattleManager.instance.hasSelfUnit();
        enableButton(hasUnit, miniMapButton);
        enableButton(hasUnit, shipInfo);
        enableButton(hasUnit, protectButton);
        enableButton(hasUnit, chatButton);
        enableButton(hasUnit, resultButton);
        enableButton(hasUnit, tipsButton);
    }

    @Override
    public ScaleButton getTipsButton(){
        return tipsButton;
    }

    @Override
    protected void createResultButton(float pixelRate, int resId) {
        resultButton = addBottomButton(pixelRate, resId, new Callback() {
            @Override
            public void excute(UI ui) {
                // The dialog receives the plan's key through the "key" extra.
                HandlerActivity.putExtra("key", AlliBattleManager.instance.getPlan().getKey());
                HandlerActivity.postShowDialog(428);
                buttonGroup.fadeIn();
            }
        });
    }

    @Override
    protected void createLayoutButton(float pixelRate, int resId) {
        layoutButton = addBottomButton(pixelRate, resId, new Callback() {
            @Override
            public void excute(UI ui) {
                // Without battle data nothing opens and the menu only fades back in.
                AlliBattleData battleData = AlliBattleManager.instance.getBattleData();
                if (battleData != null) {
                    UnitData ud = battleData.getSelfUnit(0);
                    if (ud != null) {
                        // The action-point check applies only while the plan is fighting; below
                        // the configured layout cost a toast names that cost and the scene is not
                        // changed.
                        if (AlliBattleManager.instance.getPlan().isFighting()
                                && ud.getActionPoints() < SeawarConfig.instance.getLayoutPoint()) {
                            // The toast is handed to HandlerActivity.postRunnable rather than
                            // shown from this callback directly.
                            HandlerActivity.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    MyUIUtility.showToast(
                                            UIUtility.getString(R.string.layout_ap_notenough,
                                                    Integer.toString(SeawarConfig.instance
                                                            .getLayoutPoint())), true);
                                }
                            });
                            buttonGroup.fadeIn();
                            return;
                        }
                        
                        // A crashed unit cannot change its layout; the toast asks for a reborn
                        // first.
                        if (ud.isCrashed()) {
                            HandlerActivity.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    MyUIUtility.showToast(
                                            UIUtility.getString(R.string.sea_need_reborn), true);
                                }
                            });
                            buttonGroup.fadeIn();
                            return;
                        }
                        
                        // If the unit has no ship army, both arrays stay null and
                        // prepareSeaWarLayout receives null for the main and side armies.
                        int[] main = null;
                        int[] side = null;
                        ShipArmyData shipArmy = ud.getShipArmy();
                        if (shipArmy != null) {
                            main = shipArmy.mainCityArmy;
                            side = shipArmy.sideCityArmy;
                        }

                        // The layout is built from the unit's current battle layout and type, and
                        // the layout scene is given AlliBattleScene.class as a scene class, passed
                        // in on the change-scene event.
                        PrepareLayoutData.SeawarLayoutData layout = new PrepareLayoutData.SeawarLayoutData(ud.getBattleLayout());
                        layout.prepareSeaWarLayout(false, ud.getType(), main, side);
                        WarSetLayoutScene layoutScene = new WarSetLayoutScene(
                                layout, null, AlliBattleScene.class);
                        EventManager.instance.postEvent(new ChangeSceneEvent(layoutScene));
                    } else {
                        // A missing unit of the player's own gets a toast asking for ship
                        // soldiers.
                        HandlerActivity.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                MyUIUtility.showToast(R.string.seawar_need_shipsoldier, true);
                            }
                        });
                    }
                }
                buttonGroup.fadeIn();
            }
        });
        // The action that addBottomButton assigned is kept in layoutMoveAction and the button runs
        // layoutScaleAction instead.
        layoutMoveAction = layoutButton.getAction();
        layoutButton.setAction(layoutScaleAction);
    }
    
    @Override
    protected void createStatisticButton() {
        // The statistic button takes three colour resources and the count 8, and is placed as the
        // right-bottom button instead of being added to a group.
        statisticButton = new StatisticButton(R.color.text_dark_green, R.color.text_light_yellow, R.color.text_light_yellow, 8);
        statisticButton.setFunctionCallback(new Callback() {
            
            @Override
            public void excute(UI ui) {
                // The "mo" extra carries whether the plan is in sea mode, so the same statistics
                // dialog can serve both modes.
                HandlerActivity.putExtra("mo", AlliBattleManager.instance.getPlan().isSeaMode());
                HandlerActivity.putExtra("stati", AlliBattleManager.instance.getStatistic());
                HandlerActivity.postShowDialog(396);
                buttonGroup.fadeIn();
            }
        });
        setRightBottomButton(statisticButton);
    }
    
    private void createShipInfoButton(float pixelRate) {
        shipInfo = addBottomButton(pixelRate, R.array.altas12_info, new Callback() {
            @Override
            public void excute(UI ui) {
                AlliBattleData battleData = AlliBattleManager.instance.getBattleData();
                if (battleData != null) {
                    SeaData sea = battleData.getSeaData();
                    if (sea != null) {
                        // The dialog is posted only when sea data exists; the "ho" and "level"
                        // extras are added only when the player also has a unit of their own.
                        HandlerActivity.putExtra("hp", battleData.getSeaBossHp());
                        HandlerActivity.putExtra("type", sea.bossType);
                        HandlerActivity.putExtra("boss", sea.bossLevel);
                        HandlerActivity.putExtra("stone", sea.stone);
                        HandlerActivity.putExtra("crystal", sea.crystal);
                        
                        UnitData ud = battleData.getSelfUnit(0);
                        if (ud != null) {
                            HandlerActivity.putExtra("ho", ud.getHonor());
                            HandlerActivity.putExtra("level", ud.getLevel());
                        }

                        HandlerActivity.postShowDialog(424);
                    }
                }

                buttonGroup.fadeIn();
            }
        });
    }

    private void createMiniShipProtectButton(float pixelRate) {
        protectButton = addBottomButton(pixelRate, R.array.altas12_prot, new Callback() {
            @Override
            public void excute(UI ui) {
                AlliBattleData battleData = AlliBattleManager.instance.getBattleData();
                if (battleData != null) {
                    SeaData sea = battleData.getSeaData();
                    if (sea != null) {
                        // "m_s" and "data" need sea data, but "count" and "unit" are set and the
                        // dialog is posted whenever battle data exists.
                        HandlerActivity.putExtra("m_s", sea.mineShipCount);
                        HandlerActivity.putExtra("data", sea.protectInfo);
                    }

                    HandlerActivity.putExtra("count", battleData.getCurrentMineShipCount());

                    HandlerActivity.putExtra("unit", battleData.getSelfArmy());
                    HandlerActivity.postShowDialog(426);
                }

                buttonGroup.fadeIn();
            }
        });
    }
}
