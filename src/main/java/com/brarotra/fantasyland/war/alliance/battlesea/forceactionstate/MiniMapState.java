/*
 * Shows the sea minimap while this state is active, hiding the alliance UI and the player's ship
 * hint in begin and restoring both in finish. Every touch phase is forwarded to the minimap's
 * onTouch, and single taps go to onSingleTest.
 */
package com.brarotra.fantasyland.war.alliance.battlesea.forceactionstate;

import com.brarotra.fantasyland.manipulation.AlliSeaManipulator;
import com.brarotra.fantasyland.ui.alliance.AllianceUI;
import com.brarotra.fantasyland.war.alliance.battlesea.AlliBattleSeaMap;
import com.brarotra.framework.mani.ActionState;

public class MiniMapState extends ActionState
{
    private AlliBattleSeaMap seaMap;
    private AllianceUI allianceUI;
    private SeaMiniMap seaMinimap;
    
    public MiniMapState(AlliSeaManipulator seaManipulator, AlliBattleSeaMap seaMap, AllianceUI allianceUI)
    {
        this.seaMap = seaMap;
        seaMinimap = new SeaMiniMap(seaManipulator, seaMap);
        this.allianceUI = allianceUI;
    }
    
    @Override
    public void begin()
    {
        seaMinimap.openMap();
        seaMinimap.setVisible(true);
        
        allianceUI.setVisible(false);
        // There may be no ship, so its hint is toggled only when getMyShip returns one.
        if (seaMap.getMyShip() != null)
            seaMap.getMyShip().getShipHint().setVisible(false);
    }

    @Override
    public void finish()
    {
        seaMinimap.closeMap();
        seaMinimap.setVisible(false);
        
        allianceUI.setVisible(true);
        if (seaMap.getMyShip() != null)
            seaMap.getMyShip().getShipHint().setVisible(true);
    }

    @Override
    public void touchDown(float x, float y, long timeStamp)
    {
        seaMinimap.onTouch(x, y);
    }

    @Override
    public void touchMove(float x, float y, long timeStamp)
    {
        seaMinimap.onTouch(x, y);
    }

    @Override
    public void touchUp(float x, float y, long timeStamp)
    {
        seaMinimap.onTouch(x, y);
    }

    @Override
    public void singleTap(float x, float y)
    {
        seaMinimap.onSingleTest(x, y);
    }

    /**
     * Only closes the map; hiding the minimap and showing the alliance UI again are left to
     * finish.
     */
    public void onCancel()
    {
        seaMinimap.closeMap();
    }

}
