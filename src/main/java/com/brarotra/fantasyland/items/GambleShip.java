/*
 * A ship item with a fan mesh that spins on its own. The constructor loads the ship and fan meshes
 * with one shared texture and turns the ship a quarter turn about Y. The fan spins only when the
 * city level reaches gamble_open_level. Each update advances the fan angle, and renderModel draws
 * the fan inside the ship mesh's transform so it follows the ship.
 */
package com.brarotra.fantasyland.items;

import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.configs.items.ModelConfig;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.ndk.mesh.Mesh;

import javax.microedition.khronos.opengles.GL10;

public class GambleShip extends Item
{
    private float rotateAngle;
    private float rotateSpeed;
    private Mesh shipFan;

    public GambleShip(int cityLevel, City city)
    {
        super(GlobalType.ship, city);
        int fanTexture = ModelConfig.getTextureId(2, 0);
        initiateMesh(R.raw.ship, fanTexture, 6);
        mesh.SetRotation(-MathUtils.PIOver2, 0, 1, 0);

        shipFan = new Mesh();
        shipFan.initiate(R.raw.ship_1, fanTexture);
        // This origin is relative to the ship, since the fan is drawn after the ship's GL
        // transform.
        shipFan.SetOrigin(1.3f, 0.5f, 0);

        // Below the opening level the speed is 0 and the fan stands still; otherwise it turns at a
        // random 0.1π to 0.2π radians per unit of dt, with a negative sign.
        if (cityLevel >= ParamsConfig.gamble_open_level)
            rotateSpeed = -MathUtils.PI * MathUtils.random(0.1f, 0.2f);
        else
            rotateSpeed = 0;
    }

    @Override
    public void update(float dt)
    {
        super.update(dt);

        // The angle grows without wrapping.
        rotateAngle += rotateSpeed * dt;
        shipFan.SetRotation(rotateAngle, 0, 0, 1);
    }

    @Override
    public void renderModel(GL10 gl, float dt)
    {
        super.renderModel(gl, dt);

        // The push and pop keep the ship transform from affecting later draws.
        gl.glPushMatrix();
        mesh.GLTransform();
        shipFan.render();
        gl.glPopMatrix();
    }

    @Override
    public boolean isBuilding()
    {
        return false;
    }

}
