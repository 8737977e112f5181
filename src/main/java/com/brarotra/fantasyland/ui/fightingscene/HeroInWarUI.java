/*
 * Draws one hero's combat panel: an avatar skeleton, an HP bar and a row of three spell slots,
 * filled by a HeroSpellUI for each spell and blank sprites for the rest. Children are placed only
 * in updateActualPosition, which anchors everything to the HP bar. render refreshes the HP value
 * and the avatar's normal or hurt pose from the warrior each frame. Taps go through hitTest, which
 * launches only tap-type spells, and auto-spell mode hides the spell UIs from callers and forwards
 * the flag to the hero.
 */
package com.brarotra.fantasyland.ui.fightingscene;

import com.brarotra.fantasyland.battle.interaction.WarriorDeco;
import com.brarotra.fantasyland.battle.warriors.Spell;
import com.brarotra.fantasyland.ui.HeroAvatarSkeleton;
import com.brarotra.fantasyland.ui.processui.ProcessNumberUI;
import com.brarotra.fantasyland.ui.processui.ProcessUI;
import com.brarotra.fantasyland.war.RenderableHero;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.RenderCompositableNode;
import com.brarotra.framework.ui.SpriteUI;

import javax.microedition.khronos.opengles.GL10;

public class HeroInWarUI extends RenderCompositableNode
{
    private HeroSpellUI[] spellUIs;
    private ProcessNumberUI heroHpUI;
    private HeroAvatarSkeleton avatarSkeleton;
    private SpriteUI[] emptySpellArray;
    private RenderableHero hero;
    private boolean autoSpell;
    private float spellSize;

    public HeroInWarUI(RenderableHero hero, float spellSize)
    {
        this.hero = hero;
        float barWidth = spellSize * 3f;
        float barHeight = spellSize * 0.36f;
        heroHpUI = new ProcessNumberUI(ProcessUI.ProcessType.Left, R.array.altas6_processback, R.array.altas6_process_red, barWidth, barHeight);
        // Current and total both start at the hero's current HP, so the bar starts full; render
        // then updates only the current value from the warrior.
        heroHpUI.setCurrentAndTotalData(hero.getHero().getCurrentHp(), hero.getHero().getCurrentHp());

        avatarSkeleton = new HeroAvatarSkeleton(this.hero.getType());
        avatarSkeleton.showNormal();

        Spell[] spells = hero.getSpells();
        // Starts in manual spell mode, matching the autoSpell field's false default, so a later
        // setAutoSpell(false) posts nothing.
        hero.getHero().postAutoSpell(false);
        this.spellSize = spellSize;
        int playedSpellNum = 0;
        if (spells != null && spells.length > 0)
        {
            playedSpellNum = spells.length;
            spellUIs = new HeroSpellUI[playedSpellNum];
            for (int i = 0; i < playedSpellNum; i++)
                spellUIs[i] = new HeroSpellUI(hero.getWarManager(), spells[i], this.spellSize);
        }

        // Blank slots fill the row up to three: no spells gives three blanks, two spells gives
        // one.
        int emptySpellNum = 3 - (spellUIs != null ? spells.length : 0);
        emptySpellArray = new SpriteUI[emptySpellNum];
        for (int i = 0; i < emptySpellNum; i++)
        {
            emptySpellArray[i] = new SpriteUI();
            emptySpellArray[i].initiate(R.array.altas6_skill_none, this.spellSize, this.spellSize);
        }
    }

    @Override
    public void updateActualPosition(float pactualX, float pactualY, float pactualAngle)
    {
        super.updateActualPosition(pactualX, pactualY, pactualAngle);
        heroHpUI.setPosition(actualX, actualY + heroHpUI.getHeight());
        avatarSkeleton.setPosition(heroHpUI.getActualLeft() - HeroAvatarSkeleton.getSize() / 2f, heroHpUI.getActualBottom());

        int playedSpellNum = 0;
        // Slots sit 1.15 spell sizes apart, starting just inside the bar's left edge; with
        // spellSize 100 their left edges are baseX, baseX+115 and baseX+230, and their bottoms sit
        // 0.05 spell sizes below the bar's top.
        float baseX = heroHpUI.getActualLeft() + spellSize * 0.075f;
        if (spellUIs != null)
        {
            for (int i = 0; i < spellUIs.length; i++)
            {
                spellUIs[i].setLeft(spellSize * 1.15f * i + baseX);
                spellUIs[i].setBottom(heroHpUI.getActualTop() - spellSize * 0.05f);
                playedSpellNum++;
            }
        }

        if (emptySpellArray != null)
        {
            for (int i = 0; i < emptySpellArray.length; i++)
            {
                // Blank slots continue the row after the played ones, using the count from the
                // loop above.
                emptySpellArray[i].setLeft(spellSize * 1.15f * (playedSpellNum + i) + baseX);
                emptySpellArray[i].setBottom(heroHpUI.getActualTop() - spellSize * 0.05f);
            }
        }
    }

    @Override
    public void render(GL10 gl, float time)
    {
        if (isHeroLifeDange())
            avatarSkeleton.showHurt();
        else
            avatarSkeleton.showNormal();
        avatarSkeleton.updateAnimation(time);
        avatarSkeleton.render(gl, time);

        heroHpUI.updateCurrentData(hero.getWarrior().getCurrentHp());
        heroHpUI.render(gl, time);

        if (spellUIs != null)
            for (int i = 0; i < spellUIs.length; i++)
                spellUIs[i].render(gl, time);

        if (emptySpellArray != null)
        {
            for (int i = 0; i < emptySpellArray.length; i++)
                emptySpellArray[i].render(gl, time);
        }
    }

    private boolean isHeroLifeDange()
    {
        WarriorDeco hero = this.hero.getWarrior();
        // Danger means current HP is under a quarter of max HP, which switches the avatar to its
        // hurt pose.
        return hero.getCurrentHp() / hero.getHp() < 0.25f;
    }

    @Override
    public boolean hitTest(float x, float y)
    {
        // In auto-spell mode no tap is consumed; otherwise only a hit on a tap-type spell launches
        // it and returns true, while a hit on a drag-type spell lets the loop go on.
        if (spellUIs != null && !autoSpell)
        {
            for (int i = 0; i < spellUIs.length; i++)
            {
                if (spellUIs[i].hitTest(x, y))
                {
                    if (spellUIs[i].isTapToLaunch())
                    {
                        spellUIs[i].tryLaunch(0, 0);
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public HeroSpellUI[] getSpellUIs()
    {
        // Returns null in auto-spell mode, so callers see no spell UIs.
        return autoSpell ? null : spellUIs;
    }

    public void setAutoSpell(boolean autoSpell)
    {
        // Posts to the hero only on a real change; repeated calls with the same value do nothing.
        if (this.autoSpell != autoSpell)
        {
            this.autoSpell = autoSpell;
            hero.getHero().postAutoSpell(autoSpell);
        }
    }

    public RenderableHero getHero()
    {
        return hero;
    }

    @Override
    public void finish()
    {
        super.finish();
        // Releasing each spell UI resets the army skill-lock highlight and plays the circle's
        // disappear animation if it has one.
        if (spellUIs != null)
            for (int i = 0; i < spellUIs.length; i++)
                spellUIs[i].release();
    }

    public float getWidth()
    {
        return HeroAvatarSkeleton.getSize() + heroHpUI.getWidth();
    }
}
