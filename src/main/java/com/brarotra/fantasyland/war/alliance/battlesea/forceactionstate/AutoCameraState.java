/*
 * Moves the shared 2D camera of the sea battle map to a target point with an eased move, then
 * returns the manipulator to its wait state. begin turns the distance into a duration and starts
 * an EaseAction on a hidden node. update copies that node's position into the camera each frame.
 * finish snaps the camera onto the target and clears any one-shot finish callback.
 */
package com.brarotra.fantasyland.war.alliance.battlesea.forceactionstate;

import com.brarotra.fantasyland.manipulation.AlliSeaManipulator;
import com.brarotra.fantasyland.manipulation.My2DCamera;
import com.brarotra.fantasyland.manipulation.TwoDManipulator;
import com.brarotra.fantasyland.war.alliance.battlesea.AlliBattleSeaMap;
import com.brarotra.fantasyland.war.alliance.battlesea.buildingNode.SeaBuildingNode;
import com.brarotra.fantasyland.war.alliance.battlesea.ship.MyShipUnit;
import com.brarotra.fantasyland.war.alliance.configs.MapConfig;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.mani.ActionState;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.ui.AbstractUI;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.actions.EaseAction;
import com.brarotra.framework.ui.actions.MoveAction;

public class AutoCameraState extends ActionState 
{
    /**
     * Upper limit in seconds for an animated move; longer trips are sped up to fit in this time.
     */
    private static final float MaxMoveTime = 1.3f;

    /**
     * Speed in world units per second at zoom 1; begin divides it by the current zoom, so a larger
     * zoom gives a lower speed and a longer move.
     */
    private static final float CameraSpeed = 64f * MapConfig.MapScale * 20f;
    
    /**
     * Used when no callback was set before begin: it returns the manipulator to its wait state
     * when the move ends.
     */
    private Callback DefaultFinishCallback = new Callback() {
        
        @Override
        public void excute(UI ui)
        {
            seaManipulator.changeToWaitState();
        }
    };

    private AbstractUI cameraNode;
    private EaseAction easeAction;
    private Callback finishCallback;
    
    private My2DCamera camera;
    
    private AlliSeaManipulator seaManipulator;
    private AlliBattleSeaMap seaMap;

    /**
     * Destination of the move; begin and finish read it, so it must be set before the state
     * starts.
     */
    private float targetX;
    private float targetY;
    
    public static final float MaxZoom = 1.7f;
    public static final float MinZoom = 1.2f;
    
    public AutoCameraState(AlliSeaManipulator seaManipulator, AlliBattleSeaMap seaMap)
    {
        this.seaManipulator = seaManipulator;
        this.seaMap = seaMap;
        
        GraphicsManager.instance.setCamera(TwoDManipulator.camera);
        TwoDManipulator.camera.reset();
        camera = TwoDManipulator.camera;
        camera.setBoundary(0, 0, seaMap.getMapConfig().getWidth(), 
                seaMap.getMapConfig().getHeight());
        camera.setMaxZoom(MaxZoom);
        camera.setMinZoom(MinZoom);
        camera.setZoom(MaxZoom);
    }
    
    public void locatePlayerInstant()
    {
        updatePlayerXY();
        camera.setCamera(targetX, targetY);
    }
    
    public void setMoveTarget(float targetX, float targetY)
    {
        this.targetX = targetX;
        this.targetY = targetY;
        // The target is stored first because begin works out the move from these fields.
        seaManipulator.changeState(this);
    }
    
 // Locate player if need to
 public void locatePlayer()
 {
     updatePlayerXY();
     
     // The camera moves only when the point fails the on-screen test with a margin of -128 *
     // MapScale; otherwise control goes straight to the wait state.
     if (camera.isInScreen(targetX, targetY, -64f * MapConfig.MapScale * 2))
         seaManipulator.changeToWaitState();
     else
         seaManipulator.changeState(this);
 }
 
 private void updatePlayerXY()
 {
     MyShipUnit myShip = seaMap.getMyShip();
     if (myShip != null)
     {
         targetX = myShip.getX();
         targetY = myShip.getY();
     }
     else
     {
         // With no ship the self base is used, and it is dereferenced without a null check.
         SeaBuildingNode node = seaMap.getSelfBase();
         targetX = node.getX();
         targetY = node.getY();
     }
 }

    @Override
    public void begin()
    {
        // Example at zoom 1.7: the speed is about 753 * MapScale per second. A target 400 *
        // MapScale away takes about 0.53 s and is animated, 300 * MapScale takes about 0.40 s and
        // is skipped, and beyond about 979 * MapScale the time is capped at 1.3 s.
        float time = MathUtils.length(targetX - camera.getCameraX(), targetY - camera.getCameraY()) / (CameraSpeed / camera.getZoom());
        // Targets under half a second away are not animated; the state hands control straight back
        // to the wait state and then runs any callback set through setFinishCallback.
        if (time < 0.5f)
        {
            // The callback is copied first so that it survives if leaving this state runs finish,
            // which clears finishCallback.
            Callback cb = finishCallback;
            seaManipulator.changeToWaitState();
            if (cb != null)
                cb.excute(cameraNode);
            return;
        }
        
        MoveAction moveAction = new MoveAction();
        moveAction.setStart(camera.getCameraX(), camera.getCameraY());
        moveAction.setEnd(targetX, targetY);
        if (time > MaxMoveTime)
            time = MaxMoveTime;
        moveAction.setWholeActionTime(time);
        
        if (easeAction == null)
        {
            cameraNode = new AbstractUI();
            // Built on the first animated move and reused after that, together with cameraNode.
            easeAction = new EaseAction(EaseAction.EaseType.FastToSlow, MaxMoveTime);
        }
        if (finishCallback == null)
            finishCallback = DefaultFinishCallback;
        
        easeAction.setAction(moveAction);
        // The field is read when the move ends, not captured now, so a later change or the
        // clearing in finish takes effect.
        easeAction.bind(cameraNode, new Callback()
        {
            @Override
            public void excute(UI ui)
            {
                if (finishCallback != null)
                    finishCallback.excute(ui);
            }
        });
        easeAction.start();
        cameraNode.setPosition(camera.getCameraX(), camera.getCameraY());
    }

    @Override
    public void finish()
    {
        // The camera lands exactly on the target even if the move was cut short; only after that
        // is the target refreshed from the player's position.
        camera.setCamera(targetX, targetY);
        updatePlayerXY();
        
        if (easeAction != null)
            easeAction.stop();
        // Clearing makes each custom callback one-shot, so the next begin falls back to
        // DefaultFinishCallback.
        finishCallback = null;
    }

    @Override
    public void update(float elapsedTime)
    {
        camera.setCamera(cameraNode.getActualX(), cameraNode.getActualY());
    }

    /**
     * Must be called before the state begins in order to replace the default; finish resets it.
     */
    public void setFinishCallback(Callback cb)
    {
        finishCallback = cb;
    }
}
