/*
 * Draws a player's panel: a head icon with an optional VIP frame and three icon-and-number rows
 * for chips, wins and win rate, laid out as fractions of the board size. refreshData fills every
 * field, while updateChipCount changes only the chip row. On the target board a countdown over the
 * head shows from the first updateWaitTime until stopWait; it is not a child, so
 * updateActualPosition moves it and render draws it.
 */
package com.brarotra.fantasyland.ui.gamble;

import com.brarotra.fantasyland.ui.UserIconUtility;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.fantasyland.ui.processui.ProcessUI;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.font.AltasFont;
import com.brarotra.framework.ui.NumberUI;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.ndk.graphics.RightAlignedNumberText;

import javax.microedition.khronos.opengles.GL10;

public class GambleUserBoard extends SpriteUI {
    /**
     * Computed once when the class loads, from the viewport width at that moment.
     */
    private static float UserBoardWidth = GraphicsManager.viewportWidth() * 0.28f;
    private static final AltasFont GambleNumberFont = new AltasFont(R.array.altas10_number, 11);
    /**
     * The offsets below are fractions of the board's width for X and of its height for Y and for
     * heights.
     */
    private static float UserIconX = -0.296f;
    private static float UserIconY = -0.06f;
    private static float UserIconHeight = 0.501f; 
    
    private static float DecIconX = -0.02f;
    private static float DecNumX = 0.46f;
    private static float DecIconY1 = -0.28f;
    private static float DecIconY2 = 0f;
    private static float DecIconY3 = 0.26f;
    private static float DecIconHeight = 0.2f;
    private SpriteUI numIcon1;
    private SpriteUI numIcon2;
    private SpriteUI numIcon3;
    
    private NumberUI numUI1;
    private NumberUI numUI2;
    private NumberUI numUI3;
    private SpriteUI userHeadUI;
    
    private SpriteUI vipUI;
    
    private ProcessUI waitProcessUI;
    
    private boolean waitUser = false;

    public GambleUserBoard(boolean isTarget, boolean resMode) 
    {
        initiateByWidth(R.array.altas10_user_bk, UserBoardWidth);
        initChildUI(isTarget, resMode);
    }
    
    public void updateChipCount(int chipCount)
    {
        numUI1.setNumber(chipCount);
    }
    
    public void refreshData(String name, int iconIndex, int chipCount, int winNum, float winRate, boolean isVip)
    {
        int resID = UserIconUtility.getDrawableUserHead(iconIndex);
        // The head is reloaded on each refresh at UserIconHeight of the board height, so a new
        // iconIndex replaces the picture.
        userHeadUI.initiateByHeight(resID, getHeight() * UserIconHeight);
        if (isVip)
        {
            // The VIP frame is created once, sized by the head's pixel rate and attached to the
            // head; a later non-VIP refresh detaches and drops it.
            if (vipUI == null)
            {
                vipUI = new SpriteUI();
                vipUI.initiateByPixelRate(R.array.altas6_vip_frame, userHeadUI.getPixelRate());
                userHeadUI.addChild(vipUI);
            }                
        }
        else
        {
            if (vipUI != null) {
                vipUI.detachFromParent();
                vipUI = null;
            }
        }
        numUI1.setNumber(chipCount);
        numUI2.setNumber(winNum);
        numUI3.getTexture().setFloatParser(':', 0);
        numUI3.setNumber(winRate);
    }

    @Override
    public void updateActualPosition(float x, float y, float angle) {
        // The countdown is re-centred on the head's actual position each time the board's position
        // is updated.
        super.updateActualPosition(x, y, angle);
        if (waitProcessUI != null)
            waitProcessUI.setPosition(userHeadUI.getActualX(), userHeadUI.getActualY());
    }
    
    public void stopWait()
    {
        waitUser = false;
    }
    
    public void updateWaitTime(float data)
    {
        if (waitProcessUI != null)
        {
            // After stopWait, the next call restarts the indicator at current and total 1 before
            // applying data; on a non-target board the call does nothing.
            if (!waitUser)
            {
                waitUser = true;
                waitProcessUI.setCurrentAndTotalData(1, 1);
            }
            waitProcessUI.updateCurrentData(data);
        }
    }
    
    @Override
    public void render(GL10 gl, float elapsedTime)
    {
        super.render(gl, elapsedTime);
        // Drawn after the board so it appears on top, and only while waiting.
        if (waitUser && waitProcessUI != null)
            waitProcessUI.render(gl, elapsedTime);
    }

    private void initChildUI(boolean isTarget, boolean resMode)
    {
        float w = getWidth();
        float h = getHeight();
        
        userHeadUI = new SpriteUI();
        addChild(userHeadUI);
        userHeadUI.setPosition(UserIconX * w, UserIconY * h);     
        
        // Digits are 80% of the icon height: on a board 100 px high the icons are 20 px and the
        // digits 16 px, with width from bigFont's width-to-height rate.
        int fontHeight = (int)(DecIconHeight * h * 0.8f);
        int fontWidth = (int)(fontHeight * CityUI.bigFont.getWidthHeightRate());
        
        numUI1 = new NumberUI();
        // The chip row is built with 8 while the wins and rate rows use 6.
        RightAlignedNumberText normalText = new RightAlignedNumberText(8);
        normalText.initiate(GambleNumberFont.getTextBuilder(), fontWidth, fontHeight, fontWidth);
        numUI1.setTexture(normalText);
        addChild(numUI1);
        // Each number sits at DecNumX with its y offset by half the font height from its icon's
        // row.
        numUI1.setPosition(DecNumX * w, DecIconY1 * h - fontHeight / 2);
        
        numIcon1 = new SpriteUI();
        numIcon1.initiateByHeight(resMode ? R.array.altas10_chip_icon : R.array.altas10_chip_act_icon, DecIconHeight * h);
        addChild(numIcon1);
        numIcon1.setPosition(DecIconX * w, DecIconY1 * h);
        
        numUI2 = new NumberUI();
        RightAlignedNumberText anotherText = new RightAlignedNumberText(6);
        anotherText.initiate(GambleNumberFont.getTextBuilder(), fontWidth, fontHeight, fontWidth);
        numUI2.setTexture(anotherText);
        addChild(numUI2);
        numUI2.setPosition(DecNumX * w, DecIconY2 * h - fontHeight / 2);
        
        numIcon2 = new SpriteUI();
        numIcon2.initiateByHeight(R.array.altas10_win_icon, DecIconHeight * h);
        addChild(numIcon2);
        numIcon2.setPosition(DecIconX * w, DecIconY2 * h);
        
        numUI3 = new NumberUI();
        RightAlignedNumberText thridText = new RightAlignedNumberText(6);
        thridText.initiate(GambleNumberFont.getTextBuilder(), fontWidth, fontHeight, fontWidth);
        numUI3.setTexture(thridText);
        addChild(numUI3);
        numUI3.setPosition(DecNumX * w, DecIconY3 * h - fontHeight / 2);
        
        numIcon3 = new SpriteUI();
        numIcon3.initiateByHeight(R.array.altas10_score_icon, DecIconHeight * h);
        addChild(numIcon3);
        numIcon3.setPosition(DecIconX * w, DecIconY3 * h);
        
        // Only the target board gets a countdown; without it, updateWaitTime and the extra render
        // step are skipped.
        if (isTarget)
        {
            waitProcessUI = new ProcessUI(ProcessUI.ProcessType.Down, 0, R.array.altas10_cooldown, UserIconHeight * h, UserIconHeight * h);
        }
    }
}
