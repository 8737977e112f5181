/*
 * Draws one road between two configured nodes and owns the army units travelling on it, splitting
 * them into two lists by direction. The constructor builds the road geometry once, either as a
 * random wobbling polyline or as a bezier curve. Each frame, render draws the road and renderUnits
 * places the units and the fight sprites on it. While the player's unit is on the road, the road
 * is split into a solid part and a dashed part at that unit's position. addUnit and removeUnit
 * keep the friend and enemy counts and myUnit in step with the lists. prepareGrow, then grow every
 * frame, then growRender animate the road appearing or retracting.
 */
package com.brarotra.fantasyland.war.alliance.battleclassic;

import com.brarotra.fantasyland.war.alliance.configs.ConnectionConfig;
import com.brarotra.fantasyland.war.alliance.engine.LogicConnection;
import com.brarotra.fantasyland.war.alliance.engine.LogicUnit;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.AbstractRenderable;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.utilities.CompactArray;
import com.brarotra.ndk.graphics.Line;
import com.brarotra.ndk.graphics.SequentialSprite;

import javax.microedition.khronos.opengles.GL10;

public class Connection extends AbstractRenderable
{
    /**
     * Gap in leftRate that renderUnits keeps between consecutive marching units in the same list.
     */
    private static final float minDistance = 0.05f;

    /**
     * Brightness multiplier for the road colour; it only takes effect the next time setSolidLine
     * or setDashLine runs.
     */
    private float gray = 1;
    private boolean growDirection;
    private float growProgress;
    
    /**
     * Counts of friendly and enemy units on the road; a positive enemyCount turns on the home
     * warning in render.
     */
    protected int alliCount;
    protected int enemyCount;
    private float growSpeed;
    /**
     * The player's own unit while it is on this road, otherwise null; it switches render into
     * split solid/dashed mode.
     */
    private MyArmyUnit myUnit;
    /**
     * Units whose isSameDirection is true go in positiveUnits and the rest in negativeUnits; list
     * order follows the insert index and sets the spacing order in renderUnits.
     */
    private CompactArray<ArmyUnit> positiveUnits = new CompactArray<ArmyUnit>();
    private CompactArray<ArmyUnit> negativeUnits = new CompactArray<ArmyUnit>();

    /**
     * Fight sprites, with entry i reused for fighting i; the list is grown lazily in
     * renderBattleSprite.
     */
    private CompactArray<SequentialSprite> battleSprites = new CompactArray<SequentialSprite>();

    private AlliBattleMap map;
    private LogicConnection data;
    private int roadResId;
    
    protected ConnectionConfig config;
    private Line line;
    
    private int segmentCount;
    private HomeHint homeHint;
    
    /**
     * Trimmed parameter range of the line in which units are placed, so they stop short of the
     * node circles at each end.
     */
    private float leftStartRate;
    private float rightStartRate;
    
    public Connection(AlliBattleMap map, LogicConnection logicConnection, int roadResId)
    {
        this.map = map;
        data = logicConnection;
        this.roadResId = roadResId;
        
        float width = GraphicsManager.viewportHeight(0.016f);
        float slice = GraphicsManager.viewportHeight(0.03f);
        
        config = logicConnection.getConfig();
        
        float x0 = config.left.x;
        float y0 = config.left.y;
        float x1 = config.right.x;
        float y1 = config.right.y;
        
        Vector2 dir = new Vector2(x1 - x0, y1 - y0);
        float length = dir.normalize();
        
        // Twice the road length in slice units, clamped to 16..128; for example a length of 10
        // slices gives 20.
        int lineSliceCount = (int)(2 * length / slice);
        if (lineSliceCount > 128)
            lineSliceCount = 128;
        else if (lineSliceCount < 16)
            lineSliceCount = 16;
        
        line = new Line();
        line.initiate(lineSliceCount, roadResId, slice, width);
        
        // Without configured bezier control points, build a randomly wobbling path
        Vector2 sideDir = new Vector2();
        Vector2.RotateVector(dir, sideDir, (float)Math.PI / 2);
        float[] besselControlPoints = config.bezier;
        if (besselControlPoints == null)
        {
            line.addPoint(x0, y0, false, 0);
            // The upper bound is at least 4, because the slice count is at least 16.
            int lineCount = MathUtils.randomInt(3, lineSliceCount / 4);
            float increment = 1f / lineCount;
            float preHeight = 0;
            for (int i = 0; i <= lineCount; i++)
            {
                float rate = increment * i;
                float additionalLength = MathUtils.random(1.5f, 3f);
                if (MathUtils.randomBoolean())
                    additionalLength *= -1;
                // Averaging the new random offset with the previous one smooths the wobble: a
                // previous value of 0 and a draw of 2 give 1, and a next draw of -3 then gives -1.
                preHeight = (additionalLength + preHeight) * 0.5f;
                float deltaY = width * preHeight;
                // Point at this fraction of the straight chord, pushed sideways along the
                // perpendicular by preHeight road widths; the exact endpoints are added separately
                // before and after the loop.
                float x = x0 + rate * (x1 - x0) + sideDir.X * deltaY;
                float y = y0 + rate * (y1 - y0) + sideDir.Y * deltaY;
                line.addPoint(x, y, false, 0);
            }
            line.addPoint(x1, y1, false, 0);
        }
        else
            line.bezier(x0, y0, besselControlPoints[0], besselControlPoints[1], besselControlPoints[2], besselControlPoints[3], x1, y1, lineSliceCount - 1);
        
        // Cached so render and growRender can draw any prefix or suffix of the road.
        segmentCount = line.getSegmentCount();
        setDashLine();
        
        // A home hint exists only when one end of the road is the player's own home.
        if (config.left.isSelfHome() || config.right.isSelfHome())
            homeHint = new HomeHint(map, config);
        
        leftStartRate = 0;
        rightStartRate = 1;
        // Trimming applies only when the road is longer than two node radii; for example radius 30
        // and length 300 give a leftStartRate of about 0.042 and a rightStartRate of about 0.958.
        if (length > Node.radius * 2)
        {
            leftStartRate = (Node.radius / length) / 2.4f;
            rightStartRate = 1 - leftStartRate;
        }
    }
    
    @Override
    public void render(GL10 gl, float elapsedTime)
    {
        // With no player unit the whole road uses the dashed texture; it is reapplied every frame
        // so gray changes show.
        if (myUnit == null)
        {
            setDashLine();
            line.render(0, segmentCount);
        }
        else
        {
            float leftRate = myUnit.getLeftRate();
            float myRate = leftRate;
            boolean isSameDir = myUnit.isSameDirection();
            // Segment split at the player's leftRate: 40 segments and a rate of 0.3 give 12 and
            // 28. Same direction draws the first 28 solid and the last 12 dashed; otherwise the
            // counts swap and the first 12 are dashed and the rest solid. Either way the boundary
            // sits at the unit's position.
            int myLineCount = (int)Math.ceil(segmentCount * myRate);
            int dashLineCount = segmentCount - myLineCount;
            if (!isSameDir)
            {
                int temp = myLineCount;
                myLineCount = dashLineCount;
                dashLineCount = temp;
            }
            
            if (dashLineCount > 0)
            {
                if (isSameDir)
                    setSolidLine();
                else
                    setDashLine();
                line.render(0, dashLineCount);
            }
            
            if (myLineCount > 0)
            {
                if (isSameDir)
                    setDashLine();
                else
                    setSolidLine();
                line.render(dashLineCount, myLineCount);
            }
        }
        // The warning is shown only while the map is running and only when at least one enemy is
        // on the road.
        if (homeHint != null && map.isRunning())
            homeHint.render(gl, elapsedTime, enemyCount > 0);
    }
    
    public void renderUnits(GL10 gl, float elapsedTime)
    {
        // Units are drawn before the fight sprites, so the sprites appear on top.
        renderUnits(positiveUnits, gl, elapsedTime);
        renderUnits(negativeUnits, gl, elapsedTime);
        
        if (map.isRunning())
        {
            CompactArray<LogicConnection.Fighting> fightings = data.getFightings();
            for (int i = 0, size = fightings.size(); i < size; i++)
                renderBattleSprite(fightings.get(i), i, elapsedTime);
        }
    }
    
    public void restoreUnitsPosition()
    {
        restoreUnitsPosition(positiveUnits);
        restoreUnitsPosition(negativeUnits);
    }
    
    private void restoreUnitsPosition(CompactArray<ArmyUnit> units)
    {
        // Null slots are only noted during the loop and compacted afterwards, so the indices stay
        // valid while iterating.
        boolean hasNull = false;
        for (int i = 0, size = units.size(); i < size; i++)
        {
            ArmyUnit unit = units.get(i);
            if (unit != null)
                unit.restoreLeftRate();
            else
                hasNull = true;
        }
        if (hasNull)
            units.compact();
    }
    
    private void renderBattleSprite(LogicConnection.Fighting fighting, int index, float elapsedTime)
    {
        SequentialSprite battleSprite = battleSprites.get(index);
        // When no sprite is stored at this index a new one is appended; because indices are
        // visited in order from 0, it ends up at the same index.
        if (battleSprite == null)
        {
            battleSprite = createBattleSprite();
            battleSprites.add(battleSprite);
        }
        
        // A fight at a node is drawn on the node; otherwise it is drawn midway between the two
        // units, and skipped if either unit is not found on this road.
        if (fighting.node != null)
        {
            Node node = map.getNode(fighting.node.getId());
            if (node != null)
            {
                battleSprite.setPosition(node.getActualX(), node.getActualY());
                battleSprite.render(elapsedTime);
            }
        }
        else
        {
            ArmyUnit unitPos = getUnit(fighting.unit0);
            ArmyUnit unitNeg = getUnit(fighting.unit1);
            if (unitPos != null && unitNeg != null)
            {
                battleSprite.setPosition((unitPos.getActualX() + unitNeg.getActualX()) * 0.5f, (unitPos.getActualY() + unitNeg.getActualY()) * 0.5f);
                battleSprite.render(elapsedTime);
            }
        }
    }

    public ConnectionConfig getConfig()
    {
        return config;
    }
    
    void addUnit(ArmyUnit unit, int index)
    {
        CompactArray<ArmyUnit> units;
        // Duplicates are ignored, so the friend and enemy counts are not inflated by a repeated
        // add.
        if (unit.isSameDirection())
            units = positiveUnits;
        else
            units = negativeUnits;
        
        if (!units.contains(unit))
        {
            units.insert(index, unit);
            if (unit.isFriendSide())
                alliCount++;
            else
                enemyCount++;
            if (unit.isPlayer())
                myUnit = (MyArmyUnit)unit;
        }
    }
    
    void removeUnit(ArmyUnit unit)
    {
        // Positive list first, then negative; the counts and myUnit change only if the unit was
        // actually found.
        boolean removed = positiveUnits.remove(unit);
        if (!removed)
            removed = negativeUnits.remove(unit);
        
        if (removed)
        {
            if (unit.isFriendSide())
                alliCount--;
            else
                enemyCount--;
            if (myUnit == unit)
            {
                myUnit = null;
                // Losing the player unit resets the road to the dashed look right away.
                setDashLine();
            }
        }
    }
    
    public ArmyUnit getUnit(LogicUnit logicUnit)
    {
        // Linear search of the list for the unit's direction, matching on user key and index;
        // returns null when there is no match.
        String userKey = logicUnit.getUserKey();
        int index = logicUnit.getIndex();
        CompactArray<ArmyUnit> units;
        if (logicUnit.isSameDirection())
            units = positiveUnits;
        else
            units = negativeUnits; 
        for (int i = 0, size = units.size(); i < size; i++)
        {
            ArmyUnit unit = units.get(i);
            if (unit.isTheUnit(userKey, index))
                return unit;
        }
        return null;
    }
    
    public void setGray(float gray)
    {
        this.gray = gray;
    }
    
    public AlliBattleMap getMap()
    {
        return map;
    }
    
    private void renderUnits(CompactArray<ArmyUnit> units, GL10 gl, float elapsedTime)
    {
        // Marching units are pushed forward so each is at least minDistance ahead of the previous
        // marching unit, and the corrected rate is written back. For example, a previous rate of
        // 0.40 followed by 0.42 is moved to 0.45. Units that are not marching neither move nor
        // affect the spacing.
        float preRate = 0;
        ArmyUnit preUnit = null;
        for (int i = 0, size = units.size(); i < size; i++)
        {
            ArmyUnit unit = units.get(i);
            if (unit != null)
            {
                float rate = unit.getLeftRate();
                if (unit.isMarching())
                {
                    if (preUnit != null && rate < preRate)
                    {
                        rate = preRate;
                        unit.setLeftRate(preRate);
                    }
                    preRate = rate + minDistance;
                    preUnit = unit;
                }
                setUnitPosition(unit, rate);
                unit.render(gl, elapsedTime);
            }
        }
    }
    
    private void setSolidLine()
    {
        // Solid road texture with a fixed orange tint, scaled by gray.
        line.setTextureResId(R.drawable.line_starwar);
        line.setColor(0.8588235f * gray, 0.5686275f * gray, 0.007843138f * gray);
    }
    
    private void setDashLine()
    {
        line.setTextureResId(roadResId);
        line.setColor(gray, gray, gray);
    }
    
    public void setUnitPosition(ArmyUnit unit, float leftRate)
    {
        // Same-direction units measure leftRate from the right end, and the result is mapped into
        // the trimmed range. For example, with trim 0.05..0.95 and leftRate 0.25 in the same
        // direction, the parameter becomes 0.75 and then 0.725.
        float rate = unit.isSameDirection() ? (1 - leftRate) : leftRate;
        rate = leftStartRate + (rightStartRate - leftStartRate) * rate;
        
        float x = line.getPositionX(rate);
        float y = line.getPositionY(rate);
        unit.setPosition(x, y);
        unit.updateAngle(x, y, leftRate);
    }
    
    private SequentialSprite createBattleSprite()
    {
        SequentialSprite battleSprite = new SequentialSprite();
        battleSprite.setTexId(R.array.altas12_seq3_fight);
        battleSprite.setWidthConstrainProportion(Node.radius * 1.5f);
        battleSprite.setChangeTime(0.135f);
        battleSprite.setAlpha(0.6f);
        battleSprite.setLoop(true);
        battleSprite.setStop(false);
        return battleSprite;
    }
    
    public void prepareGrow(float growSpeed)
    {
        this.growSpeed = growSpeed;
        // A positive speed grows from an empty road; zero or a negative speed starts full.
        growProgress = (growSpeed > 0 ? 0 : 1);
    }
    
    public void setDirection(boolean growDirection)
    {
        this.growDirection = growDirection;
    }
    
    public boolean grow(float elpasedTime)
    {
        // Progress moves only while it is inside [0,1], so it can overshoot by one step and then
        // freezes. The result is true once the end in the direction of the speed is reached, and
        // it is never true at zero speed.
        if ((growProgress >= 0 && growProgress <= 1))
            growProgress += growSpeed * elpasedTime;
        return (growSpeed > 0 && growProgress >= 1) || (growSpeed < 0 && growProgress <= 0);
    }
    
    public void growRender()
    {
        // Progress at or below 0 draws nothing.
        if (growProgress >= 1)
            line.render(0, segmentCount);            
        else if (growProgress < 1 && growProgress > 0)
        {
            // With 40 segments and progress 0.25, 10 segments are drawn: from the start when
            // growDirection is true, otherwise from segment 30 on.
            int lineCount = (int)(growProgress * segmentCount);
            int otherCount = segmentCount - lineCount;
            if (growDirection)
                line.render(0, lineCount);
            else
                line.render(otherCount, lineCount);
        }            
    }
    
    public Line getLine()
    {
        return line;
    }
}
