/*
 * Builds a smaller button set for a side city: main task, arena, building, hero, store, a
 * back-to-main-city button and an optional promotion button. The constructor places the buttons,
 * and handleEventInternal swaps the hero texture when the altar status changes. syncData updates
 * the main task badge and flash. The refreshed flag on the task data links the two paths: syncData
 * starts the flash while the flag is set, and the main task callback clears it.
 */
package com.brarotra.fantasyland.ui.buildingscene;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.arena.ArenaActivity;
import com.brarotra.fantasyland.activities.buildings.BuildingActivity;
import com.brarotra.fantasyland.activities.tasks.TasksMainActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.tasks.TasksData;
import com.brarotra.fantasyland.items.buildings.Altar;
import com.brarotra.fantasyland.scenes.StoreScene;
import com.brarotra.fantasyland.store.controls.StoreLayout;
import com.brarotra.fantasyland.ui.CornerButton;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.actions.Action;

/**
 * Side city's button set.
 */
public class SideCityButtons extends CityButtons
{
    private CornerButton mainTaskButton;
    /**
     * Created at field initialization, so it is never null. That is why this class omits the null
     * checks MainCityButtons uses.
     */
    private Action mainTaskAction = MyUIUtility.getFlashAction(R.array.altas1_task, R.array.altas1_task1, 3);
    private Altar.Status status = Altar.Status.Normal;
    private CornerButton heroButton;

    public SideCityButtons(float pixelRate)
    {
        super(pixelRate);
        // Subscribes to the event that handleEventInternal reacts to.
        addEventType(EventType.RefreshHeroButton);

        // Main Task
        mainTaskButton = addLeftButton(pixelRate, R.array.altas1_task, new Callback()
        {

            @Override
            public void excute(UI ui)
            {
                // The activity opens only when there are main tasks. Clearing the refreshed flag
                // keeps the next syncData from restarting the flash.
                if (DataManager.instance.getTasks().getMainTaskCount() != 0)
                    HandlerActivity.postStartActivity(TasksMainActivity.class);
                DataManager.instance.getTasks().setMainTaskRefreshed(false);
                stopMainTaskAction();
                buttonGroup.fadeIn();
            }

        });

        mainTaskAction.bindUI(mainTaskButton);

        // Arena
        addLeftButton(pixelRate, R.array.altas1_acade_button, new Callback()
        {

            @Override
            public void excute(UI ui)
            {
                HandlerActivity.postStartActivity(ArenaActivity.class);
                buttonGroup.fadeIn();
            }

        });

        // Building
        addBottomButton(pixelRate, R.array.altas1_build_button, new Callback()
        {

            @Override
            public void excute(UI ui)
            {
                HandlerActivity.postStartActivity(BuildingActivity.class);
                buttonGroup.fadeIn();
            }

        });

        // Altar
        status = Altar.getCurrentAltarStatus(DataManager.instance.getCurrentCityData());
        // The status field is updated by handleEventInternal. The callback reads it at tap time,
        // so a tap uses the latest altar status.
        heroButton = addBottomButton(pixelRate, getHeroButtonResId(status), new Callback()
        {

            @Override
            public void excute(UI ui)
            {
                switchToHeroScene(status);
                buttonGroup.fadeIn();
            }

        });

        // Store
        addBottomButton(pixelRate, R.array.altas1_shop, new Callback()
        {

            @Override
            public void excute(UI ui)
            {
                EventManager.instance.postEvent(new ChangeSceneEvent(new StoreScene(StoreLayout.Tab.FirstTab)));
                buttonGroup.fadeIn();
            }

        });

        // Back to main city
        addBottomButton(pixelRate, R.array.altas1_backhome, new Callback()
        {

            @Override
            public void excute(UI ui)
            {
                // Returns to the main city by changing to city 0.
                DataManager.instance.changeCity(0);
                buttonGroup.fadeIn();
            }

        });

        // Promotions
        if (DataManager.instance.getSideCityActivitiesCount() > 0)
            addRightButton(pixelRate, R.array.altas1_promote, new Callback()
            {

                @Override
                public void excute(UI ui)
                {
                    HandlerActivity.postShowDialog(340);
                    buttonGroup.fadeIn();
                }

            });

        setDefaultPosition();
    }

    @Override
    protected void handleEventInternal(AbstractEvent e)
    {
        super.handleEventInternal(e);

        if (e.getType() == EventType.RefreshHeroButton)
        {
            if (heroButton != null)
            {
                status = Altar.getCurrentAltarStatus(DataManager.instance.getCurrentCityData());
                // Only the texture changes. The existing callback already reads the updated status
                // field.
                heroButton.setTexId(getHeroButtonResId(status));
            }
        }
    }

    @Override
    public void syncData()
    {
        super.syncData();

        // Main task
        TasksData tasksData = DataManager.instance.getTasks();
        int mainTasksNum = tasksData.getMainTaskCount();
        mainTaskButton.setNumber(mainTasksNum);
        // Zero main tasks deactivates the button but keeps it visible. Otherwise the flash runs
        // only while the task data is marked refreshed.
        if (mainTasksNum == 0)
        {
            mainTaskButton.setActive(false);
            mainTaskButton.setVisible(true);
        }
        else
        {
            mainTaskButton.setActive(true);
            if (tasksData.isMainTaskRefreshed())
                mainTaskAction.start();
            else
                stopMainTaskAction();
        }
    }

    private void stopMainTaskAction()
    {
        // Starts the action and then stops it straight away. It is used by both the tap callback
        // and syncData.
        mainTaskAction.start();
        mainTaskAction.stop();
    }
}
