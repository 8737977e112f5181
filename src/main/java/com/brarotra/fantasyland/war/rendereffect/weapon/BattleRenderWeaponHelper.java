/*
 * Routes each new battle weapon deco to the renderer that draws it. Trace weapons use the
 * TraceRenderWeaponConfig for their type. The captain type gets a TraceCaptainRenderWeapon. Any
 * other trace type gets a TraceRenderWeapon with a resource ID and scale taken from the firing
 * warrior or the config. All non-trace weapons are treated as spell weapons and sent, by numeric
 * type band, to a renderer class's startWeapon.
 */
package com.brarotra.fantasyland.war.rendereffect.weapon;

import com.brarotra.fantasyland.battle.interaction.BattleWeaponDeco;
import com.brarotra.fantasyland.battle.interaction.WarriorDeco;
import com.brarotra.fantasyland.battle.weapon.BattleWeapon;
import com.brarotra.fantasyland.battle.weapon.spellweapon.SpellCommonWeapon;
import com.brarotra.fantasyland.configs.war.ClientResourceConfigs;
import com.brarotra.fantasyland.configs.war.TraceRenderWeaponConfig;
import com.brarotra.fantasyland.recyclerender.RecycleItemRenderManager;
import com.brarotra.fantasyland.war.RenderableArmy;
import com.brarotra.fantasyland.war.RenderableWarrior;

public class BattleRenderWeaponHelper
{
    /**
     * Most of these constants mark the start of a band of spell weapon types, for example
     * ForwardBall covers 0 to 9, BladeWave 20 to 29 and RandomHit 30 to 34. CaptainWeaponType is
     * compared only in addTraceWeapon, so its value does not conflict with the BladeWave band.
     */
    private static final int ForwardBall = 0;
    private static final int TopDownBall = 10;
    private static final int BladeWave = 20;
    private static final int RandomHit = 30;
    private static final int DorckRain = 35;
    private static final int Spike = 36;
    private static final int CaptainWeaponType = 23;
    private static final int Snowstorm = 37;
    private static final int Dololo_storm = 38;
    private static final int Dololo_bolt = 39;
    private static final int Bolt = 40;

    public static void addWeapon(BattleWeaponDeco weaponDeco)
    {
        if (weaponDeco.isTraceWeapon())
            addTraceWeapon(weaponDeco);
        else
            addSpellWeapon(weaponDeco);
    }

    private static void addTraceWeapon(BattleWeaponDeco weaponDeco)
    {
        BattleWeapon weapon = weaponDeco.getInternalItem();
        int weaponType = weapon.getWeaponType();
        TraceRenderWeaponConfig weaponConfig = ClientResourceConfigs.instance.getTraceWeaponDataConfig(weapon.getWeaponType());
        WarriorDeco warrior = weaponDeco.getSource();
        
        if (weaponType == BattleRenderWeaponHelper.CaptainWeaponType)
        {
            // The captain renderer is filled from weapon.getWeaponDeco() and the config only, with
            // no resource ID or scale from a warrior.
            TraceCaptainRenderWeapon weaponItem = TraceCaptainRenderWeapon.create();
            weaponItem.setData(weapon.getWeaponDeco(), weaponConfig);
            RecycleItemRenderManager.instance.addRenderWeapon(weaponItem);
        }
        else
        {
            TraceRenderWeapon weaponItem = TraceRenderWeapon.createTraceRenderWeapon();
            RenderableArmy army = RecycleItemRenderManager.instance.getWarManager().getRenderableArmy();
            // The logical warrior that fired is mapped to its renderable counterpart, which
            // supplies the scale and the fallback resource ID.
            RenderableWarrior renderWarrior = army.findWarriorInWar(warrior);
            float scale = renderWarrior.getWeaponResScale();
            int resID;
            // Resource choice: a config array with several entries is indexed by warrior level, so
            // a level 2 warrior reads weaponResIDs[2] and the array needs an entry per level; a
            // single entry serves every level; a null array falls back to the warrior's own weapon
            // resource.
            if (weaponConfig.weaponResIDs != null)
            {
                if (weaponConfig.weaponResIDs.length > 1)
                    resID = weaponConfig.weaponResIDs[warrior.getWarriorLevel()];
                else
                    resID = weaponConfig.weaponResIDs[0];
            }
            else
                resID = renderWarrior.getWeaponResID();

            // A resource ID of -1 means the weapon has nothing to draw, so the TraceRenderWeapon
            // is never given data or added to the manager.
            if (resID != -1)
            {
                weaponItem.setData(weaponDeco, weaponConfig, resID, scale);
                RecycleItemRenderManager.instance.addRenderWeapon(weaponItem);
            }
        }
    }

    private static void addSpellWeapon(BattleWeaponDeco weaponDeco)
    {
        int weaponType = weaponDeco.getInternalItem().getWeaponType();
        // The cast assumes every non-trace weapon is a SpellCommonWeapon, and would throw
        // ClassCastException otherwise.
        SpellCommonWeapon weapon = (SpellCommonWeapon)weaponDeco.getInternalItem();
        
        // The tests run in order, and every value from 0 to 39 and every value from 40 up has a
        // branch. The Bolt test catches all types of 40 and above, for example 42 goes to
        // BoltRenderWeapon. Types 37 to 39 sit below 40 and still reach their own branches, while
        // a negative type matches nothing and gets no renderer.
        if (weaponType >= BattleRenderWeaponHelper.ForwardBall && weaponType < BattleRenderWeaponHelper.ForwardBall + 10)
            ForwardBallWeapon.startWeapon(weapon);
        else if (weaponType >= BattleRenderWeaponHelper.TopDownBall && weaponType < BattleRenderWeaponHelper.TopDownBall + 10)
            TopButtomWeapon.startWeapon(weapon);
        else if (weaponType >= BattleRenderWeaponHelper.BladeWave && weaponType < BattleRenderWeaponHelper.BladeWave + 10)
            BladeWaveWeapon.startWeapon(weapon);
        else if (weaponType >= BattleRenderWeaponHelper.RandomHit && weaponType < BattleRenderWeaponHelper.RandomHit + 5)
            RandomHitWeapon.startWeapon(weapon);
        else if (weaponType == BattleRenderWeaponHelper.DorckRain || weaponType == BattleRenderWeaponHelper.Spike)
            DorckRainWeapon.startWeapon(weapon);
        else if (weaponType >= BattleRenderWeaponHelper.Bolt)
            BoltRenderWeapon.startWeapon(weapon);
        else if (weaponType == BattleRenderWeaponHelper.Snowstorm)
            CaptainIceRainWeapon.startWeapon(weapon);
        else if (weaponType == BattleRenderWeaponHelper.Dololo_storm)
        	DololoStromWeapon.startWeapon(weapon);
        else if (weaponType == BattleRenderWeaponHelper.Dololo_bolt)
        	DololoBoltWeapon.startWeapon(weapon);
    }
}
