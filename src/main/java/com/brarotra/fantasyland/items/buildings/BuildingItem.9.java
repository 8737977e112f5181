package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.items.ModelConfig;
import com.brarotra.fantasyland.configs.items.UpgradeConfig;
import com.brarotra.fantasyland.data.BuildingData;
import com.brarotra.fantasyland.items.Item;
import com.brarotra.fantasyland.tutorial.TutorialManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.AbstractRenderable;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.ndk.graphics.Sprite3D;

import javax.microedition.khronos.opengles.GL10;

public class BuildingItem extends Item
{
    protected BuildingData data;
    protected int buildingLevel = 0;

    private class GroundBase extends AbstractRenderable
    {
        private Sprite3D groundSprite = new Sprite3D();
        private Sprite3D boundarySprite;
        private boolean showBoundary;

        public GroundBase(int cityIndex)
        {
            final float size = BuildingItem.this.occupationSize * 1.0f;
            groundSprite.setTexId(ModelConfig.getBoardTextureId(cityIndex));
            groundSprite.setSize(size, size);
            // random rotation in quarter turns
            float soulAngle = MathUtils.randomInt(4) * (float)Math.PI / 2;
            groundSprite.setUp((float)Math.cos(soulAngle), 0, (float)Math.sin(soulAngle));
            groundSprite.updateRight(0, 1, 0);
        }

        private void createBoundary()
        {
            if (boundarySprite != null)
                return;

            final float size = BuildingItem.this.occupationSize * 1.0f;
            boundarySprite = new Sprite3D();
            boundarySprite.setTexId(R.drawable.war_viewgrid);
            boundarySprite.setSize(size, size);
            boundarySprite.setUp(1, 0, 0);
            boundarySprite.updateRight(0, 1, 0);
            // City 1 draws the grid in black; city 0 and any other index use full white.
            switch (BuildingItem.this.getCityIndex())
            {
                case 1:
                    boundarySprite.setColor(0, 0, 0);
                    break;

                case 0:
                default:
                    boundarySprite.setColor(1);
                    break;
            }
        }

        @Override
        public void render(GL10 gl, float elapsedTime)
        {
            groundSprite.setColor(BuildingItem.this.color, BuildingItem.this.color, BuildingItem.this.color);
            // The ground is lifted 0.05 and the boundary only 0.02, which keeps the two
            // coplanar-looking quads at distinct heights and avoids depth fighting.
            groundSprite.setPosition(BuildingItem.this.position.X, BuildingItem.this.position.Y + 0.05f,
                    BuildingItem.this.position.Z);
            groundSprite.render(elapsedTime);

            if (showBoundary)
            {
                // The boundary sprite is built lazily on first show, so items that never show it
                // allocate nothing.
                if (boundarySprite == null)
                    createBoundary();
                boundarySprite.setPosition(BuildingItem.this.position.X, BuildingItem.this.position.Y + 0.02f,
                        BuildingItem.this.position.Z);
                boundarySprite.render(elapsedTime);
            }
        }

        public void showBoundary(boolean show)
        {
            showBoundary = show;
        }
    }

    protected void setData(BuildingData data)
    {
        this.data = data;
        // Only a level change triggers upgradeModel, so setting the same data again never rebuilds
        // the model. A null data is still stored but leaves buildingLevel and the model untouched.
        if (data != null && buildingLevel != data.getLevel())
        {
            buildingLevel = data.getLevel();
            upgradeModel();
        }
    }

    private void unlockSoldier(UpgradeConfig.ProductConfig productConfig)
    {
        // only once the tutorial is over
        if (!TutorialManager.instance.isStopped())
            return;
        if (productConfig.type.isSoldier())
        {
            // The extras are put before showSafeDialog so the dialog can read them.
            HandlerActivity.putExtra("open", true);
            HandlerActivity.putExtra("type", productConfig.type);
            HandlerActivity.showSafeDialog(391);
        }
    }

    public enum Status
    {
        Idle,
        Producing,
        Harvest,
        Upgrading,
        Burning,

        HelpHarvested,
        Upgraded
    }
}
