/*
 * Runs the touch handling and camera for the classic alliance battle map. The outer manipulator
 * builds the map in begin, tears it down in finish, applies inertial camera sliding each frame,
 * and turns battle events into state changes. Input goes to one inner state at a time: an optional
 * opening animation, waiting, camera panning, a node popup, dragging an army, or picking a
 * transfer target. The states share the camera, the map, the slide speeds and the pinch timer, and
 * each one hands control back to the waiting state when its gesture ends.
 */
package com.brarotra.fantasyland.manipulation;

import android.annotation.SuppressLint;
import android.view.ScaleGestureDetector;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.alliance.AllianceBattlePlan;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.events.TransferEvent;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.items.DynamicMesh;
import com.brarotra.fantasyland.items.Effects3dLayer;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.alliance.AllianceUI;
import com.brarotra.fantasyland.ui.mpvpui.MPlayerInfoBoard;
import com.brarotra.fantasyland.ui.mpvpui.MPvpPlayerBoardsLayer;
import com.brarotra.fantasyland.war.alliance.AlliBattleManager;
import com.brarotra.fantasyland.war.alliance.battleclassic.AlliBattleMap;
import com.brarotra.fantasyland.war.alliance.battleclassic.ArmyUnit;
import com.brarotra.fantasyland.war.alliance.battleclassic.MyArmyUnit;
import com.brarotra.fantasyland.war.alliance.battleclassic.Node;
import com.brarotra.fantasyland.war.alliance.battleclassic.NoteUI;
import com.brarotra.fantasyland.war.alliance.battlesea.forceactionstate.TeachActionState;
import com.brarotra.fantasyland.war.alliance.noti.BattleNotification;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.graphics.RenderableUtil;
import com.brarotra.framework.mani.ActionState;
import com.brarotra.framework.mani.StateManipulator;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.ui.UIUtility;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class AlliClassicManipulator extends StateManipulator
{
    /**
     * Hub state: every other state returns here when it ends, aborts or is cancelled.
     */
    private WaitingState waitingState;

    /**
     * Pinch listener. While a pinch is active it keeps restarting the multi-touch timer and stops
     * any inertial slide, so panning and sliding stay paused until 0.1 seconds after the last
     * scale callback.
     */
    private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener()
    {
        float spanThreshold = UIUtility.getDisplayHeight(0.2f);

        @Override
        public boolean onScale(final ScaleGestureDetector detector)
        {
            // Zoom applies only when the fingers are more than 20% of the display height apart.
            // The inverted factor is passed, so spreading the fingers (factor above 1) sends a
            // value below 1.
            if (detector.getCurrentSpan() > spanThreshold)
                TwoDManipulator.camera.zoomScale(1.0f / detector.getScaleFactor());
            mutipleTouching = 0.1f;
            sliping = false;
            return true;
        }
    };

    /**
     * Null when no player boards were given, and cleared once the opening animation finishes, so a
     * later begin() goes straight to waiting.
     */
    private OpenningState openningState;
    private MoveCameraState moveCameraState = new MoveCameraState();
    private NodeUIState nodeUIState = new NodeUIState();
    private DragNodeUIState dragUIState = new DragNodeUIState();
    private TransferNodeState transferNodeState = new TransferNodeState();
    private AlliBattleMap battleMap;
    /**
     * Slide velocity in pixels per second. MoveCameraState estimates it, and updateInternal decays
     * it after the finger lifts.
     */
    private float speedX;
    private float speedY;
    private final float minSpeed = UIUtility.getDisplayHeight(0.05f);
    /**
     * Rate at which the slide speed is reduced. Scaled by frame time, it is the speed lost per
     * frame.
     */
    private final float dampA = UIUtility.getDisplayHeight(5);
    /**
     * Seconds remaining before pan and slide input are accepted again after a pinch. Positive
     * means a pinch happened recently.
     */
    private float mutipleTouching;
    /**
     * True while the camera keeps gliding after a pan is released.
     */
    private boolean sliping;
    private TeachActionState.ButtonTipEffect buttonTipEffect;
    private AllianceUI allianceUI;

    /**
     * Only the event types registered here reach handleEventInternal. Passing player info data
     * enables the opening animation state.
     */
    public AlliClassicManipulator(AllianceUI allianceUI, List<List<MPlayerInfoBoard.MPlayerInfoData>> pvpInfoDatas)
    {
        this.allianceUI = allianceUI;
        waitingState = new WaitingState();
        addEventType(EventType.Cancel);
        addEventType(EventType.AlliUIRefresh);
        addEventType(EventType.WarEnd);
        addEventType(EventType.Transfer);
        addEventType(EventType.Transfered);
        addEventType(EventType.SubMapWin);
        addEventType(EventType.GameBegin);

        if (pvpInfoDatas != null)
            openningState = new OpenningState(pvpInfoDatas);
    }

    @Override
    public void begin()
    {
        super.begin();
        GraphicsManager.instance.setCamera(TwoDManipulator.camera);
        TwoDManipulator.camera.reset();

        // Each begin builds a new map view from the battle manager's current map. The SubMapWin
        // handler relies on this to reload the map.
        battleMap = new AlliBattleMap(AlliBattleManager.instance.getBattleMap());
        battleMap.setVisible(true);

        AlliBattleManager.instance.showNotifications();

        if (openningState != null)
            changeState(openningState);
        else
            changeState(waitingState);
    }

    /**
     * Releases the map and the tip effect and detaches the pinch detector that WaitingState
     * installs.
     */
    @Override
    public void finish()
    {
        super.finish();

        TwoDManipulator.camera.reset();
        if (battleMap != null)
        {
            battleMap.delete();
            battleMap = null;
        }

        if (buttonTipEffect != null)
            buttonTipEffect.active(false);
        GameManager.instance.getMainActivity().setScaleGestureDetector(null);
    }

    @Override
    protected void updateInternal(float elapsedTime)
    {
        super.updateInternal(elapsedTime);
        TwoDManipulator.camera.update(elapsedTime);

        // A recent pinch takes priority and blocks the slide, so sliding after a zoom doesn't
        // throw the camera off.
        if (mutipleTouching > 0.0f)
            mutipleTouching -= elapsedTime;
        else if (sliping)
        {
            float a;
            float xMove = 0;
            // Each axis decays on its own. Once the squared speed is no longer above minSpeed,
            // that axis stops contributing movement.
            if (speedX * speedX > minSpeed)
            {
                a = (speedX > 0 ? -1 : 1) * dampA * elapsedTime;
                float potentialNewSpeed = speedX + a;

                // If the deceleration would flip the sign, the axis stops instead of reversing.
                // Example: speedX 30 and a -50 give -20, and 30 × -20 < 0, so speedX becomes 0 and
                // xMove stays 0.
                if (speedX * potentialNewSpeed <= 0)
                {
                    speedX = 0;
                }
                else
                {
                    speedX = potentialNewSpeed;
                    // Distance for this frame, from the updated speed plus half the per-frame
                    // speed change times the frame time.
                    xMove = speedX * elapsedTime + 0.5f * a * elapsedTime;
                }
            }

            float yMove = 0;
            if (speedY * speedY > minSpeed)
            {
                a = (speedY > 0 ? -1 : 1) * dampA * elapsedTime;
                float potentialNewSpeed = speedY + a;

                if (speedY * potentialNewSpeed <= 0)
                {
                    speedY = 0;
                }
                else
                {
                    speedY = potentialNewSpeed;
                    yMove = speedY * elapsedTime + 0.5f * a * elapsedTime;
                }
            }

            // The slide ends on the first frame in which neither axis moves.
            if (xMove != 0 || yMove != 0)
                TwoDManipulator.camera.moveCamera(xMove, yMove);
            else
                sliping = false;
        }

        if (buttonTipEffect != null)
            buttonTipEffect.update(elapsedTime);
    }

    @Override
    protected void handleEventInternal(final AbstractEvent e)
    {
        switch (e.getType())
        {
        case GameBegin:
            // In a sea-monster battle where the player has no unit on the map, a tip is shown on
            // the back button suggesting they leave.
            if (AlliBattleManager.instance.getPlan().isSeaMonster() && !battleMap.hasMyUnit())
            {
                buttonTipEffect = new TeachActionState.ButtonTipEffect(allianceUI.getAllianceButtons().getBackButton(), R.string.alli_seamonter_quit, 10f);
                buttonTipEffect.active(true);
            }
            break;

        case Cancel:
            onCancelEvent();
            break;

        case WarEnd:
            changeState(waitingState);
            GameManager.instance.getMainActivity().setScaleGestureDetector(null);
            break;

        case AlliUIRefresh:
            // A refresh does not cut the opening animation short. In any other state it drops the
            // current gesture and returns to waiting.
            if (currentState != openningState)
                changeState(waitingState);
            break;

        case Transfer:
            final TransferEvent te = (TransferEvent) e;
            final ArmyUnit unit = battleMap.getUnit(te.getUserKey(), te.getIndex());
            // Transfer events for other players' units are ignored. Only the player's own unit
            // opens target selection.
            if (unit.isPlayer())
            {
                transferNodeState.setMyUnit((MyArmyUnit) unit);
                changeState(transferNodeState);
            }
            break;
        case Transfered:
            // The server confirmed the transfer, so target selection ends here and not when the
            // tap is made.
            changeState(waitingState);
            break;

        case SubMapWin:
            if (battleMap != null)
            {
                battleMap.detach();
                // Once the grow-out animation completes, finish and begin rebuild the map from
                // fresh battle data. By the time startGrow(false) runs, battleMap already refers
                // to the new map, so the reverse animation plays on that map.
                battleMap.startGrow(true, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        AlliClassicManipulator.this.finish();
                        AlliClassicManipulator.this.begin();
                        battleMap.startGrow(false, null);
                    }
                });
            }
            break;

        default:
            super.handleEventInternal(e);
            break;
        }
    }

    private void onCancelEvent()
    {
        // While a node popup is open, the popup state closes it.
        if (currentState == nodeUIState)
            return;
        // In monster mode, a player with no unit on the map quits at once. A player with a unit
        // must confirm first. Other modes go straight to quitBattle.
        if (AllianceBattlePlan.Mode.monster.equals(AlliBattleManager.instance.getMode()))
        {
            if (!battleMap.hasMyUnit())
                AlliBattleManager.instance.getRemoteServer().quitMonster(DataManager.instance.getUserKey());
            else
            {
                DialogUtils.postConfirmDialog(R.string.quit_monster_title, R.string.quit_monster_warning, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        AlliBattleManager.instance.getRemoteServer().quitMonster(DataManager.instance.getUserKey());
                    }
                }, null);
            }
        }
        else
        {
            AlliBattleManager.instance.quitBattle();
        }
    }

    /**
     * The buff text is built at once on the calling path. Only the toast itself is posted through
     * HandlerActivity.
     */
    private void showBuffToast(final Node node)
    {
        final String info = BattleNotification.getBuffString(node.getBuffType(), node.getBuff());
        HandlerActivity.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                MyUIUtility.showToast(info, false);
            }
        });
    }

    /**
     * Base class for every input state. Taps that land on the alliance UI overlay are dropped
     * here, so subclasses only get taps on the map.
     */
    private abstract class MyActionState extends ActionState
    {
        @Override
        public final void singleTap(float x, float y)
        {
            if (!allianceUI.hitTest(x, y))
                singleTapInternal(x, y);
        }

        /**
         * Does nothing by default, so a tap on the map has no effect in states that don't override
         * it.
         */
        protected void singleTapInternal(float x, float y)
        {
        }
    }

    // opening effect
    private class OpenningState extends MyActionState
    {
        private MPvpPlayerBoardsLayer mPvpPlayerLayer;

        public OpenningState(List<List<MPlayerInfoBoard.MPlayerInfoData>> pvpInfoDatas)
        {
            mPvpPlayerLayer = new MPvpPlayerBoardsLayer(pvpInfoDatas);
        }

        @Override
        public void begin()
        {
            // Starts the player-board animation that runs while this state is active.
            mPvpPlayerLayer.begin();
        }

        @Override
        public void touchDown(float x, float y, long timeStamp)
        {
            // Any touch is forwarded to the board layer as a click.
            mPvpPlayerLayer.onClick();
        }

        @Override
        public void finish()
        {
            // Leaving the state for any reason moves the board layer to its finishing phase.
            mPvpPlayerLayer.toFinishState();
        }

        @Override
        public void update(float elapsedTime)
        {
            // Polls every frame. Once the boards are done, the state goes to waiting and drops the
            // reference, so this state is never entered again and AlliUIRefresh no longer guards
            // against it.
            if (mPvpPlayerLayer.isFinished())
            {
                changeState(waitingState);
                openningState = null;
            }
        }
    }

    private class WaitingState extends MyActionState
    {
        private float startX;
        private float startY;

        @SuppressLint("NewApi")
        @Override
        public void begin()
        {
            // The pinch listener is added every time waiting is entered. finish and WarEnd clear
            // the detector.
            GameManager.instance.addScaleGesture(scaleListener);
        }

        @Override
        public void touchDown(float x, float y, long timeStamp)
        {
            // The press position is kept as the origin of the pan-threshold test in touchMove.
            startX = x;
            startY = y;
            // Pressing on a node where the player has a draggable army starts a drag at once,
            // before any move. This happens only while the battle is running.
            if (battleMap.isRunning())
            {
                float actualX = TwoDManipulator.camera.screenToWorldX(x);
                float actualY = TwoDManipulator.camera.screenToWorldY(y);
                final Node node = battleMap.hitTestNode(actualX, actualY);
                if (node != null)
                {
                    final MyArmyUnit myArmy = battleMap.canDragFrom(node.getId());
                    if (myArmy != null)
                    {
                        dragUIState.setMyUnit(myArmy);
                        changeState(dragUIState);
                    }
                }
            }
        }

        @Override
        public void touchMove(float x, float y, long timeStamp)
        {
            // Moves with no change in position are ignored, and so are moves during or just after
            // a pinch.
            if (x == previousX && y == previousY)
                return;

            if (mutipleTouching > 0.0f)
                return;

            // Panning starts only after the finger moves beyond moveThreshold from the press point
            // (squared distance). Smaller jitter can still end as a tap.
            if (MathUtils.lengthSquare(x - startX, y - startY) > moveThreshold)
                changeState(moveCameraState);
        }

        @Override
        protected void singleTapInternal(float x, float y)
        {
            final float actualX = TwoDManipulator.camera.screenToWorldX(x);
            final float actualY = TwoDManipulator.camera.screenToWorldY(y);
            final Node node = battleMap.hitTestNode(actualX, actualY);
            if (node != null)
            {
                // While the battle runs, any node opens its popup, with a buff toast first if it
                // has one. Before that, only the player's own home node responds.
                if (battleMap.isRunning())
                {
                    if (node.hasBuff())
                        showBuffToast(node);

                    nodeUIState.start(node);
                }
                else
                {
                    if (node.getConfig().isSelfHome())
                        nodeUIState.start(node);
                }
            }
            else if (!battleMap.hasMyUnit())
            {
                if (AlliBattleManager.instance.canAttend())
                    HandlerActivity.postRunnable(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            MyUIUtility.showToast(UIUtility.getString(R.string.alli_setarmy_notify), true, 0.5f, false);
                        }
                    });
            }
            else if (!AlliBattleManager.instance.isFighting())
            {
                HandlerActivity.postRunnable(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        MyUIUtility.showToast(UIUtility.getString(R.string.alli_waiting_war), true, 0.5f, false);
                    }
                });
            }
        }
    }

    private class MoveCameraState extends MyActionState
    {
        @Override
        public void begin()
        {
            // Velocity is cleared and any earlier slide stopped, so a new pan doesn't inherit
            // speed from the last one.
            speedX = 0.0f;
            speedY = 0.0f;
            sliping = false;
        }

        @Override
        public void touchMove(float x, float y, long timeStamp)
        {
            if (x == previousX && y == previousY)
                return;

            if (mutipleTouching > 0.0f)
                return;

            // The camera moves by previous minus current position.
            float deltaX = previousX - x;
            float deltaY = previousY - y;
            if (deltaX != 0 || deltaY != 0)
                TwoDManipulator.camera.moveCamera(deltaX, deltaY);

            // Timestamps are in milliseconds and are converted to seconds. Samples 10 ms apart or
            // less are skipped, because tiny intervals would inflate the speed.
            float elapsedTime = 0.001f * (timeStamp - previousTimeStamp);
            if (elapsedTime > 0.01f)
            {
                // Exponential average with weight 0.5 on each new sample. Example: speed 0 and a
                // 20 px move over 20 ms give 0.5 × 20 / 0.02 = 500 px/s.
                speedX = speedX * 0.5f + 0.5f * deltaX / elapsedTime;
                speedY = speedY * 0.5f + 0.5f * deltaY / elapsedTime;
            }
        }

        @Override
        public void touchUp(float x, float y, long timeStamp)
        {
            changeState(waitingState);
            // A release that comes right after a pinch does not start a slide.
            if (mutipleTouching <= 0.0f)
                sliping = true;
        }
    }

    /**
     * Node popup state. It also listens for Cancel itself, which is why onCancelEvent ignores
     * Cancel while this state is current.
     */
    private class NodeUIState extends MyActionState implements EventListener
    {
        private Node node;
        private NoteUI noteUI = new NoteUI(Node.radius * 2.5f);

        private long startTimeStamp;
        private float startX;
        private float startY;

        /**
         * The node has to be set before changeState, because begin reads it to show the popup.
         */
        public void start(Node node)
        {
            this.node = node;
            changeState(this);
        }

        @Override
        public void begin()
        {
            // The gesture origin is seeded from the touch that opened the popup, so hold and move
            // checks work before the next touchDown.
            startTimeStamp = previousTimeStamp;
            startX = previousX;
            startY = previousY;

            // The popup is attached and the chat panel hidden only when show accepts the node.
            // finish shows the chat panel again either way.
            if (noteUI.show(node))
            {
                allianceUI.addChild(noteUI);
                allianceUI.showChatPanel(false);
            }
            EventManager.instance.addListener(EventType.Cancel, this);
        }

        @Override
        public void finish()
        {
            noteUI.finish();
            EventManager.instance.removeListener(EventType.Cancel, this);
            allianceUI.showChatPanel(true);
        }

        @Override
        public void touchDown(float x, float y, long timeStamp)
        {
            startTimeStamp = timeStamp;
            startX = x;
            startY = y;
        }

        @Override
        public void touchMove(float x, float y, long timeStamp)
        {
            // Holding for more than 600 ms closes the popup. There is no return after it, so the
            // same move can still switch to camera panning.
            if (timeStamp - startTimeStamp > 600.0f)
                changeState(waitingState);

            if (x == previousX && y == previousY)
                return;

            if (MathUtils.lengthSquare(x - startX, y - startY) > moveThreshold)
                changeState(moveCameraState);
        }

        @Override
        protected void singleTapInternal(float x, float y)
        {
            final float actualX = TwoDManipulator.camera.screenToWorldX(x);
            final float actualY = TwoDManipulator.camera.screenToWorldY(y);
            final Node node = battleMap.hitTestNode(actualX, actualY);
            // A tap on empty map, or any tap once the battle has stopped, closes the popup.
            if (node == null || !battleMap.isRunning())
            {
                changeState(waitingState);
                return;
            }

            if (node.hasBuff())
                showBuffToast(node);

            // A tap on the player's home node opens its popup. A tap on any other node closes the
            // popup.
            if (node.getConfig().isSelfHome())
                nodeUIState.start(node);
            else
                changeState(waitingState);
        }

        @Override
        public void HandleEvent(AbstractEvent e)
        {
            switch (e.getType())
            {
            case Cancel:
                changeState(waitingState);
                break;
            }
        }
    }

    /**
     * Drags one of the player's armies toward a neighbouring node, draws the path line while
     * dragging, and scrolls the camera near the screen edges.
     */
    private class DragNodeUIState extends MyActionState implements Renderable
    {
        private RenderableUtil renderableUtil = new RenderableUtil();
        /**
         * The margins mark the inner 80% of the viewport. Outside it the camera scrolls by
         * CameraSpeed on each move event.
         */
        private final float MarginLeft = GraphicsManager.viewportWidth(0.1f);
        private final float MarginRight = GraphicsManager.viewportWidth(0.9f);
        private final float MarginTop = GraphicsManager.viewportHeight(0.1f);
        private final float MarginButtom = GraphicsManager.viewportHeight(0.9f);
        private final float CameraSpeed = GraphicsManager.viewportWidth(0.01f);
        private MyArmyUnit armyUnit;

        @Override
        public void begin()
        {
            // Entering without a unit set falls straight back to waiting.
            if (armyUnit != null)
            {
                armyUnit.beginDrag();
                setVisible(true);
            }
            else
            {
                changeState(waitingState);
            }
        }

        @Override
        public void finish()
        {
            // The unit is cleared on exit, so every new drag has to go through setMyUnit again.
            armyUnit = null;
            setVisible(false);
        }

        @Override
        public void touchMove(float x, float y, long timeStamp)
        {
            // Whether to scroll is decided from the current point, but each axis's direction comes
            // from the previous point. An axis whose previous point was still inside the margin
            // gets a zero step on that move.
            if (x < MarginLeft || x > MarginRight || y < MarginTop || y > MarginButtom)
            {
                float deltaX = 0;
                float deltaY = 0;
                if (previousX < MarginLeft)
                    deltaX = -CameraSpeed;
                else if (previousX > MarginRight)
                    deltaX = CameraSpeed;
                if (previousY < MarginTop)
                    deltaY = -CameraSpeed;
                else if (previousY > MarginButtom)
                    deltaY = CameraSpeed;

                TwoDManipulator.camera.moveCamera(deltaX, deltaY);
            }

            x = TwoDManipulator.camera.screenToWorldX(x);
            y = TwoDManipulator.camera.screenToWorldY(y);

            // The drag is aborted if the unit's node has gone or has started fighting.
            if (!isDragable())
            {
                changeState(waitingState);
                return;
            }

            final Node[] targets = armyUnit.getTargetNodes();
            if (targets == null)
                return;

            boolean findNode = false;
            for (Node node : targets)
            {
                // Only the first target within HitDistance on both axes is considered. If that
                // node can't be visited, the loop still stops, and the path follows the finger
                // freely and doesn't snap to another target.
                if (Math.abs(node.getActualX() - x) < Node.HitDistance && Math.abs(node.getActualY() - y) < Node.HitDistance)
                {
                    if (Node.isNodeAbleToVisit(node.getConfig()))
                    {
                        armyUnit.setDragTarget(node, battleMap.getConnection(armyUnit.getNodeId(), node.getConfig().id));
                        findNode = true;
                    }
                    break;
                }
            }

            if (!findNode)
                armyUnit.setDragTarget(x, y);
        }

        @Override
        public void touchUp(float x, float y, long timeStamp)
        {
            // The move is committed only if the unit can still be dragged when the finger lifts.
            // Otherwise the drag is dropped.
            if (isDragable())
                armyUnit.endDrag();
            changeState(waitingState);
        }

        public void setMyUnit(MyArmyUnit myUnit)
        {
            armyUnit = myUnit;
        }

        private boolean isDragable()
        {
            if (armyUnit == null)
                return false;

            final Node node = armyUnit.getNode();
            if (node == null || node.isFighting())
                return false;

            return true;
        }

        @Override
        public void render(GL10 gl, float elapsedTime)
        {
            if (armyUnit != null)
                armyUnit.renderPathLine(gl, elapsedTime);
        }

        @Override
        public Renderable.PRIORITY getPriority()
        {
            return renderableUtil.getPriority();
        }

        @Override
        public boolean isVisible()
        {
            return renderableUtil.isVisible(this);
        }

        @Override
        public void setVisible(boolean flag)
        {
            renderableUtil.setVisible(this, flag);
        }
    }

    /**
     * Target selection for moving the player's unit: the map is dimmed, glows mark every allowed
     * destination, and a tap sends the request to the server.
     */
    private class TransferNodeState extends MyActionState implements Renderable
    {
        private MyArmyUnit myUnit;
        private TransferTarget[] targets;
        private RenderableUtil renderableUtil = new RenderableUtil();

        @Override
        public void begin()
        {
            // The candidate nodes come from the map for the unit's current node. The enemy home
            // node is filtered out.
            final Node[] nodes = battleMap.getTransferTargetsNodes(myUnit.getNodeId());
            final List<TransferTarget> arr = new ArrayList<TransferTarget>();
            for (Node node : nodes)
            {
                if (!node.getConfig().isTargetHome())
                    arr.add(new TransferTarget(node));
            }

            targets = new TransferTarget[arr.size()];
            arr.toArray(targets);

            // Dims the map to half while targets are shown. finish sets it back to 1.0.
            battleMap.setGray(0.5f);
            setVisible(true);
        }

        @Override
        public void finish()
        {
            battleMap.setGray(1.0f);
            setVisible(false);
        }

        @Override
        protected void singleTapInternal(float x, float y)
        {
            x = TwoDManipulator.camera.screenToWorldX(x);
            y = TwoDManipulator.camera.screenToWorldY(y);

            // The first glowing target under the tap sends the transfer, and the state stays open
            // until the Transfered event returns to waiting. A tap that hits no target does
            // nothing.
            for (TransferTarget target : targets)
            {
                if (target.targetNode.hitTest(x, y))
                {
                    AlliBattleManager.instance.getRemoteServer().transfer(myUnit.getUserKey(), myUnit.getIndex(), target.targetNode.getId());
                    return;
                }
            }
        }

        @Override
        public void touchMove(float x, float y, long timeStamp)
        {
            if (x == previousX && y == previousY)
                return;

            // Panning here follows the finger directly, with no threshold and no inertial slide.
            TwoDManipulator.camera.moveCamera(previousX - x, previousY - y);
        }

        @Override
        public void render(GL10 gl, float elapsedTime)
        {
            // Each frame, every target's glow is queued on the 3D effects layer rather than drawn
            // here.
            for (TransferTarget target : targets)
                Effects3dLayer.instance.queueRender(target.glow);
        }

        @Override
        public Renderable.PRIORITY getPriority()
        {
            return renderableUtil.getPriority();
        }

        @Override
        public boolean isVisible()
        {
            return renderableUtil.isVisible(this);
        }

        @Override
        public void setVisible(boolean flag)
        {
            renderableUtil.setVisible(this, flag);
        }

        public void setMyUnit(MyArmyUnit myUnit)
        {
            this.myUnit = myUnit;
        }

        /**
         * One transfer destination, with a glow mesh placed over its node.
         */
        private class TransferTarget
        {
            private Node targetNode;
            private DynamicMesh glow;

            TransferTarget(Node node)
            {
                targetNode = node;
                glow = new DynamicMesh();
                glow.initiate(R.raw.teleportation, R.drawable.teleportation, -0.7f, 0f);
                glow.setColor(0, 1, 1, 1);
                // The glow is sized relative to Node.radius and tilted 150 degrees about the x
                // axis.
                glow.setScale(0.4f * Node.radius);
                glow.setPosition(node.getActualX(), node.getActualY(), 0);
                glow.setRotation((float) Math.PI * 5.0f / 6.0f, 1, 0, 0);

                // This sets the enclosing state's render priority, not the target's own.
                renderableUtil.setPriority(PRIORITY.HIGH);
            }
        }
    }
}
