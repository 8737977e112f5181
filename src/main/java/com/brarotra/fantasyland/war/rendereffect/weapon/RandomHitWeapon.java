/*
 * Draws the random-hit skill as a spinning skull sprite with a particle tail that follows the
 * logic weapon's deco. When the deco finishes, it starts an explosion effect at the last position,
 * then finishes on the next frame. start works out a level index from the weapon type and uses it
 * to pick the skull texture, the tail particles and the explosion level. It also posts one of two
 * flight sounds.
 */
package com.brarotra.fantasyland.war.rendereffect.weapon;

import com.brarotra.fantasyland.battle.weapon.spellweapon.SpellCommonWeapon;
import com.brarotra.fantasyland.events.HeroSkillEvent;
import com.brarotra.fantasyland.recyclerender.RecycleItemRenderManager;
import com.brarotra.fantasyland.recyclerender.RecycleRenderItemHelper;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland.war.rendereffect.ParticleEffect;
import com.brarotra.fantasyland.war.rendereffect.spine.SpineEffectHelper;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

public class RandomHitWeapon extends SpellRenderWeapon 
{
    /**
     * Added to the skull's angle for each second of elapsed time. For example, a 0.5 s frame adds
     * about 6.28.
     */
    private static final float RotateSpeed = 12.566371f;
    /**
     * Subtracted from the weapon type to get the level index. Types 30 to 32 map to indices 0 to
     * 2.
     */
    private static final int WeaponID = 30;
    public static int EffectID = RecycleRenderItemHelper.allocateId();

    private static final int[] HeadResIDArray = { R.array.altas8_skill_skull,
            R.array.altas8_skill_skulllevel2, R.array.altas8_skill_skulllevel3 };
    private static final int[] TailParticalIDArray = { R.array.altas8_flyskull,
            R.array.altas8_flyskulllevel2, R.array.altas8_flyskulllevel3 };
    private ParticleEffect particleEffect;
    private Sprite2D headSprite;

    private float angle;

    /**
     * Set once the explosion has started, so it starts only once per flight.
     */
    private boolean showExplode;
    private int weaponLevelIndex;

    public static void startWeapon(SpellCommonWeapon logicWeapon) 
    {
        RandomHitWeapon renderWeapon = (RandomHitWeapon) RecycleRenderItemHelper.fetchItem(EffectID);
        if (renderWeapon == null)
            renderWeapon = new RandomHitWeapon();

        renderWeapon.start(logicWeapon);
        RecycleItemRenderManager.instance.addRenderWeapon(renderWeapon);
    }

    public RandomHitWeapon() 
    {
        itemID = EffectID;
    }

    @Override
    public void start(SpellCommonWeapon weapon)
    {
        // This class sets weapon and weaponDeco itself after the base start.
        super.start();
        this.weapon = weapon;
        weaponDeco = weapon.getWeaponDeco();

        weaponLevelIndex = weapon.getWeaponType() - WeaponID;

        // A new head sprite and tail are made on each start, so a reused instance keeps nothing
        // from an earlier flight.
        headSprite = new Sprite2D();
        headSprite.setTexId(HeadResIDArray[weaponLevelIndex]);
        // The skull covers one grid cell.
        headSprite.setSize(WarManager.GridSize, WarManager.GridSize);

        particleEffect = new ParticleEffect(TailParticalIDArray[weaponLevelIndex], 0.6f, WarManager.GridSize);
        particleEffect.reset();
        particleEffect.setActive(true);
        showExplode = false;
        // Both flags are reset so a reused instance flies and explodes again.
        angle = 0.0f;

        // Picks one of the two flight sounds at random.
        EventManager.instance.postEvent(new HeroSkillEvent(
                MathUtils.randomBoolean() ? R.raw.se_skillfly1 : R.raw.se_skillfly2));
    }

    @Override
    public void render(GL10 gl, float elapsedTime) 
    {
        // The position is read before the finished check, so the explosion appears where the skull
        // was last drawn.
        float x = weaponDeco.getX();
        float y = weaponDeco.getY();
        if (!weaponDeco.isFinished())
        {
            // Only while the deco is unfinished are the tail and spinning skull moved and drawn.
            particleEffect.setPosition(x, y, 0, 0);
            particleEffect.update(elapsedTime);
            headSprite.setPosition(x, y);
            angle += RotateSpeed * elapsedTime;
            headSprite.setAngle(angle);
            headSprite.render(elapsedTime);
        } 
        else
        {
            // The explosion is started on the first finished frame, and finish follows on the next
            // one. This delays finish by one frame and draws nothing during it.
            if (!showExplode) 
            {
                // weaponLevelIndex picks the explosion's level, matching the skull and tail
                // arrays.
                SpineEffectHelper.startWodooExplodeEffect(x, y, 0.05f, 1.0f, weaponLevelIndex);
                showExplode = true;
            } 
            else
            {
                finish();
            }
        }
    }

}
