/*
 * Shows one level of the two-hero adventure track as an animated boss figure. When the configured
 * boss type is nonzero and resolves, initiate builds a Spine skeleton for it, shrinks it if it is
 * too tall, and starts it on the stand animation. After that, render picks a new animation each
 * time the current one stops. hitTest checks double-hero progress and city level at tap time, then
 * posts a toast for a locked level or stores the level id under "level" and posts a dialog.
 */
package com.brarotra.fantasyland.ui.adventure;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.AdventureLevelConfig;
import com.brarotra.fantasyland.configs.war.WarriorSkeletonHelper;
import com.brarotra.fantasyland.data.AdventureData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.spine.SpineAnimation;
import com.brarotra.framework.spine.SpineHelper;
import com.brarotra.framework.spine.SpineSkeleton;
import com.brarotra.framework.ui.AbstractUI;
import com.brarotra.framework.ui.SpineSkeletonNode;
import com.brarotra.framework.ui.UIUtility;

import javax.microedition.khronos.opengles.GL10;

class MainNode extends AbstractUI {
    private SpineSkeletonNode bossNode;
    private SpineAnimation standAnim;
    private SpineAnimation playAnim;
    private AdventureLevelConfig.LevelConfig config;

    public MainNode() {
    }

    public void initiate(AdventureLevelConfig.LevelConfig config, float x, float y) {
        this.config = config;
        // With bossType 0, or a type that does not resolve, bossNode stays null, so render never
        // swaps animations.
        if (config.bossType != 0) {
            GlobalType bossType = GlobalType.get(config.bossType);
            if (bossType != null) {
                SpineSkeleton ss = WarriorSkeletonHelper.createSoliderSkeleton(bossType, true, 0);
                float boundingHeight = SpineHelper.getBounding(ss).height;
                // Only oversized skeletons are shrunk; for example, on a 1000px-tall display the
                // threshold is 350px, so a 400px boss is scaled to 280px.
                if (boundingHeight > UIUtility.getDisplayHeight(0.35f)) {
                    ss.setScale(0.7f);
                }

                standAnim = ss.createAnimation("stand");
                playAnim = ss.createAnimation("play");
                bossNode = new SpineSkeletonNode(ss, standAnim);
                addChild(bossNode);
            }
        }

        setPosition(x, y);
    }

    @Override
    public void render(GL10 gl, float elapsedTime) {
        super.render(gl, elapsedTime);
        if (bossNode != null) {
            // The check runs after super.render. A stopped animation is replaced by stand with
            // probability 0.7 and by play otherwise, so the figure mostly idles.
            if (bossNode.getAnimation().isStopped()) {
                bossNode.setAnimation(MathUtils.randomBoolean(0.7f) ? standAnim : playAnim);
            }
        }
    }

    @Override
    public boolean hitTest(float x, float y) {
        if (super.hitTest(x, y)) {
            int currLevel = DataManager.instance.getCurrentCityData().getCurrentAdventureLevel(AdventureData.AdventureMode.DoubleHero);
            final int cityLevel = DataManager.instance.getCurrentCityData().getCityLevel();
            final int enablelevel = AdventureLevelConfig.instance.getLevelEnabledCondition(config.levelId);
            // Unlike Flag, this toast shows no level number, and the early return keeps the dialog
            // from being posted.
            if (config.levelId > currLevel || enablelevel > cityLevel) {
                HandlerActivity.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        MyUIUtility.showToast(UIUtility.getString(R.string.adventure_levelforbit2), false);
                    }
                });
                return true;
            }

            // The level id is stored before the dialog is posted.
            HandlerActivity.putExtra("level", config.levelId);
            HandlerActivity.postShowDialog(398);
            return true;
        }

        return false;
    }
}
