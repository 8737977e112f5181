/*
 * Sets up a read-only view of an allied army in the war scene: it picks a march or ship
 * background, builds the AlliArmyViewUI once, and shows an info text overlay. When the allied
 * layout has more than four segments, it swaps a trimmed copy holding a window of up to four
 * segments from startIndex into the shared info data. The base class then builds from that copy,
 * and switch controls for the previous and next windows are added before the full layout is put
 * back.
 */
package com.brarotra.fantasyland.war.sceneController.viewController;

import android.widget.LinearLayout;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.battle.BattleLayout;
import com.brarotra.fantasyland.data.battle.BattleSegmentLayout;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.scenes.WarViewScene;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.fightingscene.setlayoutui.AlliArmyViewUI;
import com.brarotra.fantasyland.war.WarField;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.UIUtility;

public class AlliArmyViewController extends ArmyEditViewController {
    /**
     * Window size: the most segments shown at once, and also the step the switch controls move by.
     */
    private static int maxViewCount = 4;

    public AlliArmyViewController(WarManager manager, WarViewScene.WarViewInfoData data) {
        super(manager, data);
    }

    @Override
    protected void initWarBackGroundData() {
        int backgroundResId = R.drawable.battle_march;
        if (((WarViewScene.AlliViewInfoData) infoData).seaMode) {
            backgroundResId = R.drawable.battle_shipview;
            // The ship background falls back to the march image when its file is absent.
            if (!ResourceManager.instance.isFileExist(backgroundResId)) {
                backgroundResId = R.drawable.battle_march;
            }
        }
        warManager.getWarField().setImageData(backgroundResId, false, -1, WarField.ImageScrollType.touchScroll);
    }

    @Override
    protected void initWarUI() {
        // The null check keeps repeated calls from adding a second UI.
        if (viewUI == null) {
            viewUI = new AlliArmyViewUI(warManager, this);
            warManager.addChildUI(viewUI);
            viewUI.setLayout();
        }
    }

    @Override
    protected void initWarData() {
        if (infoData.infoText != null) {
            // The count comes from the full layout, because this runs before any trimming.
            textMsg = UIUtility.getString(infoData.infoText, MyUIUtility.wrapLightBrownColor(String.valueOf(infoData.leftBattleLayout.getSegmentsCount())));
        }
        initTextInfoView();

        int startIndex = ((WarViewScene.AlliViewInfoData) infoData).startIndex;
        BattleLayout rawLayout = ((WarViewScene.AlliViewInfoData) infoData).leftBattleLayout;
        if (((WarViewScene.AlliViewInfoData) infoData).leftBattleLayout.getSegmentsCount() > maxViewCount) {
            ((WarViewScene.AlliViewInfoData) infoData).leftBattleLayout = new BattleLayout();
            ((WarViewScene.AlliViewInfoData) infoData).leftBattleLayout.setHp(rawLayout.getHp());
            // Example: with 10 segments and startIndex 4, segments 4 to 7 are copied; with
            // startIndex 8, only 8 and 9 pass the index check.
            for (int i = 0; i < maxViewCount; i++) {
                int index = startIndex + i;
                if (index < rawLayout.getSegmentsCount()) {
                    BattleSegmentLayout rawSegLayout = rawLayout.getSegment(index);
                    BattleSegmentLayout segLayout = new BattleSegmentLayout();
                    // Each segment is copied through a JSON round trip, and its wall HP is then
                    // set explicitly from the original.
                    segLayout.initiateFromJSON(rawSegLayout.toJSON());
                    segLayout.setWallHp(rawSegLayout.getWallHp());
                    ((WarViewScene.AlliViewInfoData) infoData).leftBattleLayout.add(segLayout);
                }
            }
        }

        // The base class builds from whatever layout infoData holds now, which is the trimmed copy
        // when trimming happened.
        super.initWarData();
        AlliArmyViewUI alliViewUI = (AlliArmyViewUI) viewUI;
        if (startIndex > 0) {
            // Example: startIndex 4 gives a previous control leading to 0, placed two grid cells
            // inside the head position at mid-screen height.
            alliViewUI.addSwitchBattlelayoutUI(false, startIndex - maxViewCount, layoutController.getHeadPosition() + WarManager.GridSize * 2.0f, WarManager.screenHeight / 2);
        }
        // Example: with 10 segments and startIndex 4, 8 < 10, so a next control leading to 8 is
        // added.
        if (startIndex + maxViewCount < rawLayout.getSegmentsCount()) {
            alliViewUI.addSwitchBattlelayoutUI(true, startIndex + maxViewCount, layoutController.getTailPosition() - WarManager.GridSize * 2.0f, WarManager.screenHeight / 2);
        }

        ((WarViewScene.AlliViewInfoData) infoData).leftBattleLayout = rawLayout;
    }

    @Override
    protected void initTextInfoView() {
        if (textMsg != null) {
            // View work is posted through HandlerActivity, and any earlier text view is removed
            // first so repeated calls do not stack overlays.
            HandlerActivity.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (infoTextView != null) {
                        GameManager.instance.removeView(infoTextView);
                        infoTextView = null;
                    }
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    infoTextView = GameManager.instance.createNewTextView(layoutParams, R.style.TextDarkBrownXX);
                    UIUtility.setLeftTopForRLAbsolute(infoTextView, UIUtility.getDisplayWidth(0.2f), UIUtility.getDisplayHeight(0.8f));
                    infoTextView.setText(UIUtility.fromHtml(textMsg));
                    infoTextView.setBackgroundResource(R.drawable.button_board_transparent);
                }
            });
        }
    }
}
