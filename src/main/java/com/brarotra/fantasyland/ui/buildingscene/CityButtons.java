/*
 * Builds the city scene's toggleable button panel on top of ToggleButtons: a screenshot button, a
 * resource button that opens the store, a chat button that flashes on private messages, and
 * helpers that map an altar status to a hero-edit tab and a button icon. The constructor registers
 * for HideCityButtons events and, only if the tutorial is already stopped at that moment, for
 * NewMessageReceived; handleEventInternal reacts to both. The chat flash action is created in
 * createChatButton, so the message handler starts it only once that method has run.
 */
package com.brarotra.fantasyland.ui.buildingscene;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.chat.ChatActivity;
import com.brarotra.fantasyland.activities.chat.ChatManager;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.events.ChatEvent;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.game.SocialUtility;
import com.brarotra.fantasyland.hero.edit.HeroEditLayout;
import com.brarotra.fantasyland.items.buildings.Altar;
import com.brarotra.fantasyland.scenes.HeroEditScene;
import com.brarotra.fantasyland.scenes.StoreScene;
import com.brarotra.fantasyland.store.controls.StoreLayout;
import com.brarotra.fantasyland.tutorial.TutorialManager;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.ToggleButtons;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.actions.Action;
import com.brarotra.framework.ui.actions.MoveAction;
import com.brarotra.framework.ui.actions.MultipleScaleAction;
import com.brarotra.framework.ui.actions.ParallelAction;
import com.brarotra.framework.ui.actions.RepeatAction;
import com.brarotra.framework.ui.buttons.Button;
import com.brarotra.framework.ui.buttons.ScaleButton;

public class CityButtons extends ToggleButtons
{
    /**
     * Added to buttonGroup and given its slide-and-pulse action in initiateScreenshotButton.
     */
    protected ScaleButton screenshotButton = new ScaleButton();

    public CityButtons(float pixelRate)
    {
        super(R.array.altas1_arrow_down, R.array.altas1_arrow_up, pixelRate);
        initiateScreenshotButton(pixelRate);

        addEventType(EventType.HideCityButtons);
        // Checked once at construction, so a panel built while the tutorial runs never receives
        // chat message events.
        if (TutorialManager.instance.isStopped())
            addEventType(EventType.NewMessageReceived);
    }

    private void initiateScreenshotButton(float pixelRate)
    {
        screenshotButton.initiateByPixelRate(R.array.altas1_screenshot, pixelRate);
        screenshotButton.setFunctionCallback(new Callback()
        {
            @Override
            public void excute(UI ui)
            {
                // showButtons stays false until shareGLScreenshot returns; the share runs in a
                // command posted with a 0.001 delay instead of inside this click callback.
                showButtons = false;
                EventManager.instance.postEvent(new UICommandEvent()
                {
                    @Override
                    public void run()
                    {
                        SocialUtility.shareGLScreenshot();
                        showButtons = true;
                        buttonGroup.fadeIn();
                    }
                }, 0.001f);
            }
        });

        buttonGroup.addChild(screenshotButton);
        // Centers the button 0.6 widths left of the right viewport edge; with width 100 on a
        // 1280-wide viewport, x is 1220.
        float x = GraphicsManager.viewportWidth() - 0.6f * screenshotButton.getWidth();
        // The slide runs from -0.6 to +0.6 button heights; with height 80 that is from -48 to 48.
        float startY = -0.6f * screenshotButton.getHeight();
        final float endY = 0.6f * screenshotButton.getHeight();

        final MoveAction slipAction = MoveAction.createSlipAction(x, startY, x, endY, 0.1f);
        MultipleScaleAction scaleAction = new MultipleScaleAction();
        // One pulse scales 1.0 to 1.1 and back in two 0.05 s steps, and the repeat plays it three
        // times, 0.3 s in total, beside the 0.1 s slide.
        scaleAction.initiate(new float[] { 1.0f, 1.1f, 1.0f }, new float[] { 0.05f, 0.05f });
        RepeatAction repeatScaleAction = new RepeatAction();
        repeatScaleAction.initiate(scaleAction, 3);

        ParallelAction action = new ParallelAction();
        action.add(slipAction);
        action.add(repeatScaleAction);
        action.bindCallback(new Callback()
        {
            @Override
            public void excute(UI ui)
            {
                // slipAction is final so this callback flips the same instance that the parallel
                // action runs.
                slipAction.flip();
            }
        });

        // The start position matches the slide's start point, so the first run does not jump.
        screenshotButton.setPosition(x, startY);
        screenshotButton.setAction(action);
    }

    private Action chatButtonFlashAction = null;

    @Override
    protected void handleEventInternal(AbstractEvent e)
    {
        super.handleEventInternal(e);

        switch (e.getType())
        {
            case HideCityButtons:
                // Toggles only while not selected, so a repeated HideCityButtons event does not
                // toggle the panel back.
                if (!isSelected())
                    trigger();
                break;
            case NewMessageReceived:
                // The null check covers a panel where createChatButton was never called; group
                // messages never start the flash.
                if (!isSelected() && chatButtonFlashAction != null)
                {
                    ChatEvent chatEvent = (ChatEvent)e;
                    if (!chatEvent.isGroupMessage())
                        chatButtonFlashAction.start();
                }
                break;
        }
    }

    public void syncData()
    {
            
    }

    protected void setDefaultPosition()
    {
        // Offset by half the horizontal gap and placed half the panel height below the top of the
        // viewport.
        setPosition(horizontalGap * 0.5f, GraphicsManager.viewportHeight() - 0.5f * getHeight());
    }

    protected void addResourceUI(Button button)
    {
        button.setFunctionCallback(new Callback()
        {
            @Override
            public void excute(UI ui)
            {
                // Opens the store's Mojo tab only in building mode and when the city index is not
                // 2; the group fades in either way.
                if (GameManager.instance.isBuildingMode() && DataManager.instance.getCityIndex() != 2)
                    EventManager.instance.postEvent(new ChangeSceneEvent(new StoreScene(StoreLayout.Tab.MojoTab)));
                buttonGroup.fadeIn();
            }
        });

        buttonGroup.addChild(button);
        // Slides from 0.9 to -2.0 button heights over 0.3 s; with height 60, y goes from 54 to
        // -120.
        float x = GraphicsManager.viewportWidth() - 0.505f * button.getWidth();
        float startY = 0.9f *  button.getHeight();
        float endY = - 2.0f * button.getHeight();
        MoveAction.addSlipAction(button, x, startY, x, endY, 0.3f);
    }

    protected void createChatButton(float pixelRate)
    {
        // Created once and kept, so a second call binds the existing action to the new chat
        // button.
        if (chatButtonFlashAction == null)
            chatButtonFlashAction = MyUIUtility.createDefaultScaleAction(-1);
        ScaleButton chatButton = addBottomButton(pixelRate, R.array.altas1_chat_button, new Callback()
        {
            @Override
            public void excute(UI ui)
            {
                boolean flashing = chatButtonFlashAction.isRunning();
                chatButtonFlashAction.stop();
                // The running state is read before stopping, so a flash started by a private
                // message yields false.
                HandlerActivity.putExtra("Group", !flashing);
                HandlerActivity.startSafeActivity(ChatActivity.class);
                buttonGroup.fadeIn();
            }
        });

        // A disabled IM service only grays the button; its callback still opens the chat activity.
        if (!ChatManager.instance.isIMServiceEnabled())
            chatButton.grayIt();
        chatButtonFlashAction.bindUI(chatButton);
    }

    public void switchToHeroScene(Altar.Status status)
    {
        // Normal opens the info tab, either equip status opens the equip tab, and either skill
        // status opens the skill tab; any other status posts no scene change.
        switch (status)
        {
            case Normal:
                EventManager.instance.postEvent(new ChangeSceneEvent(new HeroEditScene(HeroEditLayout.Tab.InfoTab)));
                break;
            case EquipDisabled: case EquipFixable:
                EventManager.instance.postEvent(new ChangeSceneEvent(new HeroEditScene(HeroEditLayout.Tab.EquipTab)));
                break;
            case SkillDisabled: case SkillFixable:
                EventManager.instance.postEvent(new ChangeSceneEvent(new HeroEditScene(HeroEditLayout.Tab.SkillTab)));
                break;
            default:
                break;
        }
    }

    public int getHeroButtonResId(Altar.Status status)
    {
        // Normal and the two fixable statuses use the plain hero icon; every other status,
        // including the disabled ones, uses the fix icon.
        if (status == Altar.Status.Normal || status == Altar.Status.EquipFixable || status == Altar.Status.SkillFixable)
            return R.array.altas1_hero_button;
        return R.array.altas1_hero_fix_button;
    }
}
