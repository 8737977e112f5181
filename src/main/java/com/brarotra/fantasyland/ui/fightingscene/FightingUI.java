/*
 * Builds and runs the bottom overlay of a battle: a cancel button, a speed button, either a skip
 * button or a protection button, an auto-spell toggle, and up to two hero spell panels. The
 * constructor registers for war-end, single-tap and warrior death/revival events. Taps go through
 * hitTest, hero deaths and revivals remove or add panels, and war end clears the whole overlay.
 * touchDown, touchMove and touchUp form one drag gesture that captures a ready spell panel, drags
 * it, then tries to launch it. activeSpellUI is the one shared capture slot, isAutoSpell is copied
 * onto each panel made later, and finish unregisters the listener.
 */
package com.brarotra.fantasyland.ui.fightingscene;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.battle.warriors.Spell;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.events.WarriorDeadAliveEvent;
import com.brarotra.fantasyland.scenes.WarFightScene;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.war.RenderableHero;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.EventListenerUtil;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.TapEvent;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.RenderCompositableNode;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.ui.buttons.ButtonGroup;
import com.brarotra.framework.ui.buttons.ScaleButton;
import com.brarotra.framework.ui.buttons.ToggleButton;

public final class FightingUI extends RenderCompositableNode implements EventListener
{
    /**
     * Size of heroUIs; createHeroUI only ever fills slots 0 and 1.
     */
    private static final int MAX_HERO_COUNT = 2;

    /**
     * Horizontal anchors scaled by the bar size: the cancel button sits 0.6 bar sizes from the
     * left edge, and the right-hand buttons are laid out from a point 0.7 bar sizes short of the
     * right edge.
     */
    private static final float LeftBottomUIX = WarManager.ButtomUISize * 0.6f;
    private static final float RightBottomUIX = WarManager.screenWidth - WarManager.ButtomUISize * 0.7f;

    private WarManager warManager;

    /**
     * Holds the cancel, speed and skip or protection buttons, but not the host toggle; hitTest
     * falls back to it, and each callback calls fadeIn on it after acting.
     */
    private ButtonGroup buttonGroup = new ButtonGroup();
    private EventListenerUtil eventListenerUtil = new EventListenerUtil(this);
    /**
     * Panel captured by the current drag, or null; captureSpellUI releases the old one first, so
     * at most one is held.
     */
    private HeroSpellUI activeSpellUI;
    private ToggleButton hostButton;
    /**
     * Kept so that panels created later, such as for a revived hero, start in the same mode as the
     * toggle.
     */
    private boolean isAutoSpell;
    /**
     * Chooses between the skip button and the protection button in createOperationButtons.
     */
    private boolean showJumpButton;

    private HeroInWarUI[] heroUIs = new HeroInWarUI[MAX_HERO_COUNT];

    private FightUIType uiType;

    public static enum FightUIType
    {
        Teach,
        SingleHero,
        DoubleHero,
    }

    public FightingUI(WarManager warManager, FightUIType type)
    {
        // The skip button is shown only once the account level reaches the configured threshold.
        this(warManager, type, DataManager.instance.getUserAccount().getLevel() >= ParamsConfig.skip_war_level);
    }

    public FightingUI(WarManager warManager, FightUIType type, boolean showJumpButton)
    {
        this.showJumpButton = showJumpButton;
        this.warManager = warManager;
        uiType = type;

        // Places the node at the bottom bar; children are positioned relative to it, mostly at y
        // 0.
        setPosition(0, WarManager.ButtomUIPos);

        eventListenerUtil.addEventType(EventType.WarEnd);
        eventListenerUtil.addEventType(EventType.SingleTap);
        eventListenerUtil.addEventType(EventType.WarriorDeadAlive);
        // The event types are added first so that addListener registers all three.
        eventListenerUtil.addListener();

        // Must be set before initializeUI, because createOperationButtons reads this offset and
        // may lower it.
        bottomUIOffsetX = RightBottomUIX;
        // Two-hero layouts shrink each panel to 0.85 bar sizes so both fit; the other types
        // enlarge it to 1.1. Only createHeroUI reads this scale.
        if (uiType == FightUIType.DoubleHero)
            buttonScale = 0.85f;
        else
            buttonScale = 1.1f;

        initializeUI();

        // Runs after initializeUI, which does not use it; panels are only made later, on revival
        // events. Single-hero and teach panels start at mid-screen, and two-hero panels start 3.2
        // bar sizes right of the cancel anchor.
        switch (uiType)
        {
        case Teach:
        case SingleHero:
        {
            heroUIStartX = WarManager.screenWidth * 0.5f;
            break;
        }
        case DoubleHero:
        {
            heroUIStartX = LeftBottomUIX + WarManager.ButtomUISize * 3.2f;
            break;
        }
        }
    }

    @Override
    public boolean hitTest(float x, float y)
    {
        // Starts as true, so a tap on a hero panel is consumed here without doing anything else,
        // and a tap on the host toggle triggers it directly.
        boolean result = true;
        if (heroUIs != null)
        {
            for (int i = 0; i < heroUIs.length; i++)
            {
                if (heroUIs[i] != null && heroUIs[i].hitTest(x, y))
                {
                    return result;
                }
            }
        }

        if (hostButton != null && hostButton.hitTest(x, y))
        {
            hostButton.trigger();
        }
        else
        {
            // result is still true at this point, so this returns whatever the button group's hit
            // test gives.
            result = result && buttonGroup.hitTest(x, y);
        }

        return result;
    }

    /**
     * Returns true when any spell panel is hit, even one that is not ready or is tap-to-launch; in
     * that case it only drops the current capture. Only ready drag-type spells get captured.
     */
    public boolean touchDown(float x, float y)
    {
        if (heroUIs != null)
        {
            for (HeroInWarUI heroInWarUI : heroUIs)
            {
                if (heroInWarUI == null)
                    continue;

                HeroSpellUI[] spellUIs = heroInWarUI.getSpellUIs();
                // A panel may have no spells; it is skipped.
                if (spellUIs == null)
                    continue;

                for (HeroSpellUI spellUI : spellUIs)
                {
                    if (spellUI.hitTest(x, y))
                    {
                        // Needed for the uncaptured case too, so that touching an unready spell
                        // still cancels an earlier drag.
                        releaseSpellUI();
                        Spell spell = spellUI.getSpell();
                        if (spell.isReady() && !spell.isTapToLaunch())
                            captureSpellUI(spellUI, x, y);
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public boolean touchMove(float x, float y)
    {
        if (activeSpellUI != null)
        {
            // Moves only the captured panel; with no capture the move is not consumed.
            activeSpellUI.drag(x, y);
            return true;
        }

        return false;
    }

    public boolean touchUp(float x, float y)
    {
        if (activeSpellUI != null)
        {
            // Tries to launch at the point of release, then clears the capture so later moves are
            // ignored. This method returns false even after a launch.
            activeSpellUI.tryLaunch(x, y);
            releaseSpellUI();
        }
        return false;
    }

    @Override
    public void HandleEvent(AbstractEvent e)
    {
        switch (e.getType())
        {
        case SingleTap:
        {
            TapEvent te = (TapEvent) e;
            // The tap is routed through hitTest and its result is ignored.
            hitTest(te.getX(), te.getY());
            break;
        }
        case WarriorDeadAlive:
        {
            WarriorDeadAliveEvent dlEvent = (WarriorDeadAliveEvent) e;
            // Only hero events matter. A death removes that hero's panel and frees its slot; a
            // revival creates a panel.
            if (dlEvent.isHeroEvent())
            {
                RenderableHero hero = (RenderableHero) dlEvent.getWarrior();
                if (dlEvent.isDead())
                {
                    hideHeroUI(hero);
                }
                else
                {
                    createHeroUI(hero);
                }
            }
            break;
        }
        case WarEnd:
        {
            // Clears the UI, but the listener stays registered until finish.
            removeAllUI();
            break;
        }
        }
    }

    @Override
    public void finish()
    {
        removeAllUI();
        // After this no more events reach the overlay.
        eventListenerUtil.removeListener();
    }

    public HeroSpellUI getTutorialSpellUI()
    {
        // Returns the first spell panel of the hero in slot 0, or null when that slot is empty or
        // has no spells.
        if (heroUIs[0] != null)
        {
            HeroSpellUI[] spells = heroUIs[0].getSpellUIs();
            if (spells != null && spells.length > 0)
                return spells[0];
        }
        return null;
    }

    public void captureSpellUI(HeroSpellUI spellUI, float x, float y)
    {
        // Releasing first keeps at most one panel captured.
        releaseSpellUI();

        activeSpellUI = spellUI;
        activeSpellUI.capture(x, y);
    }

    public void releaseSpellUI()
    {
        if (activeSpellUI != null)
        {
            activeSpellUI.release();
            activeSpellUI = null;
        }
    }

    private void initializeUI()
    {
        // The teach type gets no cancel or operation buttons, and createHeroUI gives it no host
        // toggle, so only hero panels appear.
        if (uiType != FightUIType.Teach)
        {
            // The cancel button posts a Cancel event; its touch area is scaled by 1.5.
            addButton(LeftBottomUIX, 0, WarManager.ButtomUISize, buttonGroup, R.array.altas1_cancel_button, new Callback()
            {
                @Override
                public void excute(UI area)
                {
                    EventManager.instance.postEvent(EventType.Cancel);
                    buttonGroup.fadeIn();
                }
            }).setHitTestScale(1.5f);

            createOperationButtons();
        }
        buttonGroup.fadeIn();
    }

    private void hideHeroUI(RenderableHero hero)
    {
        // A null hero means every panel, as at war end; these slots are finished but keep their
        // references.
        if (hero == null)
        {
            for (int i = 0; i < heroUIs.length; i++)
            {
                if (heroUIs[i] != null)
                {
                    removeChild(heroUIs[i]);
                    heroUIs[i].finish();
                }
            }
        }
        else
        {
            for (int i = 0; i < heroUIs.length; i++)
            {
                // Matches by reference identity; the slot is set to null so createHeroUI can reuse
                // it.
                if (heroUIs[i] != null && heroUIs[i].getHero() == hero)
                {
                    removeChild(heroUIs[i]);
                    heroUIs[i].finish();
                    heroUIs[i] = null;
                }
            }
        }
    }

    private void removeAllUI()
    {
        // The buttons are children both of this node and of the group, so both are cleared;
        // hideHeroUI then finishes the hero panels.
        clearChildren();
        buttonGroup.clearChildren();
        hideHeroUI(null);
    }

    private void onHostButtonClicked(boolean auto)
    {
        // Stored before the loop so that panels made later inherit the mode.
        isAutoSpell = auto;
        for (int i = 0; i < heroUIs.length; i++)
        {
            if (heroUIs[i] != null)
                heroUIs[i].setAutoSpell(auto);
        }
    }

    private void createHeroUI(RenderableHero hero)
    {
        // Slot 0 is checked for null only. hideHeroUI clears the slot of a dead hero, so after the
        // first hero dies and revives, the new panel goes back to slot 0.
        if (heroUIs[0] == null)
        {
            heroUIs[0] = new HeroInWarUI(hero, WarManager.ButtomUISize * buttonScale);
            heroUIs[0].setPosition(heroUIStartX, 0);
            initHeroUI(heroUIs[0], hero);
        }
        else
        {
            // The second panel starts 1.17 widths of the first panel to its right; with a first
            // panel 100 wide, it starts at heroUIStartX + 117.
            heroUIs[1] = new HeroInWarUI(hero, WarManager.ButtomUISize * buttonScale);
            heroUIs[1].setPosition(heroUIStartX + 1.17f * heroUIs[0].getWidth(), 0);
            initHeroUI(heroUIs[1], hero);
        }

        // The host toggle appears with the first hero that has spells, outside teach mode;
        // initHostButton does nothing once the toggle exists.
        if (uiType != FightUIType.Teach && hero.getSpells() != null)
        {
            initHostButton();
        }
    }

    private void initHeroUI(HeroInWarUI heroInWarUI, RenderableHero hero)
    {
        addChild(heroInWarUI);
        // The stored mode is applied as soon as the panel is attached.
        heroInWarUI.setAutoSpell(isAutoSpell);
    }

    private ScaleButton addButton(float x, float y, float height, ButtonGroup buttonGroup, int regionResId, Callback callback)
    {
        ScaleButton button = new ScaleButton();
        // Added to this node and to the group, and then returned so the caller can widen its touch
        // area.
        addChild(button);
        buttonGroup.addChild(button);
        button.initiateByHeight(regionResId, height);
        button.setPosition(x, y);
        button.setFunctionCallback(callback);
        return button;
    }

    private void initHostButton()
    {
        if (hostButton == null)
        {
            hostButton = new ToggleButton(R.array.altas6_btn_host, R.array.altas6_btn_host_on);
            hostButton.initiateByHeight(WarManager.ButtomUISize);
            // Placed above the bar: 0.7 of its own width from the left, raised by 0.55 screen
            // heights.
            hostButton.setPosition(hostButton.getWidth() * 0.7f, -WarManager.screenHeight * 0.55f);
            hostButton.setFunctionCallback(new Callback()
            {
                @Override
                public void excute(UI area)
                {
                    // The toggle's selection state decides the mode for every panel and which
                    // toast text is shown.
                    boolean isAuto = hostButton.isSelected();
                    onHostButtonClicked(isAuto);
                    final String hostStr = isAuto ? UIUtility.getString(R.string.host_enable) : UIUtility.getString(R.string.host_disable);
                    // The string is resolved here and the toast is shown through
                    // HandlerActivity.postRunnable.
                    HandlerActivity.postRunnable(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            MyUIUtility.showToast(hostStr, true, 0.01f, false);
                        }
                    });
                    hostButton.fadeIn();
                }
            });
            hostButton.setHitTestScale(1.5f);
            addChild(hostButton);
        }
    }

    private void createOperationButtons()
    {
        float fastUIX;
        float jumpUIX;
        // With a skip button, the speed button moves 1.2 bar sizes left of the anchor and the skip
        // button takes the anchor: for anchor R and bar size S, that is R − 1.2S and R. Without
        // one, only fastUIX is used.
        if (showJumpButton)
        {
            fastUIX = bottomUIOffsetX - WarManager.ButtomUISize * 1.2f;
            jumpUIX = bottomUIOffsetX;
        }
        else
        {
            fastUIX = bottomUIOffsetX;
            jumpUIX = bottomUIOffsetX;
        }

        // Registered both as a child and in the group, in the same way addButton does it.
        FastWarUI fastButton = new FastWarUI(warManager, buttonGroup, fastUIX, 0, WarManager.ButtomUISize);
        addChild(fastButton);
        buttonGroup.addChild(fastButton);

        if (showJumpButton)
        {
            addButton(jumpUIX, 0, WarManager.ButtomUISize, buttonGroup, R.array.altas6_replay_skip, new Callback()
            {
                @Override
                public void excute(UI ui)
                {
                    // Acts only while the battle is running. Fighting is paused and a confirm
                    // dialog is posted. On confirm, a UI command event turns auto-spell on for
                    // every panel and jumps the battle to its end; on cancel, one resumes
                    // fighting.
                    if (!warManager.getBattleManager().isFinished())
                    {
                        warManager.pauseFighting(true);
                        DialogUtils.postConfirmDialog(null, UIUtility.getString(R.string.confirm_skip_war), new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                EventManager.instance.postEvent(new UICommandEvent()
                                {
                                    @Override
                                    public void run()
                                    {
                                        for (int i = 0; i < heroUIs.length; i++)
                                        {
                                            HeroInWarUI heroInWarUI = heroUIs[i];
                                            if (heroInWarUI != null)
                                                heroInWarUI.setAutoSpell(true);
                                        }
                                        warManager.getBattleManager().jumpToFinsh();
                                        buttonGroup.fadeIn();
                                    }
                                });
                            }
                        }, new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                EventManager.instance.postEvent(new UICommandEvent()
                                {
                                    @Override
                                    public void run()
                                    {
                                        warManager.pauseFighting(false);
                                        buttonGroup.fadeIn();
                                    }
                                });
                            }
                        });
                    }
                }
            });
        }
        else
        {
            // Without a skip button, accounts under protection outside teach scenes get a button
            // one bar size left of the speed button, slightly smaller. The decrement stays in the
            // field, so the anchor remains moved.
            if (!WarFightScene.isCurrentTaskTeachScene() && DataManager.instance.getUserAccount().isInProtection())
            {
                bottomUIOffsetX -= WarManager.ButtomUISize;
                addButton(bottomUIOffsetX, 0, WarManager.ButtomUISize * 0.8f, buttonGroup, R.array.altas1_angel, new Callback()
                {
                    @Override
                    public void excute(UI area)
                    {
                        HandlerActivity.postShowDialog(320);
                        buttonGroup.fadeIn();
                    }
                }).setHitTestScale(1.5f);
            }
        }
    }

    /**
     * Layout values set in the constructor: the first panel's x, the panel scale, and the
     * right-hand anchor for the operation buttons.
     */
    private float heroUIStartX;
    private float buttonScale;
    private float bottomUIOffsetX;
}
