/*
 * Builds the city scene's UI by picking a button set from the current city index and pairing it
 * with a resource display. Index 0 uses main-city buttons placed below the inherited user board,
 * index 1 uses side-city buttons, and index 2 uses alliance-city buttons with their own alliance
 * resource display. syncData then refreshes whichever display was chosen, along with the buttons
 * and the user board.
 */
package com.brarotra.fantasyland.ui.buildingscene;

import com.brarotra.fantasyland.data.DataManager;

public class CityBuildingUI extends CityUI
{
    private CityButtons cityButtons;
    private AllianceResourceUI allianceResourceUI;

    public CityBuildingUI()
    {
        float pixelRate = getPixelRate();
        int cityIndex = DataManager.instance.getCityIndex();
        switch (cityIndex)
        {
        case 0:
            cityButtons = new MainCityButtons(pixelRate, userBoard.getBottom());
            cityButtons.addResourceUI(resourceUI);
            break;
        case 1:
            cityButtons = new SideCityButtons(pixelRate);
            cityButtons.addResourceUI(resourceUI);
            break;
        case 2:
            cityButtons = new AllianceCityButtons(pixelRate);
            // Sized to the height of the inherited resource display, and only created for index 2.
            if (allianceResourceUI == null)
                allianceResourceUI = new AllianceResourceUI(resourceUI.getHeight());
            cityButtons.addResourceUI(allianceResourceUI);
            break;
        }
    }

    @Override
    public void begin()
    {
        super.begin();
        // The buttons become a child only when begin runs, after the base class's begin.
        addChild(cityButtons);
    }

    @Override
    public void syncData()
    {
        // A non-null allianceResourceUI means the alliance city, so the standard resource display
        // is not synced.
        if (allianceResourceUI != null)
            allianceResourceUI.syncData();
        else
            resourceUI.syncData();
        if (cityButtons != null)
            cityButtons.syncData();
        syncUserBoard(DataManager.instance.getOwnData());
    }

    public CityButtons getCityButtons()
    {
        return cityButtons;
    }
}
