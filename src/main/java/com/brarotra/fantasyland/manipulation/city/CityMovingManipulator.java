/*
 * Runs the city layout-editing mode, where the player drags single buildings, drags the whole
 * city, or collapses buildings into a store and places them back later. Events and public calls
 * switch among four touch states: waiting, item drag, city drag and collapse. Each state reads and
 * writes the outer fields, chiefly activeBuilding and the collapsed-building records. The layout
 * captured at construction is the baseline: Reset restores it, and Cancel sends only the positions
 * that differ from it to the server before returning to the building scene. A lifted building
 * stays out of the city until releaseActiveBuilding puts it back, moving it to a valid position
 * first if it cannot be built where it sits.
 */
package com.brarotra.fantasyland.manipulation.city;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.buildings.CollapseActivity;
import com.brarotra.fantasyland.data.BuildingData;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.events.DragItemEvent;
import com.brarotra.fantasyland.events.SoundEffectEvent;
import com.brarotra.fantasyland.events.UncollapseEvent;
import com.brarotra.fantasyland.items.City;
import com.brarotra.fantasyland.items.CityMover;
import com.brarotra.fantasyland.items.CollapseEffect;
import com.brarotra.fantasyland.items.DropItem;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.items.Item;
import com.brarotra.fantasyland.items.buildings.BuildingItem;
import com.brarotra.fantasyland.items.civilians.CivilianManager;
import com.brarotra.fantasyland.scenes.CityBuildingScene;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.tutorial.TutorialManager;
import com.brarotra.fantasyland.ui.buildingscene.CityMovingUI;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.mani.ActionState;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.math.Vector3;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.ui.actions.MultipleColorAction;
import com.brarotra.framework.ui.actions.RepeatAction;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class CityMovingManipulator extends CityBuildingManipulator {
    /**
     * Building currently lifted out of the city for dragging, or null. At most one exists, because
     * lifting another building or entering the city-drag or collapse state calls
     * releaseActiveBuilding first.
     */
    private BuildingItem activeBuilding;

    /**
     * Data of every collapsed building, one entry per building, in collapse order. Uncollapsing
     * takes the first entry matching the requested type and level.
     */
    private List<BuildingData> collapsedBuildingData = new LinkedList<BuildingData>();
    /**
     * Per type and level, how many entries of collapsedBuildingData match. A key is removed when
     * its count would reach zero, so every key present has a count of at least one. The TreeMap
     * finds keys through compareTo, not equals.
     */
    private TreeMap<CollapsedBuildingkey, Integer> collapsedBuildings = new TreeMap<CollapsedBuildingkey, Integer>();
    /**
     * Total of collapsed buildings shown on the case button. It rises and falls together with
     * additions to and removals from collapsedBuildingData.
     */
    private int collapsedCount;

    private DragItemState dragItemState = new DragItemState();
    private DragCityState dragCityState = new DragCityState();
    private CollapseState collapseState = new CollapseState();

    /**
     * Baseline for Reset and for the change list that stopPlanning sends.
     */
    private Map<String, BuildingData.PositionInfo> layoutInitial;

    public CityMovingManipulator(City city, CityUI cityUI) {
        super(city, cityUI);

        city.showBoundary(true);
        layoutInitial = city.getData().getBuildingLayout();

        addEventType(EventType.DragItem);
        addEventType(EventType.DragCity);
        addEventType(EventType.OpenShrinkageBuildings);
        addEventType(EventType.UncollapseItem);
        addEventType(EventType.Reset);

        // The subclass waiting state is assigned before the first state change, so taps in waiting
        // mode reach its overrides below.
        waitingState = new MyWaitingState();
        changeToWaitState();
    }

    @Override
    public void begin() {
        super.begin();
        CivilianManager.instance.finish();
        camera.changeToTopDownView();
        city.showGrid(true);
        // The extra is read and removed in one call, so a later begin does not lift the same
        // building again.
        String locationKey = HandlerActivity.getAndRemoveStringExtra("b_k");
        if (locationKey != null) {
            BuildingItem buidlingItem = city.getBuilding(locationKey);
            if (buidlingItem != null) {
                // The drag is posted with a 0.4 delay through the event manager instead of
                // entering the drag state directly.
                EventManager.instance.postEvent(new DragItemEvent(buidlingItem), 0.4f);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        camera.changeToNormalView();
        city.showGrid(false);
    }

    public BuildingItem getDragItem() {
        return dragItemState.capturedItem;
    }

    @Override
    protected void handleEventInternal(final AbstractEvent e) {
        switch (e.getType()) {
            case Reset:
                // Only the building layout is restored; the collapsed records and counts are left
                // as they are before Restart is posted.
                city.getData().setBuildingLayout(layoutInitial);
                EventManager.instance.postEvent(EventType.Restart);
                break;

            case Cancel:
                // Leaving is allowed only when no building is still collapsed. Otherwise a notice
                // dialog is posted through HandlerActivity instead of being shown from the event
                // handler.
                if (collapsedBuildingData.isEmpty()) {
                    stopPlanning();
                }
                else {
                    HandlerActivity.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.notifyDailog(R.string.collapse_notempty);
                        }
                    });
                }
                break;

            case DragItem:
                DragItemEvent dragItemEvent = (DragItemEvent) e;
                changeToItemState(dragItemEvent.getItem(), dragItemState);
                break;

            case DragCity:
                // A second DragCity event while already dragging the city switches back to
                // waiting, so the event works as a toggle.
                if (currentState != dragCityState) {
                    changeState(dragCityState);
                }
                else {
                    changeToWaitState();
                }
                break;

            case UncollapseItem:
                UncollapseEvent ue = (UncollapseEvent) e;
                // The grid position carried by the event is where the restored building is placed.
                uncollapseBuilding(ue.getItemType(), ue.getLevel(), ue.getGridLeft(), ue.getGridTop());
                break;

            case OpenShrinkageBuildings:
                showShrinkageActivity();
                break;

            default:
                super.handleEventInternal(e);
        }
    }

    public void changeToWaitState() {
        changeState(waitingState);
    }

    public void changeToCollapseState() {
        changeState(collapseState);
    }

    private void stopPlanning() {
        // The lifted building is returned to the city first, so its position is part of the layout
        // compared below.
        releaseActiveBuilding();
        changeState(null);
        // Only positions that differ from the baseline are sent. With nothing changed, the scene
        // switches at once with no server call.
        final List<BuildingData.PositionInfo> changes = city.getChangedPositionInfo(layoutInitial);
        if (!changes.isEmpty()) {
            BuildingData.PositionInfo[] poses = new BuildingData.PositionInfo[changes.size()];
            changes.toArray(poses);
            // The scene changes only from the success callback, so the editor stays open while the
            // request is running.
            MyAsyncHttpRequest.moveBuilding(HandlerActivity.currentActivity(), poses, new MyAsyncHttpRequest.Callback() {

                @Override
                public void onSuccessResponse(JSONObject response) {
                    EventManager.instance.postEvent(new ChangeSceneEvent(CityBuildingScene.class));
                }

            }).progressStart();
        } else {
            EventManager.instance.postEvent(new ChangeSceneEvent(CityBuildingScene.class));
        }
    }

    private void uncollapseBuilding(GlobalType type, int level, int left, int top) {
        CollapsedBuildingkey key = new CollapsedBuildingkey(type, level);
        // Nothing happens when no building of that type and level is stored.
        if (collapsedBuildings.containsKey(key)) {
            Iterator<BuildingData> iterator = collapsedBuildingData.iterator();
            while (iterator.hasNext()) {
                BuildingData next = iterator.next();
                if (!next.getType().equals(type) || next.getLevel() != level) {
                    continue;
                }

                // Removing through the list rather than the iterator is followed by break, so the
                // iterator is never advanced after the change.
                collapsedBuildingData.remove(next);
                int count = collapsedBuildings.get(key);
                // For example, a count of 3 becomes 2, while a count of 1 removes the key so the
                // store screen no longer lists that entry.
                if (count > 1) {
                    collapsedBuildings.put(key, count - 1);
                } else {
                    collapsedBuildings.remove(key);
                }
                next.setLeftGrid(left);
                next.setTopGrid(top);
                // A new item is built from the stored data, and changeToItemState lifts it as the
                // dragged building, so it joins the city only when released.
                BuildingItem buildingItem = BuildingItem.create(next, city, cityUI);
                CityMovingUI movingUI = (CityMovingUI) cityUI;
                movingUI.changeMode(true);
                changeToItemState(buildingItem, dragItemState);
                collapsedCount--;
                movingUI.showCaseButton(collapsedCount);
                // The camera is centred on the restored building so the player can see where it
                // landed.
                camera.changeLookAt(buildingItem.getX(), buildingItem.getZ(), 1.5f);
                break;
            }
        }
    }

    private void showResetUI(boolean show) {
        CityMovingUI movingUI = (CityMovingUI) cityUI;
        movingUI.showResetButton(show);
    }

    private void showShrinkageActivity() {
        releaseActiveBuilding();
        changeToWaitState();
        // Three parallel arrays are filled in TreeMap key order, so index i of types, levels and
        // counts describes the same stored entry.
        int[] types = new int[collapsedBuildings.size()];
        int[] levels = new int[types.length];
        int[] counts = new int[types.length];
        int i = 0;
        for (Map.Entry<CollapsedBuildingkey, Integer> entry : collapsedBuildings.entrySet()) {
            types[i] = entry.getKey().type.getId();
            levels[i] = entry.getKey().level;
            counts[i] = entry.getValue();
            i++;
        }
        HandlerActivity.putExtra("type", types);
        HandlerActivity.putExtra("level", levels);
        HandlerActivity.putExtra("count", counts);
        // The collapse screen is started only after the arrays are stored as extras it can read.
        HandlerActivity.postStartActivity(CollapseActivity.class);
    }

    private void collapsedBuilding(BuildingItem buildingItem) {
        // The building leaves the city right away, and the effect plays on the removed item.
        city.remove(buildingItem);
        CollapseEffect collapseEffect = new CollapseEffect(buildingItem, 0.4f);
        collapseEffect.setVisible(true);

        collapsedBuildingData.add(buildingItem.getData());

        // Count bookkeeping is keyed by type and level, matching what uncollapseBuilding looks up.
        CollapsedBuildingkey key = new CollapsedBuildingkey(buildingItem.getType(), buildingItem.getData().getLevel());
        if (collapsedBuildings.containsKey(key)) {
            collapsedBuildings.put(key, collapsedBuildings.get(key) + 1);
        } else {
            collapsedBuildings.put(key, 1);
        }

        collapsedCount++;
        ((CityMovingUI) cityUI).showCaseButton(collapsedCount);
        // Any collapse counts as a layout change, so the reset button becomes visible.
        showResetUI(true);
    }

    private void releaseActiveBuilding() {
        if (activeBuilding != null) {
            // Occupation is refreshed before canBuild, so the check uses the building's current
            // cells.
            activeBuilding.updateOccupation();
            if (activeBuilding.canBuild()) {
                city.add(activeBuilding);
            } else {
                // An invalid spot is corrected before the add, so the building is always put back,
                // either in place or at a valid position.
                activeBuilding.moveToValidPosition();
                city.add(activeBuilding);
            }

            // Clearing the field keeps a later release from adding the same building twice.
            activeBuilding = null;
        }
    }

    /**
     * Drag state for one building. The item follows the finger with a fixed offset, and the camera
     * pans while the finger stays near a screen edge.
     */
    protected class DragItemState extends ItemState {
        private float offsetX, offsetZ;
        private SpriteUI warningSprite = new SpriteUI();

        private boolean isMoving;
        /**
         * The edge band is 20% of the viewport height wide and is used on all four sides,
         * including left and right.
         */
        private final float margin = GraphicsManager.viewportHeight(0.2f);
        private final float marginRight = GraphicsManager.viewportWidth() - margin;
        private final float marginBottom = GraphicsManager.viewportHeight() - margin;

        private float warningOffsetY;

        public DragItemState() {
            float height = UIUtility.getDisplayHeight(0.1f);
            warningOffsetY = -UIUtility.dipToPx(60);
            warningSprite.initiateByHeight(R.array.altas1_warnig, height);

            MultipleColorAction alphaAction = new MultipleColorAction();
            // The warning blinks from full opacity to half and back, with a 0.5 step each way; -1
            // repeats it without end.
            alphaAction.initiate(new float[]{1, 0.5f, 1}, new float[]{0.5f, 0.5f});
            RepeatAction ra = new RepeatAction();
            ra.initiate(alphaAction, -1);
            warningSprite.setAction(ra);
        }

        @Override
        public void begin() {
            // not previous dragged item, release previous item
            if (activeBuilding != capturedItem) {
                // Re-entering the state for the same building skips this block, so it is not
                // removed from the city or captured again.
                releaseActiveBuilding();
                activeBuilding = capturedItem;

                city.remove(capturedItem);
                capturedItem.setVisible(true);
                capturedItem.startMoving();
                isMoving = false;
                CityMovingUI movingUI = (CityMovingUI) cityUI;
                movingUI.changeMode(true);

                EventManager.instance.postEvent(new SoundEffectEvent(R.raw.capture));
            }
            warningSprite.startAction();
        }

        @Override
        public void finish() {
            warningSprite.stopAction();
        }

        @Override
        public void singleTap(float touchX, float touchY) {
            Item tryGetDrop = city.tryGetDrop(touchX, touchY);
            if (tryGetDrop != null) {
                DropItem dropItem = (DropItem) tryGetDrop;
                city.catchDrop(dropItem);
            }
        }

        @Override
        public void touchDown(float touchX, float touchY, long when) {
            // Touching anywhere off the lifted building drops back to waiting; the building stays
            // lifted as activeBuilding.
            if (!capturedItem.hittest(camera.getTouchRay(touchX, touchY))) {
                changeState(waitingState);
            }
        }

        @Override
        public void touchMove(float touchX, float touchY, long when) {
            // Move events repeating the last point are ignored.
            if (touchX == previousX && touchY == previousY) {
                return;
            }

            if (isMoving) {
                moveItem(touchX, touchY);
                return;
            }

            // A drag begins only once the squared distance from the press point passes
            // moveThreshold. The offset taken at that moment keeps the item from jumping under the
            // finger.
            if (MathUtils.lengthSquare(touchX - startX, touchY - startY) > moveThreshold) {
                isMoving = true;
                Vector2 dragPosition = camera.getGroundIntersect(touchX, touchY);
                offsetX = capturedItem.getX() - dragPosition.X;
                offsetZ = capturedItem.getZ() - dragPosition.Y;
            }
        }

        @Override
        public void touchUp(float touchX, float touchY, long when) {
            isMoving = false;
            // Lifting the finger stores the current position as valid, and the warning is hidden
            // until the next move.
            capturedItem.syncValidPosition();
            warningSprite.setVisible(false);
        }

        @Override
        public void update(float elapsedTime) {
            // Edge panning runs only during a drag and is turned off while a tutorial runs.
            if (!isMoving || TutorialManager.instance.isRunning()) {
                return;
            }

            // Each axis gets a signed distance into the edge band, or zero outside it. For
            // example, a finger 50 px left of the band gives offsetX = -50.
            float offsetX = 0, offsetY = 0;
            if (previousX < margin) {
                offsetX = previousX - margin;
            } else if (previousX > marginRight) {
                offsetX = previousX - marginRight;
            }
            if (previousY < margin) {
                offsetY = previousY - margin;
            } else if (previousY > marginBottom) {
                offsetY = previousY - marginBottom;
            }

            if (offsetX == 0 && offsetY == 0) {
                return;
            }

            // The pan speed is 5 × distance per second. With offsetX = -50 and elapsedTime 0.02,
            // the look-at point moves to the ground under a spot 5 px left of screen centre.
            Vector2 pos = camera.getGroundIntersect(screenCenterX + (offsetX * elapsedTime * 5), screenCenterY + (offsetY * elapsedTime * 5));
            camera.setLookAt(pos.X, pos.Y);
            // The item is moved again at the unchanged finger point, so it keeps following the
            // finger while the view scrolls.
            moveItem(previousX, previousY);
        }

        private void moveItem(float touchX, float touchY) {
            Vector2 dragPosition = camera.getGroundIntersect(touchX, touchY);
            // The item keeps its height; only its ground coordinates follow the finger plus the
            // stored offset.
            capturedItem.setPosition(dragPosition.X + offsetX, capturedItem.getY(), dragPosition.Y + offsetZ);
           
            showResetUI(true);
            if (!capturedItem.isValid()) {
                // The warning is placed at the item's screen position, shifted by -60 dp in y.
                Vector3 position = camera.worldToScreen(capturedItem.getPosition());
                warningSprite.setPosition(position.X, position.Y + warningOffsetY);
                warningSprite.setVisible(true);
            } else {
                warningSprite.setVisible(false);
            }
        }
    }

    protected class MyWaitingState extends CityBuildingManipulator.MyWaitingState {
        protected MyWaitingState() {
        }

        @Override
        public void touchDown(float touchX, float touchY, long when) {
            // The base handling runs first. Then a press on the lifted building lifts it again
            // into the drag state.
            super.touchDown(touchX, touchY, when);

            if (activeBuilding != null && activeBuilding.hittest(camera.getTouchRay(touchX, touchY))) {
                EventManager.instance.postEvent(new DragItemEvent(activeBuilding));
            }
        }

        @Override
        public void singleTap(float touchX, float touchY) {
            //if building is active, make other hittest function can't be called
            if (activeBuilding != null && activeBuilding.hittest(camera.getTouchRay(touchX, touchY))) {
                EventManager.instance.postEvent(new DragItemEvent(activeBuilding));
            }
            else {
                Item tryGetItem = city.tryGetItem(touchX, touchY);
                if (tryGetItem != null) {
                    if (tryGetItem instanceof BuildingItem) {
                        BuildingItem buildingItem = (BuildingItem) tryGetItem;
                        EventManager.instance.postEvent(new DragItemEvent(buildingItem));
                    }
                    else if (tryGetItem instanceof DropItem) {
                        DropItem dropItem = (DropItem) tryGetItem;
                        // Tapping a drop collects it; any other item type is ignored.
                        city.catchDrop(dropItem);
                    }
                }
            }
        }

    }

    /**
     * Moves every building together through a CityMover when the press starts on a building, and
     * pans the camera otherwise.
     */
    protected class DragCityState extends ActionState {
        private CityMover cityMover;
        private boolean isMoving;
        private float startX, startY;
        private final float margin = GraphicsManager.viewportHeight(0.2f);
        private final float marginRight = GraphicsManager.viewportWidth() - margin;
        private final float marginBottom = GraphicsManager.viewportHeight() - margin;

        private Vector2 previousDragPosition = new Vector2();
        private boolean isCaptured;

        @Override
        public void begin() {
            releaseActiveBuilding();
            cityMover = new CityMover(city);
            cityMover.startMoving();
            CityMovingUI movingUI = (CityMovingUI) cityUI;
            movingUI.changeMode(true);
        }

        @Override
        public void finish() {
            cityMover.stopMoving();
        }

        @Override
        public void touchDown(float touchX, float touchY, long when) {
            // A press on any building grabs the whole city and records the ground point as the
            // reference for the movement deltas.
            BuildingItem buildingItem = city.tryGetBuilding(touchX, touchY);
            if (buildingItem != null) {
                isCaptured = true;
                isMoving = false;
                previousDragPosition.set(camera.getGroundIntersect(touchX, touchY));
                cityMover.prepareMoving();
            }

            // The press point is stored on every press, even when no building was hit.
            startX = touchX;
            startY = touchY;
        }

        @Override
        public void touchMove(float touchX, float touchY, long when) {
            if (touchX == previousX && touchY == previousY) {
                return;
            }

            if (!isMoving) {
                // Neither moving nor panning happens until the finger passes the threshold.
                if (MathUtils.lengthSquare(touchX - startX, touchY - startY) > moveThreshold) {
                    isMoving = true;
                } else {
                    return;
                }
            }

            if (isCaptured) {
                moveItem(touchX, touchY);
            } else {
                // Panning aims the camera at the ground under the screen centre shifted opposite
                // to the finger's motion, so the map follows the finger.
                Vector2 pos = camera.getGroundIntersect(screenCenterX + previousX - touchX, screenCenterY + previousY - touchY);
                camera.setLookAt(pos.X, pos.Y);
            }
        }

        @Override
        public void touchUp(float touchX, float touchY, long when) {
            if (isCaptured) {
                // Positions are checked only if buildings were grabbed; both flags reset for the
                // next press.
                cityMover.validPosition();
            }
            isCaptured = false;
            isMoving = false;
        }

        @Override
        public void update(float elapsedTime) {
            // Edge panning applies only while buildings are grabbed and moving, not while panning
            // the view.
            if (!isMoving || !isCaptured) {
                return;
            }

            float offsetX = 0, offsetY = 0;
            if (previousX < margin) {
                offsetX = previousX - margin;
            } else if (previousX > marginRight) {
                offsetX = previousX - marginRight;
            }
            if (previousY < margin) {
                offsetY = previousY - margin;
            } else if (previousY > marginBottom) {
                offsetY = previousY - marginBottom;
            }

            if (offsetX == 0 && offsetY == 0) {
                return;
            }

            Vector2 pos = camera.getGroundIntersect(screenCenterX + (offsetX * elapsedTime * 5), screenCenterY + (offsetY * elapsedTime * 5));
            camera.setLookAt(pos.X, pos.Y);
            moveItem(previousX, previousY);
        }

        private void moveItem(float touchX, float touchY) {
            Vector2 dragPosition = camera.getGroundIntersect(touchX, touchY);
            // The buildings move by the ground distance since the last call. previousDragPosition
            // is then updated, so each call applies only the new part of the movement.
            cityMover.moveBuildings(dragPosition.X - previousDragPosition.X, dragPosition.Y - previousDragPosition.Y);
            previousDragPosition.set(dragPosition);

            showResetUI(true);
        }
    }

    /**
     * Tapping a building collapses it into the store, tapping a drop collects it, and dragging
     * pans the camera.
     */
    protected class CollapseState extends ActionState {
        private boolean isMoving;
        private float startX, startY;

        @Override
        public void begin() {
            releaseActiveBuilding();
        }

        @Override
        public void finish() {
        }

        @Override
        public void touchDown(float touchX, float touchY, long when) {
            startX = touchX;
            startY = touchY;
        }

        @Override
        public void touchMove(float touchX, float touchY, long when) {
            if (touchX == previousX && touchY == previousY) {
                return;
            }

            // Once past the threshold, isMoving stays set until touchUp, so small moves later in
            // the same gesture still pan.
            if (MathUtils.lengthSquare(touchX - startX, touchY - startY) > moveThreshold) {
                isMoving = true;
            }
            // Panning is turned off while a tutorial runs, even though a tap on a building still
            // collapses it.
            if (isMoving && !TutorialManager.instance.isRunning()) {
                Vector2 pos = camera.getGroundIntersect(screenCenterX + previousX - touchX, screenCenterY + previousY - touchY);
                camera.setLookAt(pos.X, pos.Y);
            }
        }

        @Override
        public void touchUp(float touchX, float touchY, long when) {
            isMoving = false;
        }

        @Override
        public void singleTap(float touchX, float touchY) {
            // Buildings are checked before drops, so a tap over both collapses the building.
            BuildingItem buildingItem = city.tryGetBuilding(touchX, touchY);
            if (buildingItem != null) {
                collapsedBuilding(buildingItem);
            }
            else {
                Item tryGetDrop = city.tryGetDrop(touchX, touchY);
                if (tryGetDrop != null) {
                    DropItem dropItem = (DropItem) tryGetDrop;
                    city.catchDrop(dropItem);
                }
            }
        }
    }

    /**
     * Key for the collapsed-building counts. Only compareTo matters for the TreeMap lookups.
     */
    private static class CollapsedBuildingkey implements Comparable<CollapsedBuildingkey> {
        GlobalType type;
        int level;

        public CollapsedBuildingkey(GlobalType type, int level) {
            this.type = type;
            this.level = level;
        }

        @Override
        public boolean equals(Object o) {
            // The cast assumes the other object is also a key.
            CollapsedBuildingkey otherKey = (CollapsedBuildingkey) o;
            return type.equals(otherKey.type) && level == otherKey.level;
        }

        @Override
        public int compareTo(CollapsedBuildingkey another) {
            // The level difference is shifted 16 bits and added to the type id difference. For
            // example, type id 3 at level 2 against type id 5 at level 1 gives -2 + 65536 = 65534,
            // so the level term decides the order here.
            return type.getId() - another.type.getId() + ((level - another.level) << 16);
        }
    }
}
