/*
 * Builds the view shown inside a toast, either as item details or as one HTML info line. The
 * static helpers create a layout and fill it through setHeroItemData or showNormalInfo. They then
 * pass it to MyUIUtility.showToastWithMinMaxWidth with 0.45 as the minimum proportion and a chosen
 * maximum. setControlVisible switches between the two modes: the item fields and hero_info always
 * take opposite visibility.
 */
package com.brarotra.fantasyland.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.hero.HeroPlaceInfoData;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class HeroItemToastLayout extends LinearLayout
{
	/**
	 * Proportions passed to showToastWithMinMaxWidth as the default maximum and the fixed minimum.
	 */
	private static final float ToastMaxWidth = 0.65f;
	private static final float ToastMinWidth = 0.45f;

	private TextView item_name;
	private TextView item_info;
	private TextView item_effect;
	private TextView item_otherinfo;	
	private TextView price_text;
	private TextView buysell_text;
	private View money_layout;
	private ImageView price_image;
	private TextView hero_info;
	
	private static Toast showToast(HeroItemToastLayout toastLayout, float maxWidthProportion)
	{
		// Long duration unless a caller asks otherwise.
		return showToast(toastLayout, maxWidthProportion, true);
	}
	
	private static Toast showToast(HeroItemToastLayout toastLayout, float maxWidthProportion, boolean longDuration)
	{		
		return MyUIUtility.showToastWithMinMaxWidth(toastLayout, longDuration, ToastMinWidth, maxWidthProportion, 0.01f, false);
	}
	
	public static void showHeroItemToast(ItemToastData data)
	{
		// The current activity is the context, so these helpers need one to be active.
		HeroItemToastLayout toastLayout = new HeroItemToastLayout(HandlerActivity.currentActivity());
		toastLayout.setHeroItemData(data);
		showToast(toastLayout, ToastMaxWidth);
	}
	
	public static void showHeroPlaceToast(HeroPlaceInfoData placeInfoData)
	{
		HeroItemToastLayout toastLayout = new HeroItemToastLayout(HandlerActivity.currentActivity());
		toastLayout.setHeroPlaceData(placeInfoData);
		showToast(toastLayout, ToastMaxWidth);
	}
	
	public static void showNormalInfo(Context context, String info)
	{
		HeroItemToastLayout toastLayout = new HeroItemToastLayout(context);
		toastLayout.showNormalInfo(info);
		showToast(toastLayout, ToastMaxWidth);
	}
	
	public static void showNormalInfo(Context context, String info, float maxWidth, boolean longDuration)
	{
		HeroItemToastLayout toastLayout = new HeroItemToastLayout(context);
		toastLayout.showNormalInfo(info);
		showToast(toastLayout, maxWidth, longDuration);
	}

	public HeroItemToastLayout(Context context)
	{
		super(context);
		initiate(context);
	}
	
	public HeroItemToastLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initiate(context);
	}
	
	private void initiate(Context context)
	{
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.heroitem_toast, this);
		setBackgroundResource(R.drawable.warrior_toast_bk);
		setOrientation(LinearLayout.VERTICAL);
		
		item_name = (TextView)findViewById(R.id.item_name);
		item_info = (TextView)findViewById(R.id.item_info);
		item_effect = (TextView)findViewById(R.id.item_effect);
		item_otherinfo = (TextView)findViewById(R.id.item_otherinfo);
		price_text = (TextView)findViewById(R.id.price_text);
		buysell_text = (TextView)findViewById(R.id.buysell_text);
		money_layout = findViewById(R.id.money_layout);
		price_image = (ImageView)findViewById(R.id.price_image);
		hero_info = (TextView)findViewById(R.id.hero_info);
	}
	
	public void setHeroItemData(ItemToastData data)
	{
		// Shows the item fields and hides hero_info before they are filled.
		setControlVisible(View.VISIBLE);
		
		String itemName = data.name;
		// The purple not-for-sale suffix is markup, so it is appended before the whole name goes
		// through fromHtml.
		if (data.isNoSale)
		{
			String notForSale = "(" + UIUtility.getString(R.string.not_for_sale) + ")";
			itemName += MyUIUtility.wrapPurpleColor(notForSale);
		}
		item_name.setText(UIUtility.fromHtml(itemName));
		item_info.setText(UIUtility.fromHtml(data.info));
		// A null or empty effect hides its row.
		if (data.effect != null && !data.effect.equals(""))
		{
			item_effect.setText(UIUtility.fromHtml(data.effect));
			item_effect.setVisibility(View.VISIBLE);
		}
		else
			item_effect.setVisibility(View.GONE);
		
		// Hidden first, then shown only when there is extra info to show.
		item_otherinfo.setVisibility(View.GONE);
		if (data.otherInfo != null && !data.otherInfo.equals(""))
		{
			item_otherinfo.setText(UIUtility.fromHtml(MyUIUtility.wrapLightBrownColor(data.otherInfo)));
			item_otherinfo.setVisibility(View.VISIBLE);
		}

		// A price of -1 means no price (the ItemToastData default); any other value, 0 included,
		// shows the money row. isBuyPrice picks the buy label with the mojo icon, otherwise the
		// sell label with the gold icon.
		money_layout.setVisibility(View.GONE);
		if (data.price != -1)
		{
			money_layout.setVisibility(View.VISIBLE);
			buysell_text.setText(data.isBuyPrice ? R.string.buy_price : R.string.sell_price);
			price_image.setImageResource(data.isBuyPrice ? R.drawable.mojo : R.drawable.gold);
			price_text.setText(UIUtility.fromHtml(MyUIUtility.wrapBrown2Color(String.valueOf(data.price))));
	
		}
	}

	public void showNormalInfo(String strInfo)
	{
		// Parses the text as HTML, unlike setHeroInfoData, which sets it unparsed.
		setControlVisible(View.GONE);
		hero_info.setText(UIUtility.fromHtml(strInfo));
	}
	
	public void setHeroPlaceData(HeroPlaceInfoData data)
	{
		showNormalInfo(data.heroInfo);
	}
	
	public void setHeroInfoData(String heroInfo)
	{
		setControlVisible(View.GONE);		
		hero_info.setText(heroInfo);
	}
	
	public void setControlVisible(int visibility)
	{
        item_name.setVisibility(visibility);			
        item_info.setVisibility(visibility);
        item_effect.setVisibility(visibility);
        item_otherinfo.setVisibility(visibility);
        price_text.setVisibility(visibility);
        buysell_text.setVisibility(visibility);
        money_layout.setVisibility(visibility);   
        // hero_info takes the opposite mode: VISIBLE hides it, while GONE or INVISIBLE shows it.
        hero_info.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
	
	public static class ItemToastData
	{
		public String name;
		public String info;
		public String effect;
		public String otherInfo;
		public int price;
		public boolean isBuyPrice;
		public boolean isNoSale;

		/**
		 * Defaults mean no price row, buy pricing and no not-for-sale tag.
		 */
		public ItemToastData()
		{
			price = -1;
			isBuyPrice = true;
			isNoSale = false;
		}
	}
}
