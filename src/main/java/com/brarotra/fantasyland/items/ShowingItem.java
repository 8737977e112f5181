/*
 * Draws one building of the given type as a slowly turning preview over a blurred screen. Each
 * frame, the building is placed at the camera eye plus its direction times -21. The bounding box
 * from getAABB() is moved to that spot. Hit tests and the type are answered for the caller that
 * shows the preview.
 */
package com.brarotra.fantasyland.items;

import com.brarotra.fantasyland.items.buildings.BuildingItem;
import com.brarotra.fantasyland.manipulation.city.CityManipulator;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.framework.Skeleton.AbstractRenderable;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.math.Vector3;
import com.brarotra.ndk.graphics.aabox;
import com.brarotra.ndk.graphics.ray;

import javax.microedition.khronos.opengles.GL10;

public class ShowingItem extends AbstractRenderable
{
    private BuildingItem building;
    private aabox aabb;
    private float showingAngle;
    private GlobalType type;
    
    public ShowingItem(GlobalType type, City city, CityUI cityUI)
    {
        this.type = type;
        building = BuildingItem.create(type, 0, city, cityUI);
        aabb = building.getAABB();

        setPriority(Renderable.PRIORITY.HIGH);
    }
    
    @Override
    public void render(GL10 gl, float elapsedTime)
    {
        CityUI.blurScreen(gl);
        // Clearing depth after the blur stops earlier scene geometry from hiding the preview.
        gl.glClear(GL10.GL_DEPTH_BUFFER_BIT);
        
        Vector3 dir = CityManipulator.camera.getDir();
        Vector3 eye = CityManipulator.camera.getEye();
        // With eye (0, 10, 0) and dir (0, 0, 1), the position becomes (0, 10, -21).
        float len = -21f;
        float posX = eye.X + dir.X * len;
        float posY = eye.Y + dir.Y * len;
        float posZ = eye.Z + dir.Z * len;
        aabb.setOrigin(posX, posY, posZ);
        // glRotatef takes degrees, so the preview turns 8 degrees per second, a full turn every 45
        // seconds.
        showingAngle += 8 * elapsedTime;
        
        gl.glPushMatrix();
        gl.glTranslatef(posX, posY, posZ);
        gl.glRotatef(showingAngle, 0, 1, 0);      
        building.renderModel(gl, elapsedTime);
        building.renderGround(gl, elapsedTime);
        gl.glPopMatrix();
    }
    
    public boolean hittest(ray r)
    {
        return building.hittest(r);
    }
    
    public GlobalType getType()
    {
        return type;
    }

}
