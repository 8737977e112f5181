/*
 * Draws the action-point markers along one connection: plain markers for every route, highlighted
 * markers for the player's own route, and plan markers for a chosen move. The constructor samples
 * one position per action point through the connection's getProcessX/Y and caches them. Later
 * draws only move a shared sprite to each cached position and render it, so the connection's line
 * and start rates must be ready before construction.
 */
package com.brarotra.fantasyland.war.alliance.battlesea;

import com.brarotra.fantasyland.war.alliance.battlesea.ship.MyShipUnit;
import com.brarotra.fantasyland.war.alliance.configs.MapConfig;
import com.brarotra.fantasyland.war.alliance.configs.NodeConfig;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.math.Vector2;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

/** 渲染连线上的路径点对象 */
public class ConnectionPathRender
{
    private static final float PathSize = 12 * MapConfig.MapScale;
    private Sprite2D pathSprite;
    private Sprite2D myPathSprite;
    private Sprite2D planPathNormalSprite;
    private Sprite2D planPathLackSprite;
    private Connection connection;
    private Vector2[] pathPosArray; //路径点位置
    private float basePercent;//每个路径点的base百分比

    public ConnectionPathRender(Connection connection)
    {
        this.connection = connection;
        int actionPoints = this.connection.getConfig().actionPoints;
        // Marker i sits at progress i/actionPoints, so progress 1 is never sampled; with 4 action
        // points and the connection's 0.25..0.75 range, the markers fall at line fractions 0.25,
        // 0.375, 0.5 and 0.625.
        this.pathPosArray = new Vector2[actionPoints];
        this.basePercent = (1f / actionPoints);
        for (int i=0; i < actionPoints; i++)
        {
            this.pathPosArray[i] = new Vector2();
            float percent = basePercent * i;
            this.pathPosArray[i].X = connection.getProcessX(percent);
            this.pathPosArray[i].Y = connection.getProcessY(percent);
        }

        pathSprite = new Sprite2D();
        pathSprite.setTexId(R.array.altas17_pathpoint1);
        pathSprite.setWidthConstrainProportion(PathSize);

        myPathSprite = new Sprite2D();
        myPathSprite.setTexId(R.array.altas17_pathpoint_my);
        myPathSprite.setWidthConstrainProportion(PathSize * 1.2f);

        // Uses the same texture as myPathSprite but is drawn larger, at 1.4× the base size instead
        // of 1.2×.
        planPathNormalSprite = new Sprite2D();
        planPathNormalSprite.setTexId(R.array.altas17_pathpoint_my);
        planPathNormalSprite.setWidthConstrainProportion(PathSize * 1.4f);

        planPathLackSprite = new Sprite2D();
        planPathLackSprite.setTexId(R.array.altas17_pathpoint_red);
        planPathLackSprite.setWidthConstrainProportion(PathSize * 1.2f);
    }

    /** 绘制路径点 */
    public void renderPath(GL10 gl, float elapsedTime)
    {
        for (Vector2 pos : pathPosArray)
        {
            pathSprite.setPosition(pos.X, pos.Y);
            pathSprite.render(elapsedTime);
        }
    }

    /** 绘制我的走过的路径点 */
    public void renderMyPath(float leftRate, boolean isSameDirection){
        // A left-to-right ship sits at progress 1 - leftRate, so markers from that index onward
        // are drawn; e.g. leftRate 0.6 with basePercent 0.25 gives index 1 and draws markers 1 to
        // 3. A right-to-left ship draws markers 0 up to leftRate / basePercent, capped at the
        // array length.
        int startIndex = 0;
        if(isSameDirection){
            startIndex = (int) ((1 - leftRate) / basePercent);
            for (int i=startIndex; i < pathPosArray.length; i++) {
                myPathSprite.setPosition(pathPosArray[i].X, pathPosArray[i].Y);
                myPathSprite.render(0);
            }
        } else {
            startIndex = (int) (leftRate / basePercent);
            if (startIndex >= pathPosArray.length)
                startIndex = pathPosArray.length;
            for (int i=0; i < startIndex; i++) {
                myPathSprite.setPosition(pathPosArray[i].X, pathPosArray[i].Y);
                myPathSprite.render(0);
            }
        }
    }

    /** 绘制选中planPath时的路径点 */
    public void renderPlanPath(Connection.DrawMode drawMode, int beginPart, int endPart, boolean isSameDirection){
        switch (drawMode) {
        case Yellow:
            for (int i=0; i < pathPosArray.length; i++) {
                planPathNormalSprite.setPosition(pathPosArray[i].X, pathPosArray[i].Y);
                planPathNormalSprite.render(0);
            }
            break;
        case Red:
            for (int i=0; i < pathPosArray.length; i++) {
                planPathLackSprite.setPosition(pathPosArray[i].X, pathPosArray[i].Y);
                planPathLackSprite.render(0);
            }
            break;
        case YellowRed:
            // With 5 markers, beginPart 3 and endPart 2, the split is 3: markers 0-2 use the
            // normal sprite and 3-4 the lack sprite. For the opposite direction the sprites swap
            // and the split becomes 2, so the two lack markers sit at the left end instead.
            int split = (int) (pathPosArray.length * beginPart * 1.0f / (beginPart + endPart));
            Sprite2D normal, lack;
            if (isSameDirection) {
                normal = planPathNormalSprite;
                lack = planPathLackSprite;
            } else {
                normal = planPathLackSprite;
                lack = planPathNormalSprite;
                split = pathPosArray.length - split;
            }
            for (int i=0; i < pathPosArray.length; i++) {
                if (i < split){
                    normal.setPosition(pathPosArray[i].X, pathPosArray[i].Y);
                    normal.render(0);
                }else{
                    lack.setPosition(pathPosArray[i].X, pathPosArray[i].Y);
                    lack.render(0);
                }
            }
            break;
        }
    }

    /** 绘制规划路径 */
    public void renderPlanPath(NodeConfig planNode, MyShipUnit myShip, Connection.DrawMode drawMode)
    {
        if (planNode != null)
        {

            Sprite2D drawSprite = myPathSprite;
            if(drawMode == Connection.DrawMode.Red)
                drawSprite = planPathLackSprite;
            float leftRate = myShip.getLeftRate();
            boolean isSameDir = myShip.isSameDirection();
            // myShip must be non-null whenever planNode is. deskSameDir means the target is the
            // left node; when it matches the ship's direction, leftRate is flipped to count from
            // the left end. E.g. a left-to-right ship at 0.3 turning back to the left node gets
            // 0.7, so markers 0 and 1 are drawn with basePercent 0.25; going on to the right node
            // it keeps 0.3 and markers 2 and 3 are drawn.
            boolean deskSameDir = planNode.id == connection.getLeftBuildingNode().getId();
            if(deskSameDir == isSameDir)
                leftRate = 1 - leftRate;
            if (deskSameDir) {
            	int startIndex = (int) (leftRate / basePercent);
                for (int i=0; i < startIndex; i++) {
                    drawSprite.setPosition(pathPosArray[i].X, pathPosArray[i].Y);
                    drawSprite.render(0);
                }
            }else {
                int startIndex = (int) ((1 - leftRate) / basePercent);
                for (int i=startIndex; i < pathPosArray.length; i++) {
                    drawSprite.setPosition(pathPosArray[i].X, pathPosArray[i].Y);
                    drawSprite.render(0);
                }
            }
        }
    }
}
