/*
 * Builds a tappable map marker for one single-hero adventure level. initiate picks one of three
 * flag images by comparing the level id with currentLevel and sizes the flag to a fifth of the
 * display height. When the name atlas accepts the localized title, it adds a caption on a dark
 * backing. hitTest reads the player's progress and city level at tap time, then either posts a
 * toast or stores the level id and posts the start of SelectLevelActivity. initiate must run
 * first, because hitTest reads config.
 */
package com.brarotra.fantasyland.ui.adventure;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.adventure.SelectLevelActivity;
import com.brarotra.fantasyland.configs.AdventureLevelConfig;
import com.brarotra.fantasyland.data.AdventureData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.textures.MyTexImage2D;
import com.brarotra.fantasyland.ui.textures.NamesTexture;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UIUtility;

class Flag extends SpriteUI {

    private NamesTexture.NameTexture nameTexture;
    private AdventureLevelConfig.LevelConfig config;
    private String title;

    public Flag() {
    }

    public void initiate(AdventureLevelConfig.LevelConfig config, int currentLevel, float x, float y) {
        this.config = config;

        int flagResId;
        // Earlier levels get d0, the current level d1 and later levels d2; for example, with
        // currentLevel 5, level 3 uses d0, level 5 uses d1 and level 7 uses d2.
        if (config.levelId < currentLevel) {
            flagResId = R.array.altas14_d0;
        } else if (config.levelId == currentLevel) {
            flagResId = R.array.altas14_d1;
        } else {
            flagResId = R.array.altas14_d2;
        }
        initiateByHeight(flagResId, UIUtility.getDisplayHeight(0.2f));

        // The string resource is found by a name built from titleId; for example, titleId 3
        // resolves the resource named adventure_3.
        final int resId = ResourceManager.instance.getStringResourceIdByName("adventure_" + config.titleId);
        title = ResourceManager.instance.getString(resId);

        // MyTexImage2D.nameTextsResId is the name atlas. The title is drawn into it, and a null
        // result means no caption is added.
        nameTexture = MyTexImage2D.instance.getNameTexture(MyTexImage2D.nameTextsResId).prepare(title, true);
        if (nameTexture != null) {
            final SpriteUI nameUI = new SpriteUI();
            nameUI.setTexId(MyTexImage2D.nameTextsResId);

            final float fontHeight = UIUtility.getDisplayHeight(0.04f);
            nameUI.getTexture().setTexCoords(nameTexture.getAltasLeft(), nameTexture.getAltasTop(), nameTexture.getAltasRight(),
                    nameTexture.getAltasBottom());
            nameUI.setSize(nameTexture.getWidthHeightRate() * fontHeight, fontHeight);

            SpriteUI bkUI = new SpriteUI();
            // The backing is 10% larger than the caption in each dimension; for example, a 100x20
            // caption gets a 110x22 backing.
            bkUI.initiate(R.array.altas9_trans_black_9, nameUI.getWidth() * 1.1f, nameUI.getHeight() * 1.1f);
            bkUI.addChild(nameUI);

            // This runs after initiateByHeight, so getHeight already returns the flag's scaled
            // height.
            bkUI.setTop(this.getHeight() * 0.46f);
            addChild(bkUI);
        }

        setPosition(x, y);
    }

    @Override
    public boolean hitTest(float x, float y) {
        // Any hit inside the bounds returns true, whether or not the level is locked, so the tap
        // is consumed either way.
        if (super.hitTest(x, y)) {
            final int currLevel = DataManager.instance.getCurrentCityData().getCurrentAdventureLevel(AdventureData.AdventureMode.SingleHero);
            final int cityLevel = DataManager.instance.getCurrentCityData().getCityLevel();
            final int enablelevel = AdventureLevelConfig.instance.getLevelEnabledCondition(config.levelId);
            // The level is locked when it lies beyond the single-hero progress or when its unlock
            // condition exceeds the city level. The toast shows enablelevel + 1; for example, a
            // condition of 4 is shown as 5.
            if (config.levelId > currLevel || enablelevel > cityLevel) {
                HandlerActivity.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        MyUIUtility.showToast(UIUtility.getString(R.string.adventure_levelforbit, "" + (enablelevel + 1)), false);
                    }
                });
            } else {
                // The extra is set before the activity start is posted, so "adv_lv" already holds
                // this level id.
                HandlerActivity.putExtra("adv_lv", config.levelId);
                HandlerActivity.<SelectLevelActivity>postStartActivity(SelectLevelActivity.class);
            }

            return true;
        }

        return false;
    }
}
