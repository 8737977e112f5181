/*
 * Plays a one-shot Spine gift-notification effect. When the current scene is the city building
 * scene, the effect is placed at the hero button of the main city UI. The constructor resets and
 * starts the animation and makes the effect visible. Each render call advances the animation and
 * marks the effect invisible once the animation reports it is done. It then queues an inner
 * renderable on the shared effects layer, and that renderable draws the skeleton.
 */
package com.brarotra.fantasyland.activities.login;

import com.brarotra.fantasyland.asset.EffectSpineStringData;
import com.brarotra.fantasyland.configs.SpineSkeletonManager;
import com.brarotra.fantasyland.items.EffectsLayer;
import com.brarotra.fantasyland.scenes.CityBuildingScene;
import com.brarotra.fantasyland.ui.buildingscene.CityBuildingUI;
import com.brarotra.fantasyland.ui.buildingscene.MainCityButtons;
import com.brarotra.framework.Skeleton.AbstractRenderable;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.scenes.Scene;
import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.framework.spine.SpineAnimation;
import com.brarotra.framework.spine.SpineSkeleton;
import com.brarotra.framework.ui.buttons.ScaleButton;

import javax.microedition.khronos.opengles.GL10;

public class GiftNotifyEffect extends AbstractRenderable
{
    /**
     * Reads skeleton only when it is drawn, so it can be declared before the skeleton field is
     * initialised.
     */
    private Renderable render = new AbstractRenderable()
    {
        @Override
        public void render(GL10 gl, float elapsedTime)
        {
            skeleton.render(gl, elapsedTime);
        }
    };
    private SpineSkeleton skeleton = SpineSkeletonManager.instance.createSpineSkeleton(EffectSpineStringData.spine_effect_gift_notify, false, true);
    /**
     * Field initialisers run in textual order, so this must stay below skeleton or it would see
     * null.
     */
    private SpineAnimation animaiton = skeleton.createDefaultAnimation();

    public GiftNotifyEffect()
    {
        Scene currentScene = SceneManager.instance.getCurrentScene();
        // In any other scene the skeleton keeps its default position.
        if (currentScene != null && currentScene instanceof CityBuildingScene)
        {
            CityBuildingScene cityScene = (CityBuildingScene) currentScene;
            CityBuildingUI cityUI = (CityBuildingUI) cityScene.getCityUI();
            MainCityButtons cityButtons = (MainCityButtons) cityUI.getCityButtons();

            ScaleButton button = cityButtons.getHeroButton();
            skeleton.setPosition(button.getActualX(), button.getActualY());
        }

        animaiton.reset(false);
        animaiton.play();
        setVisible(true);
    }

    @Override
    public void render(GL10 gl, float elapsedTime)
    {
        // update returns false once the animation has finished, which turns the effect invisible;
        // the skeleton is still queued for this frame.
        if (!animaiton.update(elapsedTime))
            setVisible(false);

        EffectsLayer.instance.queueRender(render);
    }
}
