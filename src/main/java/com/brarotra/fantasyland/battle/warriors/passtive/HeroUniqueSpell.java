/*
 * Hero-specific passive spells: a factory picks the subclass from the config's spellType, and each
 * subclass runs its own timing in update() using the inherited currentTime instead of the base
 * cooldown loop. execute() tells the owner a unique spell is starting, and each subclass extends
 * it to set its own state. OrcRageSpell cycles through cooldown, ready and launch.
 * SpartaHeartSpell can be used once, below an HP threshold. WitchVoilenceSpell re-applies its
 * effect on a timer whenever the owner lacks it.
 */
package com.brarotra.fantasyland.battle.warriors.passtive;

import com.brarotra.fantasyland.battle.BattleManager;
import com.brarotra.fantasyland.battle.configs.WarriorConfig;
import com.brarotra.fantasyland.battle.configs.spellConfig.UniqueSpellConfig;
import com.brarotra.fantasyland.battle.warriors.Warrior;

public abstract class HeroUniqueSpell extends PassiveSkill
{
    public static HeroUniqueSpell createUniqueSpell(Warrior owner, UniqueSpellConfig spellConfig)
    {
        // Any spellType without a case here leaves this null, so the caller gets no spell.
        HeroUniqueSpell spell = null;
        switch (spellConfig.spellType)
        {
            case orc_rage:
                spell = new OrcRageSpell(owner, spellConfig);
                break;
            case sparda_heart:
                spell = new SpartaHeartSpell(owner, spellConfig);
                break;
            case witch_voilence:
                spell = new WitchVoilenceSpell(owner, spellConfig);
                break;
            default:
                break;
        }
        return spell;
    }

    protected UniqueSpellConfig spellConfig;

    public HeroUniqueSpell(Warrior owner, UniqueSpellConfig config)
    {
        super(owner);
        spellConfig = config;
    }

    @Override
    public void execute()
    {
        owner.startUniqueSpell();
    }

    public UniqueSpellConfig getConfig()
    {
        return spellConfig;
    }

    public abstract boolean isAbleToLaunch();

    protected abstract void doSpell();

    public static class OrcRageSpell extends HeroUniqueSpell
    {
        enum State
        {
            coolDown,
            ready,
            launch,
        }

        private UniqueSpellConfig.SpellOrcRageConfig rageConfig;
        private boolean isSpellDone = false;
        /**
         * Starting in coolDown means the first launch needs a full coolDownTime first.
         */
        private State state = State.coolDown;

        public OrcRageSpell(Warrior owner, UniqueSpellConfig config)
        {
            super(owner, config);
            rageConfig = (UniqueSpellConfig.SpellOrcRageConfig) config;
        }

        @Override
        public boolean isAbleToLaunch()
        {
            // Because of short-circuit evaluation, the battle random is drawn only in the ready
            // state, so cooling down consumes no random values.
            return state == State.ready && owner.getBattleManager().getRandom().randomBoolean(rageConfig.odd);
        }

        @Override
        protected void doSpell()
        {
            // Each enemy from getFrontTargets takes rageConfig.attack as a normal hit, and any
            // target still fighting that can faint is made to faint.
            Warrior[] targets = owner.getArmy().getEnemy().getFrontTargets(owner, 3.0f);
            for (Warrior target : targets)
            {
                target.damage(rageConfig.attack, Warrior.CriticalType.kNormal, false);
                if (target.isFighting() && target.isFaintAble())
                    target.startFaint();
            }
        }

        @Override
        public void execute()
        {
            super.execute();
            // Resetting the timer here makes spellDoTime and spellDuration count from the moment
            // of launch.
            state = State.launch;
            currentTime = 0.0f;
            isSpellDone = false;
        }

        @Override
        public void update()
        {
            // ready has no case, so the timer stays frozen there until execute moves the state to
            // launch.
            switch (state)
            {
                case coolDown:
                    currentTime += BattleManager.fixedFrameTime;
                    if (currentTime >= rageConfig.coolDownTime)
                    {
                        currentTime = 0.0f;
                        state = State.ready;
                    }
                    break;
                case launch:
                    currentTime += BattleManager.fixedFrameTime;
                    if (currentTime >= rageConfig.spellDoTime)
                    {
                        // The effect fires on the first frame at or past spellDoTime, and the
                        // return to cooldown is only checked on later frames. For example, with
                        // spellDoTime 1 and spellDuration 3, targets are hit once at t≥1 and
                        // cooldown restarts at t≥3.
                        if (!isSpellDone)
                        {
                            doSpell();
                            isSpellDone = true;
                        }
                        else if (currentTime >= rageConfig.spellDuration)
                        {
                            state = State.coolDown;
                            currentTime = 0.0f;
                            isSpellDone = false;
                        }
                    }
                    break;
            }
        }
    }

    public static class SpartaHeartSpell extends HeroUniqueSpell
    {
        private UniqueSpellConfig.SpellSpardaHeartConfig spardaConfig;
        /**
         * isUsed blocks any second launch, and isActive marks the wait between execute and the
         * effect.
         */
        private boolean isActive = false;
        private boolean isUsed = false;

        public SpartaHeartSpell(Warrior owner, UniqueSpellConfig config)
        {
            super(owner, config);
            spardaConfig = (UniqueSpellConfig.SpellSpardaHeartConfig) config;
        }

        @Override
        public void execute()
        {
            super.execute();
            isUsed = true;
            isActive = true;
        }

        @Override
        protected void doSpell()
        {
            owner.battleHeart(spardaConfig.duration, spardaConfig.attackRate, spardaConfig.atkSpeedRate, spardaConfig.moveSpeedRate);
        }

        @Override
        public void update()
        {
            if (isActive)
            {
                currentTime += BattleManager.fixedFrameTime;
                // currentTime is never reset because the spell cannot run again after isUsed is
                // set. The strict > delays the effect until the timer has passed spellDuration.
                if (currentTime > spardaConfig.spellDuration)
                {
                    doSpell();
                    isActive = false;
                }
            }
        }

        @Override
        public boolean isAbleToLaunch()
        {
            // Launch is possible only before the first use, and only while the owner's HP percent
            // is at or below Sparta_BattleHeartLife.
            return !isUsed && owner.getHpPercent() <= WarriorConfig.Sparta_BattleHeartLife;
        }
    }

    public static class WitchVoilenceSpell extends HeroUniqueSpell
    {
        private UniqueSpellConfig.SpellWitchVoilenceConfig voilenceConfig;

        public WitchVoilenceSpell(Warrior owner, UniqueSpellConfig config)
        {
            super(owner, config);
            voilenceConfig = (UniqueSpellConfig.SpellWitchVoilenceConfig) config;
            currentTime = 0.0f;
        }

        @Override
        public boolean isAbleToLaunch()
        {
            // This check always fails, so the spell does not launch through isAbleToLaunch and
            // relies on update instead.
            return false;
        }

        @Override
        protected void doSpell()
        {
            owner.voilenceAdd(voilenceConfig.data, voilenceConfig.duration);
        }

        @Override
        public void update()
        {
            // The timer advances only while the owner lacks the effect and resets when the effect
            // is added. After each effect ends, a full coolDownTime must pass before it is applied
            // again.
            if (!owner.isVoilenceForWitch())
            {
                if (currentTime < voilenceConfig.coolDownTime)
                    currentTime += BattleManager.fixedFrameTime;
                else
                {
                    currentTime = 0.0f;
                    owner.voilenceAdd(voilenceConfig.duration, voilenceConfig.data);
                }
            }
        }
    }
}
