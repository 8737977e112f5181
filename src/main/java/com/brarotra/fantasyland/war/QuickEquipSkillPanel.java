/*
 * Shows a modal panel where the player changes one hero's equipment, skills and gems, switching
 * between an equip/skill page view and a gem inlay view with three tab buttons and closing with a
 * close button. The constructor builds only the background and buttons; the first setVisible(true)
 * builds both sub-views through initUIData, and setHeroType then points HeroItemHelper at the city
 * that owns the hero. Tab callbacks and touch handlers are routed by viewType. setVisible(false)
 * calls onViewChange on the page view and then, through updateHero, rebuilds the hero on the
 * battlefield from HeroItemHelper's city data.
 */
package com.brarotra.fantasyland.war;

import com.brarotra.fantasyland.battle.armys.HeroInfo;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.data.CityData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.battle.PrepareLayoutData;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.gem.GemInlayUIView;
import com.brarotra.fantasyland.hero.HeroItemHelper;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.store.ui.ShopCounter;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.fantasyland.ui.fightingscene.DragWarriorUI;
import com.brarotra.fantasyland.ui.fightingscene.WarriorDragUIManager;
import com.brarotra.fantasyland.ui.heroitem.EquipSkillPageUIView;
import com.brarotra.fantasyland.ui.myitemui.MyItemUI;
import com.brarotra.fantasyland.war.sceneController.setArmyController.SetArmySceneController;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.BooleanEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.ui.buttons.ButtonGroup;
import com.brarotra.framework.ui.buttons.ScaleButton;
import com.brarotra.framework.utilities.CompactArray;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONObject;

public class QuickEquipSkillPanel
{
	/**
	 * Returns false when the highest city level is below ParamsConfig.equip_quick_change, during
	 * the war tutorial, or during army setup for a champion layout; otherwise true.
	 */
	public static boolean isAbleToShow()
	{
		if (DataManager.instance.getMaxCityLevel() < ParamsConfig.equip_quick_change)
			return false;
		if (GameManager.instance.isWarTutorial())
			return false;
		if (GameManager.instance.isWarSetUpArmy())
		{
			// The cast assumes that whenever isWarSetUpArmy is true the active manipulator is a
			// SetArmySceneController; otherwise it throws ClassCastException.
			SetArmySceneController controller = (SetArmySceneController)GameManager.instance.getActiveManipulator();
			if (controller.getInfoData().type.equals(PrepareLayoutData.LayoutType.ChampionLayout))
				return false;
		}
		return true;
	}
	
	private static enum ViewType
	{
		Equip,
		Skill,
		Gem
	}
	
	/**
	 * Layout constants are scaled from MyItemUI.UISize and computed once, when the class loads;
	 * with UISize 100, PanelMargin is 40, PanelWidth is 320 + 864 = 1184 and PanelHeight is 324 +
	 * 400 = 724, centred on the display.
	 */
	private static final float PanelMargin = MyItemUI.UISize * 0.4f;
	private static final float TopMargin = MyItemUI.UISize * 1.8f;
	private static final float PanelWidth = PanelMargin * 8 + MyItemUI.UISize * 1.08f * 8;
	private static final float PanelHeight = MyItemUI.UISize * 1.08f * 3 + MyItemUI.UISize * 4;
	private static final float PanelLeft = (UIUtility.getDisplayWidth() - PanelWidth) / 2f;
	private static final float PanelTop = (UIUtility.getDisplayHeight() - PanelHeight) / 2f;
	private static final float PanelRight = UIUtility.getDisplayWidth() / 2 + PanelWidth / 2f;
	
	private static final float BoardLeft = PanelLeft + 1.1f * PanelMargin;
	
	private WarriorDragUIManager dragUIManager;
	
	private EquipSkillPageUIView equipSkillView;
	private GemInlayUIView gemInlayView;
	
	private WarManager warManager;
	private RenderableArmy renderArmy;
	private boolean visible;
	
	private Sprite2D backSprite;
	/**
	 * Picks which sub-view is drawn and which one gets touch input; tab callbacks set it before
	 * asking the view to switch.
	 */
	private ViewType viewType = ViewType.Equip;
	private ButtonGroup buttonGroup;
	
	private GlobalType heroType;
	
	public QuickEquipSkillPanel(WarriorDragUIManager dragUIMnanager)
	{
		// Called before any view is built, so HeroItemHelper is prepared before setHeroType hands
		// it a city.
		HeroItemHelper.instance.begin();
		this.dragUIManager = dragUIMnanager;
		this.warManager = this.dragUIManager.getWarManager();
		
		renderArmy = warManager.getRenderableArmy();
		
		backSprite = new Sprite2D();
		backSprite.setTexId(R.array.altas9_dialog_bk_9);
		backSprite.setSize(PanelWidth, PanelHeight);
		backSprite.setPosition(UIUtility.getDisplayWidth(0.5f), UIUtility.getDisplayHeight(0.5f));
		
		// Must exist before the tabs are created, because each TabButton adds itself to
		// buttonGroup in its constructor.
		buttonGroup = new ButtonGroup();
		
		ScaleButton closeButton = new ScaleButton();
		closeButton.initiate(R.array.altas6_cancel, MyItemUI.UISize * 1.2f, MyItemUI.UISize * 1.2f);
		closeButton.setFunctionCallback(new Callback()
		{
			@Override
			public void excute(UI ui)
			{
				// Hiding runs the commit path in setVisible; fadeIn is then applied to the
				// buttons.
				QuickEquipSkillPanel.this.setVisible(false);
				buttonGroup.fadeIn();
			}
		});
		closeButton.setPosition(PanelRight - MyItemUI.UISize * 0.2f, PanelTop + MyItemUI.UISize * 0.2f);
		buttonGroup.addChild(closeButton);
		
		float buttonWidth = MyItemUI.UISize * 1.2f;
		
		float equipX = PanelLeft + 2.8f * PanelMargin;
		float equipY = PanelTop + MyItemUI.UISize * 0.8f;
		equipButton = new TabButton(R.array.altas9_tab_btn_1_9, R.array.altas9_tab_btn_2_9, R.array.altas9_tab_equip);
		equipButton.setPosition(equipX, equipY);
		equipButton.setSize(buttonWidth, buttonWidth * 0.7f);
		equipButton.setFunctionCallback(new Callback()
		{
			@Override
			public void excute(UI ui)
			{
				// Tapping the tab already shown only fades the buttons in. Otherwise, if the
				// switch returns false, the tabs update at once; if it returns true, they update
				// only in the response callback.
				if (viewType != ViewType.Equip)
				{
					viewType = ViewType.Equip;
					boolean result = equipSkillView.showEquipView(new MyAsyncHttpRequest.Callback()
					{
			            @Override
			            public void onSuccessResponse(JSONObject response)
			            {
			            	updateTabButtons();
			            }		
					});
					if (!result)
						updateTabButtons();
				}
				else
					buttonGroup.fadeIn();
			}
		});
		// Each tab is placed 1.05 button widths to the right of the previous one, which leaves a
		// gap of 5% of a button width.
		equipX += 1.05f * buttonWidth;
		
		skillButton = new TabButton(R.array.altas9_tab_btn_1_9, R.array.altas9_tab_btn_2_9, R.array.altas9_tab_spell);
		skillButton.setPosition(equipX, equipY);
		skillButton.setSize(buttonWidth, buttonWidth * 0.7f);
		skillButton.setFunctionCallback(new Callback()
		{
			@Override
			public void excute(UI ui)
			{
				if (viewType != ViewType.Skill)
				{
					viewType = ViewType.Skill;
					boolean result = equipSkillView.showSkillView(new MyAsyncHttpRequest.Callback()
					{
			            @Override
			            public void onSuccessResponse(JSONObject response)
			            {
			            	updateTabButtons();
			            }		
					});
					if (!result)
						updateTabButtons();
				}
				else
					buttonGroup.fadeIn();
			}
		});
		equipX += 1.05f * buttonWidth;
		
		gemButton = new TabButton(R.array.altas9_tab_btn_1_9, R.array.altas9_tab_btn_2_9, R.array.altas9_tab_diamond);
		gemButton.setPosition(equipX, equipY);
		gemButton.setSize(buttonWidth, buttonWidth * 0.7f);
		gemButton.setFunctionCallback(new Callback()
		{
			@Override
			public void excute(UI ui)
			{
				if (viewType != ViewType.Gem)
				{
					viewType = ViewType.Gem;
					// The gem tab asks the page view to leave its current view through
					// onViewChange, since the gem view itself needs no switch.
					boolean result = equipSkillView.onViewChange(new MyAsyncHttpRequest.Callback()
					{
			            @Override
			            public void onSuccessResponse(JSONObject response)
			            {
			            	updateTabButtons();
			            }		
					});
					if (!result)
						updateTabButtons();
				}
				else
					buttonGroup.fadeIn();
			}
		});
	}
	
	private TabButton skillButton;
	private TabButton equipButton;
	private TabButton gemButton;
	
	/**
	 * A tab is a background texture that swaps between two resources, with an icon sprite drawn as
	 * a child.
	 */
	private class TabButton extends ScaleButton
	{
		private SpriteUI itemUI = new SpriteUI();
		private int backResID;
		private int disAbleResID;
		
		public TabButton(int backResID, int disAbleResID, int itemTexID)
		{
			this.backResID = backResID;
			this.disAbleResID = disAbleResID;
			itemUI.setTexId(itemTexID);
			setEnable(true);
			addChild(itemUI);
			buttonGroup.addChild(this);
		}
		
		public void setEnable(boolean enable)
		{
			// The states are inverted: setEnable(true) shows backResID and clears isActive, and
			// setEnable(false) shows disAbleResID and sets isActive.
			super.isActive = !enable;
			if (enable)
				setTexId(backResID);
			else
				setTexId(disAbleResID);
		}
		
		@Override
		public void setSize(float width, float height)
		{
			super.setSize(width, height);
			// The icon keeps its proportions at 80% of the button's height, so it is resized
			// whenever the button is.
			itemUI.setHeightConstrainProportion(height * 0.8f);
		}
		
	}
	
	/**
	 * Clears all three tabs and then enables only the one matching viewType, so exactly one tab
	 * shows the selected texture; it also refreshes the view that will be drawn.
	 */
	private void updateTabButtons()
	{
		skillButton.setEnable(false);
		equipButton.setEnable(false);
		gemButton.setEnable(false);
		switch (viewType)
		{
		case Equip:
			equipButton.setEnable(true);
			equipSkillView.refresh();
			break;
		case Skill:
			skillButton.setEnable(true);
			equipSkillView.refresh();
			break;
		case Gem:
			gemButton.setEnable(true);
			gemInlayView.refresh();
			break;
		}
		buttonGroup.fadeIn();
	}
	
	/**
	 * Builds both sub-views. Their placement depends on the static panel constants and on
	 * ShopCounter.UISize for the trade area.
	 */
	public void initUIData()
	{
		float uiLeft = PanelLeft + 2f * PanelMargin;
		float topTop = PanelTop + TopMargin;
		// The bottom board starts 2.2 * 1.08, or 2.376, item sizes below the top row.
		float bottomTop = topTop + MyItemUI.UISize * 2.2f * 1.08f;
		float tradeUILeft = PanelRight - ShopCounter.UISize * 2.2f;
		
		equipSkillView = new EquipSkillPageUIView();
		float boardButtomWidth = PanelWidth * 0.9f;
		equipSkillView.initTopUIBack(BoardLeft, topTop - MyItemUI.UISize * 0.5f, boardButtomWidth * 0.75f, MyItemUI.UISize * 1.6f * 1.08f);
		equipSkillView.initButtomUIBack(BoardLeft, bottomTop - MyItemUI.UISize * 0.7f, boardButtomWidth, MyItemUI.UISize * 2.65f * 1.08f);
		equipSkillView.initTitleText(uiLeft, topTop - MyItemUI.UISize * 0.4f);
		equipSkillView.initUIGroup(uiLeft, topTop, bottomTop, tradeUILeft);
		equipSkillView.initPageUIGroup(uiLeft, bottomTop, R.string.systext_inventory, R.string.systext_inventory);
		
		float groupY = PanelTop + 1.5f * MyItemUI.UISize;
		// The gem layout splits the panel width into 20% left group, 2% gap and 70% right group,
		// starting one margin in from the left edge, which uses 92% of the width.
		float groupHeight = 0.75f * PanelHeight; 
		float leftGroupX = PanelLeft + PanelMargin;
		float leftGroupWidth = 0.2f * PanelWidth;
		float marginX = 0.02f * PanelWidth;
		float marginY = 0.06f * PanelHeight;
		float rightGroupWidth = 0.70f * PanelWidth;
		float rightGroupX = leftGroupX + leftGroupWidth + marginX;
		
		gemInlayView = new GemInlayUIView();
		gemInlayView.initLeftGroup(leftGroupX, groupY, leftGroupWidth, groupHeight);
		gemInlayView.initRightGroup(marginX, marginY, rightGroupX, groupY, rightGroupWidth, groupHeight);
		
		// The first build always opens on the equipment tab, with no response callback.
		equipSkillView.showEquipView(null);
		viewType = ViewType.Equip;
		updateTabButtons();
	}
	
	/**
	 * Uses the main city's data when its army hero is this type, otherwise the other city's data.
	 * It refreshes both views, so it must come after initUIData.
	 */
	public void setHeroType(GlobalType heroType)
	{
		CityData mainCityData = DataManager.instance.getMainCity();
		if (mainCityData.getArmyData().getHeroType() == heroType)
			HeroItemHelper.instance.setCityData(mainCityData);
		else
			HeroItemHelper.instance.setCityData(DataManager.instance.getOtherCityData(mainCityData));
		
		this.heroType = heroType;
		equipSkillView.refresh();
		gemInlayView.refresh();
	}
	
	/**
	 * Drawing order puts the blurred scene under the dialog, the active view above it, and the
	 * buttons on top; flush submits the batched sprites.
	 */
	public void render(GL10 gl, float elapsedTime) 
	{
		CityUI.blurScreen(gl);
		
		backSprite.render(elapsedTime);
		
		if (viewType == ViewType.Gem)
			gemInlayView.render(gl, elapsedTime);
		else
			equipSkillView.render(gl, elapsedTime);
		
		buttonGroup.render(gl, elapsedTime);
		
		Sprite2D.flush(true);
	}
	
	public void setVisible(final boolean visible)
	{
		this.visible = visible;
		if (!visible)
		{
			// Outside the gem view, updateHero waits until onViewChange's response arrives, and
			// runs at once when onViewChange returns false. The response path posts updateHero as
			// a UICommandEvent rather than calling it inside the callback.
			if (viewType != ViewType.Gem)
			{
				boolean result = equipSkillView.onViewChange(new MyAsyncHttpRequest.Callback()
				{	
					@Override
					public void onSuccessResponse(JSONObject response)
					{
						EventManager.instance.postEvent(new UICommandEvent()
						{
							@Override
							public void run()
							{
								updateHero();
							}
						});
					}
				});
				if (!result)
					updateHero();
				
			}
			else
				updateHero();
		}	
		else
		{
			// The first show builds the views. Later shows only fade the buttons in, keeping the
			// last viewType.
			if (equipSkillView == null)
				initUIData();
			else
				buttonGroup.fadeIn();
			clearViewChanges();
		}
		
		// Other system UI is hidden while the panel is visible and shown again when it closes.
		EventManager.instance.postEvent(new BooleanEvent(EventType.ShowSystemUI, !visible));
	}
	
	/**
	 * Returns each paged list to its first page each time the panel is shown.
	 */
	private void clearViewChanges()
	{
		equipSkillView.equipUIGroup.onPageChange();
		equipSkillView.skillUIGroup.onPageChange();
		equipSkillView.equipGroupPage.toFirstPage();
		equipSkillView.skillGroupPage.toFirstPage();
		equipSkillView.enableArrangeButton();
		
		gemInlayView.equipGroupPage.toFirstPage();
		gemInlayView.equipGroupPage.toFirstPage();
	}
	
	/**
	 * Replaces the stored HeroInfo for heroType with the hero info of HeroItemHelper's current
	 * city data, so later lookups see the new equipment.
	 */
	private void updateHero()
	{
		dragUIManager.getHeroInfoMap().remove(heroType);
		dragUIManager.getHeroInfoMap().put(heroType, HeroItemHelper.instance.getCityData().getHeroInfo());
		CompactArray<RenderableHero> heroArray = renderArmy.getLeftHeros();
		if (heroArray != null)
		{
			RenderableHero removeHero = null;
			// Only the first left-side hero of this type is replaced; if none is on the field,
			// only the info map and the drag UI are updated.
			for(int i = 0; i < heroArray.size(); i++)
			{
				if (heroArray.get(i).getType() == heroType)
				{
					removeHero = heroArray.get(i);
					break;
				}
			}
			if (removeHero != null)
			{
				renderArmy.removeWarrior(removeHero);
				HeroInfo heroInfo = dragUIManager.getHeroInfo(heroType);
				// The rebuilt warrior is created at the removed hero's grid cell, so changing gear
				// does not move the hero.
				heroInfo.setLeftTopGrid(removeHero.getLeftGrid(), removeHero.getTopGrid());
				renderArmy.createWarriorFromInfo(heroInfo, true);
			}
		}
		
		DragWarriorUI warriorUI = dragUIManager.getWarriorDragUIMap().get(heroType);
		if (warriorUI != null)
			warriorUI.resetDragSkeleton();
	}
	
	public boolean isVisible()
	{ 
		return visible;
	}
	
	public void onSingleTap(float x, float y)
	{
		// Buttons get the tap first, and only a tap that misses every button reaches the active
		// view.
		if (!buttonGroup.hitTest(x, y))
		{
			switch (viewType)
			{
			case Equip:
			case Skill:
				equipSkillView.onSingleHitTest(x, y);
				break;
			case Gem:
				gemInlayView.onSingleTap(x, y);
				break;
			}
		}
	}
	
	public void touchDown(float x, float y)
	{
		switch(viewType)
		{
		case Equip:
		case Skill:
			equipSkillView.touchDown(x, y);
			break;
		case Gem:
			gemInlayView.touchDown(x, y);
			break;
		}
	}
	
	/**
	 * The gem view receives only taps and touchDown; moves and releases are forwarded only to the
	 * equip and skill pages.
	 */
	public void touchMove(float x, float y)
	{
		switch(viewType)
		{
		case Equip:
		case Skill:
			equipSkillView.touchMove(x, y);
			break;
		}
	}
	
	public void touchUp(float x, float y)
	{
		switch(viewType)
		{
		case Equip:
		case Skill:
			equipSkillView.touchUp(x, y);
			break;
		}
	}
}
