/*
 * Draws the sea-war action-point bar: a background button with an action-point icon on its left
 * and a two-layer progress bar beside it. The bar's orange layer shows the actual current points
 * and its blue layer shows points left after a pending cost, so callers preview a cost with
 * consumeFakeActionPoint and commit it with consumeRealActionPoint. A cost number effect is drawn
 * at the bar's bottom-right corner whenever points drop or a nonzero cost is previewed. The bar is
 * not a child of the button, so this class positions and renders it itself.
 */
package com.brarotra.fantasyland.ui.alliance;

import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.processui.ProcessNumberUI;
import com.brarotra.fantasyland.ui.processui.ProcessUI;
import com.brarotra.fantasyland.war.alliance.battlesea.ResourceIconNumberEffect;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.buttons.ScaleButton;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

public class AllianceSeaActionPointUI extends ScaleButton {
    private SpriteUI apIcon;
    /**
     * Not added as a child, so its absolute position is set in updateActualPosition and it is
     * drawn explicitly in render.
     */
    private ProcessDoubleTexUI apProgress;

    public AllianceSeaActionPointUI(int maxAP) {
        initiateByWidth(R.array.altas12_sea_bk, GraphicsManager.viewportWidth(0.26f));

        apIcon = new SpriteUI();
        // The icon is 1.25 times the button's height and its centre sits 0.3 icon widths in from
        // the left edge, so it overhangs the edge.
        apIcon.initiateByHeight(R.array.altas12_ap, height * 1.25f);
        apIcon.setPosition(apIcon.getWidth() * 0.3f - width * 0.5f, 0f);
        addChild(apIcon);

        // Example: width 100 and icon width 30 give a margin of 6, a bar width of 64 and a bar
        // centre of 18 - 6 = 12, so the bar spans -20 to 44: it starts one icon width in from the
        // left edge and stops 6 short of the right edge.
        float rightmargin = apIcon.getWidth() * 0.2f;
        float progwidth = width - apIcon.getWidth() - rightmargin;
        apProgress = new ProcessDoubleTexUI(progwidth, height * 0.6f);
        apProgress.setPosition((width - progwidth) * 0.5f - rightmargin, 0);
        updateMax(maxAP);
    }
    
    @Override
    public void updateActualPosition(float parentActualX, float parentActualY, float parentActualAngle) {
        super.updateActualPosition(parentActualX, parentActualY, parentActualAngle);
        float rightmargin = apIcon.getWidth() * 0.2f;
        float progwidth = width - apIcon.getWidth() - rightmargin;
        // Repeats the constructor's layout but adds the button's own actual position, because the
        // bar is outside the child hierarchy and gets no position from this button.
        apProgress.setPosition    (actualX + (width - progwidth) * 0.5f - rightmargin, actualY);
    }

    @Override
    public void render(GL10 gl, float elapsedTime) {
        super.render(gl, elapsedTime);
        apProgress.render(gl, elapsedTime);
    }

    public void updateActionPoint(int current) {
        apProgress.updateCurrentData(current);
    }

    /**
     * Previews spending deltaAP on the blue layer only; the stored current value is unchanged, and
     * a delta of 0 clears the preview's cost number.
     */
    public void consumeFakeActionPoint(int deltaAP) {
        apProgress.updateFakeData(deltaAP);
    }
    
    /**
     * Spends deltaAP: the new current value is the old one minus deltaAP, which also plays the
     * cost number.
     */
    public void consumeRealActionPoint(int deltaAP) {
        apProgress.updateRealData(deltaAP);
    }
    
    public void updateMax(int max) {
        apProgress.setCurrentAndTotalData(0, max);
        // A current of 0.01 truncates to a delta of 0 in updateCurrentData, so no cost number
        // plays, but the orange layer is still redrawn from the new total.
        apProgress.updateCurrentData(0.01f);
    }

    /**
     * Progress bar whose inherited sprite is the blue layer, with an extra orange sprite behind it
     * and a resource-number effect for the cost.
     */
    private class ProcessDoubleTexUI extends ProcessNumberUI {
        private ProcessUI.SpriteWithTexCoords currentProcessSprite;

        private ResourceIconNumberEffect apCostEffect;
        private boolean activeApCostEffect;
        
        public ProcessDoubleTexUI(float width, float height) {
            super(ProcessUI.ProcessType.Left, R.array.altas12_prog_bk, R.array.altas12_prog_blue, width, height);
            currentProcessSprite = new ProcessUI.SpriteWithTexCoords(R.array.altas12_prog_orange, width, height, this);
            apCostEffect = ResourceIconNumberEffect.create();
        }

        @Override
        public void updateActualPosition(float parentActualX, float parentActualY, float parentActualAngle) {
            super.updateActualPosition(parentActualX, parentActualY, parentActualAngle);
            currentProcessSprite.updatePosition(type);
        }
        
        public void updateFakeData(float delta) {
            if (totalData > 0) {
                // Example: current 10, total 20, delta 4 give fakeCurrent 6 and a process of 0.3;
                // the floor of 0.001 keeps the result above zero when the cost exceeds the points
                // held.
                float fakeCurrent = currentData - delta;
                if (fakeCurrent < 0.001d) {
                    fakeCurrent = 0.001f;
                }
                
                float process = fakeCurrent / totalData;
                if (process > 1) {
                    process = 1f;
                } else if (process < 0) {
                    process = 0f;
                }
                processSprite.udpateDataByProcess(process, type);
            }
            
            // The effect's animation is stopped and reset to the bind pose so the number stays
            // still while previewing instead of playing out.
            if (delta != 0) {
                apCostEffect.getAnimation().stop();
                apCostEffect.getSkeleton().setToBindPose();
                apCostEffect.setData(GlobalType.ap, -(int)delta);
                activeApCostEffect = true;
            } else {
                activeApCostEffect = false;
            }
        }
        
        public void updateRealData(float currentData) {
            updateCurrentData(this.currentData - currentData);
        }

        @Override
        public void updateCurrentData(float currentData) {
            // The delta is taken before the superclass stores the new value; only a drop of at
            // least one whole point (current 10 to 7 gives 3) starts the cost animation, while a
            // rise starts nothing.
            int delta = (int)(this.currentData - currentData);
            if (delta > 0) {
                apCostEffect.start(0, 0, GlobalType.ap, -delta);
                activeApCostEffect = true;
            }
            
            super.updateCurrentData(currentData);
            // Runs after the superclass update so the orange layer uses the newly computed process
            // value.
            currentProcessSprite.udpateDataByProcess(process, type);
        }

        @Override
        public void render(GL10 gl, float elapsedTime) {
            if (sprite != null) {
                sprite.render(elapsedTime);
            }
            currentProcessSprite.sprite.render(elapsedTime);
            processSprite.sprite.render(elapsedTime);
            Sprite2D.flush(true);
            renderChildren(gl, elapsedTime);
            if (activeApCostEffect) {
                if (apCostEffect.getAnimation().isPlaying()) {
                    // The animation advances at half speed, and the flag takes update's result, so
                    // a finished animation stops being drawn; a stopped preview is not advanced
                    // and stays drawn until updateFakeData(0) clears the flag.
                    activeApCostEffect = apCostEffect.getAnimation().update(elapsedTime / 2f);
                }

                apCostEffect.getSkeleton().setPosition(getActualRight() , getActualBottom());
                apCostEffect.getSkeleton().updateTransform();
                apCostEffect.getSkeleton().render(gl, elapsedTime);
            }

            Sprite2D.flush(true);  
        }
    }
}
