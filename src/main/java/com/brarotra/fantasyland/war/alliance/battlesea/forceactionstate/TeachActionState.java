/*
 * Shows one shared tutorial tip text on screen and builds two tutorial helpers on top of it: a
 * timed tip with a pulsing locate effect that follows a button, and an action state that walks the
 * player through reloading a ship's army. The static show and hide calls post their work to
 * HandlerActivity, so the text view is only touched from that posted runnable. Because the text
 * view is static, there is only one tip at a time, and any helper's hide clears the tip shown by
 * another. The locate effects are placed in world space, so each frame they are re-projected from
 * the button's screen position and scaled with the camera zoom.
 */
package com.brarotra.fantasyland.war.alliance.battlesea.forceactionstate;

import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.alliance.ShipArmyData;
import com.brarotra.fantasyland.dialog.alli.AlliShipSoldierDialog;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.manipulation.TwoDManipulator;
import com.brarotra.fantasyland.ui.CircleUI;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.alliance.AllianceUI;
import com.brarotra.fantasyland.war.alliance.AlliBattleManager;
import com.brarotra.fantasyland.war.alliance.battlesea.AlliBattleSeaMap;
import com.brarotra.fantasyland.war.alliance.battlesea.SeaWarEffect;
import com.brarotra.fantasyland.war.alliance.battlesea.buildingNode.SeaBuildingNode;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.mani.ActionState;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.ui.buttons.ScaleButton;

public class TeachActionState {

    /**
     * The single tip view shared by all callers; null means no tip exists, and it is created again
     * on the next show.
     */
    private static TextView content;

    /**
     * Posts the work so that the view is created lazily and then given its text and its absolute
     * left-top position (x, y) in screen pixels; calling again moves and re-texts the same view.
     */
    public static void show(final int x, final int y, final int strId) {
        HandlerActivity.postRunnable(new Runnable() {

            @Override
            public void run() {
                if (content == null) {
                    content = MyUIUtility.createGLTextView(R.style.TextDarkBrownX, true);
                    content.setBackgroundResource(R.drawable.warrior_toast_bk);
                }

                content.setText(UIUtility.getString(strId));
                UIUtility.setLeftTopForRLAbsolute(content, x, y);
            }
        });
    }

    /**
     * The outer null check skips posting when no tip exists; the inner check is needed because
     * another posted hide may already have removed and nulled the view before this runnable runs.
     */
    public static void hide() {
        if (content != null) {
            HandlerActivity.postRunnable(new Runnable() {

                @Override
                public void run() {
                    if (content != null) {
                        GameManager.instance.removeView(content);
                        content = null;
                    }
                }
            });
        }
    }

    /**
     * Shows a tip text and a locate effect next to a button.
     */
    public static class ButtonTipEffect {
        /**
         * Both duration and totalTime are in the same units as the elapsedTime passed to update;
         * duration is the countdown left and totalTime is the value it is reset to on each
         * activation.
         */
        private ScaleButton button;
        private int stringID;
        private float duration;
        private float totalTime;
        private SeaWarEffect.LocateEffect locateEffect;
        private boolean active;
        private boolean pause;

        public ButtonTipEffect(ScaleButton button, int stringID, float duration) {
            this.button = button;
            this.stringID = stringID;
            this.totalTime = duration;
        }

        /**
         * Activating shows the tip and the effect and restarts the countdown; deactivating
         * destroys the effect, hides the shared tip and sets pause, so update does nothing until
         * active is called again.
         */
        public void active(boolean active) {
            this.active = active;
            if (this.active) {
                showTextView();
                showEffect();
                this.duration = totalTime;
                pause = false;
            }
            else {
                hideEffect();
                pause = true;
            }
        }

        /**
         * The countdown only hides the text: for example, with totalTime 3 and elapsedTime 1 per
         * frame, the third call brings duration to 0 and hides the tip, while the locate effect
         * keeps tracking the button. A totalTime of 0 or less never starts the countdown, so the
         * tip stays until paused or deactivated.
         */
        public void update(float elapsedTime) {
            if (!active || pause)
                return;

            if (duration > 0) {
                duration -= elapsedTime;
                if (duration <= 0)
                    hide();
            }

            // The button's screen position is converted to world coordinates each frame and the
            // scale is set to the zoom, so the effect stays on the button when the camera pans or
            // zooms.
            if (locateEffect != null) {
                float x = TwoDManipulator.camera.screenToWorldX(button.getActualX());
                float y = TwoDManipulator.camera.screenToWorldY(button.getActualY());
                locateEffect.getSkeleton().setScale(TwoDManipulator.camera.getZoom());
                locateEffect.getSkeleton().setPosition(x, y);
            }
        }

        /**
         * Only a real change of state acts; resuming re-shows the tip and effect only while
         * active, and it does not reset the remaining duration.
         */
        public void pause(boolean pause) {
            if (this.pause != pause) {
                this.pause = pause;
                if (this.pause)
                    hideEffect();
                else if (active) {
                    showTextView();
                    showEffect();
                }
            }
        }

        private void showTextView()
        {
            int x = (int) button.getActualRight();
            // The tip's left edge sits on the button's right edge, and its top is raised above the
            // button's top by the button's width.
            int y = (int) (button.getActualTop() - button.getWidth());
            show(x, y, this.stringID);
        }

        private void showEffect() {
            // The effect is created once and reused until hideEffect finishes it, so repeated
            // calls do not stack effects.
            if (locateEffect == null) {
                float x = TwoDManipulator.camera.screenToWorldX(button.getActualX());
                float y = TwoDManipulator.camera.screenToWorldY(button.getActualY());
                locateEffect = SeaWarEffect.startLocateEffect(x, y, 1f, -1);
            }

        }

        private void hideEffect()
        {
            hide();

            if (locateEffect != null) {
                locateEffect.finish();
                locateEffect = null;
            }
        }
    }

    /**
     * Tutorial state that guides the player to reload the ship's army.
     */
    public static class ReloadArmyTeachState extends ActionState {

        private ScaleButton backButton;
        private ScaleButton tipsButton;
        private CircleUI.ItemButton reloadUI;
        private SeaWarEffect.LocateEffect locateEffect;
        private TeachNoteUI noteUI;
        private AlliBattleSeaMap seaMap;
        private AllianceUI ui;

        public ReloadArmyTeachState(AlliBattleSeaMap seaMap, AllianceUI ui) {
            this.seaMap = seaMap;
            this.ui = ui;
        }

        @Override
        public void begin() {
            // A new circle menu is built around the player's own base each time the state begins,
            // and it is added to the alliance UI so it is drawn.
            noteUI = new TeachNoteUI();
            noteUI.show(seaMap.getSelfBase());
            ui.addChild(noteUI);

            reloadUI = noteUI.getReloadButton();
            backButton = ui.getAllianceButtons().getBackButton();
            tipsButton = ui.getAllianceButtons().getTipsButton();

            // The locate effect starts on the reload button, converted to world space, and update
            // keeps it there afterwards.
            float x = TwoDManipulator.camera.screenToWorldX(reloadUI.getActualX());
            float y = TwoDManipulator.camera.screenToWorldY(reloadUI.getActualY());
            locateEffect = SeaWarEffect.startLocateEffect(x, y, 1f, -1);

            // The tip is placed to the right of the reload button, half a button width past its
            // right edge, level with its top.
            int screenX = (int) (reloadUI.getActualRight() + reloadUI.getWidth() / 2.0f);
            int screenY = (int) (reloadUI.getActualY());
            show(screenX, screenY, R.string.seawar_need_shipsoldier);
        }

        /**
         * Only the reload, back and tips buttons respond while this state is active, checked in
         * that order so the first hit wins; the tips button is optional and is skipped when null.
         */
        @Override
        public void singleTap(float x, float y) {
            if (reloadUI.hitTest(x, y)) {
                reloadUI.trigger();
                showReloadDialog();
            }
            else if (backButton.hitTest(x, y))
                backButton.trigger();
            else if (tipsButton != null && tipsButton.hitTest(x, y))
                tipsButton.trigger();
        }

        private void showReloadDialog() {
            // A ship type of 0 means the main city has no default ship, so only a toast is shown
            // and no dialog opens.
            final int shipType = DataManager.instance.getMainCity().getDefaultShipType();
            if (shipType == 0) {
                HandlerActivity.postRunnable(new Runnable() {

                    @Override
                    public void run() {
                        MyUIUtility.showToast(R.string.seawar_need_ship, true);
                    }
                });
                return;
            }

            // The ship type and the result callback are passed as extras under the keys "type" and
            // "re" before the dialog is posted, so they are in place when the dialog reads them.
            HandlerActivity.putExtra("type", shipType);
            HandlerActivity.putExtra("re", new AlliShipSoldierDialog.AlliShipSoldierDialogResults() {

                @Override
                public void onResults(int[] main, int[] side) {
                    // A reload request goes to the server only when the dialog returns at least
                    // one army array; if both are null, nothing is sent.
                    if (main != null || side != null) {
                        ShipArmyData temp = new ShipArmyData();
                        temp.mainCityArmy = main;
                        temp.sideCityArmy = side;
                        AlliBattleManager.instance.getRemoteServer().reloadShipArmy(temp);
                    }
                }
            });
            HandlerActivity.postShowDialog(422);
        }

        @Override
        public void update(float elapsedTime) {

            if (locateEffect != null) {
                float x = TwoDManipulator.camera.screenToWorldX(reloadUI.getActualX());
                float y = TwoDManipulator.camera.screenToWorldY(reloadUI.getActualY());
                locateEffect.getSkeleton().setScale(TwoDManipulator.camera.getZoom());
                locateEffect.getSkeleton().setPosition(x, y);
            }
        }

        /**
         * Expects begin to have run, since it uses locateEffect and noteUI without null checks;
         * the order finishes the effect, hides the tip, then detaches the menu and closes it with
         * show(null).
         */
        @Override
        public void finish() {
            locateEffect.finish();
            locateEffect = null;

            hide();

            ui.removeChild(noteUI);
            noteUI.show(null);
        }

        class TeachNoteUI extends CircleUI {
            private ItemButton checkButton;
            private ItemButton reloadButton;

            public TeachNoteUI() {
                // The menu's radius is 2.5 times the building node radius, so it rings the base
                // node.
                super(R.array.altas12_alli_circle, SeaBuildingNode.radius * 2.5f);

                float pixelRate = getPixelRate();
                checkButton = createButton(pixelRate, R.array.altas3_building_check, null);
                // Both verifiers always report available; only the value from getColor differs,
                // 0.3 here against 1.0 for the reload button.
                checkButton.setAvailableVerifier(new CircleUI.Verifier() {

                    @Override
                    public boolean isTrue() {
                        return true;
                    }

                    @Override
                    public float getColor() {
                        return 0.3f;
                    }
                });

                reloadButton = createButton(pixelRate, R.array.altas3_supply, null);
                reloadButton.setAvailableVerifier(new CircleUI.Verifier() {

                    @Override
                    public boolean isTrue() {
                        return true;
                    }

                    @Override
                    public float getColor() {
                        return 1.0f;
                    }
                });
            }

            /**
             * A non-null node centres the menu on that node's screen position, clears the button
             * list and re-adds reload then check before opening; null closes the menu instead.
             */
            public void show(SeaBuildingNode node) {
                if (node != null) {
                    setPosition(TwoDManipulator.camera.worldToScreenX(node.getX()),
                            TwoDManipulator.camera.worldToScreenY(node.getY()));
                    buttons.clear();
                    addButton(reloadButton);
                    addButton(checkButton);

                    begin();
                }
                else
                    finish();
            }

            public ItemButton getReloadButton() {
                return reloadButton;
            }
        }
    }
}
