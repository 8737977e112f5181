/*
 * Drives the hero editing screen. `begin` lays out a hero model panel and an equipment/skill
 * panel. `showView`, reached through `ShowHeroView` events, then switches among the info,
 * equipment, skill, patch and prop views. Taps and touches go to whichever paged item group is
 * active. `viewType` and `activeGroupPage` together decide what is rendered and what receives
 * input. `begin` must run before rendering, since it creates the model panel and lays out the
 * equipment/skill panel, and `finish` must run to release them.
 */
package com.brarotra.fantasyland.manipulation;

import com.brarotra.fantasyland.backpack.PropStorageUIGroup;
import com.brarotra.fantasyland.events.ShowHeroViewEvent;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.hero.HeroItemHelper;
import com.brarotra.fantasyland.hero.HeroItemHelper.HeroViewType;
import com.brarotra.fantasyland.hero.heropanel.HeroEditPanel;
import com.brarotra.fantasyland.hero.heropanel.HeroPanelBase;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.store.ui.ShopCounter;
import com.brarotra.fantasyland.ui.heroitem.EquipSkillPageUIView;
import com.brarotra.fantasyland.ui.heroitem.HeroItemUIBase;
import com.brarotra.fantasyland.ui.myitemui.MyItemUI;
import com.brarotra.fantasyland.ui.myitemui.MyItemUIGroup;
import com.brarotra.fantasyland.ui.myitemui.MyItemUIGroupWithPage;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.TapEvent;
import com.brarotra.framework.ui.AbstractUI;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONObject;

public class HeroEditManipulator extends TwoDRenderManipulator {

	/**
	 * Share of the right-hand area given to the upper equipment/skill section; the inventory page
	 * below gets the rest, minus a half-margin gap.
	 */
	private static final float TopGroupHeightRate = 0.45F;

	/**
	 * Top edge of all content, stacked below the system UI, the tabs, a screen-relative margin and
	 * the tab margin.
	 */
	public static final float GroupY = SystemUIHeight + SystemTabsHeight + WarManager.screenHeight * MarginTopEdgeRate + TabTopMargin;

	public static final float HeroPanelX = WarManager.screenWidth * MarginEdgeRate;
	/**
	 * Screen height left below `GroupY` after the shop bottom margin and half the middle margin;
	 * `begin` passes it to the hero panel together with `GroupY`.
	 */
	public static final float HeroPanelY = WarManager.screenHeight - GroupY - ShopCounter.BottomMargin - MarginMiddle / 2F;
	private static final float halfUISize = HeroItemUIBase.UISize / 2;

	private EquipSkillPageUIView equipSkillPanel = new EquipSkillPageUIView();

	private HeroEditPanel modelPanel;
	private MyItemUIGroupWithPage patchUIGroupPage;
	private MyItemUIGroupWithPage propUIGroupPage;
	/**
	 * Page that receives taps and touches. It points to the patch or prop page, or to the page
	 * owned by `equipSkillPanel`, and is null in the info view.
	 */
	private MyItemUIGroupWithPage activeGroupPage;
	/**
	 * `None` stands for the info view, so the first `showView` call with any other type always
	 * builds that view.
	 */
	private HeroViewType viewType = HeroViewType.None;

	public HeroEditManipulator() {
		addEventType(EventType.Cancel);
		addEventType(EventType.ShowHeroView);
		addEventType(EventType.SingleTap);
		addEventType(EventType.Refresh);
	}

	@Override
	public void begin() {
		super.begin();

		// A new model panel is created on every `begin`, and `finish` deletes it.
		modelPanel = new HeroEditPanel(HeroItemHelper.instance.getCityData(),
				HeroPanelX, GroupY, HeroPanelBase.PanelWidth, HeroPanelY);

		float titleY = GroupY + halfUISize;
		equipSkillPanel.initTitleText(ShopCounter.RightGroupX + ShopCounter.ItemLeftMargin, titleY);

		float groupX = ShopCounter.RightGroupX;
		float groupY = GroupY + ShopCounter.TextHeight;
		float buttomSpace = MarginMiddle / 2;
		float groupWidth = WarManager.screenWidth - groupX - WarManager.screenWidth * MarginEdgeRate;
		float groupHeight = WarManager.screenHeight - GroupY - buttomSpace - ShopCounter.BottomMargin;
		// For example, with a `groupHeight` of 400 the top section gets 180, and the bottom
		// section gets 220 minus `buttomSpace`.
		float topGroupHeight = groupHeight * TopGroupHeightRate;

		float pageUIGroupBottomMargin = MyItemUI.UISize * 0.6F;
		float tradeButtonLeft = ShopCounter.RightGroupX + MyItemUI.UISize * (GlobalType.EquipMaxCount + 1.8F);

		equipSkillPanel.initTopUIBack(groupX, GroupY, groupWidth, groupHeight);
		// The third argument is the same y as `buttomGroupY` plus `pageUIGroupBottomMargin`, the
		// spot where the inventory page group starts below.
		equipSkillPanel.initUIGroup(groupX + ShopCounter.ItemLeftMargin, groupY + halfUISize, GroupY + topGroupHeight
				+ buttomSpace + pageUIGroupBottomMargin, tradeButtonLeft);

		float buttomGroupY = GroupY + topGroupHeight + buttomSpace;
		equipSkillPanel.initButtomUIBack(groupX, buttomGroupY, groupWidth, groupHeight - topGroupHeight
				- buttomSpace);
		equipSkillPanel.initPageUIGroup(groupX + ShopCounter.ItemLeftMargin, buttomGroupY + pageUIGroupBottomMargin,
				0, R.string.systext_inventory);

		// `viewType` is `None` here, both initially and after `finish`, so this call commits
		// nothing to the server.
		showInfoView();
	}

	@Override
	public void finish() {
		super.finish();
		// Dropping the patch and prop pages makes the next session rebuild them with the current
		// layout. `activeGroupPage` is left as is because `begin` clears it through
		// `showInfoView`.
		patchUIGroupPage = null;
		propUIGroupPage = null;
		viewType = HeroViewType.None;
		if (modelPanel != null) {
			modelPanel.delete();
			modelPanel = null;
		}
	}

	@Override
	public void handleEventInternal(AbstractEvent event) {
		switch (event.getType()) {
		case SingleTap: {
			TapEvent tEvent = (TapEvent) event;
			if (activeGroupPage != null)
				activeGroupPage.onSingleHitTest(tEvent.getX(), tEvent.getY());
			break;
		}
		case Cancel:
			// When the commit call returns true, the scene is restored only inside
			// `onSuccessResponse`. When it returns false, the scene is restored at once.
			if (!HeroItemHelper.instance.commitEquipDataToServer(new MyAsyncHttpRequest.Callback() {

				@Override
				public void onSuccessResponse(JSONObject response) {
					GameManager.instance.restoreScene();
				}
			}))
				GameManager.instance.restoreScene();
			break;
		case ShowHeroView: {
			ShowHeroViewEvent viewEvent = (ShowHeroViewEvent) event;
			showView(viewEvent.getViewType());
			break;
		}
		case Refresh:
			// Only the equipment and skill views show `equipSkillPanel`, so only they refresh on
			// this event.
			if (viewType == HeroViewType.Skill || viewType == HeroViewType.EquipDeco)
				equipSkillPanel.refresh();
			break;
		default:
			break;
		}
	}

	@Override
	public void render(GL10 gl, float realElapsedTime) {
		super.render(gl, realElapsedTime);
		// Patch and prop views draw only their full-width page. All other views draw the hero
		// model, plus the equipment/skill panel for those two types.
		if (viewType == HeroViewType.Patch || viewType == HeroViewType.Prop) {
			if (activeGroupPage != null)
				activeGroupPage.render(gl, realElapsedTime);
		} else {
			if (viewType == HeroViewType.EquipDeco || viewType == HeroViewType.Skill)
				equipSkillPanel.render(gl, realElapsedTime);
			if (modelPanel != null)
				modelPanel.render(gl, realElapsedTime);
		}
	}

	@Override
	public void touchDown(float x, float y, long timeStamp) {
		if (activeGroupPage != null)
			activeGroupPage.touchDown(x, y);
	}

	@Override
	public void touchMove(float x, float y, long timeStamp) {
		// Unlike `touchDown` and `touchUp`, moves also require a view other than info, although
		// `showInfoView` already nulls the active page.
		if (activeGroupPage != null && viewType != HeroViewType.None)
			activeGroupPage.touchMove(x, y);
	}

	@Override
	public void touchUp(float x, float y, long timeStamp) {
		if (activeGroupPage != null)
			activeGroupPage.touchUp(x, y);
	}

	public void showView(HeroViewType viewType) {
		// Selecting the current view again does nothing, so it neither rebuilds nor commits edits.
		if (this.viewType != viewType)
			switch (viewType) {
			case EquipDeco:
				showEquipView();
				break;
			case Skill:
				showSkillView();
				break;
			case Patch:
				showPatchView();
				break;
			case Prop:
				showPropView();
				break;
			default:
				showInfoView();
				break;
			}
	}

	public HeroItemUIBase getFirstEquipableUI() {
		return equipSkillPanel != null ? equipSkillPanel.equipUIGroup.getFirstEquipableUI() : null;
	}

	public AbstractUI getGiftPack() {
		if (activeGroupPage != null) {
			MyItemUIGroup uiGroup = activeGroupPage.getItemUIGroup();
			// Looks up the newcomer gift pack among the active page's items by its type id.
			// Returns null in the info view.
			return uiGroup != null ? uiGroup.getChildByType(GlobalType.NewComerGiftPackage.getId()) : null;
		} else
			return null;
	}

	public AbstractUI getUseButton() {
		if (activeGroupPage != null) {
			MyItemUIGroup uiGroup = activeGroupPage.getItemUIGroup();
			// Only patch and prop storage groups provide a use button or a trade UI; other pages
			// yield null.
			if (uiGroup instanceof PropStorageUIGroup)
				return ((PropStorageUIGroup) uiGroup).getUseButton();
		}
		return null;
	}

	public AbstractUI getTradeUIButton() {
		if (activeGroupPage != null) {
			MyItemUIGroup uiGroup = activeGroupPage.getItemUIGroup();
			if (uiGroup instanceof PropStorageUIGroup)
				return ((PropStorageUIGroup) uiGroup).getTradeUI();
		}
		return null;
	}

	private void checkUpdateEdit(MyAsyncHttpRequest.Callback callback) {
		// Edits are committed only when leaving a non-info view. Every caller shown passes a null
		// callback.
		if (viewType != HeroViewType.None) {
			HeroItemHelper.instance.commitEquipDataToServer(callback);
		}
	}

	private void showInfoView() {
		checkUpdateEdit(null);
		equipSkillPanel.cancelToast();
		viewType = HeroViewType.None;
		activeGroupPage = null;
	}

	private void showPatchView() {
		checkUpdateEdit(null);
		equipSkillPanel.cancelToast();
		// The page is built once per `begin`/`finish` cycle; later visits only refresh it so that
		// it shows changed contents.
		if (patchUIGroupPage == null) {
			PropStorageUIGroup patchUIGroup = new PropStorageUIGroup(HeroViewType.Patch);
			float groupX = WarManager.screenWidth * MarginEdgeRate;
			float groupWidth = WarManager.screenWidth - groupX * 2;
			float groupHeight = WarManager.screenHeight * GroupHeightRate - SystemUIHeight - SystemTabsHeight - TabTopMargin;
			// A page holds three rows: with 6 items per line, it shows 18 items.
			patchUIGroup.initiate(groupX, GroupY, GroupMargin, GroupMargin / 2, groupWidth, groupHeight, patchUIGroup.getCountPerLine() * 3);

			patchUIGroupPage = new MyItemUIGroupWithPage(MyItemUIGroupWithPage.PageButtonPosition.BottomLeft);
			// The page control sits one `GroupMargin` inside the group's corner and uses the font
			// height and item size for its buttons.
			patchUIGroupPage.initiate(groupX + GroupMargin, GroupY + GroupMargin, FontHeight, MyItemUI.UISize,
					0, patchUIGroup);
		} else
			patchUIGroupPage.refresh();

		activeGroupPage = patchUIGroupPage;
		viewType = HeroViewType.Patch;
	}

	private void showPropView() {
		checkUpdateEdit(null);
		equipSkillPanel.cancelToast();
		if (propUIGroupPage == null) {
			PropStorageUIGroup propUIGroup = new PropStorageUIGroup(HeroViewType.Prop);
			float groupX = WarManager.screenWidth * MarginEdgeRate;
			float groupWidth = WarManager.screenWidth - groupX * 2;
			float groupHeight = WarManager.screenHeight * GroupHeightRate - SystemUIHeight - SystemTabsHeight - TabTopMargin;
			propUIGroup.initiate(groupX, GroupY, GroupMargin, GroupMargin / 2, groupWidth, groupHeight, propUIGroup.getCountPerLine() * 3);

			propUIGroupPage = new MyItemUIGroupWithPage(MyItemUIGroupWithPage.PageButtonPosition.BottomLeft);
			propUIGroupPage.initiate(groupX + GroupMargin, GroupY + GroupMargin, FontHeight, MyItemUI.UISize,
					0, propUIGroup);
		} else
			propUIGroupPage.refresh();

		activeGroupPage = propUIGroupPage;
		viewType = HeroViewType.Prop;
	}

	private void showEquipView() {
		// The equipment and skill views skip `checkUpdateEdit`, and `equipSkillPanel` switches its
		// own page, which then becomes the active one for input.
		equipSkillPanel.showEquipView(null);
		activeGroupPage = equipSkillPanel.activeGroupPage;
		viewType = HeroViewType.EquipDeco;
	}

	private void showSkillView() {
		equipSkillPanel.showSkillView(null);
		activeGroupPage = equipSkillPanel.activeGroupPage;
		viewType = HeroViewType.Skill;
	}
}
