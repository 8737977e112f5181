/*
 * Runs a screen where the player picks hero items from a paged inventory on the right into a left
 * panel, then sends them to the server to be decomposed. begin must build the left group first,
 * because the right group's HeroDecomposeUIGroup and its view callback read item2MaterialUI. A tap
 * on an inventory item goes through onEquipItemClicked, which updates the left panel and enables
 * the decompose button only while some item is in it. The button posts a dialog whose confirm
 * runnable sends the request. Success and failure both clear the selection and fade the button
 * group back in.
 */
package com.brarotra.fantasyland.manipulation;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.herodecompose.HeroDecomposeUIGroup;
import com.brarotra.fantasyland.herodecompose.HeroItem2MaterialUI;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.ItemTextUI;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.SpriteBackground;
import com.brarotra.fantasyland.ui.myitemui.MyItemUI;
import com.brarotra.fantasyland.ui.myitemui.MyItemUIGroupWithPage;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.TapEvent;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.ui.buttons.ButtonGroup;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONObject;

public class HeroDecomposeManipulator extends TwoDRenderManipulator
{
	private ButtonGroup  buttonGroup;
	private ItemTextUI  decomposeButton;
	private SpriteBackground leftGroupBk = new SpriteBackground(R.array.altas15_bk_bottom1);
	private SpriteBackground rightGroupBk = new SpriteBackground(R.array.altas15_bk_bottom1);
	private SpriteUI  bkImage;

	private MyItemUIGroupWithPage  itemGroupPage;
	private HeroDecomposeUIGroup  heroItemGroup;
	
	private HeroItem2MaterialUI item2MaterialUI;

	/**
	 * Registering these two types is what lets HandleEvent receive taps and Cancel events.
	 */
	public HeroDecomposeManipulator()
	{
		addEventType(EventType.Cancel);
		addEventType(EventType.SingleTap);
	}
	
	private void initLeftGroup(float x, float y, float width, float height)
	{
		// The material view leaves two item sizes of height free at the bottom of the left panel.
		// The decompose button sits in that strip, 0.65 of an item size above the bottom edge.
		item2MaterialUI = new HeroItem2MaterialUI(x, y, width, height - MyItemUI.UISize * 2);
		leftGroupBk.initiate(R.array.altas15_bk_bottom2_9, width, height);
		leftGroupBk.setPosition(x + width / 2, y + height / 2);
		bkImage = createGemBackImage(x, y, width, height);
		
		buttonGroup = new ButtonGroup();
		decomposeButton = new ItemTextUI(R.string.systext_decompose, FunctionButtonHeight);
		decomposeButton.setPosition(x + width / 2, y + height - MyItemUI.UISize * 0.65f);
		
		decomposeButton.setFunctionCallback(new Callback() {
			
			@Override
			public void excute(final UI ui) {
				// The dialog work goes through HandlerActivity.postRunnable rather than running
				// inside the button callback. Every extra must be put before postShowDialog so the
				// dialog can read it.
				HandlerActivity.postRunnable(new Runnable() {
					
					@Override
					public void run() {
						MyUIUtility.cancelToast();
						HandlerActivity.putExtra("data", item2MaterialUI.getItemDataList());
						HandlerActivity.putExtra("confirm", new Runnable() {
							
							@Override
							public void run() {
								// Two key lists are sent, from getItemKeys(true) and
								// getItemKeys(false). progressStart is called on the request after
								// its callback is attached.
								MyAsyncHttpRequest.decomposeHeroItem(HandlerActivity.currentActivity(),
																	item2MaterialUI.getItemKeys(true),
																	item2MaterialUI.getItemKeys(false),
																	new MyAsyncHttpRequest.Callback() {
								
									@Override
									public void onSuccessResponse(JSONObject response) {
										handleResponse();
									}
									
									@Override
									public void onFailedResponse(JSONObject response) {
										// A failure also empties the left panel and unfocuses the
										// inventory, so the player has to select the items again.
										removeAllItems();
										buttonGroup.fadeIn();
										super.onFailedResponse(response);
									}
								}).progressStart();
							}
						});
						
						HandlerActivity.putExtra("cancel", new Runnable() {
							
							@Override
							public void run() {
								buttonGroup.fadeIn();
							}
						});
						
						HandlerActivity.postShowDialog(417);
					}
				});
			}
		});
		// The button starts disabled. After that only onEquipItemClicked and removeAllItems change
		// its state.
		decomposeButton.setActive(false);
		
		buttonGroup.addChild(decomposeButton);
	}
		
	private void initRightGroup(float x, float y, float width, float height)
	{
		rightGroupBk.initiate(R.array.altas15_bk_bottom2_9, width, height);
		rightGroupBk.setPosition(x + width / 2, y + height / 2);
		
		// This needs item2MaterialUI, which initLeftGroup creates, so the order in begin matters.
		heroItemGroup = new HeroDecomposeUIGroup(item2MaterialUI);
		float t = getGroupItemMargin(width, heroItemGroup.getCountPerLine());
		// The last argument is four lines of items. For example, 5 items per line gives 20 item
		// slots.
		heroItemGroup.initiate(x + GroupMargin, y + GroupMargin, t, t / 2, heroItemGroup.getCountPerLine() * 4);
		heroItemGroup.setViewUICallback(new Callback() {
			
			@Override
			public void excute(UI ui)
			{
				MyItemUI itemUI = (MyItemUI)ui;
				onEquipItemClicked(itemUI);
			}
		}, item2MaterialUI.getTargetX(), item2MaterialUI.getTargetY());
	
		itemGroupPage = new MyItemUIGroupWithPage();
		itemGroupPage.initiate(x + GroupMargin, y + GroupMargin, FontHeight, MyItemUI.UISize, R.string.systext_inventory, heroItemGroup);
		itemGroupPage.setPageChangeCallback(new Callback() {
			
			@Override
			public void excute(UI ui) {
				// After a page change, the selection state is applied again to the item UIs now
				// shown.
				heroItemGroup.updateItemUISelection();
			}
		});
	}
	

	@Override
	public void begin()
	{
		super.begin();
		// Both groups start below SystemUIHeight and subtract it from their height. The right
		// group's x is a fixed 0.346 of the screen width.
		initLeftGroup(MarginEdgeRate * WarManager.screenWidth, SystemUIHeight + MarginTopEdgeRate * WarManager.screenHeight, LeftGroupWidthRate * WarManager.screenWidth, GroupHeightRate * WarManager.screenHeight - SystemUIHeight);
		initRightGroup(0.346f * WarManager.screenWidth, SystemUIHeight + MarginTopEdgeRate * WarManager.screenHeight, RightGroupWidthRate * WarManager.screenWidth, GroupHeightRate * WarManager.screenHeight - SystemUIHeight);
	}
		
	
	private void handleResponse()
	{
		HandlerActivity.putExtra("title", UIUtility.getString(R.string.hero_material_done));
		// The materials are read here, before the queued removeAllItems empties the left panel.
		HandlerActivity.putExtra("data", item2MaterialUI.getDecompseMaterials());
		HandlerActivity.postShowDialog(374);
		
		// The clearing is queued as a UICommandEvent on EventManager and is not done directly in
		// the response callback.
		EventManager.instance.postEvent(new UICommandEvent()
		{
			@Override
			public void run()
			{
				heroItemGroup.updateDataByPage();
				removeAllItems();
				buttonGroup.fadeIn();
			}
		});
		
	}

	private void removeAllItems()
	{
		heroItemGroup.unFocusAll();
		item2MaterialUI.removeAllItem();
		decomposeButton.setActive(false);
	}
	
	private void onEquipItemClicked(MyItemUI itemUI)
	{
		item2MaterialUI.onItemUISelected(itemUI);
		decomposeButton.setActive(item2MaterialUI.isAnyItemIn());
	}
	
	@Override
	public void HandleEvent(AbstractEvent e)
	{
		switch (e.getType())
		{
		case SingleTap:
			TapEvent te = (TapEvent) e;
			onSingleTap(te.getX(), te.getY());
			break;

		case Cancel:
			// Cancel leaves this screen through restoreScene.
			GameManager.instance.restoreScene();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void touchDown(float x, float y, long timeStamp)
	{
		// While the button group or a page button is triggered, touches do not reach the
		// inventory.
		if (!isAnyButtonTriggered())
			itemGroupPage.touchDown(x, y);
	}
	
	private void onSingleTap(float x, float y)
	{
		// A tap is not passed to the inventory if it lands on the button group or if any button is
		// triggered.
		if (isAnyButtonTriggered() || buttonGroup.hitTest(x, y))
			return;
		
		itemGroupPage.onSingleHitTest(x, y);
	}

	private boolean isAnyButtonTriggered()
	{
		return buttonGroup.isTriggered() || itemGroupPage.isPageButtonTriggerd();
	}

	@Override
	public void render(GL10 gl, float elapsedTime)
	{		
		// Drawing order sets layering: the backgrounds come first, then the button and the left
		// panel, and the inventory page is drawn last, on top.
		super.render(gl, elapsedTime);
		leftGroupBk.render(gl, elapsedTime);
		bkImage.render(gl, elapsedTime);
		rightGroupBk.render(gl, elapsedTime);
		
		decomposeButton.render(gl, elapsedTime);
		item2MaterialUI.render(gl, elapsedTime);
		itemGroupPage.render(gl, elapsedTime);
	}
}
