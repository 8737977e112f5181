/*
 * Army edit view for an attack. When the view type is AttackWaitFriendView, it adds confirm and
 * cancel buttons. Both buttons call confirmHelpAttack with the conquer key. Confirming sends the
 * battle layout order and cancelling sends null. A successful response posts a Cancel event.
 * conquerKey and battleLayout are captured in setLayout, so the buttons depend on setLayout having
 * run.
 */
package com.brarotra.fantasyland.ui.fightingscene.setlayoutui;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.battle.BattleLayout;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.scenes.WarViewScene;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland.war.sceneController.viewController.ViewSceneController;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;

import org.json.JSONObject;

public class WarAttackViewUI extends ArmyEditViewUI
{
    private String conquerKey;
    private BattleLayout battleLayout;

    public WarAttackViewUI(WarManager warManager, ViewSceneController sceneController)
    {
        super(warManager, sceneController);
    }

    @Override
    public void setLayout()
    {
        super.setLayout();

        if (sceneController.getViewInfoData().viewType.equals(WarViewScene.WarViewType.AttackWaitFriendView))
        {
            initConfirmAndCancelWarUI();
        }

        // These values are cached after the buttons are added. The button callbacks only run
        // later, by which time the fields are set.
        conquerKey = sceneController.getViewInfoData().conquerKey;
        battleLayout = sceneController.getViewInfoData().leftBattleLayout;
    }

    private void initConfirmAndCancelWarUI()
    {
        float size = WarManager.RightUISize * 0.95f;
        // The two buttons sit 1.5 × size either side of the horizontal centre, near the bottom
        // edge.
        addButton(WarManager.screenWidth * 0.5f - size * 1.5f, WarManager.screenHeight - size * 0.55f, size, R.array.altas3_confirmattack, new Callback()
        {

            @Override
            public void excute(UI area)
            {
                confirmAttack();
                buttonGroup.fadeIn();
            }
        });
        addButton(size * 1.5f + WarManager.screenWidth * 0.5f, WarManager.screenHeight - size * 0.55f, size, R.array.altas3_cancelattack, new Callback()
        {

            @Override
            public void excute(UI area)
            {
                cancelAttack();
                buttonGroup.fadeIn();
            }
        });
    }

    private void confirmAttack()
    {
        // A layout with exactly one segment asks the user to confirm starting without help. Any
        // other count attacks immediately. This check reads the live info data rather than the
        // cached battleLayout field.
        if (sceneController.getViewInfoData().leftBattleLayout.getSegmentsCount() == 1)
        {
            DialogUtils.postConfirmDialog(R.string.startwar_withouthelp, new Runnable()
            {

                @Override
                public void run()
                {
                    attackCommandInternal(true);
                }
            });
        }
        else
        {
            attackCommandInternal(true);
        }
    }

    private void cancelAttack()
    {
        // Cancelling always goes through a confirmation dialog before the request is sent.
        DialogUtils.postConfirmDialog(R.string.confirm_cancelwar, new Runnable()
        {

            @Override
            public void run()
            {
                attackCommandInternal(false);
            }
        });
    }

    private void attackCommandInternal(boolean confirm)
    {
        // layoutOrder stays null when cancelling, so only a confirm sends the layout order.
        String[] layoutOrder = null;
        if (confirm)
        {
            layoutOrder = battleLayout.getLayoutOrder();
        }

        // The request runs through progressStart on the returned object. On success, a Cancel
        // event is posted.
        MyAsyncHttpRequest.confirmHelpAttack(HandlerActivity.currentActivity(), conquerKey, layoutOrder, confirm, new MyAsyncHttpRequest.Callback()
        {
            @Override
            public void onSuccessResponse(JSONObject response)
            {
                EventManager.instance.postEvent(EventType.Cancel);
            }
        }).progressStart();
    }

}
