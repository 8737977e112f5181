/*
 * Builds and draws the fixed decorations that are placed as objects on the battle-sea tile map.
 * createTileObeject reads the tile set type of an object: no type gives a plain sprite, a type
 * listed in ClickEffectMap gives a clickable Spine skeleton, and any other type gives a looping
 * skeleton whose resource comes from SeaEffectMap. All variants extend FixDecorate, which copies
 * the position and scaled size from the object data and supplies the order key. Skeleton variants
 * freeze their animation while outside every eye shot, because renderInternal then uses zero
 * elapsed time.
 */
package com.brarotra.fantasyland.war.alliance.battlesea.tile;

import com.brarotra.fantasyland.asset.ShipSpineStringData;
import com.brarotra.fantasyland.configs.SpineSkeletonManager;
import com.brarotra.fantasyland.war.alliance.battlesea.AlliBattleSeaMap;
import com.brarotra.fantasyland.war.alliance.configs.MapConfig;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.spine.SpineAnimation;
import com.brarotra.framework.spine.SpineSkeleton;
import com.brarotra.ndk.graphics.Sprite2D;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

public class SeaFixedDecorate
{
    /**
     * Maps a tile set type string to the Spine resource that SkeletonDecorate loads for it.
     */
    private static Map<String, String> SeaEffectMap = new HashMap<String, String>();

    /**
     * Types that get click handling; each listed type also has an entry in SeaEffectMap, because
     * ClickSkeletonDecorate loads its skeleton through that map.
     */
    private static Set<String> ClickEffectMap = new HashSet<String>();

    static
    {
        SeaEffectMap.put("tree", ShipSpineStringData.spine_sea_tree1);
        SeaEffectMap.put("trees", ShipSpineStringData.spine_sea_tree2);
        SeaEffectMap.put("water_pot", ShipSpineStringData.spine_sea_pot);
        SeaEffectMap.put("whirl", ShipSpineStringData.spine_sea_whirl);
        SeaEffectMap.put("bottle", ShipSpineStringData.spine_sea_bottle);
        SeaEffectMap.put("statue", ShipSpineStringData.spine_sea_statue);

        ClickEffectMap.add("tree");
        ClickEffectMap.add("trees");
        ClickEffectMap.add("statue");
    }

    private static boolean isItemClickAble(String itemType)
    {
        return ClickEffectMap.contains(itemType);
    }

    /**
     * For example, a tile set typed "statue" yields a ClickSkeletonDecorate, "whirl" yields a
     * SkeletonDecorate, and an untyped set yields a SpriteDecorate.
     */
    public static FixDecorate createTileObeject(AlliBattleSeaMap seaMap, TileMapData.TileObjectData objectData, TileMapData tileMapData)
    {
        TileSet tileSet = tileMapData.getTileSet(objectData.gid);
        String itemType = tileSet.type;
        if (itemType == null)
            return new SpriteDecorate(seaMap, objectData, tileMapData);
        return isItemClickAble(itemType) ? new ClickSkeletonDecorate(seaMap, objectData, tileMapData, itemType) : new SkeletonDecorate(seaMap,
                objectData, tileMapData, itemType);
    }

    public abstract static class FixDecorate extends SeaRenderSortAble
    {
        protected TileMapData tileMapData;
        protected TileMapData.TileObjectData objectData;
        protected TileSet tileSet;

        public FixDecorate(AlliBattleSeaMap seaMap, TileMapData.TileObjectData objectData, TileMapData tileMapData)
        {
            super(seaMap);

            this.objectData = objectData;
            this.tileMapData = tileMapData;
            tileSet = objectData.tileSet;
            // Object coordinates are used unscaled, while width and height are multiplied by
            // MapConfig.MapScale.
            position.X = objectData.x;
            position.Y = objectData.y;
            width = MapConfig.MapScale * tileSet.textureWidth;
            height = MapConfig.MapScale * tileSet.textureHeight;
        }

        @Override
        public int getTileOrder()
        {
            // Vertical position truncated toward zero, e.g. Y 312.7 gives order 312.
            return (int) position.Y;
        }
    }

    public static class SpriteDecorate extends FixDecorate
    {
        private Sprite2D sprite;

        public SpriteDecorate(AlliBattleSeaMap seaMap, TileMapData.TileObjectData objectData, TileMapData tileMapData)
        {
            super(seaMap, objectData, tileMapData);

            sprite = new Sprite2D();
            sprite.setTexId(tileSet.resourceId);
            sprite.setSizeByPixelScale(MapConfig.MapScale);
            sprite.setPosition(position.X, position.Y);
        }

        @Override
        protected void renderInternal(GL10 gl, float elapsedTime)
        {
            sprite.render(elapsedTime);
        }
    }

    public static class SkeletonDecorate extends FixDecorate
    {
        protected SpineSkeleton skeleton;
        protected SpineAnimation currentAnimation;

        /**
         * Order key fixed at construction: 0 for the bottle and point types, otherwise the
         * truncated Y.
         */
        protected int tileOreder;

        public SkeletonDecorate(AlliBattleSeaMap seaMap, TileMapData.TileObjectData objectData, TileMapData tileMapData, String type)
        {
            super(seaMap, objectData, tileMapData);

            skeleton = SpineSkeletonManager.instance.createSpineSkeleton(SeaEffectMap.get(type), false, true);
            skeleton.setOriginalScale(MapConfig.MapScale);
            skeleton.setPosition(position.X, position.Y);

            // initAnimations can be overridden and runs inside this constructor, before any
            // subclass constructor body; fields it sets in a subclass must not have initializers,
            // or those would overwrite its results afterwards.
            initAnimations();
            // Starts whichever animation initAnimations left current; for the clickable variant
            // that is the stay animation.
            currentAnimation.play();

            if (type.equals("bottle") || type.equals("point"))
                tileOreder = 0;
            else
                tileOreder = (int) position.Y;
        }

        @Override
        public int getTileOrder()
        {
            return tileOreder;
        }

        protected void initAnimations()
        {
            currentAnimation = skeleton.createDefaultAnimation();
            currentAnimation.reset(true);
        }

        @Override
        protected void renderInternal(GL10 gl, float elapsedTime)
        {
            // Zero elapsed time freezes the animation and skeleton while no eye shot covers this
            // object.
            if (!isInViewRange)
                elapsedTime = 0;
            // When update reports false, the animation is rewound and played again, so the default
            // animation starts over.
            if (!currentAnimation.update(elapsedTime))
            {
                currentAnimation.reset(false);
                currentAnimation.play();
            }
            skeleton.render(gl, elapsedTime);
        }

        protected void setAnimation(SpineAnimation animation)
        {
            // Asking for the current animation does nothing, so repeated clicks do not restart a
            // click animation that is already playing.
            if (currentAnimation != animation)
            {
                currentAnimation = animation;
                currentAnimation.reset(false);
                currentAnimation.play();
            }
        }
    }

    public static class ClickSkeletonDecorate extends SkeletonDecorate
    {
        protected SpineAnimation stayAnimation;
        protected SpineAnimation clickAnimation;

        public ClickSkeletonDecorate(AlliBattleSeaMap seaMap, TileMapData.TileObjectData objectData, TileMapData tileMapData, String type)
        {
            super(seaMap, objectData, tileMapData, type);
        }

        @Override
        protected void initAnimations()
        {
            // Stay is set to loop and click to play once; once click finishes, update reports
            // false and renderInternal may switch back to stay.
            stayAnimation = skeleton.createAnimation("stay");
            stayAnimation.setLoop(true);
            stayAnimation.reset(true);

            clickAnimation = skeleton.createAnimation("click");
            clickAnimation.setLoop(false);
            clickAnimation.reset(false);

            setAnimation(stayAnimation);
        }

        @Override
        public void renderInternal(GL10 gl, float elapsedTime)
        {
            if (!isInViewRange)
                elapsedTime = 0;
            // After update reports false, a random check on each frame decides whether to go back
            // to the stay animation, so the return may lag several frames.
            if (!currentAnimation.update(elapsedTime))
            {
                if (MathUtils.randomBoolean(0.4f))
                    setAnimation(stayAnimation);
            }
            skeleton.render(gl, elapsedTime);
        }

        @Override
        public boolean hitTest(float x, float y)
        {
            boolean result = false;
            // Objects outside every eye shot ignore clicks and keep their current animation.
            if (isInViewRange)
            {
                // Treats position as the center: with position X 500 and width 100, x 549 hits and
                // x 550 misses, because the bounds are strict.
                if (Math.abs(position.X - x) < width / 2 && Math.abs(position.Y - y) < height / 2)
                    result = true;
                if (result)
                    setAnimation(clickAnimation);
            }
            return result;
        }
    }
}
