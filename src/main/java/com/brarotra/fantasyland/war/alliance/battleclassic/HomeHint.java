/*
 * Draws two hints for the player's home node at one end of a road. One is a pulsing warning icon
 * pinned to the screen edge in the direction of home; it appears when enemies are on the road and
 * home is off screen. The other is a finger sprite sliding from home toward the neighbouring node.
 * The constructor picks the home and neighbour nodes from the connection config, and Connection
 * calls render every frame while the map runs.
 */
package com.brarotra.fantasyland.war.alliance.battleclassic;

import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.manipulation.TwoDManipulator;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.war.alliance.configs.ConnectionConfig;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.actions.MoveAction;
import com.brarotra.framework.ui.actions.RepeatAction;
import com.brarotra.framework.ui.buttons.ScaleButton;

import javax.microedition.khronos.opengles.GL10;

public class HomeHint
{
    /**
     * Computed once when the class loads, from the viewport size at that moment.
     */
    private static final float HalfWidth = GraphicsManager.instance.getViewportWidth() / 2;
    private static final float HalfHeight = GraphicsManager.instance.getViewportHeight() / 2;
    /**
     * Screen aspect slope widened by 10%; render compares the direction slope with it to choose
     * which screen edge to pin to.
     */
    private static final float Rate = HalfHeight / HalfWidth * 1.1f;
    /**
     * Home counts as off screen once its centre is more than half the screen plus one node radius
     * from the screen centre.
     */
    private static final float NodeCameraWidth = HalfWidth + Node.radius;
    private static final float NodeCameraHeight = HalfHeight + Node.radius;
    
    private Node homeNode;
    private WarningUI warnUI = new WarningUI(); 
    private FingerUI fingerUI;
    
    private float warnUIX;
    private float warnUIY;
    
    public HomeHint(AlliBattleMap map, ConnectionConfig config)
    {
        // Stays -1 if neither end is home; Connection creates a HomeHint only when one end is.
        int homeNodeID = -1;
        int nextNodeID = -1;
        if (config.left.isSelfHome())
        {
            homeNodeID = config.left.id;
            nextNodeID = config.right.id;
        }
        else if (config.right.isSelfHome())
        {
            homeNodeID = config.right.id;
            nextNodeID = config.left.id;
        }

        homeNode = map.getNode(homeNodeID);
        
        warnUI = new WarningUI();
        
        Node targetNode = map.getNode(nextNodeID);
        float disX = targetNode.getActualX() - homeNode.getActualX();
        float disY = targetNode.getActualY() - homeNode.getActualY();
        // The finger travels from 10% to 70% of the way from home to the neighbouring node.
        fingerUI = new FingerUI(disX * 0.1f + homeNode.getActualX(), 
                disY * 0.1f + homeNode.getActualY(), 
                disX * 0.7f + homeNode.getActualX(), 
                disY * 0.7f + homeNode.getActualY()); 
    }
    
    public void render(GL10 gl, float elapsedTime, boolean hasEnemy)
    {
        if (hasEnemy)
        {
            float nodeX = TwoDManipulator.camera.worldToScreenX(homeNode.getActualX());
            float nodeY = TwoDManipulator.camera.worldToScreenY(homeNode.getActualY());
            // Screen offset of home from the screen centre.
            float lengthX = nodeX - HalfWidth;
            float lengthY = nodeY - HalfHeight;
            if (Math.abs(lengthX) > NodeCameraWidth || Math.abs(lengthY) > NodeCameraHeight)
            {
                float offsetX = 0;
                float offsetY = 0;
                // If lengthX is 0, lengthY must exceed the threshold, so the ratio is infinite and
                // the top/bottom branch is taken.
                float rate = Math.abs(lengthY) / Math.abs(lengthX);
                if (rate > Rate)
                {
                    // A steep direction pins the icon to the top or bottom edge, scaling x in
                    // proportion and multiplying by the camera zoom; the offset pulls it half a
                    // radius inward.
                    warnUIX = HalfHeight / Math.abs(lengthY) * lengthX * TwoDManipulator.camera.getZoom();
                    warnUIY = HalfHeight;
                    offsetY = -0.5f * Node.radius;
                    if (lengthY < -HalfHeight)
                    {
                        warnUIY *= -1;
                        offsetY *= -1;
                    }
                }
                else if (rate < Rate)
                {
                    warnUIX = HalfWidth;
                    // A shallow direction pins the icon to the left or right edge, with y scaled
                    // in the same way.
                    warnUIY = HalfWidth / Math.abs(lengthX) * lengthY * TwoDManipulator.camera.getZoom(); 
                    offsetX = -0.5f * Node.radius;
                    if (lengthX < -HalfWidth)
                    {
                        warnUIX *= -1;
                        offsetX *= -1;
                    }
                }
                else
                {
                    // An exact corner slope puts the icon in the matching corner, pulled inward on
                    // both axes.
                    warnUIX = HalfWidth;
                    warnUIY = HalfHeight;
                    offsetY = -0.5f * Node.radius;
                    offsetX = -0.5f * Node.radius;
                    if (lengthX <= -HalfWidth)
                    {
                        warnUIX *= -1;
                        offsetX *= -1;
                    }
                    if (lengthY <= -HalfHeight)
                    {
                        warnUIY *= -1;
                        offsetY *= -1;
                    }
                }
                // Converts the centre-relative position back to screen coordinates.
                warnUI.setPosition(warnUIX + HalfWidth + offsetX, warnUIY + HalfHeight + offsetY);
                warnUI.render(gl, elapsedTime);
            }
        }
        
        // The finger is shown whenever the player is in the home node outside replay mode, even
        // with no enemies on the road.
        if (!GameManager.instance.isAlliReplayMode() && homeNode.isPlayerIn())
            fingerUI.render(gl, elapsedTime);
    }
    
    private class WarningUI extends ScaleButton
    {
        public WarningUI()
        {
            initiateByWidth(R.array.altas12_bang, Node.radius);
            // Pulses the scale through 0.9, 1.1 and 0.9; the callback does nothing, so tapping has
            // no effect.
            MyUIUtility.bindScaleActionToUI(this, new float[]{0.9f, 1.1f, 0.9f}, new float[]{0.5f, 0.5f});
            
            setFunctionCallback(new Callback()
            {
                @Override
                public void excute(UI ui)
                {
                }
            });
            
            startAction();
        }
    }
    
    private class FingerUI extends SpriteUI
    {
        public FingerUI(float startX, float startY, float endX, float endY)
        {
            initiateByWidth(R.array.altas9_finger, Node.radius * 0.7f);
            RepeatAction ra = new RepeatAction();
            MoveAction ma = new MoveAction();
            // Start and end are raised by half the sprite height; each move lasts 1.3 s and is
            // wrapped in a RepeatAction with a count of -1.
            ma.setStart(startX, startY + getHeight() / 2);
            ma.setEnd(endX, endY + getHeight() / 2);
            ma.setWholeActionTime(1.3f);
            ra.setAction(ma);
            ra.setRepeatCount(-1);
            setAction(ra);
            startAction();
        }
    }
}
