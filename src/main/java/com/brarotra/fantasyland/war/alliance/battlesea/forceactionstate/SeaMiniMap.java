/*
 * Draws an overlay minimap of the alliance sea battle: a Spine skeleton frame, connection paths,
 * building nodes, friendly ships, and a rectangle marking the camera's current view. render only
 * queues uiRender on the effects layer. uiRender advances the frame animation and draws the map
 * contents only after the opening animation has stopped. When the reversed (closing) animation
 * stops, it returns the manipulator to its wait state and hides the entity. World coordinates map
 * linearly into a rectangle covering 80% of the display, and touches inside that rectangle map
 * back to move the camera.
 */
package com.brarotra.fantasyland.war.alliance.battlesea.forceactionstate;

import com.brarotra.fantasyland.asset.ShipSpineStringData;
import com.brarotra.fantasyland.configs.SpineSkeletonManager;
import com.brarotra.fantasyland.items.EffectsLayer;
import com.brarotra.fantasyland.manipulation.AlliSeaManipulator;
import com.brarotra.fantasyland.manipulation.My2DCamera;
import com.brarotra.fantasyland.manipulation.TwoDManipulator;
import com.brarotra.fantasyland.war.alliance.battlesea.AlliBattleSeaMap;
import com.brarotra.fantasyland.war.alliance.battlesea.Connection;
import com.brarotra.fantasyland.war.alliance.battlesea.buildingNode.SeaBuildingNode;
import com.brarotra.fantasyland.war.alliance.battlesea.ship.ShipUnit;
import com.brarotra.fantasyland.war.alliance.configs.ConnectionConfig;
import com.brarotra.fantasyland.war.alliance.configs.NodeConfig;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.AbstractRenderable;
import com.brarotra.framework.Skeleton.Renderable2DEntity;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.spine.SpineAnimation;
import com.brarotra.framework.spine.SpineBone;
import com.brarotra.framework.spine.SpineSkeleton;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.ui.buttons.ScaleButton;
import com.brarotra.framework.utilities.CompactArray;
import com.brarotra.ndk.graphics.Line;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

public class SeaMiniMap extends Renderable2DEntity {
    /**
     * Divisors in initSkeleton that scale the skeleton to MiniMapWidth by MiniMapHeight.
     */
    final private static float MapOriginalWidth = 650;
    final private static float MapOriginalHeight = 431;

    /**
     * Static, so these take the display size at class load; for a 1000x600 display the minimap is
     * 800x480.
     */
    final private static float MiniMapWidth = UIUtility.getDisplayWidth(0.8f);
    final private static float MiniMapHeight = UIUtility.getDisplayHeight(0.8f);
    final private static float ClockWidth = MiniMapWidth * 0.15f;

    /**
     * With the 1000x600 example, the centre is (500, 282), giving left 100, right 900, top 42 and
     * bottom 522.
     */
    final private static float MapCenterX = UIUtility.getDisplayWidth(0.5f);
    final private static float MapCenterY = UIUtility.getDisplayHeight(0.47f);

    /**
     * Set by initMapSizeData; used for touch bounds, coordinate conversion and clock placement.
     */
    private float miniMapLeft;
    private float miniMapRight;
    private float miniMapTop;
    private float miniMapBottom;

    /**
     * Derived from the minimap size; these must be set before the element classes are built,
     * because their constructors read them.
     */
    private float shipSize;
    private float buildingSize;
    private float pathSize;

    /**
     * True from openMap until closeMap; combined with mapAnimation.isStopped() it decides whether
     * uiRender draws contents or finishes closing.
     */
    private boolean isMapOpen;

    private SpineSkeleton mapSkeleton;
    private SpineAnimation mapAnimation;
    private SpineBone closeBone;
    private ScaleButton closeButton;
    private Sprite2D clockSprite;

    private Renderable uiRender = new AbstractRenderable() {
        @Override
        public void render(GL10 gl, float elapsedTime) {
            mapAnimation.update(elapsedTime);
            mapSkeleton.setColor(0.8f);
            mapSkeleton.render(gl, elapsedTime);
            if (isMapOpen) {
                // Contents appear only once the opening animation has finished, never over a
                // half-open frame.
                if (mapAnimation.isStopped()) {
                    clockSprite.render(elapsedTime);
                    renderMapElements(gl, elapsedTime);
                    // The view marker follows the camera each frame, but its size is fixed when
                    // openMap runs.
                    currentViewSprite.setPosition(worldToMiniMapX(camera2D.getCameraX()), worldToMiniMapY(camera2D.getCameraY()));
                    currentViewSprite.render(elapsedTime);
                    // The button is re-placed on the skeleton bone every frame, so it tracks the
                    // frame as it animates.
                    closeButton.setX(closeBone.worldX);
                    closeButton.setTop(closeBone.worldY);
                    closeButton.render(gl, elapsedTime);
                }
            } else {
                // After the closing animation ends, control goes back to the manipulator and the
                // entity hides itself.
                if (mapAnimation.isStopped()) {
                    seaManipulator.changeToWaitState();
                    setVisible(false);
                }
            }

            Sprite2D.flush(true);
        }
    };

    private AlliSeaManipulator seaManipulator;
    private AlliBattleSeaMap battleSeaMap;
    private float mapWidth;
    private float mapHeight;
    private ShipElement shipElement;
    private BuildingElement[] buildingElements;
    private PathElement[] pathElements;
    private My2DCamera camera2D;
    private Sprite2D currentViewSprite;
    private Sprite2D messageSprite;
    private Sprite2D nodeSideIcon;

    /**
     * Any type not listed keeps the normal icon; several types share one texture, such as SC and
     * TC sharing the main base icon.
     */
    private static int getSeaNodeID(NodeConfig.Type type) {
        int texID = R.array.altas19_minimap_normal;
        switch (type) {
            case SC:
            case TC:
                texID = R.array.altas19_minimap_mainbase;
                break;
            case B:
            case B2:
                texID = R.array.altas19_minimap_boss;
                break;
            case M:
                texID = R.array.altas19_minimap_adventure;
                break;
            case S:
                texID = R.array.altas19_minimap_supply;
                break;
            case R:
                texID = R.array.altas19_minimap_subbase;
                break;
            case L:
                texID = R.array.altas19_minimap_light;
                break;
            case Res0:
            case Res1:
            case Res2:
                texID = R.array.altas19_minimap_resource;
                break;
        }

        return texID;
    }

    /**
     * Multiplier on buildingSize; unlisted types such as S, R and L stay at 1. With MiniMapHeight
     * 480, buildingSize is 28.8, so an SC node gets width 46.08.
     */
    private static float getSeaNodeScale(NodeConfig.Type type) {
        float scale = 1;
        switch (type) {
            case SC:
            case TC:
                scale = 1.6f;
                break;
            case B:
            case B2:
            case Res0:
            case Res1:
            case Res2:
                scale = 1.3f;
                break;
            case M:
                scale = 1.1f;
                break;
        }

        return scale;
    }

    /**
     * Order matters: mapWidth and mapHeight must be known before any element converts coordinates,
     * and initMapSizeData must run before initSkeleton and the elements read the bounds and sizes.
     * Building elements are built once and later paired by index with getBuildingNodes(), so that
     * array is assumed to keep the same length and order.
     */
    public SeaMiniMap(AlliSeaManipulator seaManipulator, AlliBattleSeaMap seaMap) {
        setPriority(PRIORITY.HIGH_XX);
        this.seaManipulator = seaManipulator;
        battleSeaMap = seaMap;

        mapWidth = battleSeaMap.getMapConfig().getWidth();
        mapHeight = battleSeaMap.getMapConfig().getHeight();

        initMapSizeData();
        initSkeleton();

        shipElement = new ShipElement();

        SeaBuildingNode[] buildingNodes = seaMap.getBuildingNodes();
        buildingElements = new BuildingElement[buildingNodes.length];
        for (int i = 0; i < buildingNodes.length; i++)
            buildingElements[i] = new BuildingElement(buildingNodes[i]);

        Connection[] connections = seaMap.getConnections();
        pathElements = new PathElement[connections.length];
        for (int i = 0; i < pathElements.length; ++i)
            pathElements[i] = new PathElement(connections[i]);

        // The shared static camera is read every frame to place the view marker.
        camera2D = TwoDManipulator.camera;
        currentViewSprite = new Sprite2D();
        currentViewSprite.setTexId(R.array.altas19_minimap_view);
        currentViewSprite.setAlpha(0.75f);

        // One command sprite and one side icon are shared by all buildings and repositioned for
        // each one as it is drawn.
        messageSprite = new Sprite2D();
        messageSprite.setTexId(R.array.altas19_minimap_command);
        messageSprite.setWidthConstrainProportion(buildingSize * 0.6f);

        nodeSideIcon = new Sprite2D();
        nodeSideIcon.setTexId(R.array.altas19_minimap_red);
        nodeSideIcon.setWidthConstrainProportion(buildingSize * 1.1f);
    }

    private void initMapSizeData() {
        miniMapLeft = MapCenterX - MiniMapWidth / 2;
        miniMapRight = miniMapLeft + MiniMapWidth;
        miniMapTop = MapCenterY - MiniMapHeight / 2;
        miniMapBottom = miniMapTop + MiniMapHeight;
        // For an 800x480 minimap: ship height 16, building width 28.8, path width 4.
        shipSize = MiniMapWidth * 0.02f;
        buildingSize = MiniMapHeight * 0.06f;
        pathSize = MiniMapWidth * 0.005f;
    }

    private void initSkeleton() {
        mapSkeleton = SpineSkeletonManager.instance.createSpineSkeleton(ShipSpineStringData.spine_sea_minimap, false, true);
        mapSkeleton.setOriginalScale(1f);
        // The scale is non-uniform: for 800x480 it is about 1.23 horizontally and 1.11 vertically.
        mapSkeleton.setScaleX(MiniMapWidth / MapOriginalWidth);
        mapSkeleton.setScaleY(MiniMapHeight / MapOriginalHeight);
        mapSkeleton.setPosition(MapCenterX, MapCenterY);
        mapAnimation = mapSkeleton.createDefaultAnimation();

        clockSprite = new Sprite2D();
        clockSprite.setTexId(R.array.altas19_minimap_clock);
        clockSprite.setWidthConstrainProportion(ClockWidth);
        // The clock is placed relative to the top-left corner using its own width as the offset
        // unit.
        clockSprite.setPosition(miniMapLeft + clockSprite.getWidth() * 0.6f, miniMapTop + clockSprite.getWidth() * 0.75f);

        // The close button has no fixed position; uiRender copies this bone's world position to it
        // every frame.
        closeBone = mapSkeleton.getSpineBone("close_button");
        closeButton = new ScaleButton();
        final float buttonSize = MiniMapHeight * 0.14f;
        closeButton.setTexId(R.array.altas19_minimap_close);
        closeButton.setSize(buttonSize, buttonSize);
    }

    /**
     * This is a linear mapping. With mapWidth 4000 and miniMapLeft 100 on an 800-wide minimap,
     * world x 2000 maps to 100 + 800 * 0.5 = 500.
     */
    private float worldToMiniMapX(float x) {
        return miniMapLeft + MiniMapWidth * (x / mapWidth);
    }

    private float worldToMiniMapY(float y) {
        return miniMapTop + MiniMapHeight * (y / mapHeight);
    }

    /**
     * The inverse takes an offset from the minimap's left edge, not a screen x, so callers
     * subtract miniMapLeft first; an offset of 400 maps back to 2000 in the example above.
     */
    private float miniMapXToWorld(float x) {
        return mapWidth * x / MiniMapWidth;
    }

    private float miniMapYToWorld(float y) {
        return mapHeight * y / MiniMapHeight;
    }

    @Override
    public void render(GL10 gl, float elapsedTime) {
        EffectsLayer.instance.queueRender(uiRender);
    }

    @Override
    public void update(float elapsedTime) {
    }

    /**
     * Touches outside the rectangle are ignored, with the edges counted as inside. This check does
     * not consult isMapOpen.
     */
    public void onTouch(float x, float y) {
        if (x < miniMapLeft || x > miniMapRight || y < miniMapTop || y > miniMapBottom)
            return;

        float worldX = miniMapXToWorld(x - miniMapLeft);
        float worldY = miniMapYToWorld(y - miniMapTop);
        TwoDManipulator.camera.setCamera(worldX, worldY);
    }

    /**
     * Returns false in every case; the only effect is closing the map when the close button is hit
     * while it is open.
     */
    public boolean onSingleTest(float x, float y) {
        if (!isMapOpen)
            return false;

        if (closeButton.hitTest(x, y)) {
            closeButton.trigger();
            closeMap();
        }

        return false;
    }

    /**
     * Calling this while already open still resets and replays the opening animation; the
     * direction is only set on a real transition. The view marker size uses the zoom at this
     * moment: with a 1000x600 display, zoom 2 and a 4000x3000 map, it becomes 2000/4000*800 = 400
     * by 1200/3000*480 = 192.
     */
    public void openMap() {
        if (!isMapOpen) {
            isMapOpen = true;
            mapAnimation.setReverse(false);
        }

        mapAnimation.reset(false);
        mapAnimation.play();

        float viewWidth = UIUtility.getDisplayWidth() * camera2D.getZoom();
        float viewHeight = UIUtility.getDisplayHeight() * camera2D.getZoom();
        viewWidth = viewWidth / battleSeaMap.getMapConfig().getWidth() * MiniMapWidth;
        viewHeight = viewHeight / battleSeaMap.getMapConfig().getHeight() * MiniMapHeight;
        currentViewSprite.setSize(viewWidth, viewHeight);
    }

    /**
     * Does nothing if already closed; otherwise it plays the animation reversed, and uiRender
     * completes the close when it stops.
     */
    public void closeMap() {
        if (isMapOpen) {
            isMapOpen = false;
            mapAnimation.setReverse(true);
            mapAnimation.reset(false);
            mapAnimation.play();
        }
    }

    /**
     * Sprites already batched are flushed before the paths are drawn. Paths are drawn first, then
     * buildings, then ships, so later items appear on top.
     */
    private void renderMapElements(GL10 gl, float elapsedTime) {
        Sprite2D.flush(true);

        for (PathElement path : pathElements)
            path.render(gl, elapsedTime);

        SeaBuildingNode[] buildingNodes = battleSeaMap.getBuildingNodes();
        for (int i = 0; i < buildingNodes.length; i++)
            buildingElements[i].render(buildingNodes[i], gl, elapsedTime);

        CompactArray<ShipUnit> units = battleSeaMap.getShipArray();
        // The player's ship is held back and drawn after the other friendly ships so its icon sits
        // on top; enemy ships are skipped entirely.
        ShipUnit playerShip = null;
        for (int i = 0; i < units.size(); i++) {
            ShipUnit shipUnit = units.get(i);
            if (!shipUnit.isFriendSide())
                continue;

            if (shipUnit.isPlayer())
                playerShip = shipUnit;
            else
                shipElement.render(shipUnit, gl, elapsedTime);
        }

        if (playerShip != null)
            shipElement.render(playerShip, gl, elapsedTime);

        // Crashed friendly ships are drawn last, using the same icons as live ones.
        units = battleSeaMap.getCrashedShipArray();
        for (int i = 0; i < units.size(); i++) {
            ShipUnit shipUnit = units.get(i);
            if (!shipUnit.isFriendSide())
                continue;

            shipElement.render(shipUnit, gl, elapsedTime);
        }
    }

    /**
     * Built once per connection; its geometry stays fixed in minimap coordinates.
     */
    private class PathElement {
        private Line mapLine;
        private ConnectionConfig connectionConfig;

        public PathElement(Connection connection) {
            connectionConfig = connection.getConfig();
            Line sourceLine = connection.getLine();
            mapLine = new Line();
            // Uses two thirds of the source line's segments, truncated: 30 segments give 20, and
            // the bezier call then receives 19.
            int segCount = (int) (sourceLine.getSegmentCount() / 1.5f);
            mapLine.initiate(segCount, R.drawable.sea_path, pathSize * 0.8f, pathSize);

            float startX = worldToMiniMapX(connectionConfig.left.x);
            float startY = worldToMiniMapY(connectionConfig.left.y);
            float endX = worldToMiniMapX(connectionConfig.right.x);
            float endY = worldToMiniMapY(connectionConfig.right.y);

            // The array holds two control points as x0, y0, x1, y1. Without it, the path is a
            // straight two-point line.
            float[] bezier = connection.getConfig().bezier;
            if (bezier != null) {
                mapLine.bezier(startX, startY,
                        worldToMiniMapX(bezier[0]), worldToMiniMapY(bezier[1]),
                        worldToMiniMapX(bezier[2]), worldToMiniMapY(bezier[3]),
                        endX, endY, segCount - 1);
            } else {
                mapLine.addPoint(startX, startY, false, 0);
                mapLine.addPoint(endX, endY, false, 0);
            }

            // The last argument is segment count / 5 in integer division, so 20 segments give 4.
            mapLine.setTextureResId(R.drawable.sea_path, 0, mapLine.getSegmentCount() / 5);
        }

        public void render(GL10 gl, float elapsedTime) {
            mapLine.render();
        }
    }

    /**
     * Position and size are fixed at construction; ownership, occupancy and command state come
     * from the node passed to render each frame.
     */
    private class BuildingElement {
        private Sprite2D sprite;
        private float x;
        private float y;
        private float width;
        private float height;

        public BuildingElement(SeaBuildingNode node) {
            sprite = new Sprite2D();
            final NodeConfig.Type nodeType = node.getConfig().type;
            sprite.setTexId(getSeaNodeID(nodeType));
            sprite.setWidthConstrainProportion(getSeaNodeScale(nodeType) * buildingSize);
            width = sprite.getWidth();
            height = sprite.getHeight();

            x = worldToMiniMapX(node.getX());
            y = worldToMiniMapY(node.getY());
            // L nodes are shifted up by 20% of their icon height.
            if (nodeType == NodeConfig.Type.L)
                y -= sprite.getHeight() * 0.2f;

            sprite.setPosition(x, y);
        }

        public void render(SeaBuildingNode node, GL10 gl, float elapsedTime) {
            // The side ring is drawn behind the icon only for non-empty nodes, red when ours and
            // blue otherwise, at 1.4 times the icon size.
            if (!node.isEmpty()) {
                nodeSideIcon.setPosition(x, y);
                nodeSideIcon.setTexId(node.isOurs() ? R.array.altas19_minimap_red : R.array.altas19_minimap_blue);
                nodeSideIcon.setSize(width * 1.4f, height * 1.4f);
                nodeSideIcon.render(elapsedTime);
            }

            sprite.render(elapsedTime);
            // The command marker is offset toward the icon's upper-right.
            if (node.hasCommand()) {
                messageSprite.setPosition(x + width / 2, y - height / 4);
                messageSprite.render(elapsedTime);
            }
        }
    }

    /**
     * A single sprite is reused for every ship, with its texture and height reset on each call.
     */
    private class ShipElement {
        private Sprite2D sprite;

        public ShipElement() {
            sprite = new Sprite2D();
            sprite.setTexId(R.array.altas12_blue_arrow);
            sprite.setHeightConstrainProportion(shipSize);
        }

        public void render(ShipUnit shipUnit, GL10 gl, float elapsedTime) {
            final float x = worldToMiniMapX(shipUnit.getX());
            final float y = worldToMiniMapY(shipUnit.getY());
            // Friendly ships reset the height first, because the shared sprite may still carry the
            // player's 1.2x height from a previous call.
            if (shipUnit.isFriendSide()) {
                sprite.setHeightConstrainProportion(shipSize);
                if (shipUnit.isPlayer()) {
                    sprite.setTexId(R.array.altas19_minimap_playership);
                    sprite.setHeightConstrainProportion(shipSize * 1.2f);
                } else
                    sprite.setTexId(R.array.altas19_minimap_friendship);
            } else
                sprite.setTexId(R.array.altas19_minimap_enemyship);

            sprite.setPosition(x, y);
            sprite.render(elapsedTime);
        }
    }

    enum MapState {
        open,
        closing,
        close,
    }
}
