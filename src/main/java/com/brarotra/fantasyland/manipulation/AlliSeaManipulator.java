/*
 * Turns touch, pinch and game events into camera movement, ship dragging and popups on an alliance
 * sea-battle map. `begin` wraps the manager's current battle map and builds three forced states
 * (auto camera, mini map, reload-army teaching), which ignore or reinterpret player input.
 * `handleEventInternal` chooses the state from incoming events. In `WaitingState`, a touch may
 * become a ship drag, a camera pan or a node or ship popup. `MoveCameraState` records a smoothed
 * finger speed that `updateInternal` then continues as a damped slide after release.
 * `mutipleTouching`, `sliping` and `speedX`/`speedY` are shared by the pinch listener, the pan
 * state and the per-frame update.
 */
package com.brarotra.fantasyland.manipulation;

import android.annotation.SuppressLint;
import android.view.ScaleGestureDetector;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.SeawarConfig;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.events.ShowItemEvent;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.alliance.AllianceUI;
import com.brarotra.fantasyland.war.alliance.AlliBattleManager;
import com.brarotra.fantasyland.war.alliance.battlesea.AlliBattleSeaMap;
import com.brarotra.fantasyland.war.alliance.battlesea.NoteUI;
import com.brarotra.fantasyland.war.alliance.battlesea.ShipNoteUI;
import com.brarotra.fantasyland.war.alliance.battlesea.buildingNode.SeaBuildingNode;
import com.brarotra.fantasyland.war.alliance.battlesea.buildingNode.SeaBuildingNodeHelper;
import com.brarotra.fantasyland.war.alliance.battlesea.forceactionstate.AutoCameraState;
import com.brarotra.fantasyland.war.alliance.battlesea.forceactionstate.MiniMapState;
import com.brarotra.fantasyland.war.alliance.battlesea.forceactionstate.TeachActionState;
import com.brarotra.fantasyland.war.alliance.battlesea.ship.BossShipUnit;
import com.brarotra.fantasyland.war.alliance.battlesea.ship.MyShipUnit;
import com.brarotra.fantasyland.war.alliance.battlesea.ship.ShipUnit;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.BooleanEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.graphics.RenderableUtil;
import com.brarotra.framework.mani.ActionState;
import com.brarotra.framework.mani.StateManipulator;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.UIUtility;

import javax.microedition.khronos.opengles.GL10;

/**
 * Owns the battle map wrapper from `begin` until `finish` deletes it, and holds one reusable
 * instance of each input state.
 */
public class AlliSeaManipulator extends StateManipulator
{
    // world
    private AlliBattleSeaMap battleMap;

    /**
     * Parent for the node and ship popups and owner of the layout button. Taps that hit it never
     * reach the map, because `MyActionState.singleTap` returns early.
     */
    private AllianceUI allianceUI;

    // two finger touch
    private float mutipleTouching;
    // sliping when finger up
    private boolean sliping;
    // speed
    private float speedX, speedY;

    /**
     * Compared with the square of each speed component, not the speed itself, so it acts as a
     * squared-speed cutoff for sliding.
     */
    private final float minSpeed = UIUtility.getDisplayHeight(0.05f);

    // a is damp: s=0.5*at*at + vt
    private final float dampA = UIUtility.getDisplayHeight(5.0f);

    /**
     * Entered at game begin when the player has not joined. A `LocatePlayer` event is the way out
     * of it, through `onLocatePlayer`.
     */
    private TeachActionState.ReloadArmyTeachState reloadArmyState;
    /**
     * Advanced every frame in `updateInternal`, paused while the mini map is open and deactivated
     * in `finish`.
     */
    private TeachActionState.ButtonTipEffect layoutArmyTip;

    // state
    private WaitingState waitingState = new WaitingState();
    /**
     * These states are created once and reused, so each `changeState` into one runs its `begin`
     * again on the same object.
     */
    private MoveCameraState moveCameraState = new MoveCameraState();
    private DragMyShipState dragMyShipState = new DragMyShipState();
    private NodeUIState nodeUIState = new NodeUIState();

    /**
     * Built in `begin` because it needs the battle map; null until then.
     */
    private MiniMapState miniMapState;

    /**
     * Also drives the end-of-war camera move, through a finish callback.
     */
    private AutoCameraState cameraAutoState;

    /**
     * In these three states the game, not the player, controls the screen: `ShowItem`,
     * `AlliUIRefresh` and pinch zoom are ignored, and `LocatePlayer` is handled differently.
     */
    public boolean isInForceState()
    {
        return currentState == cameraAutoState || currentState == miniMapState || currentState == reloadArmyState;
    }

    /**
     * Only subscribes to events here; the map and the forced states do not exist until `begin`.
     */
    public AlliSeaManipulator(AllianceUI allianceUI)
    {
        this.allianceUI = allianceUI;

        // Each type registered here has its own case in `handleEventInternal`.
        addEventType(EventType.Cancel);
        addEventType(EventType.AlliUIRefresh);
        addEventType(EventType.WarEnd);
        addEventType(EventType.ShowItem);
        addEventType(EventType.LocatePlayer);
        addEventType(EventType.MiniMap);
        addEventType(EventType.GameBegin);
    }

    @Override
    public void begin()
    {
        // The order below matters: `battleMap` must exist before the states that take it, and
        // `cameraAutoState` before it locates the player.
        super.begin();
        battleMap = new AlliBattleSeaMap(AlliBattleManager.instance.getBattleMap());
        battleMap.setVisible(true);
        AlliBattleManager.instance.showNotifications();

        cameraAutoState = new AutoCameraState(this, battleMap);
        miniMapState = new MiniMapState(this, battleMap, allianceUI);

        reloadArmyState = new TeachActionState.ReloadArmyTeachState(battleMap, allianceUI);

        layoutArmyTip = new TeachActionState.ButtonTipEffect(allianceUI.getAllianceButtons().getLayoutButton(),
                R.string.alli_sea_setarmy_notify, 5.0f);

        // Jumps the camera straight to the player, so the screen opens on the player's ship.
        cameraAutoState.locatePlayerInstant();
    }

    @Override
    public void finish()
    {
        super.finish();

        // The camera is shared through `TwoDManipulator`, so it is reset for whichever screen
        // comes next.
        TwoDManipulator.camera.reset();
        if (battleMap != null)
        {
            battleMap.delete();
            // Cleared after deletion so that a later `finish` does not delete the map twice.
            battleMap = null;
        }

        layoutArmyTip.active(false);

        // Detaches the pinch listener that `WaitingState.begin` registered.
        GameManager.instance.getMainActivity().setScaleGestureDetector(null);
    }

    @Override
    protected void updateInternal(float elapsedTime)
    {
        super.updateInternal(elapsedTime);

        // The camera is updated before any slide offset is applied this frame.
        TwoDManipulator.camera.update(elapsedTime);

        // A pinch sets a 0.1 s cooldown. Until it runs out, sliding stays off, and the pan and
        // move handlers ignore finger motion.
        if (mutipleTouching > 0)
        {
            mutipleTouching -= elapsedTime;
        } else if (sliping)
        {
            float ax = 0, ay = 0;
            // Each axis decays on its own. Damping opposes the sign of the speed, and a step that
            // would reach or cross zero stops that axis at 0 with no movement this frame.
            if (speedX * speedX > minSpeed)
            {
                float delta = (speedX > 0) ? -dampA * elapsedTime : dampA * elapsedTime;
                if (speedX * (speedX + delta) <= 0)
                {
                    speedX = 0;
                } else
                {
                    speedX += delta;
                    // Distance is v·t + ½·a·t², with `delta` = a·t. Example: speedX 300 with
                    // `delta` −50 and elapsedTime 0.02 gives speedX 250 and ax = 5 − 0.5 = 4.5.
                    ax = speedX * elapsedTime + 0.5f * delta * elapsedTime;
                }
            }
            if (speedY * speedY > minSpeed)
            {
                float delta = (speedY > 0) ? -dampA * elapsedTime : dampA * elapsedTime;
                if (speedY * (speedY + delta) <= 0)
                {
                    speedY = 0;
                } else
                {
                    speedY += delta;
                    ay = speedY * elapsedTime + 0.5f * delta * elapsedTime;
                }
            }
            // Sliding ends on the first frame in which both axes produce no offset. This happens
            // when both speeds are under the cutoff or have just been stopped at zero.
            if (ax == 0 && ay == 0)
                sliping = false;
            else
                TwoDManipulator.camera.moveCamera(ax, ay);
        }

        layoutArmyTip.update(elapsedTime);
    }

    @Override
    protected void handleEventInternal(AbstractEvent e)
    {
        switch (e.getType())
        {
        case GameBegin:
            onGameBegin();
            break;
        case Cancel:
            onCancelEvent();
            break;
        case ShowItem:
            if (!isInForceState())
            {
                // Opens the popup for the node with this id. `nodeUIState.start` ignores node
                // types that cannot be visited.
                ShowItemEvent showEvent = (ShowItemEvent) e;
                int id = showEvent.getID();
                nodeUIState.start(battleMap.getBuildingNode(id));
            }
            break;
        case WarEnd:
            BooleanEvent event = (BooleanEvent) e;
            onWarEndEvent(event.isTrue());
            break;
        case AlliUIRefresh:
            if (!isInForceState())
                changeState(waitingState);
            break;
        case LocatePlayer:
            onLocatePlayer();
            break;
        case MiniMap:
            changeState(miniMapState);
            // The tip stays paused until `changeToWaitState` resumes it.
            layoutArmyTip.pause(true);
            break;
        default:
            super.handleEventInternal(e);
            break;
        }
    }

    private void onWarEndEvent(final boolean win)
    {
        // On a win the camera moves to this side's boss ship; otherwise it moves to the opposing
        // boss ship.
        BossShipUnit bossShip = win ? battleMap.getSelfBossShip() : battleMap.getTargetBossShip();
        float fx = bossShip.getX();
        float fy = bossShip.getY();

        // The callback is attached before the move target is set, so `battleMap.finish(win)` runs
        // after the camera move rather than before it.
        cameraAutoState.setFinishCallback(new Callback()
        {
            @Override
            public void excute(UI ui)
            {
                battleMap.finish(win);
            }
        });
        cameraAutoState.setMoveTarget(fx, fy);
    }

    private void onCancelEvent()
    {
        // Cancel while the mini map is open only closes the map; while a node or ship popup is
        // open, the popup state closes it; in every other state it leaves the battle.
        if (currentState == miniMapState)
            miniMapState.onCancel();
        else if (currentState != nodeUIState)
            AlliBattleManager.instance.quitBattle();
    }

    /**
     * In the reload-army teaching state, this event ends the teaching: input returns to idle, the
     * layout tip is shown and the alliance UI is refreshed. In the other forced states it is
     * ignored. Otherwise the camera moves to the player.
     */
    private void onLocatePlayer()
    {
        if (isInForceState())
        {
            if (currentState == reloadArmyState)
            {
                changeToWaitState();
                layoutArmyTip.active(true);
                EventManager.instance.postEvent(EventType.AlliUIRefresh);
            }
        } else
        {
            cameraAutoState.locatePlayer();
            checkShowLayoutTip();
        }
    }

    private void onGameBegin()
    {
        // A player who has not joined is sent into the reload-army teaching state, which
        // `onLocatePlayer` later ends.
        if (!battleMap.isPlayerJoinIn())
            changeState(reloadArmyState);
        else
        {
            checkShowLayoutTip();
            cameraAutoState.locatePlayer();
        }
    }

    private void checkShowLayoutTip()
    {
        MyShipUnit myShip = battleMap.getMyShip();
        // The tip is shown only for a ship that is not crashed and whose data reports that its
        // layout still needs setting.
        if (!myShip.isCrashed() && myShip.getData().getData().needSetLayout())
            layoutArmyTip.active(true);
    }

    // pinch scale listener
    private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener()
    {
        // Pinches narrower than this do not zoom, but they still start the cooldown and stop any
        // slide.
        float spanThreshold = UIUtility.getDisplayHeight(0.2f);

        public boolean onScale(ScaleGestureDetector detector)
        {
            // Returning false in forced states leaves the gesture unhandled, so the detector keeps
            // accumulating the scale instead of resetting it.
            boolean answer = false;
            if (!isInForceState())
            {
                answer = true;
                if (detector.getCurrentSpan() > spanThreshold)
                {
                    // The inverse factor is passed on; for example, fingers spreading by 1.25 give
                    // `zoomScale(0.8)`.
                    float scaleFactor = 1 / detector.getScaleFactor();
                    TwoDManipulator.camera.zoomScale(scaleFactor);
                }
                mutipleTouching = 0.1f;
                sliping = false;
            }
            return answer;
        }
    };

    // input
    // input: waiting
    private class WaitingState extends MyActionState
    {
        /**
         * Where the current touch started; the pan threshold is measured from here.
         */
        private float startX, startY;

        @SuppressLint("NewApi")
        @Override
        public void begin()
        {
            // Registered each time idle input resumes; `finish` of the manipulator clears the
            // detector.
            GameManager.instance.addScaleGesture(scaleListener);
        }

        @Override
        public void touchDown(float x, float y, long timeStamp)
        {
            startX = x;
            startY = y;
            // Ship interactions on touch-down happen only while the battle runs. The ship hit test
            // uses world coordinates, while the off-screen hint uses raw screen coordinates.
            if (battleMap.isRunning())
            {
                float mapX = TwoDManipulator.camera.screenToWorldX(x);
                float mapY = TwoDManipulator.camera.screenToWorldY(y);

                MyShipUnit myShip = battleMap.getMyShip();
                if (myShip != null)
                {
                    // Only a hovering or defending ship can be picked up for dragging.
                    if ((myShip.isHover() || myShip.isDefending()) && myShip.hitTest(mapX, mapY))
                    {
                        dragMyShipState.setMyUnit(myShip);
                        changeState(dragMyShipState);
                    } else if (myShip.isPlayerNotInScreen() && myShip.getShipHint().hitTest(x, y))
                        EventManager.instance.postEvent(EventType.LocatePlayer);
                }
            }
        }

        @Override
        public void touchMove(float x, float y, long timeStamp)
        {
            if ((x != previousX || y != previousY) && mutipleTouching <= 0)
            {
                // `lengthSquare` is squared, so `moveThreshold` is compared as a squared distance
                // from the touch-down point.
                if (MathUtils.lengthSquare(x - startX, y - startY) > moveThreshold)
                    changeState(moveCameraState);
            }
        }

        // click
        @Override
        protected void singleTapInternal(float x, float y)
        {
            // The tap is checked in priority order: own ship, then node, then another ship. A
            // handled ship returns early; otherwise the tap goes on to clickable items and a
            // status toast.
            float mapX = TwoDManipulator.camera.screenToWorldX(x);
            float mapY = TwoDManipulator.camera.screenToWorldY(y);

            MyShipUnit myShip = battleMap.getMyShip();
            if (myShip != null && myShip.hitTest(mapX, mapY))
            {
                if (onPlayerShipHitTest(myShip))
                    return;
            }

            SeaBuildingNode node = battleMap.hitTestNode(mapX, mapY);
            if (node != null)
            {
                SeaBuildingNodeHelper.showNodeIntroToast(node);

                // Before the battle runs, only this side's home node opens a popup, although every
                // node still shows its intro toast.
                if (battleMap.isRunning())
                    nodeUIState.start(node);
                else if (node.getConfig().isSelfHome())
                    nodeUIState.start(node);
            } else
            {
                ShipUnit shipUnit = battleMap.hitTestUnit(mapX, mapY);
                // The player's own ship is skipped here because it was handled above.
                if (shipUnit != null && !shipUnit.isPlayer())
                {
                    if (onShipHiteTest(shipUnit))
                        return;
                }
            }

            // This is reached even after a node popup has opened, since only the ship branches
            // return early.
            battleMap.hitTestClickAbleItem(mapX, mapY);

            // With no own ship, the toast asks the player to set an army; with a ship but no fight
            // under way, it says the war is still pending.
            if (battleMap.getMyShip() == null)
                HandlerActivity.postRunnable(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        MyUIUtility.showToast(UIUtility.getString(R.string.alli_sea_setarmy_notify), true, 0.5f, false);
                    }
                });
            else if (!AlliBattleManager.instance.isFighting())
                HandlerActivity.postRunnable(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        MyUIUtility.showToast(UIUtility.getString(R.string.alli_waiting_war), true, 0.5f, false);
                    }
                });
        }

        /**
         * Returns true when the tap is used. A crashed ship offers rebirth if action points reach
         * the cost (10 points with cost 10 is enough) and shows a toast otherwise; a marching ship
         * is asked to stop. In any other case it returns false, so the tap falls through to the
         * node tests.
         */
        private boolean onPlayerShipHitTest(ShipUnit shipUnit)
        {
            boolean answer = true;
            if (shipUnit.isCrashed())
            {
                if (shipUnit.getData().getActionPoints() >= SeawarConfig.instance.getRebornPoint())
                {
                    String title = UIUtility.getString(R.string.notify);
                    String content = UIUtility.getString(R.string.seawar_reborn_apcost,
                            MyUIUtility.wrapDarkRedColor(String.valueOf(SeawarConfig.instance.getRebornPoint())));
                    DialogUtils.postConfirmDialog(title, content, new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Sent only if the player confirms the dialog; the null argument means
                            // no action on cancel.
                            AlliBattleManager.instance.getRemoteServer().healSelf(shipUnit.getIndex());
                        }
                    }, null);
                } else
                {
                    HandlerActivity.postRunnable(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            String content = UIUtility.getString(R.string.seawar_reborn_ap_notenough,
                                    MyUIUtility.wrapDarkRedColor(String.valueOf(SeawarConfig.instance.getRebornPoint())));
                            MyUIUtility.showToast(UIUtility.fromHtml(content), true, 0.5f, false);
                        }
                    });
                }
            } else if (shipUnit.isMarching())
            {
                AlliBattleManager.instance.getRemoteServer().stopMarch(shipUnit.getUserKey(), shipUnit.getIndex());
            } else
                answer = false;

            return answer;
        }

        private boolean onShipHiteTest(ShipUnit shipUnit)
        {
            boolean answer = false;
            // Another ship's popup opens only if that ship is in view range and not crashed;
            // otherwise the tap continues to clickable items.
            if (shipUnit.isInViewRange() && !shipUnit.isCrashed())
            {
                answer = true;
                nodeUIState.start(shipUnit);
            }
            return answer;
        }
    }

    // move camera
    private class MoveCameraState extends MyActionState
    {
        @Override
        public void begin()
        {
            // Leftover speed is cleared, so a new pan never inherits an old slide.
            speedX = 0;
            speedY = 0;
            sliping = false;
        }

        @Override
        public void touchMove(float x, float y, long timeStamp)
        {
            if ((x != previousX || y != previousY) && mutipleTouching <= 0)
            {
                // The offset is previous minus current. `speedX`/`speedY` store this same quantity
                // per second, so the slide in `updateInternal` continues the pan in the same
                // direction.
                float dx = previousX - x;
                float dy = previousY - y;
                if (dx != 0 || dy != 0)
                    TwoDManipulator.camera.moveCamera(dx, dy);

                // Converts the timestamp gap from milliseconds to seconds.
                float elapsedTime = 0.001f * (timeStamp - previousTimeStamp);
                // Samples less than 10 ms apart are skipped, since dividing by a tiny interval
                // would give a huge speed.
                if (elapsedTime > 0.01f)
                {
                    // Half the old speed plus half the new one. For example, 200 and then a dx of
                    // 6 over 0.02 s (300/s) gives 250.
                    speedX = 0.5f * speedX + 0.5f * dx / elapsedTime;
                    speedY = 0.5f * speedY + 0.5f * dy / elapsedTime;
                }
            }
        }

        @Override
        public void touchUp(float x, float y, long timeStamp)
        {
            changeState(waitingState);
            // No slide starts if the pan ended during the pinch cooldown.
            if (mutipleTouching <= 0)
                sliping = true;
        }
    }

    // drag my ship
    private class DragMyShipState extends MyActionState implements Renderable
    {
        /**
         * Set by `setMyUnit` before the state change; `begin` returns to idle if it is missing.
         */
        private MyShipUnit armyUnit;
        // scene move
        private final float MarginLeft = GraphicsManager.viewportWidth(0.1f);
        private final float MarginRight = GraphicsManager.viewportWidth(0.9f);
        private final float MarginTop = GraphicsManager.viewportHeight(0.1f);
        private final float MarginButtom = GraphicsManager.viewportHeight(0.9f);
        /**
         * The camera moves a fixed step on each move event while the finger is near an edge.
         */
        private final float CameraSpeed = GraphicsManager.viewportWidth(0.01f);

        /**
         * Handles the render registration behind `setVisible` and `isVisible`, so the path line is
         * drawn only during a drag.
         */
        private RenderableUtil renderableUtil = new RenderableUtil();

        @Override
        public void begin()
        {
            if (armyUnit != null)
            {
                armyUnit.beginDrag();
                setVisible(true);
            } else
                changeState(waitingState);
        }

        @Override
        public void finish()
        {
            // The unit is dropped and the path line hidden, so a later drag needs `setMyUnit`
            // again.
            armyUnit = null;
            setVisible(false);
        }

        @Override
        public void touchMove(float x, float y, long timeStamp)
        {
            // scene move
            if (x < MarginLeft || x > MarginRight || y < MarginTop || y > MarginButtom)
            {
                float slideX = 0;
                float slideY = 0;
                // The edge direction comes from the previous point, so the first move into a
                // margin scrolls nothing.
                if (previousX < MarginLeft)
                    slideX = -CameraSpeed;
                else if (previousX > MarginRight)
                    slideX = CameraSpeed;

                if (previousY < MarginTop)
                    slideY = -CameraSpeed;
                else if (previousY > MarginButtom)
                    slideY = CameraSpeed;

                TwoDManipulator.camera.moveCamera(slideX, slideY);
            }

            // Converted after the edge scroll, so the ship follows the finger in the moved camera.
            x = TwoDManipulator.camera.screenToWorldX(x);
            y = TwoDManipulator.camera.screenToWorldY(y);

            // The drag is abandoned without `endDrag` once the ship's node starts fighting.
            if (isDragable())
                armyUnit.dragMove(x, y);
            else
                changeState(waitingState);
        }

        @Override
        public void touchUp(float x, float y, long timeStamp)
        {
            if (isDragable())
                armyUnit.endDrag();
            changeState(waitingState);
        }

        public void setMyUnit(MyShipUnit armyUnit)
        {
            this.armyUnit = armyUnit;
        }

        /**
         * False when there is no unit, or when its node is in a fight.
         */
        private boolean isDragable()
        {
            boolean answer = true;
            if (armyUnit != null)
            {
                SeaBuildingNode node = armyUnit.getNode();
                if (node != null && node.isFighting())
                    answer = false;
            } else
                answer = false;
            return answer;
        }

        @Override
        public void render(GL10 gl, float elapsedTime)
        {
            if (armyUnit != null)
                armyUnit.renderPathLine(gl, elapsedTime);
        }

        public Renderable.PRIORITY getPriority()
        {
            return renderableUtil.getPriority();
        }

        public boolean isVisible()
        {
            return renderableUtil.isVisible(this);
        }

        public void setVisible(boolean visible)
        {
            renderableUtil.setVisible(this, visible);
        }
    }

    // node
    private class NodeUIState extends MyActionState implements EventListener
    {
        /**
         * Only one of `node` and `shipUnit` is meant to be set; each `start` overload clears the
         * other.
         */
        private SeaBuildingNode node;
        private ShipUnit shipUnit;
        /**
         * Each popup's size is a multiple of the node radius.
         */
        private NoteUI noteUI = new NoteUI(SeaBuildingNode.radius * 2.4f);
        private ShipNoteUI shipNoteUI = new ShipNoteUI(SeaBuildingNode.radius * 2.2f);

        private long startTimeStamp;
        private float startX, startY;

        public void start(SeaBuildingNode node)
        {
            // A node whose type cannot be visited leaves the current state unchanged.
            if (SeaBuildingNodeHelper.isNodeAbleVisit(node.getConfig().type))
            {
                this.node = node;
                changeState(this);
                shipUnit = null;
            }
        }

        public void start(ShipUnit shipUnit)
        {
            this.shipUnit = shipUnit;
            changeState(this);
            this.node = null;
        }

        @Override
        public void begin()
        {
            if (shipUnit != null)
            {
                // The popup is added only when `show` accepts the target, but the chat panel is
                // hidden only in that case too.
                if (shipNoteUI.show(shipUnit))
                {
                    allianceUI.addChild(shipNoteUI);
                    allianceUI.showChatPanel(false);
                }
            } else
            {
                if (noteUI.show(node))
                {
                    allianceUI.addChild(noteUI);
                    allianceUI.showChatPanel(false);
                }
            }
            // Listens for `Cancel` only while the popup is open, which is why `onCancelEvent` does
            // nothing in this state.
            EventManager.instance.addListener(EventType.Cancel, this);
            // Starts from the touch that opened the popup, so a drag continuing from it is
            // measured from that point.
            startTimeStamp = previousTimeStamp;
            startX = previousX;
            startY = previousY;
        }

        @Override
        public void finish()
        {
            if (shipUnit != null)
                shipNoteUI.finish();
            else
                noteUI.finish();
            EventManager.instance.removeListener(EventType.Cancel, this);

            // Restores the chat panel hidden in `begin`, even when no popup was shown.
            allianceUI.showChatPanel(true);
            node = null;
            shipUnit = null;
        }

        @Override
        public void touchDown(float x, float y, long timeStamp)
        {
            startX = x;
            startY = y;
            startTimeStamp = timeStamp;
        }

        @Override
        public void touchMove(float x, float y, long timeStamp)
        {
            // too long
            if (timeStamp - startTimeStamp > 600)
                changeState(waitingState);

            if ((x != previousX || y != previousY)
                    && MathUtils.lengthSquare(x - startX, y - startY) > moveThreshold)
                changeState(moveCameraState);
        }

        @Override
        protected void singleTapInternal(float x, float y)
        {
            // Any tap that misses the alliance UI closes the popup.
            changeState(waitingState);
        }

        // event
        public void HandleEvent(AbstractEvent e)
        {
            // `Cancel` closes the popup; other events are ignored.
            switch (e.getType())
            {
            case Cancel:
                changeState(waitingState);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Base for the input states. A tap on the alliance UI stops there; otherwise it reaches
     * `singleTapInternal`, which does nothing by default.
     */
    public abstract class MyActionState extends ActionState
    {
        @Override
        public final void singleTap(float x, float y)
        {
            if (allianceUI.hitTest(x, y))
                return;
            singleTapInternal(x, y);
        }

        protected void singleTapInternal(float x, float y)
        {
        }
    }

    // tips
    public void changeToWaitState()
    {
        // Also resumes the layout tip that opening the mini map paused.
        changeState(waitingState);
        layoutArmyTip.pause(false);
    }
}
