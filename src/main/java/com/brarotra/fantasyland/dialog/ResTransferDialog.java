/*
 * Lets the player move gold and crystal from one of their two cities to the other. Typed amounts
 * are clamped by calResourceCount, which also shows how much will arrive after the transfer rate.
 * This happens whenever a field gains or loses focus, on Back or Enter, and again on confirm.
 * Confirm asks the user to confirm, then sends the typed amounts to the server and clears the
 * fields on success. The direction flag picks which of city indexes 0 and 1 is the source. Every
 * time the dialog opens it asks the server to refresh the cities and resets the direction to main
 * → side.
 */
package com.brarotra.fantasyland.dialog;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.data.CityData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONObject;

public class ResTransferDialog extends CloseButtonDialog
{
	/**
	 * When true, city index 0 (main) is the source and index 1 (side) the target. Only
	 * setTransferDirection changes it after construction.
	 */
	private boolean fromMainCityToSideCity = true;
	
	private ImageView fromCityImage;
	private ImageView toCityImage;
	private TextView goldTransferCount;
	private TextView crystalTransferCount;
	
	private EditText goldCount;
	private EditText crystalCount;
	
	public ResTransferDialog(HandlerActivity activity)
	{
		super(activity, R.layout.dialog_cityres_transfer);
		
		fromCityImage = (ImageView)findViewById(R.id.from_city);
		toCityImage = (ImageView)findViewById(R.id.to_city);
		goldTransferCount = (TextView)findViewById(R.id.gold_transfer_count);
		// After these lookups, the warning label is filled with the minimum transfer and the
		// percentage lost. For example, a transfer_res_rate of 0.9 gives round(0.1 * 100) = 10.
		crystalTransferCount = (TextView)findViewById(R.id.crystal_transfer_count);
		
		((TextView)findViewById(R.id.warning_info)).setText(
				UIUtility.getString(R.string.res_transfer_warning,
						Integer.toString(ParamsConfig.min_res_transfer_count),
						Integer.toString(Math.round((1.0f - ParamsConfig.transfer_res_rate) * 100.0f))));
		
		goldCount = (EditText)findViewById(R.id.gold_count);
		crystalCount = (EditText)findViewById(R.id.crystal_count);
		// Focus listeners fire both when focus is gained and when it is lost, so a value is
		// clamped as soon as the user leaves the field.
		goldCount.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			public void onFocusChange(View v, boolean hasFocus)
			{
				calGoldCount();
			}	
		});
		
		crystalCount.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			public void onFocusChange(View v, boolean hasFocus)
			{
				calCrystalCount();
			}	
		});
		// Only key-down events are handled. Returning false leaves the key unconsumed, so the
		// normal Back and Enter handling still runs after the clamp.
		goldCount.setOnKeyListener(new View.OnKeyListener()
		{
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				if(event.getAction() == KeyEvent.ACTION_DOWN)
				{
					switch(keyCode)
					{
					case KeyEvent.KEYCODE_BACK:
					case KeyEvent.KEYCODE_ENTER:
						calGoldCount();
						break;
					}
				}
				return false;
			}	
		});
		crystalCount.setOnKeyListener(new View.OnKeyListener()
		{
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				if(event.getAction() == KeyEvent.ACTION_DOWN)
				{
					switch(keyCode)
					{
					case KeyEvent.KEYCODE_BACK:
					case KeyEvent.KEYCODE_ENTER:
						calCrystalCount();
						break;
					}
				}
				return false;
			}	
		});
		
		findViewById(R.id.switch_city).setOnClickListener(new View.OnClickListener()
		{		
			public void onClick(View v)
			{
				setTransferDirection(!fromMainCityToSideCity);
			}
		});
		
		showBottomButton(R.drawable.button_confirm, new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The fields are recalculated before they are read, so the amounts are clamped
				// even if an edit field still has focus.
				ResTransferDialog.this.calGoldCount();
				ResTransferDialog.this.calCrystalCount();
				// The clamped typed amounts are what the server receives. The after-rate values
				// are used only for the empty check and the messages.
				final int gold = MyUIUtility.getIntFromTextView(goldCount);
				final int crystal = MyUIUtility.getIntFromTextView(crystalCount);
				final int goldTransfered = MyUIUtility.getIntFromTextView(goldTransferCount);
				final int crystalTransfered = MyUIUtility.getIntFromTextView(crystalTransferCount);
				
				if (goldTransfered <= 0 && crystalTransfered <= 0)
					DialogUtils.notifyDailog(R.string.input_transfer_count);
				else DialogUtils.postConfirmDialog(
						UIUtility.getString(R.string.transfer_resource_confirm,
								Integer.toString(goldTransfered),
								Integer.toString(crystalTransfered)),
						new Runnable()
						{
							public void run()
							{
								// The city keys are read when the confirm runs, so they follow
								// whatever direction is selected at that moment.
								MyAsyncHttpRequest.transferResource(HandlerActivity.currentActivity(),
										getFromCity().getCityKey(),
										getToCity().getCityKey(),
										gold,
										crystal,
										new MyAsyncHttpRequest.Callback()
										{				
											@Override
											public void onSuccessResponse(JSONObject response)
											{
												ResTransferDialog.this.clearText();
												DialogUtils.postNotifyDialog(
														UIUtility.getString(R.string.cityres_transfer_success,
																Integer.toString(goldTransfered),
																Integer.toString(crystalTransfered)));
											}
										}).progressStart();
							}
						});
			}
		});
		setContentWidthRate(0.8f);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// The null callback makes this refresh fire-and-forget. Calculations keep using the city
		// data already held until the refresh arrives.
		DataManager.instance.serverGetAllCities(null);
		// Each time the dialog is shown, it starts from main → side with every count at zero.
		setTransferDirection(true);
	}
	
	private CityData getFromCity()
	{
		// May return null. calGoldCount and calCrystalCount skip the calculation when it does.
		return DataManager.instance.getCityData(fromMainCityToSideCity ? 0 : 1);
	}
	
	private CityData getToCity()
	{
		return DataManager.instance.getCityData(fromMainCityToSideCity ? 1 : 0);
	}
	
	private void setTransferDirection(boolean fromMainCityToSideCity)
	{
		this.fromMainCityToSideCity = fromMainCityToSideCity;
		if (fromMainCityToSideCity)
		{
			fromCityImage.setImageResource(R.drawable.main_city);
			toCityImage.setImageResource(R.drawable.side_city);
			this.showTitle(UIUtility.getString(
					R.string.res_transfer_title,
					UIUtility.getString(R.string.main_city),
					UIUtility.getString(R.string.side_city)));
		}
		else
		{
			fromCityImage.setImageResource(R.drawable.side_city);
			toCityImage.setImageResource(R.drawable.main_city);
			this.showTitle(UIUtility.getString(
					R.string.res_transfer_title,
					UIUtility.getString(R.string.side_city),
					UIUtility.getString(R.string.main_city)));
		}
		// Counts are reset so an amount clamped against the old source city is not carried over to
		// the new one.
		clearText();
	}
	
	private void clearText()
	{
		goldCount.setText("0");
		crystalCount.setText("0");
		goldTransferCount.setText("0");
		crystalTransferCount.setText("0");
	}
	
	private void calGoldCount()
	{
		CityData cityData = getFromCity();
		if (cityData != null)
			calResourceCount(goldCount, goldTransferCount, cityData.getGold());
	}
	
	private void calCrystalCount()
	{
		CityData cityData = getFromCity();
		if (cityData != null)
			calResourceCount(crystalCount, crystalTransferCount, cityData.getCrystal());
	}
	
	/**
	 * Parses the typed value, caps it, writes the capped value back and shows the after-rate
	 * amount. For example, with a minimum of 100, a rate of 0.9 and 500 available: typing 800
	 * becomes 500 with 450 arriving. Typing 50 becomes 0 and 0, and dialog 336 is shown because
	 * the input was not zero. Any parse exception resets both fields to 0.
	 */
	private static void calResourceCount(TextView fromCount, TextView toCount, int available)
	{
		try
		{
			int count = MyUIUtility.getIntFromTextView(fromCount);
			int countCaped = cap(count, available);
			if (countCaped == 0)
			{
				fromCount.setText("0");
				toCount.setText("0");
				if (count != 0)
					HandlerActivity.showSafeDialog(336);
			}
			else
			{
				if (count != countCaped)
					fromCount.setText(Integer.toString(countCaped));
				toCount.setText(Integer.toString(Math.round(countCaped * ParamsConfig.transfer_res_rate)));
			}
		}
		catch(Exception e)
		{
			fromCount.setText("0");
			toCount.setText("0");
		}
	}
	
	/**
	 * The available cap is applied first, then the minimum. If less than the minimum is available,
	 * every input ends up as 0.
	 */
	private static int cap(int count, int available)
	{
		if (count > available)
			count = available;
		
		if (count < ParamsConfig.min_res_transfer_count)
			count = 0;
		
		return count;
	}
}
