/*
 * Builds the buttons shown while visiting another player's city. begin() reads the visiting data
 * once to decide which buttons exist: a back button and a chest button always, plus friend,
 * revenge and (with a side city) side-city buttons only in the main city. BottomButtonCreator pins
 * the back button bottom-left and centers the others along the bottom in the order they were
 * added. syncData() then sets the chest and revenge buttons from the visited user, their chest
 * data and their rivals, going through null-tolerant static helpers because revengeButton exists
 * only in the main city.
 */
package com.brarotra.fantasyland.ui.buildingscene;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.BasicData;
import com.brarotra.fantasyland.data.ChestData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.scenes.CityVisitingScene;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.buttons.Button;
import com.brarotra.framework.ui.buttons.ScaleButton;

import java.util.ArrayList;

public class CityVisitingUI extends CityUI
{
    private ScaleButton backButton;
    private ScaleButton chestButton;
    private ScaleButton revengeButton;

    @Override
    public void begin()
    {
        super.begin();
        final BasicData visitingData = DataManager.instance.getVisitingData();
        boolean isInMainCity = visitingData.isInMainCity();
        float pixelRate = getPixelRate();
        // Both branches post Cancel; only the icon differs between the main city and elsewhere.
        if (isInMainCity)
            backButton = createButton(R.array.altas1_return, pixelRate, new Callback()
            {
                @Override
                public void excute(UI object)
                {
                    EventManager.instance.postEvent(EventType.Cancel);
                    buttonGroup.fadeIn();
                }
            });
        else
            backButton = createButton(R.array.altas1_backhome, pixelRate, new Callback()
            {
                @Override
                public void excute(UI object)
                {
                    EventManager.instance.postEvent(EventType.Cancel);
                    buttonGroup.fadeIn();
                }
            });


        // Building the creator fixes the back button's position and the pixel rate; every add()
        // then joins the centered row in call order.
        BottomButtonCreator creator = new BottomButtonCreator(backButton);
        if (isInMainCity)
            creator.add(R.array.altas1_friend_addfriend, new Callback()
            {
                @Override
                public void excute(UI object)
                {
                    GameManager.instance.showSocialDialog();
                    buttonGroup.fadeIn();
                }
            });

        chestButton = creator.add(R.array.altas1_chest, new Callback()
        {
            @Override
            public void excute(UI object)
            {
                // Stops the action that add() attached and syncData may have started.
                HandlerActivity.postShowDialog(306);
                chestButton.stopAction();
                buttonGroup.fadeIn();
            }
        });

        if (isInMainCity)
        {
            revengeButton = creator.add(R.array.altas1_help_revenge, new Callback()
            {
                @Override
                public void excute(UI object)
                {
                    HandlerActivity.postShowDialog(312);
                    revengeButton.stopAction();
                    buttonGroup.fadeIn();
                }
            });

            if (visitingData.hasSideCity())
            {
                creator.add(R.array.altas1_sidecity, new Callback()
                {
                    @Override
                    public void excute(UI object)
                    {
                        CityVisitingScene scene = new CityVisitingScene(null, CityVisitingScene.class);
                        // Switches to the visited player's city key at index 1, with a fresh
                        // CityVisitingScene to show once it loads.
                        DataManager.instance.serverChangeCity(HandlerActivity.currentActivity(), visitingData.getCityKey(1), scene);
                        buttonGroup.fadeIn();
                    }
                });
            }
        }
        creator.layout();
    }

    @Override
    public void syncData()
    {
        syncUserBoard(DataManager.instance.getVisitingData());
        UserAccount visitingUser = DataManager.instance.getVisitingUser();
        // For anyone who is not a verified friend, both buttons are made inactive and the chest
        // and rival checks are skipped entirely.
        if (!visitingUser.isVerifiedFriend())
        {
            inactive(chestButton);
            inactive(revengeButton);
            return;
        }
        
        ChestData chestData = DataManager.instance.getVisitingData().getChest();
        // The chest action starts only for a non-admin visitor whose chest is available and who
        // can help. An available chest the user cannot help with is left as it is, neither
        // animated nor grayed.
        if (!visitingUser.isAdmin() && chestData.isAvaiable())
        {
            // Available.
            if (chestData.isUserCanHelp())
            {
                // User can help.
                startAction(chestButton);
            }
        }
        else
        {
            // Unavailable.
            grayIt(chestButton);
        }

        // Revenge
        try
        {
            // Null or empty rivals gray the button, and so does any exception thrown while
            // fetching them, instead of letting it propagate.
            UserAccount[] rivals = DataManager.instance.getVisitingRivals();
            if (rivals != null && rivals.length > 0)
                startAction(revengeButton);
            else
                grayIt(revengeButton);
        }
        catch(Exception e)
        {
            grayIt(revengeButton);
        }
    }

    @Override
    protected void createUserBoard()
    {
        // Creates the board only once and reuses it on later calls.
        if (userBoard == null)
        {
            userBoard = new UserBoard(true, R.array.altas6_process_blue);
            userBoard.setPosition(userBoard.getWidth() / 2.0f, userBoard.getHeight() * 0.55f);
        }
    }

    private static void inactive(Button button)
    {
        if (button != null)
            button.setActive(false);
    }

    private static void startAction(Button button)
    {
        if (button != null)
            button.startAction();
    }

    private static void grayIt(Button button)
    {
        if (button != null)
            button.grayIt();
    }

    private class BottomButtonCreator
    {
        private float pixelRate;
        private ArrayList<ScaleButton> buttons = new ArrayList<ScaleButton>();

        public BottomButtonCreator(ScaleButton firstButton)
        {
            // Every later button gets the back button's pixel rate, so the row shares one scale.
            pixelRate = firstButton.getPixelRate();

            // The back button sits 10% of its width from the left, with its bottom edge on the
            // viewport's bottom.
            float startX = firstButton.getWidth() * 0.1f;
            float startY = GraphicsManager.viewportHeight() - firstButton.getHeight();
            firstButton.setLeftTop(startX, startY);

            buttons.add(firstButton);
        }

        public ScaleButton add(int buttonName, Callback callbackOnClicked)
        {
            ScaleButton button = createButton(buttonName, pixelRate, callbackOnClicked);
            // Each centered button gets the default scale action, which the chest and revenge
            // callbacks later stop.
            button.setAction(MyUIUtility.createDefaultScaleAction(-1));
            buttons.add(button);
            return button;
        }

        /**
         * Index 0 (the back button) is left out. Three 100px buttons on a 1280-wide view give
         * wholeWidth 330 and left 475, so they are placed at 475, 585 and 695. Every button takes
         * its top from buttons.get(1)'s height, and the method returns early when only the back
         * button exists.
         */
        public void layout()
        {
            if (buttons.size() <= 1)
                return;

            float wholeWidth = 0.0f;
            float widthScale = 1.1f;
            for (int i = 1; i < buttons.size(); i++)
                wholeWidth += buttons.get(i).getWidth();
            wholeWidth *= widthScale;

            float left = GraphicsManager.viewportWidth(0.5f) - wholeWidth * 0.5f;
            float top = GraphicsManager.viewportHeight() - buttons.get(1).getHeight();

            for (int i = 1; i < buttons.size(); i++)
            {
                Button button = buttons.get(i);
                button.setLeftTop(left, top);
                left += button.getWidth() * widthScale;
            }
        }
    }
}
