/*
 * Tip step for the hero edit scene that leads through a tab and then through follow-up controls
 * chosen by Type. Until the tab for the type is checked it targets that tab top-down. After that,
 * equip targets the first equipable item, and giftPack moves from the gift pack to the use button.
 * getTarget caches the scene, which both helpers read, and subUI and subUI1 remember what was last
 * targeted so the target changes only when the UI does. start and every update re-run
 * updatePosition, and finish clears all cached references.
 */
package com.brarotra.fantasyland.tips;

import android.os.Message;

import com.brarotra.fantasyland.controls.MyToggleTab;
import com.brarotra.fantasyland.scenes.HeroEditScene;
import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.framework.ui.AbstractUI;

class HeroEditArrowStep extends ArrowStep
{
    public enum Type
    {
        equip,
        giftPack
    }

    private final Type type;

    /**
     * Set as a side effect of getTarget and used by both update helpers.
     */
    private HeroEditScene scene;
    private MyToggleTab activeTab;
    /**
     * First follow-up control targeted after the tab is checked; null means the follow-up sequence
     * starts over.
     */
    private AbstractUI subUI;
    /**
     * Second-stage control for giftPack, the use button, kept so it is not re-targeted every
     * frame.
     */
    private AbstractUI subUI1;

    public HeroEditArrowStep(Type type)
    {
        this.type = type;
    }

    @Override
    public boolean canStart(Message message)
    {
        return getTarget() != null;
    }

    @Override
    public void start()
    {
        updatePosition();
        super.start();
    }

    @Override
    public void update(long milliseconds)
    {
        updatePosition();
        super.update(milliseconds);
    }

    @Override
    public void finish()
    {
        super.finish();
        activeTab = null;
        subUI = null;
        subUI1 = null;
        scene = null;
    }

    @Override
    public boolean updatePosition()
    {
        boolean result = false;
        if (activeTab == null)
            activeTab = getTarget();

        if (activeTab != null)
        {
            // True whenever the tab is found, even if a helper sets no new position this frame.
            result = true;
            if (!activeTab.isChecked())
            {
                changeDirection(Direction.TopDown);
                setTargetPosition(activeTab);
                // Leaving the tab resets the follow-up sequence, so checking the tab again
                // restarts from the first control.
                subUI = null;
            }
            else
            {
                switch (type)
                {
                case equip:
                    updateEquipPosition();
                    break;
                case giftPack:
                    updateBagPosition();
                    break;
                default:
                    break;
                }
            }
        }

        return result;
    }

    private void updateEquipPosition()
    {
        AbstractUI equipable = this.scene.getManipulator().getFirstEquipableUI();
        // First pass after the tab is checked: remember the first equipable item and target it.
        if (subUI == null)
        {
            subUI = equipable;
            changeDirection(Direction.TopDown);
            setTargetPosition(equipable);
        }
        else if (subUI != equipable)
        {
            // Once the first equipable item differs from the remembered one, the direction turns
            // sideways and the back button becomes the target; while it is unchanged, nothing is
            // re-targeted.
            changeDirection(Direction.LeftRight);
            setTargetPosition(this.scene.getSystemUI().getBackButton());
        }
    }

    private void updateBagPosition()
    {
        if (subUI == null)
        {
            // May be null; then nothing is targeted and the lookup repeats on the next update.
            subUI = this.scene.getManipulator().getGiftPack();
            subUI1 = null;
            if (subUI != null)
            {
                changeDirection(Direction.TopDown);
                setTargetPosition(subUI);
            }
        }
        else
        {
            AbstractUI ui = this.scene.getManipulator().getTradeUIButton();
            // Example: if the trade UI button is the gift pack remembered in subUI, the use button
            // is targeted once; otherwise both stages reset and the gift pack is looked up again.
            if (ui == subUI)
            {
                ui = this.scene.getManipulator().getUseButton();
                if (subUI1 != ui)
                {
                    subUI1 = ui;
                    changeDirection(Direction.TopDown);
                    setTargetPosition(subUI1);
                }
            }
            else
            {
                subUI = null;
                subUI1 = null;
            }
        }
    }

    private MyToggleTab getTarget()
    {
        if (TipsManager.inRightScene(HeroEditScene.class))
        {
            scene = (HeroEditScene) SceneManager.instance.getCurrentScene();
            switch (type)
            {
            case equip:
                return scene.getSystemUI().getEquipTab();
            case giftPack:
                return scene.getSystemUI().getPropTab();
            default:
                break;
            }
        }

        return null;
    }
}
