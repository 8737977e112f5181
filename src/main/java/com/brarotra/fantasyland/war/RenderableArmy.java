/*
 * Keeps the on-screen army of a war scene: one shared list of placed warriors (walls excluded),
 * per-side hero lists, one boss slot and one wall slot per side. Every creation path ends in
 * addWarrior and every removal in removeWarriorInternal or removeWarriors, which keep the lists,
 * the recycle render manager and the warriors mask in step. RenderArmyHelper builds the
 * renderables and answers grid, range and layout queries over the same warriors array. During
 * preparation, changes refresh the prepare UI buttons, and setWarriorToFight later binds each
 * battle deco to an existing or new renderable and starts it fighting.
 */
package com.brarotra.fantasyland.war;

import com.brarotra.fantasyland.activities.castle.RestrainsInfoDialog;
import com.brarotra.fantasyland.battle.armys.Army;
import com.brarotra.fantasyland.battle.armys.ArmyInfo;
import com.brarotra.fantasyland.battle.armys.HeroInfo;
import com.brarotra.fantasyland.battle.armys.WallInfo;
import com.brarotra.fantasyland.battle.armys.WarriorInfo;
import com.brarotra.fantasyland.battle.interaction.WarriorDeco;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.data.battle.BattleSegmentLayout;
import com.brarotra.fantasyland.events.WarriorDeadAliveEvent;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.items.EffectsLayer;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.recyclerender.RecycleItemRenderManager;
import com.brarotra.fantasyland.scenes.WarFightScene;
import com.brarotra.fantasyland.ui.fightingscene.WarPrepareBaseUI;
import com.brarotra.framework.Skeleton.AbstractRenderable;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.scenes.Scene;
import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.framework.utilities.CompactArray;

import java.util.Collection;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class RenderableArmy
{
    /**
     * Optional; when null, every mask arrive/leave update is skipped. addWarrior and
     * removeWarriorInternal report only left-side warriors to it, while removeWarriors reports
     * warriors of either side.
     */
    private WarriorsMask warriorsMask;
    private CompactArray<RenderableHero> leftHeros = new CompactArray<RenderableHero>(12);
    private CompactArray<RenderableHero> rightHeros = new CompactArray<RenderableHero>(12);
    /**
     * Starts with capacity 210; this same instance is handed to RenderArmyHelper, so both classes
     * read and change one list.
     */
    private CompactArray<RenderableWarrior> warriors = new CompactArray<RenderableWarrior>(210);

    private RenderableWarrior leftBoss;
    private RenderableWarrior rightBoss;

    private RenderArmyHelper armHelper;
    private RenderableWall leftWall, rightWall;

    /**
     * Queued onto the effects layer by renderWarriorHpUI, so HP bars are drawn when that layer
     * renders rather than at the queue call; null slots are skipped.
     */
    private Renderable warriorHpRender = new AbstractRenderable()
    {

	@Override
	public void render(GL10 gl, float elapsedTime)
	{
	    for (int i = 0; i < warriors.size(); i++)
	    {
		RenderableWarrior warrior = warriors.get(i);
		if (warrior != null)
		    warrior.renderHpUI(gl, elapsedTime);
	    }
	}
    };

    private WarManager warManager;

    public RenderableArmy(WarManager manager)
    {
	warManager = manager;
	// The helper gets the live warriors array, not a copy, so its queries see every add and remove
	// made here.
	armHelper = new RenderArmyHelper(warriors, manager);
    }

    public void clear()
    {
	// Both sides are emptied before walls and pets, so clear leaves no warrior, hero, boss, wall
	// or pet behind.
	removeWarriors(true);
	removeWarriors(false);
	removeWall();

	RenderPetHelper.clear(false);
	RenderPetHelper.clear(true);
    }

    public void removeWall()
    {
	if (leftWall != null)
	{
	    // Each wall is finished before its reference is dropped; a later getWall for that side
	    // returns null.
	    leftWall.finish();
	    leftWall = null;
	}
	if (rightWall != null)
	{
	    rightWall.finish();
	    rightWall = null;
	}
    }

    public void addWarrior(RenderableWarrior newWarrior)
    {
	warriors.add(newWarrior);
	if (newWarrior.getType().isHero())
	{
	    // The cast relies on every hero-typed warrior being created as a RenderableHero.
	    RenderableHero hero = (RenderableHero) newWarrior;
	    if (hero.isLeftSide())
		leftHeros.add(hero);
	    else
		rightHeros.add(hero);
	}

	// One boss per side: a second boss on the same side overwrites the slot, and removing any boss
	// of that side empties it.
	if (newWarrior.isBoss())
	{
	    if (newWarrior.isLeftSide())
		leftBoss = newWarrior;
	    else
		rightBoss = newWarrior;
	}

	// Buttons are refreshed only for left-side additions while preparing and outside war view
	// mode.
	if (warManager.isWarPreparing() && newWarrior.isLeftSide() && !GameManager.instance.isWarViewMode())
	    updateWarFuncButton();

	RecycleItemRenderManager.instance.addRenderWarrior(newWarrior);
	// The mask is told the type and top-left grid, so it must later get leave with the same grid
	// to stay balanced.
	if (warriorsMask != null && newWarrior.isLeftSide())
	    warriorsMask.arrive(newWarrior.getType(), newWarrior.getLeftGrid(), newWarrior.getTopGrid());
    }

    /**
     * Moves a warrior: it is unregistered first so the mask leaves the old grid, then its info
     * gets the new grid, a fresh deco is built from that info, and addWarrior registers it at the
     * new grid. Colour is reset to normal afterwards.
     */
    public void resetWarriorPos(RenderableWarrior renderWarrior, int left, int top)
    {
	removeWarriorInternal(renderWarrior);
	WarriorInfo info = renderWarrior.getInfo();
	info.setLeftTopGrid(left, top);
	WarriorDeco warrior = armHelper.createWarriorDeco(info, renderWarrior.isLeftSide());
	renderWarrior.setWarriorDeco(warrior);
	addWarrior(renderWarrior);
	renderWarrior.setColorType(RenderableWarrior.ColorType.normal);
    }

    /**
     * Unlike addWarrior, this refreshes the buttons whatever the side or phase.
     */
    public void removeWarrior(RenderableWarrior warrior)
    {
	removeWarriorInternal(warrior);
	updateWarFuncButton();
    }

    /**
     * Mirror of addWarrior; the mask update must use the grid the warrior still holds, so callers
     * change the grid only after this runs.
     */
    private void removeWarriorInternal(RenderableWarrior warrior)
    {
	warriors.remove(warrior);
	if (warrior.isHero())
	{
	    RenderableHero hero = (RenderableHero) warrior;
	    if (hero.isLeftSide())
		leftHeros.remove(hero);
	    else
		rightHeros.remove(hero);
	}

	if (warrior.isBoss())
	{
	    if (warrior.isLeftSide())
		leftBoss = null;
	    else
		rightBoss = null;
	}

	RecycleItemRenderManager.instance.removeRenderWarrior(warrior);
	if (warriorsMask != null && warrior.isLeftSide())
	    warriorsMask.leave(warrior.getType(), warrior.getLeftGrid(), warrior.getTopGrid());
    }

    /**
     * Works only in a WarFightScene. For a type, each right-side warrior found in the list fetched
     * with flag true gets showRestrainUI(true) and skips the second list; otherwise a match in the
     * list fetched with flag false gets showRestrainUI(false). A null type hides the marks on all
     * right-side warriors.
     */
    public void showWarriorRestrain(GlobalType warriorType)
    {
	Scene warScene = SceneManager.instance.getCurrentScene();
	if (!(warScene instanceof WarFightScene))
	    return;

	if (warriorType != null)
	{
	    GlobalType[] naturalEnemys = RestrainsInfoDialog.getNaturalEnemy(warriorType, true);
	    GlobalType[] sourceEnemys = RestrainsInfoDialog.getNaturalEnemy(warriorType, false);
	    for (int i = 0; i < warriors.size(); i++)
	    {
		RenderableWarrior targetWarrior = warriors.get(i);
		if (targetWarrior.isLeftSide())
		    continue;

		boolean find = false;
		if (naturalEnemys != null)
		{
		    for (GlobalType eType : naturalEnemys)
		    {
			if (eType == targetWarrior.getType())
			{
			    targetWarrior.getWarriorEffect().showRestrainUI(true);
			    find = true;
			    break;
			}
		    }
		}

		if (!find && sourceEnemys != null)
		{
		    for (GlobalType eType : sourceEnemys)
		    {
			// No break here, so a type listed twice triggers showRestrainUI(false) twice.
			if (eType == targetWarrior.getType())
			    targetWarrior.getWarriorEffect().showRestrainUI(false);
		    }
		}
	    }
	}

	else
	{
	    for (int i = 0; i < warriors.size(); i++)
	    {
		RenderableWarrior targetWarrior = warriors.get(i);
		if (targetWarrior.isLeftSide())
		    continue;

		targetWarrior.getWarriorEffect().hideRestrainUI();
	    }
	}
    }

    public void renderWarriorMask(GL10 gl, float elapsedTime)
    {
	if (warriorsMask != null)
	    warriorsMask.render(gl, elapsedTime);
    }

    public void renderWarriorHpUI(GL10 gl, float elapsedTime)
    {
	// gl and elapsedTime are not used; drawing happens later through warriorHpRender.
	EffectsLayer.instance.queueRender(warriorHpRender);
    }

    public void OnWarStarted()
    {
	RenderPetHelper.OnWarStart();
    }

    public void OnWarEnd(boolean isLeftWin)
    {
	// The losing side's wall is exploded: isLeftWin true selects the right wall. That wall must
	// exist, or this call fails.
	getWall(!isLeftWin).explore();

	RenderPetHelper.OnWarEnd(isLeftWin);
    }

    public boolean isAnyWarriorInBattle(int layoutIndex)
    {
	return isWarriorInBattle(layoutIndex, true);
    }

    private boolean isWarriorInBattle(int layoutIndex, boolean includeHero)
    {
	// In war view mode every layout counts as occupied, so the buttons stay enabled there.
	return GameManager.instance.isWarViewMode() ? true : armHelper.isWarriorInBattle(layoutIndex, includeHero);
    }

    public boolean isGridNoWarrior(int x, int y, int width, int height, boolean isLeft)
    {
	return armHelper.isGridNoWarrior(x, y, width, height, isLeft);
    }

    public boolean getWarriorsInRange(int x, int y, int width, int height, boolean isLeft, List<RenderableWarrior> replacesWarriors)
    {
	return armHelper.getWarriorsInRange(x, y, width, height, isLeft, replacesWarriors);
    }

    public void updateWarriorSkillLocked(float x, float y, float range, boolean isLeft)
    {
	armHelper.updateWarriorSkillLocked(x, y, range, isLeft);
    }

    public void setColorType(RenderableWarrior.ColorType type)
    {
	armHelper.setColorType(type);
    }

    public RenderableWarrior createWarriorFromXY(int gridX, int gridY, int level, GlobalType type, boolean isLeft)
    {
	// Builds a fresh info at the given level and grid and routes it through createWarriorFromInfo,
	// so the result is also registered.
	WarriorInfo warriorInfo = WarriorInfo.create(type.getId(), level);
	warriorInfo.setLeftTopGrid(gridX, gridY);
	return createWarriorFromInfo(warriorInfo, isLeft);
    }

    public RenderableHero createHeroFromXY(int gridX, int gridY, GlobalType type, Integer[] genius, Integer[] equips,
	    Integer[] spells, boolean isLeft)
    {
	// Heroes built this way start from level argument 0 before genius, equipment and spells are
	// applied.
	HeroInfo heroInfo = new HeroInfo(type.getId(), 0);
	heroInfo.setGenius(genius);
	heroInfo.setEquipTypes(equips);
	heroInfo.setSpellTypes(spells);
	heroInfo.setLeftTopGrid(gridX, gridY);

	return (RenderableHero) createWarriorFromInfo(heroInfo, isLeft);
    }

    public void creatBattleSegmentLayout(BattleSegmentLayout layout, boolean isLeftSide)
    {
	Collection<WarriorInfo> warriorInfos = layout.getAllWarriors();
	if (warriorInfos != null)
	{
	    for (WarriorInfo warrior : warriorInfos)
	    {
		GlobalType type = GlobalType.get(warrior.getType());
		// Wall entries in a layout are skipped, because walls are built separately by
		// createArmyWall.
		if (type != GlobalType.armywall)
		    createWarriorFromInfo(warrior, isLeftSide);
	    }

	}
    }

    public RenderableWall createFakeWall(boolean isLeft)
    {
	// Uses fixed values: hp 30000, name "123", level, reputation level and icon 1, not VIP, PVP
	// level 0.
	int wallHp = 30000;
	return createArmyWall(isLeft, "123", 1, 1, 1, false, new WallInfo(wallHp), 0);
    }

    public RenderableWall createOwnArmyWall(boolean userAccountLevel)
    {
	return createOwnArmyWall(userAccountLevel, 0);
    }

    /**
     * Always builds the left wall from the signed-in account. Level is the account level or the
     * current city level; hp adds the delta to the stored wall hp, so 5000 with delta -200 gives
     * 4800.
     */
    public RenderableWall createOwnArmyWall(boolean userAccountLevel, int wallDeltaHP)
    {
	UserAccount user = DataManager.instance.getUserAccount();
	final String name = user.getName();
	final int iconIndex = user.getIconIndex();
	final boolean isVip = user.isVip();
	final int level = userAccountLevel ? user.getLevel() : DataManager.instance.getCurrentCityData().getCityLevel();
	final int hp = DataManager.instance.getWallHp() + wallDeltaHP;

	int repuLevel = DataManager.instance.getReputationLevel();
	int pvpLevel = user.getPVPLevel();
	return createArmyWall(true, name, level, repuLevel, iconIndex, isVip, new WallInfo(hp), pvpLevel);
    }

    public RenderableWall createArmyWall(boolean isLeft, String name, int level, int repuLevel, int headIndex,
	    boolean isVip, int hp, int pvpLevel)
    {
	return createArmyWall(isLeft, name, level, repuLevel, headIndex, isVip, new WallInfo(hp), pvpLevel);
    }

    public RenderableWall createArmyWall(boolean isLeft, String name, int level, int repuLevel, int headIndex,
	    boolean isVip, WallInfo info, int pvpLevel)
    {
	RenderableWall wall = armHelper.createArmyWall(isLeft, name, level, repuLevel, headIndex, isVip, info,
		pvpLevel);
	// The wall is kept in its side's slot, overwriting any earlier wall there without finishing
	// it.
	if (isLeft)
	    leftWall = wall;
	else
	    rightWall = wall;

	return wall;
    }

    public void createWarriors(ArmyInfo armyInfo, boolean isLeft)
    {
	if (armyInfo != null)
	{
	    Collection<WarriorInfo> warriorsInfo = armyInfo.getAllWarriors();
	    for (WarriorInfo warriorInfo : warriorsInfo)
	    {
		createWarriorFromInfo(warriorInfo, isLeft);
	    }

	}
    }

    /**
     * The helper may return a wall; it is handed back to the caller but never added to the
     * warriors list.
     */
    public RenderableWarrior createWarriorFromInfo(WarriorInfo warriorInfo, boolean isLeft)
    {
	RenderableWarrior warrior = armHelper.createWarriorFromInfo(warriorInfo, isLeft);
	if (warrior.getType() != GlobalType.armywall)
	    addWarrior(warrior);
	return warrior;
    }

    /**
     * Walls reuse the side's wall slot, creating and storing one only if empty. Other warriors,
     * while preparing, reuse the first listed renderable the helper matches to the deco; otherwise
     * a new one is built and added. A left-side hero posts a WarriorDeadAliveEvent with false
     * before beginFight binds the deco.
     */
    public void setWarriorToFight(WarriorDeco warriorDeco)
    {
	RenderableWarrior warrior = null;
	if (warriorDeco.isWall())
	{
	    RenderableWall wall = warriorDeco.isLeftSide() ? leftWall : rightWall;
	    if (wall == null)
	    {
		wall = (RenderableWall) armHelper.createWarriorFromDeco(warriorDeco);
		if (wall.isLeftSide())
		    leftWall = wall;
		else
		    rightWall = wall;
	    }
	    warrior = wall;
	}
	else
	{
	    if (warManager.isWarPreparing())
	    {
		for (int i = 0; i < warriors.size(); i++)
		{
		    if (armHelper.checkWarriorSameDeco(warriorDeco, warriors.get(i)))
		    {
			warrior = warriors.get(i);
			break;
		    }
		}
	    }
	    if (warrior == null)
	    {
		warrior = armHelper.createWarriorFromDeco(warriorDeco);
		addWarrior(warrior);
	    }
	}

	if (warriorDeco.isHero() && warriorDeco.isLeftSide())
	    EventManager.instance.postEvent(new WarriorDeadAliveEvent(warrior, false));

	warrior.beginFight(warriorDeco);
    }

    public void updateWarFuncButton()
    {
	// -1 is passed as the layout index to the helper.
	boolean hasWarrior = isAnyWarriorInBattle(-1);
	WarPrepareBaseUI prepareUI = warManager.getPrepareUI();
	if (prepareUI != null)
	{
	    prepareUI.activeSaveArmyButton(hasWarrior);
	    prepareUI.activeRemoveArmyButton(hasWarrior);
	    prepareUI.activeReverseFormationButton(hasWarrior);
	    // The confirm button is left untouched when the prepare UI always shows its start button.
	    if (!prepareUI.isAlwaysShowStartButton())
		prepareUI.activeConfirmButton(hasWarrior);
	}
    }

    public RenderableWall getWall(boolean isLeft)
    {
	return isLeft ? leftWall : rightWall;
    }

    public RenderableWarrior getBoss(boolean isLeft)
    {
	return isLeft ? leftBoss : rightBoss;
    }

    /**
     * Returns the first right-side boss in list order, or null when there is none.
     */
    public RenderableWarrior getFirstWarriorBoss()
    {
	for (int i = 0; i < warriors.size(); i++)
	{
	    RenderableWarrior warrior = warriors.get(i);
	    if (!warrior.isLeftSide() && warrior.isBoss())
		return warrior;
	}
	return null;
    }

    /**
     * The side's wall and army must both exist. Wall hp comes from the renderable wall, tech
     * segments from the battle manager's army, and warriors are added by side in list order.
     */
    public ArmyInfo getArmyInfo(boolean isLeft)
    {
	ArmyInfo info = new ArmyInfo();
	info.setWallHp(isLeft ? leftWall.getHp() : rightWall.getHp());

	Army army = isLeft ? warManager.getBattleManager().getLeftArmy() : warManager.getBattleManager().getRightArmy();
	info.setTechSegments(army.getTechSegments());

	for (int i = 0; i < warriors.size(); i++)
	    if (warriors.get(i).isLeftSide() == isLeft)
		info.addWarrior(warriors.get(i).getInfo());
	return info;
    }

    /**
     * Slots are nulled in place and compacted once after the loop, so indices stay valid during
     * iteration; compacting inside the loop would skip entries. The side's hero list and boss slot
     * are cleared afterwards.
     */
    public void removeWarriors(boolean isLeft)
    {
	for (int i = 0; i < warriors.size(); i++)
	{
	    RenderableWarrior warrior = warriors.get(i);
	    if (warrior.isLeftSide() == isLeft)
	    {
		warriors.setNull(i);
		RecycleItemRenderManager.instance.removeRenderWarrior(warrior);
		if (warriorsMask != null)
		    warriorsMask.leave(warrior.getType(), warrior.getLeftGrid(), warrior.getTopGrid());
	    }
	}
	warriors.compact();

	if (isLeft)
	{
	    leftHeros.clear();
	    leftBoss = null;
	}
	else
	{
	    rightHeros.clear();
	    rightBoss = null;
	}
    }

    public void hitTestWarriors(float x, float y)
    {
	armHelper.hitToShowWarriorInfo(x, y);
    }

    public List<WarriorInfo> getLayoutInfos(boolean isLeft)
    {
	return armHelper.getLayoutInfos(isLeft);
    }

    public Integer[] getLayoutDatas(boolean isLeft)
    {
	return armHelper.getLayoutDatas(isLeft);
    }

    public float[] getFarNearPos(boolean isLeft)
    {
	return armHelper.getFarNearPos(isLeft);
    }

    public RenderableWarrior findWarriorInWar(WarriorDeco warrior)
    {
	return armHelper.findWarriorInWar(warrior);
    }

    public RenderableWarrior findWarriorInGridXY(int x, int y, boolean isLeft)
    {
	return armHelper.findWarriorInGridXY(x, y, isLeft);
    }

    public CompactArray<RenderableWarrior> getWarriors()
    {
	return warriors;
    }

    /**
     * Returns the first warrior in list order whose warrior hit-tests true, so overlapping
     * warriors resolve to the earlier one.
     */
    public RenderableWarrior hitTestWarrior(float x, float y)
    {
	int count = warriors.size();
	for (int i = 0; i < count; i++)
	{
	    RenderableWarrior renderWarrior = warriors.get(i);
	    if (renderWarrior.getWarrior().hitTest(x, y))
		return renderWarrior;
	}

	return null;
    }

    public RenderableHero getLeftFirstHero()
    {
	return leftHeros.getFirst();
    }

    /**
     * Matches by type id and returns the first left hero found, or null.
     */
    public RenderableHero getHeroInLeftSide(int type)
    {
	if (leftHeros != null)
	    for (int i = 0; i < leftHeros.size(); i++)
		if (leftHeros.get(i).getType().getId() == type)
		    return leftHeros.get(i);
	return null;
    }

    public void setWarrorsMask(WarriorsMask warriorsMask)
    {
	this.warriorsMask = warriorsMask;
    }

    public WarriorsMask getWarriorsMask()
    {
	return warriorsMask;
    }

    public CompactArray<RenderableHero> getLeftHeros()
    {
	return leftHeros;
    }

    public CompactArray<RenderableHero> getRightHeros()
    {
	return rightHeros;
    }
}
