/*
 * Draws one sub-level stop on the adventure map as a flag, a numbered board and a row of earned
 * stars. The constructor builds the flag and the board once. Each initiate relabels the board,
 * decides the lock state from currentLevel and the city level, sets the stars from the saved best
 * score, and picks the flag image from a 3x3 table. hitTest uses the isLocked value from the last
 * initiate to post either SelectLevelActivity.startLevel or a toast with the unlock requirement.
 */
package com.brarotra.fantasyland.ui.adventure;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.adventure.SelectLevelActivity;
import com.brarotra.fantasyland.configs.AdventureLevelConfig;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.ui.AbstractUI;
import com.brarotra.framework.ui.NumberUI;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.CompactArray;
import com.brarotra.ndk.graphics.CenterAlignedNumberText;
import com.brarotra.ndk.graphics.NumberText;

class Node extends AbstractUI {

    /**
     * Rows are indexed by level type (Normal, Master, Boss). Columns are indexed by state: 0 for
     * passed, 1 for current and unlocked, 2 for ahead or locked.
     */
    private static int[][] flagResIds = {
            {R.array.altas14_n0,
                    R.array.altas14_n1,
                    R.array.altas14_n2},
            {R.array.altas14_m0,
                    R.array.altas14_m1,
                    R.array.altas14_m2},
            {R.array.altas14_b0,
                    R.array.altas14_b1,
                    R.array.altas14_b2},
    };

    /**
     * All sizes derive from one height; for example, a display height of 1000 gives a board height
     * of 40, a font height of 24, and a font width of 24 times the small font's width/height
     * ratio, with the margin equal to the font width.
     */
    static class NumberCorner extends SpriteUI {
        private NumberUI numberSprite;
        private float height;
        private float fontHeight;
        private float fontWidth;
        private float fontMargin;

        public NumberCorner() {
            numberSprite = new NumberUI();
            height = UIUtility.getDisplayHeight(0.04f);
            fontHeight = height * 0.6f;
            fontWidth = CityUI.smallFont.getWidthHeightRate() * fontHeight;
            fontMargin = fontWidth * 1.0f;
            final CenterAlignedNumberText numberText = new CenterAlignedNumberText(4);
            numberText.initiate(CityUI.smallFont.getTextBuilder(), (int) fontWidth, (int) fontHeight, (int) fontMargin);
            numberText.setFloatParser('<', 2);
            numberSprite.setTexture(numberText);
            addChild(numberSprite);
            initiateByHeight(R.array.altas14_board, height);
        }

        public void setNumber(double number) {
            numberSprite.getTexture().setNumber(number);
        }

    }

    /**
     * Each initiate resets this to true. It stays true when config is null.
     */
    private boolean isLocked;
    private AdventureLevelConfig.LevelConfig config;

    private CompactArray<SpriteUI> stars;
    private SpriteUI flag;
    private NumberCorner flagNumber;
    private float starWidth;

    public Node() {
        flag = new SpriteUI();
        flagNumber = new NumberCorner();
        final float flagHeight = UIUtility.getDisplayHeight(0.15f);
        // The flag starts on the Normal, passed image; initiate replaces the texture id for each
        // level.
        flag.initiateByHeight(flagResIds[0][0], flagHeight);

        // Stars are 1.5 font widths wide, so they scale with the board's font.
        starWidth = flagNumber.fontWidth * 1.5f;

        // The flag and the board are offset by half their heights in opposite directions from the
        // node origin.
        flag.setPosition(0, flag.getHeight() * -0.5f);
        flagNumber.setPosition(0, flagNumber.getHeight() * 0.5f);

        addChild(flag);
        addChild(flagNumber);
    }

    /**
     * A null config leaves the node locked, and its previous number, stars, flag image and
     * position stay unchanged.
     */
    public void initiate(AdventureLevelConfig.LevelConfig config, int groupLevel, int subLevel, int currentLevel, float x, float y) {
        isLocked = true;
        this.config = config;
        if (config == null) {
            return;
        }

        final NumberText numberText = flagNumber.numberSprite.getTexture();
        // The small-digit count follows subLevel's digit count; for example, sub-level 12 uses 2
        // and sub-level 7 uses 1.
        if (subLevel > 9) {
            numberText.setSmallDigitsCount(2);
        } else {
            numberText.setSmallDigitsCount(1);
        }

        flagNumber.setNumber(groupLevel + MathUtils.toDigits(subLevel));

        final int cityLevel = DataManager.instance.getCurrentCityData().getCityLevel();
        // The lookup clears the low 16 bits of the id, so every sub-level shares its group's
        // requirement; for example, id 0x00030005 checks 0x00030000.
        final int enablelevel = AdventureLevelConfig.instance.getLevelEnabledCondition(config.levelId & 0xffff0000);
        // Stars come from the saved track only when the level is unlocked. If there is no track,
        // any stars left from a previous initiate stay as they are.
        if (config.levelId <= currentLevel && enablelevel <= cityLevel) {
            isLocked = false;
            final AdventureLevelConfig.LevelTrack track = AdventureLevelConfig.instance.getLevelTrackById(config.levelId);
            if (track != null) {
                setStars(track.getBestScore());
            }
        } else {
            // A locked node shows no stars.
            setStars(0);
        }

        int index0 = 0;
        int index1 = 0;

        // A levelType other than these three leaves row 0.
        switch (config.levelType) {
            case Normal:
                index0 = 0;
                break;
            case Master:
                index0 = 1;
                break;
            case Boss:
                index0 = 2;
                break;
        }

        // For example, with currentLevel 5: level 3 uses column 0, an unlocked level 5 uses column
        // 1, a level 5 locked by city level uses column 2, and level 7 uses column 2. An earlier
        // level keeps column 0 even when the city level locks it.
        if (config.levelId > currentLevel) {
            index1 = 2;
        } else if (config.levelId == currentLevel) {
            if (isLocked) {
                index1 = 2;
            } else {
                index1 = 1;
            }
        }

        flag.setTexId(flagResIds[index0][index1]);
        setPosition(x, y);
    }

    @Override
    public boolean hitTest(float x, float y) {
        if (super.hitTest(x, y)) {
            if (!isLocked) {
                HandlerActivity.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        SelectLevelActivity.<SelectLevelActivity>startLevel(config.levelId);
                    }
                });
            } else {
                // The requirement is recomputed inside the runnable from the group id, just as
                // initiate computes it, and is shown as enablelevel + 1.
                HandlerActivity.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        final int enablelevel = AdventureLevelConfig.instance.getLevelEnabledCondition(config.levelId & 0xffff0000);
                        MyUIUtility.showToast(UIUtility.getString(R.string.adventure_levelforbit, "" + (enablelevel + 1)), false);
                    }
                });
            }

            return true;
        }

        return false;
    }

    /**
     * Keeps exactly num star children. The list is created only when num is positive. Stars are
     * appended or removed from the end to match num, then laid out as a row centered horizontally,
     * one star width apart. For example, num 3 with starWidth 20 places the stars' left edges at
     * -30, -10 and 10.
     */
    private void setStars(int num) {
        if (stars == null) {
            if (num <= 0) {
                return;
            }
            stars = new CompactArray<SpriteUI>();
        }

        final int size = stars.size();
        final int subNum = num - size;
        if (subNum > 0) {
            for (int i = 0; i < subNum; i++) {
                final SpriteUI ss = new SpriteUI();
                ss.initiateByWidth(R.array.altas8_starpar, starWidth);
                stars.add(ss);
                addChild(ss);
            }
        } else if (subNum < 0) {
            // subNum is negative here, so the loop runs -subNum times; for example, going from 3
            // stars to 1 removes two.
            for (int i = 0; i > subNum; i--) {
                final SpriteUI ss = stars.removeLast();
                removeChild(ss);
            }
        }

        if (num > 0) {
            float l = -starWidth * num * 0.5f;
            // The row is offset from the origin by the flag height plus one star width, in the
            // same direction as the flag's offset.
            float t = -(flag.getHeight() + starWidth);
            for (int i = 0; i < num; i++) {
                final SpriteUI ss = stars.get(i);
                ss.setLeftTop(l, t);
                l += starWidth;
            }
        }
    }
}
