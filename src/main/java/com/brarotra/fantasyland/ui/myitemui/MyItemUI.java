/*
 * A square slot widget draws a background sprite and, when it holds an item, an icon, and it moves
 * through a small state machine (idle, focus, drag, switchAble, drift) as touches arrive.
 * setDataContext picks a type-specific extension object (uiExData) that fills in the icon and
 * extras. Touch code uses hitTestUI, dragMove and checkSwitchUI to choose states. The animations
 * in switchNormalUIInternal and restorePos move itemMoveTexture and set the parent group's
 * render-out textures and child-moving flag. The static FocusActionDone is shared by every
 * instance and makes hitTestUI on all of them refuse touches while it is false.
 */
package com.brarotra.fantasyland.ui.myitemui;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.war.misc.ItemMisc.HeroItemUIType;
import com.brarotra.fantasyland.data.BattleItem;
import com.brarotra.fantasyland.events.HeroDataChangeEvent;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.gem.GemUIData;
import com.brarotra.fantasyland.hero.HeroItemHelper;
import com.brarotra.fantasyland.hero.HeroItemHelper.HeroViewType;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.store.ui.HeroSellShopGroup;
import com.brarotra.fantasyland.store.ui.PropSellShopGroup;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.heroitem.BuildingExData;
import com.brarotra.fantasyland.ui.heroitem.GiftPackageUIExData;
import com.brarotra.fantasyland.ui.heroitem.HeroEquipSkillUIData;
import com.brarotra.fantasyland.ui.heroitem.HeroItemShopUIData;
import com.brarotra.fantasyland.ui.heroitem.HeroPatchUIData;
import com.brarotra.fantasyland.ui.heroitem.PropItemUIData;
import com.brarotra.fantasyland.ui.heroitem.PropShopUIData;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.ui.actions.MoveAction;
import com.brarotra.framework.ui.actions.MultipleScaleAction;
import com.brarotra.framework.ui.actions.MutipleAction;

import javax.microedition.khronos.opengles.GL10;

public class MyItemUI extends SpriteUI
{
	/**
	 * While in drift, hitTestUI and checkSwitchUI refuse this slot and render skips the item icon.
	 */
	public static enum UIState
	{
		idle,
		focus,
		drag,
		switchAble,
		drift,
	}

	public static final String NoItemInfo = UIUtility.getString(R.string.no_item);
	
	/**
	 * Half-width of the square used by isOutofRange, and checkSwitchUI scales it by 0.8; for
	 * example, a 1280-wide screen gives 89.6.
	 */
	public static final float UISize = WarManager.screenWidth * 0.07f;

	private static final float SwitchMoveTime = 0.2f;
	
	// 腾挪动画是否结束
	protected static boolean FocusActionDone = true;

	/**
	 * Added as a child by the focus, drag and switchAble states and taken off again at the start
	 * of every setState.
	 */
	private SpriteUI focusEffect = new SpriteUI();

	protected SpriteUI itemTexture = new SpriteUI();

	/**
	 * The icon copy that travels during swap and return animations; updateActualPosition keeps it
	 * on the slot whenever no animation has moved it.
	 */
	protected SpriteUI itemMoveTexture = new SpriteUI();

	// 焦点切换Res
	private MultipleScaleAction tapAction = new MultipleScaleAction();

	// UI状态
	private UIState state = UIState.idle;

	// 物品UI类型
	private HeroItemUIType uiType = HeroItemUIType.noitem;
	
	// 道具名字显示效果
	private boolean showToastEffect = true;

	/**
	 * Null means the slot is empty; getItemType and getItemKey then return 0.
	 */
	protected BattleItem dataContext;

	/**
	 * Stays null until a non-null item is first set; getItemName reads it without a check.
	 */
	protected MyItemUIExData uiExData;

	/**
	 * The size-based constructor leaves this null; only setState's focus case and toFocusState
	 * test it before use.
	 */
	protected MyItemUIGroup parentGroup;

	// itemUI 背景图片
	protected int backResID;
	
	// 物品ICON 背景图片
	protected int emptyResID;

	public Callback cancelCallBack;

	public Callback focusCallBack;

	public Callback dragCallBack;

	public MyItemUI(int backResID, int emptyResID, float size)
	{
		super();
		this.backResID = backResID;
		this.emptyResID = emptyResID;
		initInternal(null, size);
	}

	/**
	 * parentGroup must be assigned before initUIBackEmptyRes, which reads its view type.
	 */
	public MyItemUI(BattleItem item, MyItemUIGroup parent)
	{
		parentGroup = parent;
		initUIBackEmptyRes();
		initInternal(item, UISize);
	}
	
	//初始化ui背景， 空ui图标
	private void initUIBackEmptyRes()
	{
		this.emptyResID = R.array.altas9_noitem1;

		// For example, the Gem view uses itemback3 in store mode and noitem1 otherwise; views not
		// listed fall back to itemback1.
		switch (parentGroup.getViewType())
		{
		case Prop:
		case ConsumeProps:
			this.backResID = R.array.altas9_itemback3;
			break;

		case Gem:
			if (GameManager.instance.isStoreMode())
			{
				this.backResID = R.array.altas9_itemback3;
			}
			else 
			{
				this.backResID = R.array.altas9_noitem1;
			}
			break;
		default:
			this.backResID = R.array.altas9_itemback1;
			break;
		}
	}

	/**
	 * Every sprite is first built on the empty texture so that setDataContext, run last, can
	 * replace the texture ids; the focus ring is 1.3 times the slot size.
	 */
	protected void initInternal(BattleItem item, float size)
	{
		// 初始化主ui
		initiateByHeight(emptyResID, size);
		
		itemTexture.initiateByHeight(emptyResID, size);
		itemMoveTexture.initiateByHeight(emptyResID, size);

		// 初始化触碰效果
		focusEffect.initiateByHeight(R.array.altas9_button_selected, size * 1.3f);
		focusEffect.setColor(MyItemUIExData.NormalColor[0], MyItemUIExData.NormalColor[1], MyItemUIExData.NormalColor[2], 1);

		setDataContext(item);

		// 初始化切换效果
		tapAction.initiate(new float[] { 1.0f, 1.15f, 1.0f }, new float[] { 0.15f, 0.15f }, new MutipleAction.StepFinishedCallback()
		{
			@Override
			public void onStepFinished(UI ui, int stepFinished)
			{
				if (stepFinished == 1)
					FocusActionDone = true;
			}
		});
	}

	/**
	 * Besides the texture ids, the scale of both icon sprites is reset to 1.
	 */
	protected void setUIEmpty()
	{
		setTexId(emptyResID);
		itemTexture.setScale(1);
		itemMoveTexture.setScale(1);
		itemTexture.setTexId(emptyResID);
		itemMoveTexture.setTexId(emptyResID);
	}

	public void setFocusCallback(Callback focusCall)
	{
		focusCallBack = focusCall;
	}

	public void setDragCallback(Callback dragCallback)
	{
		dragCallBack = dragCallback;
	}

	public void setCancelCallback(Callback cancelback)
	{
		cancelCallBack = cancelback;
	}

	public BattleItem getDataContext()
	{
		return dataContext;
	}

	/**
	 * 设置道具、花名册数据
	 * @param item
	 */
	public void setDataContext(BattleItem item)
	{
		dataContext = item;
		if (item == null)
			setNoItemData();
		else
		{
			// 根据 道具、花名册类型，初始化数据
			int type = item.getItemType();
			
			if (uiExData != null)
				uiExData.restore();
			
			if (GlobalType.isEquipDecSkill(type))
			{
				if(this.parentGroup instanceof HeroSellShopGroup)
					uiExData = new HeroItemShopUIData(this);
				else
					uiExData = new HeroEquipSkillUIData(this);
			}
			else if (GlobalType.isPatch(type))
				uiExData = new HeroPatchUIData(this);
			else if (GlobalType.isConsumeProp(type))
			{
				if(PropSellShopGroup.class.isInstance(this.getParentUIGroup()))
					uiExData = new PropShopUIData(this);
				else
					uiExData = new PropItemUIData(this);
			}
			else if (GlobalType.isGem(type))
				uiExData = new GemUIData(this);
			else if (GlobalType.isGiftPackage(type))
				uiExData = new GiftPackageUIExData(this);
			else if (GlobalType.isBuilding(type))
				uiExData = new BuildingExData(this);
			uiExData.refreshData();
		}
	}

	/**
	 * Shows the slot empty; extension data already made takes back what it set (its refresh reads
	 * the item, as the gem and count cells do, so it is not run against no item).
	 */
	protected void setNoItemData()
	{
		uiType = HeroItemUIType.noitem;
		if (uiExData != null)
			uiExData.restore();
		else
			setUIEmpty();
	}
	
	public boolean isEmpty()
	{
		return dataContext == null;
	}

	public int getItemType()
	{
		return dataContext == null ? 0 : dataContext.getItemType();
	}

	public long getItemKey()
	{
		return dataContext == null ? 0 : dataContext.getKey();
	}
	
	public SpriteUI getItemTexture()
	{
		return itemTexture;
	}

	/**
	 * Box test around the slot centre; with UISize 89.6, a touch 90 px to the right is out of
	 * range.
	 */
	public boolean isOutofRange(float x, float y)
	{
		float disX = Math.abs(x - getActualX());
		float disY = Math.abs(y - getActualY());
		return disX > UISize || disY > UISize;
	}

	@Override
	public void updateActualPosition(float parentActualX, float parentActualY, float parentActualAngle)
	{
		super.updateActualPosition(parentActualX, parentActualY, parentActualAngle);

		itemTexture.setPosition(getActualX(), getActualY(), getActualAngle());
		itemMoveTexture.setPosition(getActualX(), getActualY(), getActualAngle());

	}

	@Override
	public void render(GL10 gl, float elapsedTime)
	{	
		// The background is drawn first and children such as the focus ring last, so the ring lies
		// over the icon.
		sprite.render(elapsedTime);

		// show item icon
		if (!isEmpty() && !isStateOnDrifting())
			itemTexture.render(gl, elapsedTime);

		renderChildren(gl, elapsedTime);
	}

	/**
	 * Animates the moving icon to (newX, newY). When it ends, it snaps the icon back to the slot,
	 * clears both render-out slots, loads heroItem, and either restores focus with the name toast
	 * turned off or drops to idle. childMoving is true for the whole run.
	 */
	protected void switchNormalUIInternal(float newX, float newY, final BattleItem heroItem, final boolean focus)
	{
		MoveAction moveAction = createSwitchMoveAction(newX, newY);
		moveAction.bindCallback(new Callback()
		{
			@Override
			public void excute(UI ui)
			{
				getItemMoveTexture().setPosition(getActualX(), getActualY());
				parentGroup.setRenderOutTex(null, 0);
				parentGroup.setRenderOutTex(null, 1);
				setDataContext(heroItem);

				// make this UI active again if it was focused
				if (focus)
				{
					setShowToast(false);
					parentGroup.setActiveUI(MyItemUI.this);
					setShowToast(true);
				}
				else
					setState(UIState.idle);

				parentGroup.setChildMoving(false);
			}
		});

		itemMoveTexture.setAction(moveAction);
		itemMoveTexture.startAction();
		parentGroup.setChildMoving(true);
	}

	public boolean hitTestUI(float x, float y)
	{
		if (!FocusActionDone || isStateOnDrifting())
			return false;
		// Doubling the offset lets it be compared with the full width, so a hit lies within half
		// the size; with width 80, 30 px off is a hit (60 < 80) and 45 px is a miss.
		float offsetX = (actualX - x) * 2;
		float offsetY = (actualY - y) * 2;
		if (-width < offsetX && offsetX < width && -height < offsetY && offsetY < height)
			return true;
		return false;
	}

	/**
	 * Starts from the moving icon's current position, so a drag that is let go animates from the
	 * finger's last spot; it runs for 0.2 s.
	 */
	public MoveAction createSwitchMoveAction(float targetX, float targetY)
	{
		MoveAction moveAction = new MoveAction();
		moveAction.setStart(getItemMoveTexture().getActualX(), getItemMoveTexture().getActualY());
		moveAction.setEnd(targetX, targetY);
		moveAction.setWholeActionTime(SwitchMoveTime);
		return moveAction;
	}

	/**
	 * Drop-target test: the point must lie strictly within 0.8 * UISize of the centre on both
	 * axes.
	 */
	public boolean checkSwitchUI(MyItemUI ui, float x, float y)
	{
		if (isSwitchAble(ui))
		{
			float disX = getActualX() - x;
			float disY = getActualY() - y;
			if (disX < UISize * 0.8f && disX > -UISize * 0.8f && disY < UISize * 0.8f && disY > -UISize * 0.8f)
				return true;
		}
		return false;
	}

	/**
	 * The base rule ignores the dragged slot and refuses only while drifting.
	 */
	protected boolean isSwitchAble(MyItemUI ui)
	{
		return !isStateOnDrifting();
	}

	protected void removeFocusEffect()
	{
		removeChild(focusEffect);
		focusEffect.stopAction();
	}

	/**
	 * cancelCallBack fires only on a real change out of another state.
	 */
	protected void toIdelState()
	{
		if (state != UIState.idle)
		{
			if (cancelCallBack != null)
				cancelCallBack.excute(this);
			state = UIState.idle;
		}
	}
	
	/**
	 * Marks the focus animation as finished before restarting tapAction on the ring.
	 */
	public void showFocusEffect()
	{
		addChild(focusEffect);
		FocusActionDone = true;
		focusEffect.setAction(tapAction);
		focusEffect.startAction();
	}

	/**
	 * The ring animation replays on every call, but focusCallBack fires only when entering focus.
	 * Without extension data, the toast is cancelled through HandlerActivity.postRunnable, and in
	 * the EquipDeco view a HeroDataChangeEvent is posted.
	 */
	protected void toFocusState()
	{
		showFocusEffect();
		
		if(uiExData != null)
			uiExData.toFocusState();
		else
		{
			HandlerActivity.postRunnable(new Runnable()
			{				
				@Override
				public void run()
				{
					MyUIUtility.cancelToast();
				}
			});
			
			if(parentGroup != null && parentGroup.getViewType() == HeroViewType.EquipDeco)
				EventManager.instance.postEvent(new HeroDataChangeEvent());
		}
		

		if (state != UIState.focus)
		{
			state = UIState.focus;
			if (focusCallBack != null)
				focusCallBack.excute(this);
		}
	}

	protected void toSwitchableState()
	{
		addChild(getFocusEffect());
		state = UIState.switchAble;
	}

	protected void toDriftState()
	{
		state = UIState.drift;
	}

	protected void toDragState()
	{
		// Hands the moving icon's texture to render-out slot 0 of the group on every call,
		// including repeats while already dragging.
		parentGroup.setRenderOutTex(getItemMoveTexture().getTexture(), 0);
		if (state != UIState.drag)
		{
			state = UIState.drag;
			if (dragCallBack != null)
				dragCallBack.excute(this);
		}
		addChild(getFocusEffect());
		
		
		HandlerActivity.postRunnable(new Runnable()
		{				
			@Override
			public void run()
			{
				MyUIUtility.cancelToast();
			}
		});
	}
	

	/**
	 * The ring is removed first, so each state adds it back as needed and idle and drift end up
	 * without it. Focus in a single-select group unfocuses all the others before this slot takes
	 * focus.
	 */
	public void setState(UIState state)
	{
		removeFocusEffect();

		switch (state)
		{
		case idle:
			toIdelState();
			break;

		case focus:
			if (parentGroup != null && !parentGroup.isMultiSelect())
				parentGroup.unFocusAll();
			toFocusState();
			break;

		case drag:
			toDragState();
			break;

		case switchAble:
			toSwitchableState();
			break;

		case drift:
			toDriftState();
			break;
		}
	}

	public boolean isStateOnDrag()
	{
		return state == UIState.drag;
	}

	public boolean isStateOnFocus()
	{
		return state == UIState.focus;
	}

	public boolean isStateOnIdle()
	{
		return state == UIState.idle;
	}

	public boolean isStateOnDrifting()
	{
		return state == UIState.drift;
	}

	/**
	 * 拖拽图像移动
	 * X，Y膨胀距离 1.5 倍， 移动将进入拖拽状态
	 * 
	 * @param x
	 * @param y
	 */
	public void dragMove(float x, float y)
	{
		// Empty slots never start a drag.
		if (isEmpty())
			return;

		if (state != UIState.drag)
		{
			// With width 80, the drag starts once 1.5 times the distance exceeds 80 after
			// truncating to int; a finger 60 px away gives 90, so the slot switches to drag.
			int disX = (int) ((actualX - x) * 1.5F);
			int disY = (int) ((actualY - y) * 1.5F);
			if (disX > getWidth() || disX < -getWidth() || disY > getHeight() || disY < -getHeight())
				setState(UIState.drag);
		}
		else if (state == UIState.drag)
		{
			// Once dragging, the moving icon follows the finger exactly.
			getItemMoveTexture().setPosition(x, y);
		}
	}

	/**
	 * Used only while dragging. It asks the group where the item's own position lies, drifts the
	 * icon back there, then refocuses the slot and clears render-out slot 0.
	 */
	public void restorePos()
	{
		if (isStateOnDrag())
		{
			// get back original position and move back
			Vector2 pos = parentGroup.getChildPositionInPage(dataContext, dataContext.getPosition());
			MoveAction moveAction = createSwitchMoveAction(pos.X, pos.Y);
			parentGroup.setRenderOutTex(getItemMoveTexture().getTexture(), 0);
			// Drift keeps the slot from being hit-tested or used as a drop target while the icon
			// returns.
			toDriftState();
			moveAction.bindCallback(new Callback()
			{
				@Override
				public void excute(UI ui)
				{
					setState(UIState.focus);
					parentGroup.setRenderOutTex(null, 0);
				}
			});
			getItemMoveTexture().setAction(moveAction);
			getItemMoveTexture().startAction();
		}
	}

	public SpriteUI getFocusEffect()
	{
		return focusEffect;
	}

	public SpriteUI getItemMoveTexture()
	{
		return itemMoveTexture;
	}

	public HeroItemUIType getUIType()
	{
		return uiType;
	}

	public void setUIType(HeroItemUIType uiType)
	{
		this.uiType = uiType;
	}
	
	public void refreshUI()
	{
		if(uiExData != null)
			uiExData.refreshData();
	}
	
	public HeroItemUIType getUIItemType()
	{
		return getUIType();
	}

	public String getItemName()
	{
		return uiExData.itemName;
	}

	public MyItemUIExData getUIExData()
	{
		return uiExData;
	}
	
	public int getBackResID()
	{
		return backResID;
	}
	
	public int getEmptyResID(){
		return emptyResID;
	}
	
	public MyItemUIGroup getParentUIGroup(){
		return parentGroup;
	}
	
	/**
	 * Looks the item up again by key in the finance data, and whatever the lookup returns, null
	 * included, goes through setDataContext.
	 */
	public void refreshDataContext()
	{
		if(dataContext != null)
		{
			BattleItem newData = HeroItemHelper.instance.getFinanceData().getHeroItemByKey(dataContext.getKey());
			setDataContext(newData);
		}
	}

	/**
	 * switchNormalUIInternal turns this off around setActiveUI so that refocusing after a swap
	 * does not show the name again.
	 */
	public void setShowToast(boolean showToast)
	{
		this.showToastEffect = showToast;
	}
	
	public boolean isShowToast()
	{
		return this.showToastEffect;
	}
}
