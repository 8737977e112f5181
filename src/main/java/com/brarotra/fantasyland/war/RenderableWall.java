/*
 * Represents one side's wall as a warrior with no body of its own. It draws a player board with an
 * HP bar and up to four tech-buff icons through the effects layer. initWallData has to run before
 * the first render, because the queued UI renderer uses userBoard unchecked; it places the board
 * by side, fills it and shows full HP. beginFight installs a listener that refreshes the bar on HP
 * changes while enabled. explore spawns staggered explosions along the wall's column, and finish
 * closes the board after the base cleanup.
 */
package com.brarotra.fantasyland.war;

import com.brarotra.fantasyland.battle.armys.ArmyInfo;
import com.brarotra.fantasyland.battle.armys.TechInfo;
import com.brarotra.fantasyland.battle.configs.BuffType;
import com.brarotra.fantasyland.battle.configs.spellConfig.SpellConfig;
import com.brarotra.fantasyland.battle.interaction.BattleWeaponDeco;
import com.brarotra.fantasyland.battle.interaction.WarriorDeco;
import com.brarotra.fantasyland.battle.interaction.WarriorStateListener;
import com.brarotra.fantasyland.battle.warriors.Warrior;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.items.EffectsLayer;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.recyclerender.RecycleItemRenderManager;
import com.brarotra.fantasyland.ui.fightingscene.BattleUserBoard;
import com.brarotra.fantasyland.war.alliance.battleclassic.Node;
import com.brarotra.fantasyland.war.alliance.battleclassic.NodeBuff;
import com.brarotra.fantasyland.war.rendereffect.spine.SpineEffectHelper;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.AbstractRenderable;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.math.MathUtils;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class RenderableWall extends RenderableWarrior
{
    private BattleUserBoard userBoard;
    private NodeBuff[] buffs;

    /**
     * Queued to the effects layer by render each frame, so the board and buff icons draw in that
     * layer; buffs is null when every tech value is zero.
     */
    private Renderable uiRender = new AbstractRenderable()
    {
        @Override
        public void render(GL10 gl, float elapsedTime)
        {
            userBoard.render(gl, elapsedTime);

            if (buffs == null)
                return;

            for (NodeBuff buff : buffs)
                buff.render(gl, elapsedTime);
        }
    };

    public RenderableWall(WarriorDeco warrior, WarManager warManager)
    {
        super(warrior, warManager, null);
    }

    /**
     * Overload that takes the name, level, icon and VIP flag from a DraftInfo.
     */
    public void initWallData(UserAccount.DraftInfo userInfo, int reputationLevel, UserAccount.DraftInfo realUser, int pvpLevel)
    {
        initWallData(userInfo.name, userInfo.level, reputationLevel, userInfo.iconIndex, userInfo.isVip(), realUser, pvpLevel);
    }

    public void initWallData(String name, int level, int repulevel, int headIndex, boolean isVip, UserAccount.DraftInfo realUser, int pvpLevel)
    {
        userBoard = new BattleUserBoard(isLeftSide(), R.array.altas6_process_red);
        if (realUser != null)
            userBoard.setExtraUserView(realUser);

        // The board's position is inset 0.53 of its width from the wall's screen edge; with width
        // 200 it sits at x 106 on the left, or 1174 on the right of a 1280 screen.
        if (isLeftSide())
            userBoard.setPosition(userBoard.getWidth() * 0.53f, userBoard.getHeight() * 0.55f);
        else
            userBoard.setPosition(WarManager.screenWidth - userBoard.getWidth() * 0.53f, userBoard.getHeight() * 0.55f);

        userBoard.setUserHead(headIndex, false, isVip);
        userBoard.setUserName(name);
        userBoard.setLevelData(level);
        userBoard.setReputation(repulevel);
        userBoard.showPVPLevel(pvpLevel);
        userBoard.setDisableGray(1f);

        userBoard.setActive(false);
        userBoard.setVisible(true);
        userBoard.begin();

        // The bar starts full: current and maximum are both the warrior's maximum HP, truncated to
        // int.
        int actualHp = (int) warriorDeco.getHp();
        userBoard.setProcessUIData(actualHp, actualHp);

        ArmyInfo.TechSegment techSegment = warriorDeco.getTech();
        // A missing tech segment and a segment without a buff both leave the wall without icons.
        TechInfo buffInfo = techSegment == null ? null : techSegment.buff;
        if (buffInfo != null)
        {
            // Icons are one node diameter apart, stepping rightward on the left side and leftward
            // on the right side.
            float buffPadding = Node.radius * 2;
            if (!isLeftSide())
                buffPadding = -buffPadding;
            float buffX = userBoard.getActualX() - (isLeftSide() ? userBoard.getWidth() * 0.2f : userBoard.getWidth() * 0.2f);
            float buffY = userBoard.getActualBottom();
            // Shifts by half a spacing; with radius 10, actual x 100 and width 200 on the left,
            // the first icon lands at 100 - 40 + 10 = 70.
            buffX = buffX + buffPadding * 0.5f;
            ArrayList<NodeBuff> buffList = new ArrayList<NodeBuff>();
            float value;
            // Only non-zero tech values get an icon, always checked in the order hp, hero hp,
            // attack, hero attack.
            if ((value = buffInfo.get(GlobalType.tech_hp)) != 0)
            {
                buffList.add(createBuff(buffX, buffY, BuffType.Hp, value));
                buffX += buffPadding;
            }
            if ((value = buffInfo.get(GlobalType.tech_herohp)) != 0)
            {
                buffX += buffPadding;
                buffList.add(createBuff(buffX, buffY, BuffType.HeroHp, value));
            }
            if ((value = buffInfo.get(GlobalType.tech_normalattack)) != 0)
            {
                buffX += buffPadding;
                buffList.add(createBuff(buffX, buffY, BuffType.Attack, value));
            }
            if ((value = buffInfo.get(GlobalType.tech_heroattack)) != 0)
            {
                buffX += buffPadding;
                buffList.add(createBuff(buffX, buffY, BuffType.HeroAttack, value));
            }
            // buffs stays null when all four values are zero, which uiRender checks before
            // iterating.
            if (!buffList.isEmpty())
            {
                buffs = new NodeBuff[buffList.size()];
                buffList.toArray(buffs);
            }
        }

        // Registered only after userBoard exists, since rendering reaches it through uiRender.
        RecycleItemRenderManager.instance.addRenderEffect(this);
    }

    private NodeBuff createBuff(float x, float y, BuffType type, float buff)
    {
        NodeBuff nodeBuff = new NodeBuff();
        nodeBuff.setPosition(x, y);
        nodeBuff.setBuff(type, buff);
        return nodeBuff;
    }

    @Override
    public void beginFight(WarriorDeco warrior)
    {
        // Replaces the stored warrior, so getHp and the HP bar follow the one passed in from here
        // on.
        warriorDeco = warrior;
        warriorDeco.setWarriorStateListener(new WallListener());
    }

    /**
     * Only deltaHp does anything; the other callbacks are empty.
     */
    private class WallListener implements WarriorStateListener
    {
        @Override
        public void stateChanged(Warrior.State newState, Warrior.State oldState)
        {
        }

        @Override
        public void miss()
        {
        }

        @Override
        public void changeToZombie()
        {
        }

        @Override
        public void deltaHp(float delta, Warrior.CriticalType critical, boolean isBlocked)
        {
            if (!isListenerActive)
                return;

            // Re-reads current and maximum HP instead of applying delta, so the bar always matches
            // the warrior, truncated to int.
            userBoard.setProcessUIData((int) warriorDeco.getCurrentHp(), (int) warriorDeco.getHp());
        }

        @Override
        public void onHitByTraceWeapon(BattleWeaponDeco weaponDeco)
        {
        }

        @Override
        public void onSpSkillLaunch()
        {
        }

        @Override
        public void onSpellHit(SpellConfig spellConfig)
        {
        }
    }

    /**
     * Starts true; activeWallListener(false) freezes the HP bar while events still arrive.
     */
    private boolean isListenerActive = true;

    public void activeWallListener(boolean active)
    {
        this.isListenerActive = active;
    }

    /**
     * Empty override, so the wall does none of the base class's dying handling.
     */
    @Override
    protected void toDyingState()
    {
    }

    public void explore()
    {
        // Explosions sit half a grid cell in from the wall's screen edge.
        float x = isLeftSide() ? WarManager.GridSize * 0.5f : WarManager.screenWidth - WarManager.GridSize * 0.5f;
        // Eight explosions at random heights between ArmyTopPos and ArmyBottomPos, with the third
        // argument rising by 0.15 each, from 0 to 1.05.
        for (int i = 0; i < 8; i++)
            SpineEffectHelper.startExplodeEffect(x, MathUtils.random(WarManager.ArmyTopPos, WarManager.ArmyBottomPos), 0.15f * i, 0.5f);
    }

    @Override
    public void finish()
    {
        super.finish();

        // userBoard is null if initWallData never ran.
        if (userBoard != null)
            userBoard.finish();
    }

    /**
     * Maximum HP, not current HP, truncated to int.
     */
    public int getHp()
    {
        return (int) warriorDeco.getHp();
    }

    @Override
    public void render(GL10 gl, float elapsedTime)
    {
        // Nothing of the warrior itself is drawn; each frame only queues the board and buffs.
        EffectsLayer.instance.queueRender(uiRender);
    }

    public BattleUserBoard getUserBoard()
    {
        return userBoard;
    }
}
