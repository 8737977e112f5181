/*
 * Draws one sea route between two map nodes and places the ships on it along that route. The
 * constructor builds a textured line, straight or Bezier, and then the marker renderer. Each
 * render call draws the markers, re-sorts the two per-direction ship lists by leftRate, pushes
 * opposing head ships apart, spaces followers, and matches fight effects to the logic connection's
 * current fightings. addUnit and removeUnit keep the ally and enemy counts and the player's ship
 * reference. Plan-path display is driven separately by showPlanPath, setDrawMode and
 * renderPlanPath.
 */
package com.brarotra.fantasyland.war.alliance.battlesea;

import com.brarotra.fantasyland.war.alliance.battlesea.buildingNode.SeaBuildingNode;
import com.brarotra.fantasyland.war.alliance.battlesea.ship.MyShipUnit;
import com.brarotra.fantasyland.war.alliance.battlesea.ship.ShipUnit;
import com.brarotra.fantasyland.war.alliance.configs.ConnectionConfig;
import com.brarotra.fantasyland.war.alliance.configs.NodeConfig;
import com.brarotra.fantasyland.war.alliance.engine.LogicConnection;
import com.brarotra.fantasyland.war.alliance.engine.LogicUnit;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.AbstractRenderable;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.utilities.CompactArray;
import com.brarotra.ndk.graphics.Line;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class Connection extends AbstractRenderable
{
    public enum DrawMode
    {
        Yellow,
        YellowRed,
        Red;
    }

    /**
     * Target for the sum of the two opposing head ships' leftRates before their boundary radii are
     * added; see updateUnitsPosition.
     */
    public static final float MarginActionPoints = 1;
    public static final float PercentOffset = 0.05f;

    /**
     * Ships on this connection by side; they change only when addUnit really inserts a ship or
     * removeUnit really finds one.
     */
    protected int alliCount;
    protected int enemyCount;

    /**
     * Player's ship while it is on this connection; set by addUnit, cleared by removeUnit, and
     * used to draw its travelled markers and its plan path.
     */
    private MyShipUnit myShip;
    private boolean showPlanPath;
    /**
     * Target node of the planned move; when null, renderPlanPath falls back to the draw-mode split
     * built from lackAP.
     */
    private NodeConfig nextPlanNode;
    private DrawMode drawMode = DrawMode.Yellow;
    private int lackAP = 0;// 路径点中不够的数目
    private boolean sameDirection = true;// 路径点是否同方向

    /**
     * Left-to-right ships (isSameDirection) and right-to-left ships; render keeps each list
     * roughly in ascending leftRate, so index 0 is the ship nearest its destination end.
     */
    private CompactArray<ShipUnit> positiveUnits = new CompactArray<ShipUnit>();
    private CompactArray<ShipUnit> negativeUnits = new CompactArray<ShipUnit>();

    // The effects of fighting.
    private List<SeaWarEffect.FightEffect> tempFightList = new ArrayList<SeaWarEffect.FightEffect>();
    /**
     * Effects kept from the last frame's fights; tempFightList collects the ones claimed this
     * frame, and the two are swapped once the last fighting is handled.
     */
    private List<SeaWarEffect.FightEffect> fightEffectList = new ArrayList<SeaWarEffect.FightEffect>();

    private AlliBattleSeaMap map;
    private LogicConnection data;
    protected ConnectionConfig config;
    private Line line;
    /**
     * Line fractions of the first and last action-point slots; getProcessX/Y squeeze 0..1 progress
     * into this range.
     */
    private float leftStartRate;
    private float rightStartRate;

    private ConnectionPathRender pathRender;

    public Connection(AlliBattleSeaMap map, LogicConnection data)
    {
        this.map = map;
        this.data = data;

        float thickness = GraphicsManager.viewportHeight(0.016f);
        float segDistance = GraphicsManager.viewportHeight(0.03f);

        this.config = this.data.getConfig();
        float leftX = config.left.x;
        float leftY = config.left.y;
        float rightX = config.right.x;
        float rightY = config.right.y;
        // The float returned by normalize() is used as the straight-line length between the two
        // ends.
        float fullDistance = new Vector2(rightX - leftX, rightY - leftY).normalize();
        // Two segments per segDistance of length, clamped to 16..128; e.g. a length of 10
        // segDistance gives 20 segments, a length of 100 gives 128.
        int segCount = (int)(2 * fullDistance / segDistance);
        if (segCount > 128)
            segCount = 128;
        else if (segCount < 16)
            segCount = 16;

        line = new Line();
        line.initiate(segCount, R.drawable.alli_path, thickness, segDistance);

        float[] bezier = config.bezier;
        // The Bezier config holds the two control points as x0, y0, x1, y1; without it the line is
        // a plain two-point segment.
        if (bezier != null)
            line.bezier(leftX, leftY, bezier[0], bezier[1], bezier[2], bezier[3], rightX, rightY, segCount - 1);
        else
        {
            line.addPoint(leftX, leftY, false, 0);
            line.addPoint(rightX, rightY, false, 0);
        }

        // With 5 action points leftStartRate is 0.2 and rightStartRate is 0.8, so progress runs
        // over the middle 60% of the line.
        leftStartRate = 1.0f / this.data.getConfig().actionPoints ;
        rightStartRate = 1 - leftStartRate;

        // Created last because its constructor samples getProcessX/Y, which need line and both
        // start rates already set.
        pathRender = new ConnectionPathRender(this);
    }

    @Override
    public void render(GL10 gl, float elapsedTime)
    {
        pathRender.renderPath(gl, elapsedTime);
        // The player's travelled markers are drawn only while its ship is marching.
        if (myShip != null && myShip.isMarching())
        {
            float leftRate = myShip.getLeftRate();
            boolean isSameDirection = myShip.isSameDirection();
            pathRender.renderMyPath(leftRate, isSameDirection);
        }

        // Sorting comes first so that index 0 is the head that updateUnitsPosition pushes apart
        // from the opposing head; each list then takes one turn as the moving side.
        adjustUnitsSequence(positiveUnits);
        adjustUnitsSequence(negativeUnits);
        updateUnitsPosition(positiveUnits, negativeUnits);
        updateUnitsPosition(negativeUnits, positiveUnits);

        if(map.isRunning())
        {
            // With no fightings, every live effect is disabled and dropped here, because the
            // cleanup inside renderBattleEffect runs only when the last fighting index is handled.
            CompactArray<LogicConnection.Fighting> fightings = data.getFightings();
            int fightingCount = fightings.size();
            if (fightingCount > 0)
            {
                for (int i = 0; i < fightingCount; ++i)
                    renderBattleEffect(fightings.get(i), i);
            }
            else
            {
                int size = fightEffectList.size();
                for (int i = 0; i < size; ++i)
                    fightEffectList.get(i).disable();
                fightEffectList.clear();
            }
        }
    }

    public void restoreUnitsPosition()
    {
        restoreUnitsPosition(positiveUnits);
        restoreUnitsPosition(negativeUnits);
    }

    /**
     * Calls restoreLeftRate on every ship in one direction list.
     */
    private void restoreUnitsPosition(CompactArray<ShipUnit> units)
    {
        int count = units.size();
        for (int i = 0; i < count; ++i)
        {
            ShipUnit unit = units.get(i);
            unit.restoreLeftRate();
        }
    }

    // Gets the first enemy ship.
    private ShipUnit getFirstTarget(CompactArray<ShipUnit> units, int armyIndex)
    {
        // Scans in list order, skipping null slots and ships whose army index equals armyIndex;
        // returns null when none qualify.
        int count = units.size();
        for (int i = 0; i < count; ++i)
        {
            ShipUnit unit = units.get(i);
            if(unit == null)
                continue;
            if (unit.getArmyIndex() != armyIndex)
                return unit;
        }
        return null;
    }

    /**
     * A node fight is matched to an existing effect by building node, and a unit fight by its unit
     * pair. A matched effect moves from fightEffectList to tempFightList so it survives; otherwise
     * a new effect is started. A fight whose node or units can't be found adds nothing.
     */
    private void renderBattleEffect(LogicConnection.Fighting block, int index)
    {
        if (block.node != null)
        {
            SeaBuildingNode node = this.map.getBuildingNode(block.node.getId());
            if (node != null)
            {
                boolean find = false;
                for (int i = 0; i < fightEffectList.size(); ++i)
                {
                    SeaWarEffect.FightEffect effect = fightEffectList.get(i);
                    if (effect.isSame(node))
                    {
                        find = true;
                        tempFightList.add(effect);
                        // Removing during the scan is harmless here because the loop breaks right
                        // after.
                        fightEffectList.remove(effect);
                        break;
                    }
                }
                if (!find)
                    tempFightList.add(SeaWarEffect.startFightEffect(node));
            }
        }
        else
        {
            ShipUnit unit0 = getUnit(block.unit0);
            ShipUnit unit1 = getUnit(block.unit1);
            if(unit0 != null && unit1 != null)
            {
                boolean find = false;
                for (int i = 0; i < fightEffectList.size(); ++i)
                {
                    SeaWarEffect.FightEffect effect = fightEffectList.get(i);
                    if (effect.isSame(unit0, unit1))
                    {
                        find = true;
                        fightEffectList.remove(effect);
                        tempFightList.add(effect);
                        break;
                    }
                }
                if (!find)
                    tempFightList.add(SeaWarEffect.startFightEffect(unit0, unit1));
            }
        }

        // Anything not claimed into tempFightList during this frame ends here, after the last
        // fight. The swap below keeps only the claimed or new effects.
        if (index < data.getFightings().size() - 1)
            return;
        for (int i = 0; i < fightEffectList.size(); ++i)
        {
            SeaWarEffect.FightEffect effect = fightEffectList.get(i);
            effect.disable();
        }
        fightEffectList.clear();
        fightEffectList.addAll(tempFightList);
        tempFightList.clear();
    }

    /**
     * With no target node, the markers split into actionPoints - lackAP normal ones and lackAP
     * short ones; e.g. 5 action points and lackAP 2 give 3 and 2.
     */
    public void renderPlanPath(GL10 gl, float elapsedTime)
    {
        if (showPlanPath)
        {
            if(nextPlanNode != null)
                pathRender.renderPlanPath(nextPlanNode, myShip, drawMode);
            else
                pathRender.renderPlanPath(drawMode, config.actionPoints - lackAP, lackAP, sameDirection);
        }

    }

    public ConnectionConfig getConfig()
    {
        return config;
    }

    /**
     * The list is chosen by direction, and a ship already in it is ignored, so the counts and
     * myShip are not updated twice.
     */
    public void addUnit(ShipUnit unit, int renderIndex)
    {
        CompactArray<ShipUnit> units;
        if (unit.isSameDirection())
            units = positiveUnits;
        else
            units = negativeUnits;
        if (units.contains(unit))
            return;

        units.insert(renderIndex, unit);

        if (unit.isFriendSide())
            ++alliCount;
        else
            ++enemyCount;

        if (unit.isPlayer())
            myShip = (MyShipUnit)unit;

        // Ships face along the chord between the two ends; e.g. left (0,0) and right (1,1) give
        // π/4 for left-to-right ships and -3π/4 for the others.
        if(unit.isSameDirection())
        {
            float angle = (float)Math.atan2((config.right.y - config.left.y), (config.right.x - config.left.x));
            unit.setAngle(angle);
        } else {
            float angle = (float)Math.atan2((config.left.y - config.right.y), (config.left.x - config.right.x));
            unit.setAngle(angle);
        }

    }

    /**
     * Tries the left-to-right list first, then the other one; the counts and myShip change only
     * when the ship was found.
     */
    public void removeUnit(ShipUnit unit)
    {
        boolean removed = positiveUnits.remove(unit);
        if (!removed)
            removed = negativeUnits.remove(unit);

        if (!removed)
            return;

        if (unit.isFriendSide())
            --alliCount;
        else
            --enemyCount;

        if (myShip == unit)
            myShip = null;
    }

    /**
     * Searches only the list that matches the logic unit's direction, matching by user key and
     * index; returns null if the unit is absent from that list.
     */
    public ShipUnit getUnit(LogicUnit logicUnit)
    {
        String userKey = logicUnit.getUserKey();
        int index = logicUnit.getIndex();
        CompactArray<ShipUnit> units;
        if (logicUnit.isSameDirection())
            units = positiveUnits;
        else
            units = negativeUnits;

        int count = units.size();
        for (int i = 0; i < count; ++i)
        {
            ShipUnit unit = units.get(i);
            if (unit != null && unit.isTheUnit(userKey, index))
                return unit;
        }
        return null;
    }

    public AlliBattleSeaMap getMap()
    {
        return this.map;
    }

    /**
     * One bubble pass per frame toward ascending leftRate, so a list may take several frames to
     * become fully ordered. A pair is never swapped while either ship is fighting, so fighting
     * ships keep their slots.
     */
    private void adjustUnitsSequence(CompactArray<ShipUnit> shipUnits)
    {
        int count = shipUnits.size();
        for (int i = 1; i < count; ++i)
        {
            ShipUnit bigRate = shipUnits.get(i);
            ShipUnit smallRate = shipUnits.get(i - 1);
            if (bigRate.getLeftRate() < smallRate.getLeftRate())
            {
                if (!data.isInFighting(bigRate.getData()) && !data.isInFighting(smallRate.getData()))
                    shipUnits.swap(i, i - 1);
             }
        }
    }

    private void updateUnitsPosition(CompactArray<ShipUnit> shipUnits, CompactArray<ShipUnit> otherUnits)
    {
        ShipUnit headUnit = shipUnits.getFirst();
        if (headUnit != null)
        {
            // Only a ship of a different army coming the other way counts as the opposing head.
            ShipUnit targetHead = getFirstTarget(otherUnits, headUnit.getArmyIndex());
            if (targetHead != null)
            {
                float unitRadius0 = headUnit.getBoundaryRadius(config.distance);
                float unitRadius1 = targetHead.getBoundaryRadius(config.distance);
                float leftRate0 = headUnit.getLeftRate();
                float leftRate1 = targetHead.getLeftRate();

                // lengthAdd is how far the two heads' rates fall short of MarginActionPoints plus
                // both radii; e.g. radii 0.05 each and rates 0.5 and 0.45 give 0.15, so each head
                // is drawn 0.075 further back and the rates then sum to 1.1.
                float lengthAdd = MarginActionPoints + unitRadius0 + unitRadius1 - leftRate0 - leftRate1;
                if (lengthAdd > 0)
                {
                    updateUnitPosition(headUnit, leftRate0 + 0.5f * lengthAdd);
                    updateUnitPosition(targetHead, leftRate1 + 0.5f * lengthAdd);
                }
            }
        }

        // A marching ship no faster than the marching ship ahead of it is kept at least both
        // boundary radii behind it; e.g. with the ship ahead at 0.3 and radii 0.05 each, a ship at
        // 0.32 is drawn at 0.4. A ship that is not marching is drawn at its own rate and never
        // becomes the ship ahead.
        float backLeftRate = 0;
        ShipUnit backUnit = null;
        float leftRate = 0;
        int count = shipUnits.size();
        for (int i = 0; i < count; ++i)
        {
            ShipUnit shipUnit = shipUnits.get(i);

            leftRate = shipUnit.getLeftRate();
            if (shipUnit.isMarching())
            {
                if(backUnit != null && shipUnit.getSpeed() <= backUnit.getSpeed())
                {
                    backLeftRate = backLeftRate + backUnit.getBoundaryRadius(config.distance) + shipUnit.getBoundaryRadius(config.distance);
                    if (leftRate < backLeftRate)
                    {
                        updateUnitPosition(shipUnit, backLeftRate);
                        leftRate = backLeftRate;
                    }
                }
                // The clamped rate, not the ship's own, becomes the reference for the next
                // follower.
                backLeftRate = leftRate;
                backUnit = shipUnit;
                updateUnitPosition(shipUnit, leftRate);
            }
            else
                updateUnitPosition(shipUnit, leftRate);
        }
    }

    /**
     * Maps 0..1 progress into leftStartRate..rightStartRate before sampling the line; with 5
     * action points, progress 0 maps to 0.2 and 0.5 stays 0.5.
     */
    public float getProcessX(float percent)
    {
        percent = leftStartRate + (rightStartRate - leftStartRate) * percent;
        return line.getPositionX(percent);
    }

    public float getProcessY(float percent)
    {
        percent = leftStartRate + (rightStartRate - leftStartRate) * percent;
        return line.getPositionY(percent);
    }

    public void updateUnitPosition(ShipUnit shipUnit, float leftRate)
    {
        // Left-to-right ships count leftRate from the right end, so their progress is 1 -
        // leftRate; e.g. leftRate 0.25 puts a left-to-right ship at 0.75 and a right-to-left ship
        // at 0.25.
        float tempRate = shipUnit.isSameDirection() ? (1 - leftRate) : leftRate;
        float x = getProcessX(tempRate);
        float y = getProcessY(tempRate);

        shipUnit.setPosition(x, y);
        shipUnit.updateAngle(x, y, leftRate);
    }

    public Line getLine()
    {
        return line;
    }

    public float getLeftStartRate()
    {
        return leftStartRate;
    }

    public float getRightStartRate()
    {
        return rightStartRate;
    }

    public SeaBuildingNode getLeftBuildingNode()
    {
        return map.getBuildingNode(config.getLeftNodeId());
    }

    public SeaBuildingNode getRightBuildingNode()
    {
        return map.getBuildingNode(config.getRightNodeId());
    }

    /**
     * A null node with show true makes renderPlanPath use the draw-mode split.
     */
    public void showPlanPath(boolean show, NodeConfig node)
    {
        this.nextPlanNode = node;
        showPlanPath = show;
    }

    public void hidePlanPath()
    {
        nextPlanNode = null;
        showPlanPath = false;
    }

    /**
     * lackAP is the number of markers drawn with the lack sprite in YellowRed mode; sameDirection
     * decides which end of the line they sit at.
     */
    public void setDrawMode(DrawMode drawMode, int lackAP, boolean sameDirection)
    {
        this.drawMode = drawMode;
        this.lackAP = lackAP;
        this.sameDirection = sameDirection;
    }
}
