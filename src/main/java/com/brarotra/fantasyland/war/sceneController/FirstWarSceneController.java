/*
 * Runs the scripted first battle, where the player only watches. The static prepare() loads both
 * armies from a JSON string into static fields and preloads their skeletons, and initWarData()
 * later hands those armies to the battle manager once and clears them, so prepare() must run
 * first. On WarBegin the controller builds both army walls, starts the fight, turns one dorck into
 * a 5000-HP boss and starts the inner hero bar. On WarEnd it queues a dialog whose confirm action
 * moves to the hero choice scene, while the touch handlers stay empty.
 */
package com.brarotra.fantasyland.war.sceneController;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.adventure.BattleLoader;
import com.brarotra.fantasyland.battle.armys.ArmyInfo;
import com.brarotra.fantasyland.configs.SpinePreLoadHelper;
import com.brarotra.fantasyland.events.WarriorDeadAliveEvent;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.scenes.HeroChooseScene;
import com.brarotra.fantasyland.tutorial.TutorialManager;
import com.brarotra.fantasyland.ui.fightingscene.HeroInWarUI;
import com.brarotra.fantasyland.war.RenderableHero;
import com.brarotra.fantasyland.war.RenderableWarrior;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.EventListenerUtil;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.ui.RenderCompositableNode;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.CompactArray;

import org.json.JSONObject;

public class FirstWarSceneController extends WarSceneController
{
	public FirstWarSceneController(WarManager warManager)
	{
		super(warManager);
		// Only these two events reach HandleEvent below; hero deaths are handled by the inner
		// FirstWarUI listener instead.
		addEventType(EventType.WarBegin);
		addEventType(EventType.WarEnd);
	}
	
	@Override
	public void HandleEvent(AbstractEvent e)
	{
		switch (e.getType())
		{
			case WarBegin:	
				renderArmy.createArmyWall(true, UIUtility.getString(R.string.admin_name), 0, 0, 0, false, 4000, 0);
				renderArmy.createArmyWall(false, UIUtility.getString(R.string.enemy), 0, 0, 0, false, 4000, 0);
				// The fight state is entered before the boss is picked, and trySetBossListener
				// runs only after the isBoss flag is set.
				warManager.enterFightState();
				// The first dorck found becomes the boss of this battle
				for (int i = 0; i < renderArmy.getWarriors().size(); i++)
				{
					RenderableWarrior warrior = renderArmy.getWarriors().get(i);
					if (warrior.getType() == GlobalType.dorck)
					{
						warrior.getWarrior().getInfo().isBoss = true;
						warrior.getWarrior().getInternalWarrior().setHp(5000);
						break;
					}
				}
				warManager.trySetBossListener();
				firstWarUI.begin();
				break;
			case WarEnd:
				// The tutorial is told to wait before the dialog is queued, so it does not advance
				// while the end-of-war dialog is pending.
				TutorialManager.instance.setWaitNext(true);
				HandlerActivity.putExtra("title", UIUtility.getString(R.string.first_warend));
				// The confirm action switches to the hero choice scene and then queues the same
				// dialog again with a new title.
				HandlerActivity.putExtra("confirm", new Runnable() {
					@Override
					public void run()
					{
						EventManager.instance.postEvent(new ChangeSceneEvent(new HeroChooseScene(true)));
						HandlerActivity.putExtra("title", UIUtility.getString(R.string.choose_hero_guide));
						HandlerActivity.postShowDialog(269);
					}
				});
				HandlerActivity.postShowDialog(269, 3000);
				break;
		}
	}
	
	@Override
	public void finish()
	{
		super.finish();
		// firstWarUI is nulled after finishing, so a repeated finish() call does not finish the UI
		// twice.
		if (firstWarUI != null)
		{
			firstWarUI.finish();
			firstWarUI = null;
		}
	}
	
	private static final String firstArmyString = "";
	/**
	 * This initializer runs after the superclass constructor, so the FirstWarUI constructor can
	 * already use warManager to attach itself.
	 */
	private FirstWarUI firstWarUI = new FirstWarUI();
	public static ArmyInfo leftArmyInfo;
	public static ArmyInfo rightArmyInfo;
	
	/**
	 * Fills leftArmyInfo and rightArmyInfo and preloads skeletons for every warrior in both
	 * armies; any exception is printed and leaves the static fields as they were.
	 */
	public static void prepare()
	{
		try
		{
			BattleLoader battleLoader = new BattleLoader();
			battleLoader.load(new JSONObject(firstArmyString));
			leftArmyInfo = battleLoader.getLeftArmy();
			rightArmyInfo = battleLoader.getRightArmy();
			SpinePreLoadHelper.loadSkeletonByWarriors(leftArmyInfo.getAllWarriors()); 
			SpinePreLoadHelper.loadSkeletonByWarriors(rightArmyInfo.getAllWarriors()); 
			SpinePreLoadHelper.loadSkeletonDatasWithOutBar();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	protected void initWarData()
	{
		warManager.getWarField().setImageData(R.drawable.battle_arena, false);
		// The armies are used only once; clearing them means a later controller sees null and
		// skips prepareFight unless prepare() runs again.
		if (leftArmyInfo != null)
		{
			warManager.getBattleManager().prepareFight(leftArmyInfo, rightArmyInfo);
			leftArmyInfo = null;
			rightArmyInfo = null;
		}
	}
	
	@Override
	protected void initWarUI()
	{

	}
	
	@Override
	public void touchDownForWar(float x, float y)
	{
	}
	
	@Override
	public boolean touchMoveForWar(float x, float y)
	{
		return false;
	}
	
	@Override
	public void touchUpForWar(float x, float y)
	{

	}
	
	@Override
	public void sendResultToServer()
	{
	}
	
	@Override
	protected void checkNeedWarriorSkeleton()
	{
	}
	
	/**
	 * Bottom bar of auto-casting hero panels, one for each left-side hero, with a panel removed
	 * when its hero dies.
	 */
	private class FirstWarUI extends RenderCompositableNode implements EventListener
	{	
		public FirstWarUI()
		{
			// The listener is registered in the constructor and removed only in finish(), so
			// finish() must be called to stop receiving events.
			eventListenerUtil.addEventType(EventType.WarriorDeadAlive);
			eventListenerUtil.addListener();			
			setPosition(0, WarManager.ButtomUIPos);
			warManager.addChildUI(this);
		}
		
		@Override
		public void begin()
		{
			super.begin();
			
			CompactArray<RenderableHero> heros = warManager.getRenderableArmy().getLeftHeros();
			// Panels are created in index order, which createHeroUI depends on, since it reads
			// heroUIs[0] once it is past the first hero.
			heroUIs = new HeroInWarUI[heros.size()];
			for (int i = 0; i < heros.size(); i++)
				heroUIs[i] = createHeroUI(heros.get(i), i);
		}
		
		private HeroInWarUI createHeroUI(RenderableHero hero, int index)
		{
			HeroInWarUI heroInWarUI = new HeroInWarUI(hero, WarManager.ButtomUISize * 0.75f);
			// The first panel sits at HeroUIStartX and each later one is shifted by 1.15 times the
			// first panel's width; for example, with ButtomUISize S and width w, index 2 lands at
			// 2.5S + 2.3w.
			if (index == 0)
				heroInWarUI.setPosition(HeroUIStartX, 0);
			else
				heroInWarUI.setPosition(HeroUIStartX + index * 1.15f * heroUIs[0].getWidth(), 0);
			addChild(heroInWarUI);
			
			heroInWarUI.setAutoSpell(true);
			return heroInWarUI;
		}
		
		@Override
		public void HandleEvent(AbstractEvent e)
		{
			switch (e.getType())
			{
				case WarriorDeadAlive:
					WarriorDeadAliveEvent dlEvent = (WarriorDeadAliveEvent) e;
					if (dlEvent.isHeroEvent())
					{
						RenderableHero hero = (RenderableHero) dlEvent.getWarrior();
						if (dlEvent.isDead())
							hideHeroUI(hero);
					}
					break;
			}
		}
		
		@Override
		public void finish()
		{
			super.finish();
			eventListenerUtil.removeListener();
		}
		
		private void hideHeroUI(RenderableHero hero)
		{
			for (int i = 0; i < heroUIs.length; i++)
			{
				// Panels are matched by object identity with the dead hero, and null slots are
				// skipped.
				if (heroUIs[i] != null && heroUIs[i].getHero() == hero)
				{
					removeChild(heroUIs[i]);
					heroUIs[i].finish();
				}
			}
		}

		
		private HeroInWarUI[] heroUIs;
		private final float HeroUIStartX = WarManager.ButtomUISize * 2.5f;
		/**
		 * Field initializers run before the constructor body, so eventListenerUtil already exists
		 * when the constructor registers events.
		 */
		private EventListenerUtil eventListenerUtil = new EventListenerUtil(this);
	}
}
