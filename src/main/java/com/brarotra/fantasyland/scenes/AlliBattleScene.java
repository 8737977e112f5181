/*
 * Runs a live alliance battle map as a 2D scene. On start it reads the map config and battle plan
 * from AlliBattleManager. It builds the alliance UI once and picks a manipulator by map mode
 * before beginning the UI, switching the game mode and enabling camera bounds updates. On finish
 * it tears these down and, for sea maps, saves the plan's sea-war notes. Call setPvpInfoDatas
 * before start, because the classic manipulator reads that list when it is built.
 */
package com.brarotra.fantasyland.scenes;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.alliance.AllianceBattlePlan;
import com.brarotra.fantasyland.data.local.AllianceSeawarNotesStorage;
import com.brarotra.fantasyland.dialog.HandlerDialog;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.manipulation.AlliClassicManipulator;
import com.brarotra.fantasyland.manipulation.AlliSeaManipulator;
import com.brarotra.fantasyland.manipulation.TwoDManipulator;
import com.brarotra.fantasyland.sounds.SoundManager;
import com.brarotra.fantasyland.ui.alliance.AllianceUI;
import com.brarotra.fantasyland.ui.mpvpui.MPlayerInfoBoard;
import com.brarotra.fantasyland.war.alliance.AlliBattleManager;
import com.brarotra.fantasyland.war.alliance.configs.MapConfig;
import com.brarotra.framework.mani.StateManipulator;

import java.util.List;

public class AlliBattleScene extends TwoDimensionScene
{
	public AlliBattleScene()
	{
		this(null, null);
	}
	
	public AlliBattleScene(Class<?> activityClassRestored, Class<?> sceneRestored)
	{
		super(activityClassRestored, sceneRestored);
	}

	private AllianceUI allianceUI;

	@Override
	public void startInternal()
	{
	    super.startInternal();
	            
	    MapConfig mapConfig = AlliBattleManager.instance.getMapConfig();
	    
	    // The UI is built from the plan's mode and the map's mode on the first start only; later
	    // starts reuse it.
	    if (allianceUI == null)
		{
			final AllianceBattlePlan plan = AlliBattleManager.instance.getPlan();
            allianceUI = new AllianceUI(plan.getMode(), mapConfig.getMode());
		}
	    
	    StateManipulator manipulator = null;
	    // Normal and Resource maps share the classic manipulator, which also gets the player info
	    // lists. Sea maps use a manipulator that takes only the UI.
	    switch(mapConfig.getMode())
        {
        case Normal:
        case Resource:
            manipulator = new AlliClassicManipulator(allianceUI, mPvpInfoDatas);
            break;
        case Sea:
            manipulator = new AlliSeaManipulator(allianceUI);
            break;
        default:
            break;     
        }

		allianceUI.begin();
		
		GameManager.instance.setMode(GameManager.Mode.AlliMap, manipulator);
		SoundManager.instance.playAlliWarMusic();
		
		// Camera bound updates are turned on only while this scene runs; finishInternal turns them
		// back off.
		TwoDManipulator.camera.setUpdateBounds(true);
	}
	
    protected void finishInternal()
	{
    	removeListener();
		allianceUI.finish();
		HandlerActivity.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                HandlerDialog.dismissAllDialogs();
            }
        });
		
		// The config is null-checked here, unlike in startInternal. Saving only happens for sea
		// maps with a plan, and it is posted to the handler and keyed by the plan's key.
		final MapConfig mapConfig = AlliBattleManager.instance.getMapConfig();
		if (mapConfig != null && mapConfig.getMode() == MapConfig.Mode.Sea)
		{
            final AllianceBattlePlan plan = AlliBattleManager.instance.getPlan();
            if (plan != null)
            {
                HandlerActivity.postRunnable(new Runnable()
                {                           
                    @Override
                    public void run()
                    {
                        AllianceSeawarNotesStorage.getInstance(plan.getKey()).save();
                        
                    }
                });
            }
		}
		
		TwoDManipulator.camera.setUpdateBounds(false);
		
	}
    
    /**
     * Player info rows grouped into lists; it stays null unless setPvpInfoDatas is called before
     * startInternal builds a classic manipulator.
     */
    private List<List<MPlayerInfoBoard.MPlayerInfoData>> mPvpInfoDatas;
    public void setPvpInfoDatas(List<List<MPlayerInfoBoard.MPlayerInfoData>> playerInfoDatas)
    {
        mPvpInfoDatas =  playerInfoDatas;
    }
}
