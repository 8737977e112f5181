/*
 * Renderable hero that keeps a typed Hero reference in step with its current deco and spawns the
 * hero's pet from its HeroInfo when constructed. beginFight rebinds the deco, installs a
 * HeroListener and prepares war render items; the listener adds hiding the skill effect when the
 * hero leaves the spelling state.
 */
package com.brarotra.fantasyland.war;

import com.brarotra.fantasyland.battle.armys.HeroInfo;
import com.brarotra.fantasyland.battle.configs.EquipConfig;
import com.brarotra.fantasyland.battle.interaction.WarriorDeco;
import com.brarotra.fantasyland.battle.warriors.Hero;
import com.brarotra.fantasyland.battle.warriors.Spell;
import com.brarotra.fantasyland.battle.warriors.Warrior;
import com.brarotra.framework.spine.SpineSkeleton;

public class RenderableHero extends RenderableWarrior
{
    private Hero hero;

    public RenderableHero(WarriorDeco hero, WarManager battleManager, SpineSkeleton skeleton)
    {
	super(hero, battleManager, skeleton);
	// Cached cast; setWarriorDeco refreshes it so spells and equipment always come from the
	// current deco.
	this.hero = (Hero) hero.getInternalWarrior();

	HeroInfo heroInfo = (HeroInfo) hero.getInfo();
	RenderPetHelper.createRenderablePet(heroInfo.getPetType(), heroInfo.getPetLevel(), isLeftSide());
    }

    @Override
    public void beginFight(WarriorDeco warrior)
    {
	setWarriorDeco(warrior);
	// The listener is installed after setWarriorDeco, so it lands on the deco just bound rather
	// than the previous one.
	warriorDeco.setWarriorStateListener(new HeroListener());
	initWarRenderItems();
    }

    @Override
    public void setWarriorDeco(WarriorDeco warrior)
    {
	super.setWarriorDeco(warrior);
	hero = (Hero) warrior.getInternalWarrior();
    }

    public Spell[] getSpells()
    {
	return hero.getSpells();
    }

    public EquipConfig[] getEquips()
    {
	return hero.getEquips();
    }

    public Hero getHero()
    {
	return hero;
    }

    protected class HeroListener extends WarriorListener
    {
	@Override
	public void stateChanged(Warrior.State newState, Warrior.State oldState)
	{
	    super.stateChanged(newState, oldState);
	    // The skill effect is turned off only when spelling ends and showSkillEffect is set.
	    if (oldState == Warrior.State.spelling && showSkillEffect)
		showSkillEffect(false);
	}
    }
}
