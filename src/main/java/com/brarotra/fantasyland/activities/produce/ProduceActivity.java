/*
 * Lets the player choose one of a building's products and a quantity, then pay for and start
 * production. onCreate builds a one-row, two-column board of product entries from the building's
 * top-grade product list, locking entries the current level has not unlocked. A row of six count
 * buttons and a confirm button sit below it. Board taps, count-button taps and long presses all go
 * through syncProducts, which clamps the count to a population- and VIP-based cap and redraws the
 * buttons, time cost and count. Confirming multiplies the unit cost by the count, runs the
 * purchase dialog, persists the order and closes the activity.
 */
package com.brarotra.fantasyland.activities.produce;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.BasicLayoutActivity;
import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.configs.items.ItemConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.configs.items.Price;
import com.brarotra.fantasyland.configs.items.UpgradeConfig;
import com.brarotra.fantasyland.controls.BoardItem;
import com.brarotra.fantasyland.controls.grid.GridItem;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.dialog.PurchaseDialogHelper;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.items.buildings.BuildingItem;
import com.brarotra.fantasyland.tutorial.TutorialManager;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.HandlerTimer;

/**
 * State is shared by the board callbacks, the count buttons and the confirm button, and is only
 * changed through selectProduct and syncProducts.
 */
public class ProduceActivity extends BasicLayoutActivity
{
	private BuildingItem building;
	private ItemConfig product;
	/**
	 * Count currently shown; -1 means nothing has been synced yet, so the next syncProducts call,
	 * even with 0, is never skipped as unchanged.
	 */
	private int productCount;
	/**
	 * Cap set by selectProduct: the smaller of the affordable population and the VIP or non-VIP
	 * limit.
	 */
	private int maxProductCount;
	private boolean vip;
	private boolean populationNotEnough;
	/**
	 * Limits the population toast to once per product selection.
	 */
	private boolean notifiedPopulation;
	
	private GridItem<BoardItem.Data, BoardItem> productSelectBoards;
	private BoardItem.Data[] productsData;
	private int buttonSize;
	private TextView timeCostText;
	private ImageView confirmButton;
	
	private final float margin = 0.25f;
	private final float marginLeft = 0.2f;
	private final int buttonCount = 6;
	private ImageView[] productButtons;
	
	public static final long longPressTime = 500;
	public static final long autoActionTime = 80;
	
	/**
	 * Starting at -1 makes the syncProducts(0) at the end of onCreate redraw the buttons and hide
	 * the confirm button and time text.
	 */
	public ProduceActivity()
	{
		productButtons = new ImageView[buttonCount];
		productCount = -1;
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// If no building is found, the activity stays without a layout and none of the views are
		// created.
		building = getBuilding();
		if (building == null)
			return;
		
		initiateLayout(R.layout.produce_view, building.getConfig().getName());
		vip = DataManager.instance.getUserAccount().isVip();
		productSelectBoards = (GridItem<BoardItem.Data, BoardItem>) findViewById(R.id.products_select_board);
		productSelectBoards.createItems(new GridItem.Creator<BoardItem>() {

			@Override
			public int rowCount() 
			{
				return 1;
			}

			@Override
			public int columnCount() 
			{
				return 2;
			}

			@Override
			public BoardItem[][] create() 
			{
				BoardItem[][] items = new BoardItem[rowCount()][];
				for (int row = 0; row < items.length; row++)
				{
					BoardItem[] rowItems = new BoardItem[columnCount()];
					items[row] = rowItems;
					for (int column = 0; column < rowItems.length; column++)
						rowItems[column] = new BoardItem(ProduceActivity.this);
				}
				return items;
			}
		});
		
		// getBoardItemData also calls selectProduct for the first product, so product and
		// maxProductCount are set before any button is drawn.
		productsData = getBoardItemData();
		productSelectBoards.setData(productsData, 0);
		// The denominator 0.4 + 1.5 × 7 = 10.9 leaves room for seven slots: six count buttons and
		// the confirm button, each about 1.5 button widths including margins.
		buttonSize = UIUtility.getDisplayWidth(1f / (0.4f + 1.5f * (productButtons.length + 1)));
		final LinearLayout productsLayout = (LinearLayout) findViewById(R.id.products);
		createProductButtons(productsLayout);
		createConfirmButton(productsLayout);
		timeCostText = (TextView) findViewById(R.id.time_cost_text);	
		((ImageView)findViewById(R.id.icon)).setImageResource(building.getConfig().getIconDrawableId());
		((TextView)findViewById(R.id.level_text)).setText(UIUtility.getString(R.string.building_level, Integer.toString(building.getData().getLevel() + 1)));
		syncProducts(0);
	}
	
	/**
	 * True only when an unlocked board entry has the given type; locked entries never count.
	 */
	public boolean canProduce(GlobalType productType)
	{
		boolean found = false;
		for (BoardItem.Data item : productsData)
		{
			if (!item.isLocked() && item.type.equals(productType))
			{
				found = true;
				break;
			}
		}
		return found;
	}
	
	/**
	 * product is set while onCreate builds the board data, so this is valid only after onCreate
	 * got a building.
	 */
	public GlobalType getCurrentProductType(){
		return product.type;
	}
	
	public int getCurrentProductCount(){
		return productCount;
	}
	
	public ImageView getProductIndexButton(int index){
		return index >=0 && index < productButtons.length ? productButtons[index] : null;
	}
	
	/**
	 * Rows that are null are skipped; returns the first board item with a matching type, or null
	 * if there is none.
	 */
	public BoardItem getProductBoard(GlobalType type)
	{
		BoardItem items[][] = productSelectBoards.getItems();
		for (BoardItem[] Item_row: items)
		{
			if (Item_row == null)
				continue;
			
			for (BoardItem item : Item_row)
			{
				if (type.equals(item.getType()))
					return item;
			}
		}
		return null;
	}
	
	public View getConfirmButton()
	{
		return confirmButton;
	}
	
	/**
	 * Builds one board entry per product in the building's top-grade config, in that order.
	 */
	private BoardItem.Data[] getBoardItemData()
	{
		BoardItem.Callback callback = new BoardItem.Callback() {
			
			@Override
			public void excute(GlobalType type, int level) 
			{
				click(type);
			}
		};
		BoardItem.TouchCallback onTouchListener = null;
		// Long-press repeat on board items is attached only when the tutorial is stopped;
		// otherwise onTouchListener stays null.
		if (TutorialManager.instance.isStopped())
		{
			final HandlerTimer timer = new HandlerTimer(getHandler());
			onTouchListener = new BoardItem.TouchCallback() {
				
				@Override
				public boolean excute(final GlobalType type, int level, MotionEvent event) 
				{
					switch (event.getAction())
					{
						case MotionEvent.ACTION_DOWN:
							// After longPressTime the outer runnable starts a repeating click
							// every autoActionTime, so holding a product keeps adding one;
							// ACTION_UP cancels the shared timer.
							timer.schedule(new Runnable() {
								
								// long press to auto increase count
								@Override
								public void run() 
								{
									timer.schedule(new Runnable() {

										@Override
										public void run() 
										{
											click(type);	
										}
									}, 0, autoActionTime);
								}
							}, longPressTime);
							break;
						case MotionEvent.ACTION_UP:
							timer.cancel();
							break;
						default:
							break;
					}
					// Returning false leaves the event to the view's own handling, so an ordinary
					// tap still reaches the click callback.
					return false;
				}
			};
		}
		
		BuildingItem building = getBuilding();
		UpgradeConfig.ProductConfig[] maxProductConfig = building.getData().getMaxGradeConfig().products;
		UpgradeConfig.ProductConfig[] currentProductConfig = building.getData().getCurrentProducts();
		selectProduct(maxProductConfig[0].type);
		
		
		final BoardItem.Data[] datas = new BoardItem.Data[maxProductConfig.length];
		for (int i = 0; i < datas.length; i++)
		{
			GlobalType productType = maxProductConfig[i].type;
			
			boolean isAvailable = false;
			// Products are unlocked by position: entry i is available only if the current level
			// lists more than i products.
			if (i < currentProductConfig.length)
				isAvailable = true;

			String lockString = null;
			if (!isAvailable)
			{
				// One is added to the configured level, as onCreate does for the building level
				// text.
				int buildingLevel = ItemConfigs.instance.getSoldierAvailableBuildingLevel(productType) + 1;
				lockString = UIUtility.getString(R.string.please_upgrade_building, buildingLevel + "");
			}
			
			datas[i] = BoardItem.Data.create(productType, 0, lockString, callback);
			datas[i].hideBonusPanel = true;
			
			// Shows the owned plus in-production total, with the in-production part in brackets: 5
			// soldiers and 2 in production give "7(2)"; 2 and 0 give "2"; nothing at all gives no
			// label.
			int soldierCount = DataManager.instance.getArmyData().getSoldierCount(productType);
			int producingCount = DataManager.instance.getCurrentCityData().getProductsCountInProducing(productType);
			int totalCount = soldierCount + producingCount;
			if (totalCount == 0)
				datas[i].iconDes = null;
			else
			{
				StringBuilder sb = new StringBuilder();
				sb.append(totalCount);
				if (producingCount > 0)
				{
					sb.append('(');
					sb.append(producingCount);
					sb.append(')');
				}
				datas[i].iconDes = sb.toString();
			}
			
			datas[i].onTouchListener = onTouchListener;
			datas[i].eyeCallback = new BoardItem.Callback() {
				
				@Override
				public void excute(GlobalType type, int level) 
				{
					// The type goes under the "type" extra, the key SoldierIntroDialog reads in
					// onStart.
					HandlerActivity.putExtra("type", type);
					HandlerActivity.showSafeDialog(391);
				}
			};
		}
		
		return datas;
	}
	
	/**
	 * Tapping a different product switches to it with a count of one; tapping the current product
	 * adds one.
	 */
	private void click(GlobalType type)
	{
		if (!type.equals(product.type))
		{
			selectProduct(type);
			syncProducts(1);
		}
		else
		{
			syncProducts(productCount + 1);
		}
	}
	
	/**
	 * Example: 10 population left and a unit needing 3 gives 3; if the limit were 5, 3 < 5 sets
	 * populationNotEnough and the cap stays 3. Otherwise the cap becomes the limit.
	 */
	private void selectProduct(GlobalType type)
	{
		product = ItemConfigs.instance.getItemConfig(type);
		if (product.getCost().population > 0)
			maxProductCount = DataManager.instance.getPopulationLeft() / product.getCost().population;
		
		int maxCount = (vip ? ParamsConfig.vip_max_product : ParamsConfig.nonvip_max_produce);
		populationNotEnough = maxProductCount < maxCount;
		if (!populationNotEnough)
			maxProductCount = maxCount;
		
		// Resetting to -1 makes the next syncProducts call always apply, even if it gives the
		// previous count.
		productCount = -1;
		notifiedPopulation = false;
	}
	
	private void createProductButtons(LinearLayout productsLayout)
	{
		// All six buttons share one timer, so an ACTION_UP on any button cancels whichever repeat
		// is running.
		final HandlerTimer timer = new HandlerTimer(getHandler());
		for (int i = 0; i < productButtons.length; i++)
			createProductButton(productsLayout, i, timer);
	}
	
	private ImageView createProductButton(LinearLayout productsLayout, final int index, final HandlerTimer timer)
	{
		ImageView button = new ImageView(this);
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonSize, buttonSize);
		// Each button gets a quarter of its size on both sides; the first uses 0.2 on its left
		// instead.
		params.leftMargin = params.rightMargin = (int) (margin * buttonSize);
		if (index == 0)
			params.leftMargin = (int) (marginLeft * buttonSize);
		
		params.gravity = Gravity.CENTER_VERTICAL;
		button.setLayoutParams(params);
		button.setBackgroundResource(R.drawable.lightyellow);
		button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				// At six or fewer, tapping button k sets the count to k + 1, e.g. the third button
				// gives 3. Above six, any tap lowers the count by one, e.g. 9 becomes 8.
				if (productCount <= buttonCount)
					syncProducts(index + 1);
				else
					syncProducts(productCount - 1);
			}
			
		});

		button.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				switch(event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						timer.schedule(new Runnable() {

							@Override
							public void run() 
							{
								timer.schedule(new Runnable() {

									@Override
									public void run() 
									{
										// While held, the count drops by one every autoActionTime
										// but never below this button's own position, e.g. holding
										// the second button stops at 2.
										int newCount = productCount - 1;
										if (newCount >= index + 1)
											syncProducts(newCount);
									}
								}, 0, autoActionTime);
								
							}
							
						}, longPressTime);
						break;
					case MotionEvent.ACTION_UP:
						timer.cancel();
						break;
				}
				return false;
			}
		});
		productsLayout.addView(button);
		productButtons[index] = button;
		return button;
	}

	private void createConfirmButton(LinearLayout productsLayout)
	{
		confirmButton = new ImageView(this);
		final float shrinkRatio = 0.95f;
		// Example: with buttonSize 100 the confirm button is 95 wide, with a left margin of 0.2 ×
		// 100 × 1.05 = 21.
		int renderSize = (int) (buttonSize * shrinkRatio);
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(renderSize, renderSize);
		params.leftMargin = (int) (marginLeft * buttonSize * (2 - shrinkRatio));
		params.gravity = Gravity.CENTER;
		confirmButton.setLayoutParams(params);
		confirmButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
		confirmButton.setImageResource(R.drawable.button_confirm);
		productsLayout.addView(confirmButton);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// With no product or a count of zero there is nothing to buy.
				if (product == null || productCount <= 0)
					return;
				
				if (productCount > maxProductCount)
				{
					showNotEnoughPopulationToast();
					return;
				}

				// Example: a unit cost multiplied by a count of 4 charges four times that cost in
				// one purchase.
				Price cost = product.getCost().multiply(productCount);
				PurchaseDialogHelper.purchase(cost, new Runnable() {
					
					@Override
					public void run() 
					{
						// The activity closes only after persistProduce runs its completion
						// callback.
						getBuilding().persistProduce(product.type, productCount, new Runnable() {
							
							@Override
							public void run() 
							{
								finish();
							}
						});
					}
				}, null);
			}
		});
	}

	private void showNotEnoughPopulationToast()
	{
		MyUIUtility.showToast(UIUtility.getString(R.string.too_many_population), false, 0.05f, false);
	}
	/**
	 * Negative counts are ignored; larger ones are cut to maxProductCount, with a toast the first
	 * time only when population is the limit.
	 */
	private void syncProducts(int newCount)
	{
		if (newCount < 0)
			return;

		// cannot produce that much
		if (newCount > maxProductCount)
		{
			newCount = maxProductCount;
			if (populationNotEnough && !notifiedPopulation)
			{
				showNotEnoughPopulationToast();
				notifiedPopulation = true;
			}
		}
		
		if (newCount == productCount)
			return;
		
		productCount = newCount;
		int i = 0;
		// Buttons at or beyond the count are reset to the empty "add" look; with a count of 2,
		// buttons 2 to 5 are reset.
		for (i = productCount; i < productButtons.length; i++)
		{
			productButtons[i].setImageResource(R.drawable.add);
			productButtons[i].setBackgroundResource(R.drawable.lightyellow);
		}
		if (productCount == 0)
		{
			confirmButton.setVisibility(View.INVISIBLE);
			timeCostText.setVisibility(View.INVISIBLE);
			return;
		}
		
		confirmButton.setVisibility(View.VISIBLE);
		timeCostText.setVisibility(View.VISIBLE);
		Bitmap productIcon = product.getIcon();
		// The first min(count, 6) buttons show the product icon with the pressed background.
		for (i = 0; i < productCount && i < productButtons.length; i++)
		{
			productButtons[i].setImageBitmap(productIcon);
			productButtons[i].setBackgroundResource(R.drawable.lightyellow_pressed);
		}
		
		int timeCost = building.getData().getProduceTime(product.type);
		StringBuilder sb = new StringBuilder();
		// Four non-breaking spaces separate the total time from the dark green "count/max" text,
		// e.g. 3 units at 20 seconds each shows one minute and "3/8".
		for (i = 0; i < 4; i++)
			sb.append("&nbsp;");
		sb.append(productCount);
		sb.append('/');
		sb.append(maxProductCount);
		String time = MyUIUtility.toMinSecString(productCount * timeCost) + MyUIUtility.wrapDarkGreenColor(sb.toString());
		timeCostText.setText(UIUtility.fromHtml(time));
	}
	
	private BuildingItem getBuilding()
	{
		// The building is fetched once and cached for later calls.
		if (building == null)
			building = DialogUtils.getBuildingItem(this);
		return building;
	}
}
