/*
 * Set-army layout for a gamble fight. It disables the save, auto-layout and reverse buttons, shows
 * a countdown timer and lays out a grid of greyed target soldier cards. The timer starts from the
 * configured fight expiry duration and posts GambleTimeout when it runs out. Confirming or
 * finishing clears the timer first. Because confirm returns early once the timer is gone, the
 * result is sent to the server at most once per timer.
 */
package com.brarotra.fantasyland.ui.fightingscene.setlayoutui;

import com.brarotra.fantasyland.configs.GambleConfig;
import com.brarotra.fantasyland.configs.war.WarriorSkeletonHelper;
import com.brarotra.fantasyland.data.battle.PrepareLayoutData;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.Second2DUI;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.fantasyland.ui.fightingscene.WarriorDragUIManager;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland.war.sceneController.setArmyController.SetArmySceneController;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.spine.SpineAnimation;
import com.brarotra.framework.spine.SpineSkeleton;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.NumberUI;
import com.brarotra.framework.ui.SpineSkeletonNode;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.ndk.graphics.RightAlignedNumberText;

public class GambleSoldierLayoutUI extends WarSetArmyLayoutUI
{
    private Second2DUI timeUI;
    /**
     * This is the number of soldier cards per grid row.
     */
    private final int SoldiersCountPerLine = 3;

    public GambleSoldierLayoutUI(WarriorDragUIManager warriorDragUIManager, SetArmySceneController setArmySceneController)
    {
        super(warriorDragUIManager, setArmySceneController);
    }

    @Override
    public void setLayout()
    {
        super.setLayout();
        addTimerUI();
        addTargetSoldiers();

        // These buttons must be deactivated after super.setLayout has created them, which is why
        // this step comes last.
        activeButton(saveButton, false);
        activeButton(layoutButton, false);
        activeButton(reverseButton, false);
    }

    @Override
    public boolean isSaveButtonUseable()
    {
        return false;
    }

    @Override
    public boolean isLayoutButtonUseable()
    {
        return false;
    }

    @Override
    public void onConfirmClick()
    {
        // A null timer means confirm or finish has already run, so repeated taps do not resend the
        // result.
        if (timeUI == null)
        {
            return;
        }
        // The timer is cleared before sending, so a timeout event cannot be posted during or after
        // the request.
        clearTimer();
        parentController.sendResultToServer();
    }

    @Override
    public void finish()
    {
        clearTimer();
        super.finish();
    }

    private void addTimerUI()
    {
        int fontHeight = (int) (WarManager.ButtomUISize * 0.5f);
        // The width is derived from smallFont's width-to-height ratio, while the digits are drawn
        // with bigFont's builder.
        int fontWidth = (int) (CityUI.smallFont.getWidthHeightRate() * fontHeight);
        timeUI = new Second2DUI();
        timeUI.initiate(CityUI.bigFont.getTextBuilder(), fontWidth, fontHeight, fontWidth, ';');
        // The watch icon is 1.25 times the timer's height.
        timeUI.initiateHeaderByHeight(R.array.altas10_watch, timeUI.getHeight() * 1.25f);
        timeUI.setHeaderLeftTop(UIUtility.getDisplayWidth(0.10f), fontHeight / 2);
        addChild(timeUI);
        timeUI.setTimeUpCallback(new Callback()
        {

            @Override
            public void excute(UI ui)
            {
                EventManager.instance.postEvent(EventType.GambleTimeout);
            }
        });
        // The warn threshold of 20 is expressed in the timer's own units.
        timeUI.setWarnTime(20);

        timeUI.start(GambleConfig.instance.getFightExpireDuration());
    }

    private void clearTimer()
    {
        if (timeUI != null)
        {
            // The callback is detached first, so a late GambleTimeout cannot be posted once the
            // timer has been removed.
            timeUI.setTimeUpCallback(null);
            removeChild(timeUI);
            timeUI.finish();
            timeUI = null;
        }
    }

    private void addTargetSoldiers()
    {
        // targetSoldiers is a flat array of (type, level, amount) triples, and its length must be
        // a multiple of three. When it is null, no cards are drawn.
        PrepareLayoutData.GambleLayoutData infoData = (PrepareLayoutData.GambleLayoutData) parentController.getInfoData();
        final float size = WarManager.ButtomUISize * 0.7f;
        if (infoData.targetSoldiers != null)
        {
            int count = 0;
            for (int i = 0; i < infoData.targetSoldiers.length; i += 3)
            {
                Soldier soldier = new Soldier(infoData.targetSoldiers[i], infoData.targetSoldiers[i + 1], infoData.targetSoldiers[i + 2], size);
                // For example, count 4 gives column 4 % 3 = 1 and row 4 / 3 = 1. So x = 0.55 ×
                // screenWidth + 1.1 × size and y = 0.28 × screenHeight + 1.5 × size.
                float x = WarManager.screenWidth * 0.55f + (count % SoldiersCountPerLine) * size * 1.1f;
                float y = WarManager.screenHeight * 0.28f + (count / SoldiersCountPerLine) * size * 1.5f;
                soldier.setPosition(x, y);
                // Target cards are tinted to 75% brightness, with opacity left at full.
                soldier.setColor(0.75f, 0.75f, 0.75f, 1.0f);
                addChild(soldier);
                count++;
            }
        }
    }

    /**
     * A target soldier card, consisting of a card-front sprite sized by width and a looping
     * "stand" skeleton animation. The skeleton is scaled so its boundary width matches the card
     * and is offset by 0.2 × size on y. The card also shows the amount as a right-aligned number,
     * offset by (-0.2, +0.2) × size.
     */
    private class Soldier extends SpriteUI
    {
        public Soldier(int type, int level, int amount, float size)
        {
            initiateByWidth(R.array.altas10_cardfront, size);

            SpineSkeleton skeleton = WarriorSkeletonHelper.createSoliderSkeleton(GlobalType.get(type), false, level);
            SpineAnimation aniamtion = skeleton.createAnimation("stand");
            aniamtion.setLoop(true);
            aniamtion.play();
            SpineSkeletonNode n = new SpineSkeletonNode(skeleton, aniamtion);
            n.setScale(size / n.getBoundary().width);
            n.setPosition(0, size * 0.2f);
            addChild(n);

            int fontWidth = (int) (WarManager.ButtomUISize * 0.225f);
            int fontHeight = (int) (WarManager.ButtomUISize * 0.3f);
            int margin = (int) (fontWidth * 0.75f);

            RightAlignedNumberText numberText = new RightAlignedNumberText(2);
            numberText.initiate(CityUI.bigFont.getTextBuilder(), fontWidth, fontHeight, margin);
            NumberUI numberUI = new NumberUI();
            numberUI.setTexture(numberText);
            numberUI.setNumber(amount);
            numberUI.setPosition(-size * 0.2f, size * 0.2f);
            addChild(numberUI);
        }
    }
}
