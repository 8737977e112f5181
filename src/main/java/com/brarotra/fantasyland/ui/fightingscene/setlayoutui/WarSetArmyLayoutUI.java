/*
 * Builds the army-setup screen's button layout and picks the extra controls from the layout type
 * in the controller's PrepareLayoutData. Depending on that type, it adds a view-army button, a
 * change-city button, a help-rule button, a tech button and a friend-count badge. The button
 * callbacks call back into the SetArmySceneController, which holds the current city, the army
 * switcher and the server submission. Each callback acts first and then calls
 * buttonGroup.fadeIn(). Confirming removes the confirm button and asks the controller to send the
 * result.
 */
package com.brarotra.fantasyland.ui.fightingscene.setlayoutui;

import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.battle.BattleLayout;
import com.brarotra.fantasyland.data.battle.BattleSegmentLayout;
import com.brarotra.fantasyland.data.battle.PrepareLayoutData;
import com.brarotra.fantasyland.data.battle.PrepareLayoutData.LayoutType;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.dialog.tech.TechDataToast;
import com.brarotra.fantasyland.scenes.WarViewScene;
import com.brarotra.fantasyland.scenes.WarViewScene.WarViewInfoData;
import com.brarotra.fantasyland.scenes.WarViewScene.WarViewType;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.fantasyland.ui.fightingscene.WarPrepareBaseUI;
import com.brarotra.fantasyland.ui.fightingscene.WarriorDragUIManager;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland.war.sceneController.setArmyController.SetArmySceneController;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.NumberUI;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.ui.buttons.ScaleButton;
import com.brarotra.ndk.graphics.LeftAlignedNumberText;

public class WarSetArmyLayoutUI extends WarPrepareBaseUI
{
    protected SetArmySceneController parentController;

    /**
     * Read once in the constructor. Later methods use its type, layout and armySwitcher, so the
     * controller's updates to the switcher reach the view scene through it.
     */
    protected PrepareLayoutData infoData;

    public WarSetArmyLayoutUI(WarriorDragUIManager dragUIManager, SetArmySceneController sceneController)
    {
        super(dragUIManager);

        parentController = sceneController;
        infoData = sceneController.getInfoData();
    }

    @Override
    public boolean isShowHeroUI()
    {
        // The friend-help and gamble layouts hide the hero UI; every other layout type shows it.
        switch (infoData.type)
        {
            case AttackForFriend:
            case DefenceForFriend:
            case GambleLayout:
                return false;
        }

        return true;
    }

    @Override
    public boolean isAlwaysShowStartButton()
    {
        // Only the conquer, castle and defend-for-friend layouts keep the start button visible
        // regardless of other state.
        switch (infoData.type)
        {
            case ConquerLayout:
            case CastleLayout:
            case DefenceForFriend:
                return true;
        }

        return false;
    }

    @Override
    public void setLayout()
    {
        switch (infoData.type)
        {
            case CastleLayout:
            case SendArmyLayout:
            case AlliLayout:
            case ChampionLayout:
            case ChampionTopPlayer:
            case FightWithFriend:
            case Multiplayer:
            case SeawarLayout:
                // If the player can neither help defend nor own a side city, these types get only
                // the base layout, with no view or change-city buttons.
                if (!DataManager.instance.isAbleToHelpDefence() && !DataManager.instance.isAbleToHaveSideCity())
                {
                    super.setLayout();
                    break;
                }

                // This sits one margin above the view button's top (2 margins) and two above the
                // change-city top (1 margin). With RightUISize S and margin M the value is
                // rightUITop - 0.5S + 3M. It is assigned before the base layout runs, so the base
                // layout sees the adjusted value.
                rightUIReverseY = rightUITop - WarManager.RightUISize * 0.5f + 3 * RightUIYMargin;
                super.setLayout();
                addShowViewUI();
                addChangeCityUI();
                break;
            case AttackForFriend:
                super.setLayout();
                addShowViewUI();
                break;
            default:
                super.setLayout();
                break;
        }

        // The help button shows the gamble rules for gamble layouts and the help-war rules for
        // both friend layouts.
        if (infoData.type == LayoutType.AttackForFriend
                || infoData.type == LayoutType.DefenceForFriend
                || infoData.type == LayoutType.GambleLayout)
        {
            addHelpInfoUI();
        }

        // An army with no warrior in battle (checked with -1) gets a deactivated remove-army
        // button.
        if (!warManager.getRenderableArmy().isAnyWarriorInBattle(-1))
        {
            activeRemoveArmyButton(false);
        }

        // The tech button and the shared button are both placed at 65% of the screen width and
        // half the bottom bar's height. The shared button is positioned even for gamble layouts,
        // which get no tech button.
        if (infoData.type != LayoutType.GambleLayout)
            addShowTechUI(WarManager.screenWidth * 0.65f, WarManager.ButtomUISize * 0.5f);

        sharedButton.setPosition(WarManager.screenWidth * 0.65f, WarManager.ButtomUISize * 0.5f);
    }

    /**
     * Counts the layout segments whose owner key is not one of the player's cities, which are the
     * friend-supplied armies. If the count is zero, it returns without adding anything. Otherwise
     * it attaches a badge sprite and a yellow number as children of the button. For example, two
     * friend segments produce a badge showing 2.
     */
    private void createFriendCountUI(ScaleButton button)
    {
        int nur = 0;
        BattleLayout layout = infoData.layout;
        for (BattleSegmentLayout segLayout : layout.getSegments())
        {
            if (!DataManager.instance.isOwnCityKey(segLayout.getOwnerKey()))
                ++nur;
        }

        if (nur == 0)
            return;

        final float offX = WarManager.RightUISize * 0.35f;
        final float offY = -WarManager.RightUISize * 0.35f;
        final SpriteUI friendUI = new SpriteUI();
        friendUI.initiateByWidth(R.array.altas6_armynum_btn, WarManager.RightUISize * 0.5f);
        friendUI.setPosition(offX, offY);

        // The digit width is 40% of the badge width, the height is 1.5 times the width, and the
        // margin equals the width. A 50-pixel badge gives a 20-pixel width and a 30-pixel height.
        int width = (int) (friendUI.getWidth() * 0.4f);
        int height = (int) (width * 1.5f);
        int margin = width;
        final NumberUI numberUI = new NumberUI();
        final LeftAlignedNumberText numberText = new LeftAlignedNumberText(1);
        numberText.initiate(CityUI.edgeFont.getTextBuilder(), width, height, margin);
        numberText.setColor(MyUIUtility.YellowColor[0], MyUIUtility.YellowColor[1], MyUIUtility.YellowColor[2], 1f);
        numberUI.setTexture(numberText);
        numberUI.setNumber(nur);
        // The number sits at 0.75 of the badge's x offset and 1.5 of its y offset, so it lies
        // further down and slightly left of the badge centre.
        numberUI.setPosition(offX * 0.75f, offY * 1.5f);

        button.addChild(friendUI);
        button.addChild(numberUI);
        numberUI.setColor(1f);
    }

    protected void addShowViewUI()
    {
        float uiStartX = rightUIStartX + WarManager.RightUISize * 1.85f;
        float uiTop = rightUITop - WarManager.RightUISize * 0.5f + 2 * RightUIYMargin;

        // The button slides between uiStartX and uiStartX + rightUIBoardWidth, and its hit area is
        // scaled to 80%.
        ScaleButton button = addRightSlipButton(uiStartX, uiStartX + rightUIBoardWidth, uiTop, WarManager.RightUISize, R.array.altas3_armyview, new Callback()
        {
            @Override
            public void excute(UI area)
            {
                changeToViewScene();

                buttonGroup.fadeIn();
            }
        });

        // Only the castle layout shows how many friend armies are present.
        if (infoData.type == LayoutType.CastleLayout)
            createFriendCountUI(button);

        button.setHitTestScale(0.8f);
    }

    protected void addChangeCityUI()
    {
        float uiStartX = rightUIStartX + WarManager.RightUISize * 1.85f;
        // This shares the view button's x position and sits one margin lower.
        float uiTop = rightUITop - WarManager.RightUISize * 0.5f + RightUIYMargin;

        changeCityUI = addRightSlipButton(uiStartX, uiStartX + rightUIBoardWidth, uiTop, WarManager.RightUISize, parentController.getChangeCityResID(), new Callback()
        {
            @Override
            public void excute(UI area)
            {
                changeToOtherCity();
                buttonGroup.fadeIn();
            }
        });

        changeCityUI.setHitTestScale(0.8f);
    }

    protected void addHelpInfoUI()
    {
        float x = 0.65f * WarManager.ButtomUISize;
        float y = WarManager.screenHeight - WarManager.ButtomUISize * 0.65f;
        layoutInfoUI = addButton(x, y, WarManager.ButtomUISize * 1.2f, R.array.altas6_dragUI, new Callback()
        {
            @Override
            public void excute(UI ui)
            {
                if (infoData.type.equals(LayoutType.GambleLayout))
                    DialogUtils.postNotifyDialog(R.string.gamble_warrule);
                else
                    DialogUtils.postNotifyDialog(R.string.helpwar_rule_title, R.string.helpwar_rule_detail);
                buttonGroup.fadeIn();
            }
        });

        SpriteUI bang = new SpriteUI();
        bang.initiate(R.array.altas6_btn_bang, layoutInfoUI.getWidth() * 0.8f, layoutInfoUI.getHeight() * 0.8f);
        bang.startAction();
        layoutInfoUI.addChild(bang);
    }

    protected ScaleButton layoutInfoUI;

    protected ScaleButton changeCityUI;

    /**
     * The button's texture is refreshed only when the controller reports that the city actually
     * changed.
     */
    private void changeToOtherCity()
    {
        if (parentController.changeCityData())
            changeCityUI.setTexId(parentController.getChangeCityResID());
    }

    /**
     * Refreshes the army switcher and rebuilds the layout from its valid segments. If no warrior
     * remains, it shows a notice and stays on this screen. Otherwise it maps the layout type to a
     * view type; any type not listed, such as the castle layout, gets DefenceSetView.
     */
    private void changeToViewScene()
    {
        parentController.updateArmySwitcher();

        infoData.layout.initiate(infoData.armySwitcher.getValidSegmentArray());
        if (infoData.armySwitcher.isNoWarrior())
        {
            DialogUtils.postNotifyDialog(R.string.no_armyinbattle);
            return;
        }

        WarViewInfoData viewInfo = new WarViewInfoData();
        switch (infoData.type)
        {
            case SeawarLayout:
                viewInfo.viewType = WarViewType.SeawarView;
                break;
            case SendArmyLayout:
            case AlliLayout:
            case ChampionLayout:
            case FightWithFriend:
            case Multiplayer:
                viewInfo.viewType = WarViewType.AttackSetView;
                break;
            case AttackForFriend:
                viewInfo.viewType = WarViewType.HelpAttackView;
                break;
            default:
                viewInfo.viewType = WarViewType.DefenceSetView;
                break;
        }

        switch (infoData.type)
        {
            case AttackForFriend:
                // The help-attack text names the owner of segment 0, so this needs at least one
                // segment in the rebuilt layout.
                viewInfo.infoText = UIUtility.getString(R.string.conquer_helpfriend, infoData.layout.getSegment(
                        0).getOwnerName());
                break;
        }

        viewInfo.leftBattleLayout = infoData.layout;
        viewInfo.layoutData = infoData;

        WarViewScene viewScene = new WarViewScene(null, null);
        viewScene.setWarViewInfoData(viewInfo);
        // The switcher moves to its next layout after the view data captures infoData.layout and
        // before the scene change is posted.
        infoData.armySwitcher.switchToNextLayout();
        EventManager.instance.postEvent(new ChangeSceneEvent(viewScene));
    }

    @Override
    public void onConfirmClick()
    {
        // The confirm button is taken out of the group before the controller sends the result.
        buttonGroup.removeChild(confirmButton);
        parentController.sendResultToServer();
    }

    @Override
    protected void showTechDataToast()
    {
        // The setup screen always shows the tech of the left army's first segment.
        TechDataToast.showArmyTech(warManager.getBattleManager().getLeftArmy().getTechSegment(0), null);
    }
}
