/*
 * A ship item in a city, drawn as a 3D mesh with an optional owner-name label as a Sprite3D. The
 * constructor and setShipData both rebuild mesh and label through initialize, which takes the
 * model from SeawarConfig by ship type. setPosition keeps the label beside the ship, render queues
 * it on Effects3dLayer after the base render, and startJump toasts the owner.
 */
package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.SeawarConfig;
import com.brarotra.fantasyland.configs.items.ModelConfig;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.sea.Ship;
import com.brarotra.fantasyland.items.City;
import com.brarotra.fantasyland.items.Effects3dLayer;
import com.brarotra.fantasyland.items.Item;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.textures.NamesTexture;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.AbstractRenderable;
import com.brarotra.ndk.graphics.Sprite3D;

import javax.microedition.khronos.opengles.GL10;

public class WarShip extends Item
{
    private Ship data;
    private Sprite3D sprite;
    private NamesTexture namesTexture;
    private float offsetZ;
    private float rotateAngle;
    private AbstractRenderable renderable = new AbstractRenderable()
    {
        @Override
        public void render(GL10 gl, float deltaTime)
        {
            sprite.render(deltaTime);
        }
    };

    public WarShip(Ship data, float rotateAngle, City city, NamesTexture namesTexture)
    {
        super(data.getType(), city);
        this.data = data;
        this.rotateAngle = rotateAngle;
        this.namesTexture = namesTexture;
        initialize();
    }

    @Override
    public void setPosition(float x, float y, float z)
    {
        super.setPosition(x, y, z);
        if (sprite != null)
        {
            // The label is shifted by offsetZ along z and 0.2 in y; its up vector is set to -z and
            // updateRight gets a point 1.0 above it in y.
            z = z + offsetZ;
            y = y + 0.2f;
            sprite.setPosition(x, y, z);
            sprite.setUp(0, 0, -1);
            sprite.updateRight(x, y + 1.0f, z);
        }
    }

    @Override
    public void render(GL10 gl, float deltaTime)
    {
        super.render(gl, deltaTime);
        if (sprite != null)
            Effects3dLayer.instance.queueRender(renderable);
    }

    @Override
    public boolean isBuilding()
    {
        return false;
    }

    @Override
    public void startJump()
    {
        super.startJump();
        // Without a label sprite the toast is skipped even for the player's own ship.
        if (sprite == null)
            return;

        if (DataManager.instance.getUserKey().equals(data.getOwnerKey()))
        {
            HandlerActivity.postRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    MyUIUtility.showToast(R.string.seawar_ship_hit, true);
                }
            });

        }
    }

    public String getOwnerKey()
    {
        return data != null ? data.getOwnerKey() : null;
    }

    public void setShipData(Ship ship)
    {
        // A null ship is ignored; current data, mesh and label stay unchanged.
        if (ship == null)
            return;

        data = ship;
        type = data.getType();
        // type is set before initialize because the model is looked up by type id; setPosition
        // then reapplies the position so a new label is placed too.
        initialize();
        setPosition(getPosition());
    }

    private void initialize()
    {
        initiateMesh(SeawarConfig.instance.getShipConfig(type.getId()).getModelId(), ModelConfig.getTextureId(2, 0), 4);
        mesh.SetRotation(rotateAngle, 0, 1, 0);
        if (namesTexture != null)
        {
            // prepare may return null, leaving sprite as it was: the previous ship's label, or
            // null on first build.
            NamesTexture.NameTexture nameTexture = namesTexture.prepare(data.getOwnerName(), false);
            if (nameTexture != null)
            {
                final float height = 0.5f;
                sprite = new Sprite3D();
                sprite.setTexId(namesTexture.getResId());
                sprite.setTexCoords(nameTexture.getAltasLeft(), nameTexture.getAltasTop(), nameTexture.getAltasRight(), nameTexture.getAltasBottom());
                sprite.setSize(nameTexture.getWidthHeightRate() * height, height);
                // With an aabb z size of 2.0 and height 0.5, offsetZ = (2.0 + 0.1) * 0.5 = 1.05; a
                // width/height rate of 4 gives a 2.0 by 0.5 label.
                offsetZ = (aabb.getZSize() + 0.2f * height) * 0.5f;
            }
        }
    }
}
