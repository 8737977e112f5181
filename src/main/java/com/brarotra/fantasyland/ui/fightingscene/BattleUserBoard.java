/*
 * Draws one player's board for the battle scene, on either the left or the right side: a scaled
 * button sprite carrying a head icon, level and reputation numbers, a progress bar, an optional
 * PVP badge and an optional owner head. The sprite children are built in the constructor, which
 * runs in the GL world. The name and extra-text Android TextViews are created only after begin()
 * or a GraphicsCreated event, through a delayed runnable on the UI thread, and finish() removes
 * them. Setters cache the last value and skip work when it is unchanged, and they post text
 * changes to the UI thread. Right-side boards mirror most horizontal offsets and the head texture.
 */
package com.brarotra.fantasyland.ui.fightingscene;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.userinfo.UserInfoActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.UserIconUtility;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.fantasyland.ui.processui.ProcessNumberUI;
import com.brarotra.fantasyland.ui.processui.ProcessUI;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.BooleanEvent;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.NumberUI;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.ui.buttons.ScaleButton;
import com.brarotra.ndk.graphics.LeftAlignedNumberText;
import com.brarotra.ndk.graphics.RightAlignedNumberText;
import com.brarotra.ndk.graphics.SpriteRects;

import javax.microedition.khronos.opengles.GL10;

/**
 * 战斗场景中的用户头像框
 */
public class BattleUserBoard extends ScaleButton {

    /**
     * Each rate is a fraction of the board's width (X) or height (Y). The head, level and progress
     * X rates describe the left board and are negated for the right one, while reputation has
     * separate left and right X rates.
     */
    private static final float LevelNumber_OffsetX_Rate = 0.41F;
    private static final float LevelNumber_OffsetY_Rate = -0.41F;
    private static final float UserHeadHeight_Rate = 0.62F;
    private static final float UserHead_OffsetX_Rate = -0.345F;
    private static final float UserHead_OffsetY_Rate = -0.12F;
    private static final float ProcessUI_OffsetX_Rate = 0.14F;
    private static final float ProcessUI_OffsetY_Rate = 0.02F;
    private static final float PvpLevel_OffSetX_Rate = 0.16F;
    private static final float PvpLevel_OffSetY_Rate = 0.53F;
    private static final float Reputation_OffsetX_Left = -0.35F;
    private static final float Reputation_OffsetX_Right = 0.4F;
    private static final float Reputation_OffsetY_Rate = 0.28F;

    /**
     * Evaluated once at class load from WarManager.screenWidth. For example, a 1280 px screen
     * gives (int) 294.4 = 294.
     */
    public static final int UserBoardWidth = (int) (WarManager.screenWidth * 0.23F);
    private static final float ProcessWidth_Rate = 0.64F;
    private static final float ProcessHeight_Rate = 0.28F;
    private static final float ExtraView_Height_Rate = 0.2F;

    /**
     * The -1 values make the first call with any non-negative value differ from the cache, so it
     * always applies. finish() resets userLevel and headResID to -1 for the same reason.
     */
    private int repuLevel = -1;
    private int userLevel = -1;
    private int headResID = -1;

    private float levelOffsetX, levelOffsetY;
    private float headOffsetX, headOffsetY;
    private float processOffsetX, processOffsetY;
    private float repuOffsetX, repuOffsetY;

    private NumberUI levelNumberUI;
    protected TextView nameView;
    private TextView extraView;
    private ProcessNumberUI processUI;
    private String userName;
    private String userExtraInfo;
    protected final boolean isLeftSide;
    private ExtraUserViewBoard extraUserBoard;

    private SpriteUI userHeadUI;
    private SpriteUI prisonUI;
    private SpriteUI vipUI;
    private SpriteUI pvpLevelUI;
    private NumberUI repuLevelUI;

    /**
     * Set by finish() and cleared by begin(). The delayed runnable in createTextView reads it so
     * that views are not built after the board has finished.
     */
    private boolean finish;

    public BattleUserBoard(final boolean isLeftSide, int processTexId) {
        addEventType(EventType.GraphicsCreated);
        addEventType(EventType.ShowSystemUI);
        this.isLeftSide = isLeftSide;

        // Every later getWidth()/getHeight() call, including the progress bar size, depends on
        // this sizing, so it must come first.
        initiateByWidth(isLeftSide ? R.array.altas6_userboard_left : R.array.altas6_userboard_right, UserBoardWidth);
        setTriggerScale(1.1F);

        // 画进度条
        processUI = new ProcessNumberUI(isLeftSide ? ProcessUI.ProcessType.Left : ProcessUI.ProcessType.Right, R.array.altas6_processback, processTexId, ProcessWidth_Rate * getWidth(), getHeight() * ProcessHeight_Rate);

        // All offsets are fixed here from the board size. With a width of 294, headOffsetX is 294
        // × -0.345 ≈ -101.4 on the left side.
        headOffsetX = getWidth() * UserHead_OffsetX_Rate;
        headOffsetY = getHeight() * UserHead_OffsetY_Rate;
        levelOffsetX = getWidth() * LevelNumber_OffsetX_Rate;
        levelOffsetY = getHeight() * LevelNumber_OffsetY_Rate;
        processOffsetX = getWidth() * ProcessUI_OffsetX_Rate;
        processOffsetY = getHeight() * ProcessUI_OffsetY_Rate;
        repuOffsetX = isLeftSide ? getWidth() * Reputation_OffsetX_Left : getWidth() * Reputation_OffsetX_Right;
        repuOffsetY = getHeight() * Reputation_OffsetY_Rate;

        // Mirrors the head, level and progress offsets for the right side, so the head moves to
        // about +101.4 in the example above. repuOffsetX is not negated because its side-specific
        // rate was already chosen.
        if (!isLeftSide) {
            headOffsetX *= -1;
            levelOffsetX *= -1;
            processOffsetX *= -1;
        }

        // 默认头像
        userHeadUI = new SpriteUI();
        // Index -1 gives the default head. Storing its id lets setUserHead skip a texture swap
        // when the icon is the same.
        headResID = UserIconUtility.getDrawableUserHead(-1);
        userHeadUI.initiateByHeight(headResID, getHeight() * UserHeadHeight_Rate);
        // The head is hit-tested with a 1.5 scale, and hitTest below queries it before the board
        // itself.
        userHeadUI.setHitTestScale(1.5F);

        userHeadUI.setPosition(headOffsetX, headOffsetY);
        addChild(userHeadUI);

        // Level digits are sized from the board height. At a height of 100, the font is 18 high,
        // (int) 12.06 = 12 wide, with a margin of (int) 10.2 = 10. Reputation digits further down
        // are sized from the width instead. At a width of 294, they are 11 wide, 16 high, with a
        // margin of 9.
        int fontHeight = (int) (getHeight() * 0.18F);
        int fontWidth = (int) (fontHeight * 0.67F);
        int fontMargin = (int) (fontWidth * 0.85F);
        levelNumberUI = createNumberUI(fontWidth, fontHeight, fontMargin);

        fontWidth = (int) (getWidth() * 0.04F);
        fontHeight = (int) (fontWidth * 1.5F);
        fontMargin = (int) (fontWidth * 0.90F);
        repuLevelUI = createNumberUI(fontWidth, fontHeight, fontMargin);
        repuLevelUI.setColor(MyUIUtility.WhiteColors[0], MyUIUtility.WhiteColors[1], MyUIUtility.WhiteColors[2], 1);

        // Tapping the board posts a start of UserInfoActivity to the UI thread and then calls
        // fadeIn().
        setFunctionCallback(new Callback() {

            @Override
            public void excute(UI ui) {
                HandlerActivity.postStartActivity(UserInfoActivity.class);
                fadeIn();
            }
        });
    }

    /**
     * The owner board is built at once, but its name view appears only on the next resetTextViews
     * call. render draws its head.
     */
    public void setExtraUserView(UserAccount.DraftInfo ownerDraft) {
        extraUserBoard = new ExtraUserViewBoard(ownerDraft);
    }

    /**
     * The texture is swapped only when the resolved resource changes. Right-side boards set
     * InverseX mapping on the new texture to mirror it. The prison overlay is inserted at child
     * index 0 and the VIP frame is appended. Each is created once while its flag holds and is
     * detached and dropped when the flag clears.
     */
    public void setUserHead(int iconIndex, boolean inJail, boolean isVip) {
        int resID = UserIconUtility.getDrawableUserHead(iconIndex);
        if (headResID != resID) {
            headResID = resID;
            userHeadUI.setTexId(headResID);

            if (!isLeftSide)
                userHeadUI.getTexture().setMappingType(SpriteRects.InverseX);
        }

        if (inJail) {
            if (prisonUI == null) {
                prisonUI = createHeadEffectUI(R.drawable.user_restricted);
                userHeadUI.addChild(0, prisonUI);
            }
        } else if (prisonUI != null) {
            prisonUI.detachFromParent();
            prisonUI = null;
        }

        if (isVip) {
            if (vipUI == null) {
                vipUI = createHeadEffectUI(R.array.altas6_vip_frame);
                userHeadUI.addChild(vipUI);
            }
        } else if (vipUI != null) {
            vipUI.detachFromParent();
            vipUI = null;
        }
    }

    public SpriteUI getHead() {
        return userHeadUI;
    }

    /**
     * The level is stored zero-based and shown as level + 1. From a stored 9 (shown as 10), the
     * number shifts by 1.95% of the width so the second digit fits. At a width of 294 that is
     * about 5.7, negated on the left side.
     */
    public void setLevelData(int userLevel) {
        if (this.userLevel != userLevel) {
            this.userLevel = userLevel;
            float offsetX = 0;
            if (this.userLevel >= 9) {
                offsetX = getWidth() * 0.0195F;
            }

            if (isLeftSide) {
                offsetX *= -1;
            }

            levelNumberUI.setPosition(levelOffsetX + offsetX, levelOffsetY);
            levelNumberUI.setNumber(this.userLevel + 1);
        }
    }

    /**
     * Reputation is shown as given. Above 9 it gets two digits and shifts by 2% of the width,
     * negated on the left side. Both number textures hold two digits.
     */
    public void setReputation(int repuLevel) {
        if (this.repuLevel != repuLevel) {
            this.repuLevel = repuLevel;
            float offsetX = 0;
            if (this.repuLevel > 9) {
                offsetX = getWidth() * 0.020F;
            }
            if (this.isLeftSide)
                offsetX *= -1;
            repuLevelUI.setPosition(repuOffsetX + offsetX, repuOffsetY);
            repuLevelUI.setNumber(this.repuLevel);
        }
    }

    /**
     * War mode returns R.color.text_white. Otherwise the text is white in the main city and dark
     * brown elsewhere. In visiting mode the visited player's city decides this, not the player's
     * own city.
     */
    private int getExtraTextStyle() {
        int styleId = R.style.TextWhite;
        if (GameManager.instance.isInWarMode())
            styleId = R.color.text_white;
        else {
            if (GameManager.instance.isVisitingMode()) {
                if (!DataManager.instance.getVisitingData().isInMainCity())
                    styleId = R.style.TextDarkBrown;
            } else if (!DataManager.instance.isInMainCity())
                styleId = R.style.TextDarkBrown;
        }

        return styleId;
    }

    /**
     * Sized to 1.1× the head width. It is used for the prison overlay, the VIP frame and the
     * owner-head overlays.
     */
    protected SpriteUI createHeadEffectUI(int resID) {
        SpriteUI prisonUI = new SpriteUI();
        prisonUI.initiateByWidth(resID, userHeadUI.getWidth() * 1.1F);
        return prisonUI;
    }

    /**
     * Sets both current and total. setCurrentUIData and updateProcess change only the current
     * value.
     */
    public void setProcessUIData(int currentTimes, int totalTimes) {
        processUI.setCurrentAndTotalData(currentTimes, totalTimes);
    }

    public void setCurrentUIData(int currentTimes) {
        processUI.updateCurrentData(currentTimes);
    }

    /**
     * A null cache always passes the check, so the first string is applied even if it equals an
     * earlier one. If extraView does not exist yet, resetTextViews applies the cached text later.
     */
    public void setExtraStr(String str) {
        if (userExtraInfo != null && userExtraInfo.equals(str))
            return;

        userExtraInfo = str;
        setExtraViewText();
    }

    private void setExtraViewText() {
        HandlerActivity.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (extraView != null)
                    extraView.setText(userExtraInfo);
            }
        });
    }

    /**
     * begin() clears finish before scheduling view creation, so the delayed runnable is not
     * blocked by an earlier finish().
     */
    @Override
    public void begin() {
        finish = false;
        createTextView();
        addListener();
    }

    /**
     * The cached values are cleared so that the next setters after a later begin() pass their
     * equality checks and reapply. The view removal is posted because the views belong to the UI
     * thread.
     */
    @Override
    public void finish() {
        removeListener();
        HandlerActivity.postRunnable(new Runnable() {

            @Override
            public void run() {
                removeTextViews();
            }
        });
        finish = true;
        userName = null;
        userExtraInfo = null;
        userLevel = -1;
        headResID = -1;
    }

    /**
     * The text is cached first and read inside the runnable, so the last posted value wins. Views
     * created later pick it up in resetTextViews.
     */
    public void setUserName(String userName) {
        if (this.userName != null && this.userName.equals(userName))
            return;

        this.userName = userName;
        HandlerActivity.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (nameView != null)
                    nameView.setText(BattleUserBoard.this.userName);
            }
        });
    }

    /**
     * This runs on the UI thread from finish(). The nulled fields let resetTextViews create fresh
     * views next time.
     */
    private void removeTextViews() {
        GameManager.instance.removeView(nameView);
        GameManager.instance.removeView(extraView);
        nameView = null;
        extraView = null;

        if (extraUserBoard != null)
            extraUserBoard.removeTextViews();
    }

    public void updateProcess(int processTimes) {
        processUI.updateCurrentData(processTimes);
    }

    /**
     * Negative levels are ignored. The badge is created once, anchored to the board's left or
     * right edge and to its bottom, and only its texture changes on later calls.
     */
    public void showPVPLevel(int pvpLevel) {
        if (pvpLevel < 0)
            return;

        if (pvpLevelUI == null) {
            pvpLevelUI = new SpriteUI();
            pvpLevelUI.initiateByHeight(R.array.altas1_pvp0, getHeight() * 0.350F);
            if (isLeftSide)
                pvpLevelUI.setLeft(-PvpLevel_OffSetX_Rate * getWidth());
            else
                pvpLevelUI.setRight(PvpLevel_OffSetX_Rate * getWidth());
            pvpLevelUI.setBottom(PvpLevel_OffSetY_Rate * getHeight());

            addChild(pvpLevelUI);
        }

        pvpLevelUI.setTexId(getPVPFlag(pvpLevel));
    }

    /**
     * Levels 1 to 5 map to their own badges. 0 and any level above 5 fall to the pvp0 badge.
     */
    public static int getPVPFlag(int pvpLevel) {
        int resid;
        switch (pvpLevel) {
            case 1:
                resid = R.array.altas1_pvp1;
                break;
            case 2:
                resid = R.array.altas1_pvp2;
                break;
            case 3:
                resid = R.array.altas1_pvp3;
                break;
            case 4:
                resid = R.array.altas1_pvp4;
                break;
            case 5:
                resid = R.array.altas1_pvp5;
                break;
            default:
                resid = R.array.altas1_pvp0;
                break;
        }
        return resid;
    }

    /**
     * The text alignment follows the board side, and the two-digit text is created and added as a
     * child of the board.
     */
    private NumberUI createNumberUI(int fontWidth, int fontHeight, int fontMargin) {
        NumberUI result = new NumberUI();
        if (isLeftSide) {
            LeftAlignedNumberText normalText = new LeftAlignedNumberText(2);
            normalText.initiate(CityUI.smallFont.getTextBuilder(), fontWidth, fontHeight, fontMargin);
            result.setTexture(normalText);
        } else {
            RightAlignedNumberText normalText = new RightAlignedNumberText(2);
            normalText.initiate(CityUI.smallFont.getTextBuilder(), fontWidth, fontHeight, fontMargin);
            result.setTexture(normalText);
        }

        addChild(result);
        return result;
    }

    /**
     * The progress bar is not a child of the board, so it is placed in actual coordinates here and
     * drawn by render. The 100 ms delay is dropped if finish() ran in between.
     */
    private void createTextView() {
        processUI.setPosition(actualX + processOffsetX, actualY + processOffsetY);

        // 需要稍微延迟一下
        HandlerActivity.postRunnable(new Runnable() {

            @Override
            public void run() {
                if (!finish)
                    resetTextViews();
            }
        }, 100);
    }

    /**
     * Only missing views are created, so repeated GraphicsCreated events do not duplicate them.
     * The cached text is reapplied to whichever views exist.
     */
    protected void resetTextViews() {
        float boardWidth = getWidth();
        float boardHeight = getHeight();

        if (nameView == null) {
            nameView = MyUIUtility.createGLTextView(R.style.TextWhite, isLeftSide);
            nameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            nameView.setWidth((int) (getWidth() * 0.55F));
            nameView.setSingleLine(true);
            int marginNameX = (int) (boardWidth * 0.1F);
            // The name top is at actualY - 0.45 × height and the extra text at actualY + 0.2 ×
            // height. For example, with actualY 60 and height 100, they are at 15 and 80.
            int marginNameY = (int) (actualY - 0.45F * boardHeight);
            setTextViewInternal(nameView, marginNameX, marginNameY);
        }
        if (extraView == null) {
            extraView = MyUIUtility.createGLTextView(getExtraTextStyle(), isLeftSide);
            int marginExtraX = (int) (boardWidth * 0.05F), marginExtraY = (int) (actualY + boardHeight * ExtraView_Height_Rate);
            setTextViewInternal(extraView, marginExtraX, marginExtraY);
        }

        if (userName != null)
            nameView.setText(userName);

        if (userExtraInfo != null)
            extraView.setText(userExtraInfo);

        if (extraUserBoard != null)
            extraUserBoard.resetTextViews();
    }

    /**
     * Left boards place the view's left edge at actualX - xMargin. Right boards measure from the
     * display's right edge. For example, a 1280 px display with actualX 1100 and a margin of 29
     * gives a right margin of 151.
     */
    private void setTextViewInternal(TextView textView, int xMargin, int yMargin) {
        if (isLeftSide) {
            textView.setGravity(Gravity.LEFT);
            UIUtility.setLeftTopForRLAbsolute(textView, (int) (actualX - xMargin), yMargin);
        } else {
            textView.setGravity(Gravity.RIGHT);
            UIUtility.setRightTopForRLAbsolute(textView, (int) (UIUtility.getDisplayWidth() - actualX - xMargin), yMargin);
        }
    }

    /**
     * processUI and the owner board are not children, so they are drawn after super.render, on top
     * of the board.
     */
    @Override
    public void render(GL10 gl, float timeElapsed) {
        super.render(gl, timeElapsed);
        processUI.render(gl, timeElapsed);

        if (extraUserBoard != null)
            extraUserBoard.render(gl, timeElapsed);
    }

    /**
     * GraphicsCreated re-runs createTextView, which repositions the progress bar and rebuilds any
     * missing views. ShowSystemUI toggles the text views with INVISIBLE, which keeps their layout.
     */
    @Override
    protected void handleEventInternal(AbstractEvent event) {
        super.handleEventInternal(event);
        switch (event.getType()) {
            case GraphicsCreated:
                createTextView();
                break;
            case ShowSystemUI:
                final boolean show = ((BooleanEvent) event).isTrue();
                showSystemTextView(show);
                break;
            default:
                break;
        }
    }

    private void showSystemTextView(final boolean show) {
        HandlerActivity.postRunnable(new Runnable() {

            @Override
            public void run() {
                if (nameView != null)
                    nameView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
                if (extraView != null)
                    extraView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    /**
     * A hit on the head triggers the board only in building mode in the main city. The board's own
     * hit result is returned in every case.
     */
    @Override
    public boolean hitTest(float cameraX, float cameraY) {
        if (userHeadUI.hitTest(cameraX, cameraY)) {
            if (GameManager.instance.isBuildingMode() && DataManager.instance.isInMainCity())
                trigger();
        }

        return super.hitTest(cameraX, cameraY);
    }

    /**
     * Shows the owner's head near the bottom corner on the board's side, always with the
     * restricted overlay and with a VIP frame if the owner is VIP, plus a name view next to it.
     */
    private class ExtraUserViewBoard {
        private SpriteUI ownerHeadUI;
        private TextView ownerNameView;
        private UserAccount.DraftInfo owner;

        public ExtraUserViewBoard(UserAccount.DraftInfo owner) {
            ownerHeadUI = new SpriteUI();
            this.owner = owner;

            ownerHeadUI = new SpriteUI();
            ownerHeadUI.initiateByWidth(UserIconUtility.getDrawableUserHead(owner.iconIndex), userHeadUI.getWidth());
            if (!isLeftSide) {
                // The head centre sits 0.6 head widths in from the screen edge on the board's
                // side, and half a board height above the display bottom. Right-side heads are
                // mirrored.
                ownerHeadUI.setPosition(UIUtility.getDisplayWidth() - ownerHeadUI.getWidth() * 0.6F, UIUtility.getDisplayHeight() - getHeight() / 2.0F);
                ownerHeadUI.getTexture().setMappingType(SpriteRects.InverseX);
            } else
                ownerHeadUI.setPosition(ownerHeadUI.getWidth() * 0.6F, UIUtility.getDisplayHeight() - getHeight() / 2.0F);

            ownerHeadUI.addChild(createHeadEffectUI(R.drawable.user_restricted));
            if (owner.isVip())
                ownerHeadUI.addChild(createHeadEffectUI(R.array.altas6_vip_frame));
        }

        /**
         * The name view is reused if it exists but is re-texted and repositioned on each call. Its
         * top is at the display height minus half the board height, and it is inset 1.2 head
         * widths from the side edge.
         */
        protected void resetTextViews() {
            if (ownerNameView == null)
                ownerNameView = MyUIUtility.createGLTextView(R.style.TextWhiteXX, isLeftSide);

            ownerNameView.setText(owner.name);
            int marginH = (int) (UIUtility.getDisplayHeight() - getHeight() * 0.5F);
            int marginW = (int) (ownerHeadUI.getWidth() * 1.2F);

            if (isLeftSide)
                UIUtility.setLeftTopForRLAbsolute(ownerNameView, marginW, marginH);
            else
                UIUtility.setRightTopForRLAbsolute(ownerNameView, marginW, marginH);
        }

        public void render(GL10 gl, float timeElapsed) {
            ownerHeadUI.render(gl, timeElapsed);
        }

        /**
         * The guard lets this run safely before the view exists or after an earlier removal.
         */
        protected void removeTextViews() {
            if (ownerNameView != null) {
                GameManager.instance.removeView(ownerNameView);
                ownerNameView = null;
            }
        }
    }
}
