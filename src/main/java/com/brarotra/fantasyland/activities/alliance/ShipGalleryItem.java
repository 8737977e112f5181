/*
 * Shows one ship configuration as a gallery card: name, icon, price, a table of five stats, and
 * whether the player's main city already owns that ship type. setData fills everything from the
 * config and then calls refreshOwnState. refreshOwnState can also be called on its own to update
 * ownership without rebuilding the stats. A null config hides the card.
 */
package com.brarotra.fantasyland.activities.alliance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brarotra.fantasyland.configs.SeawarConfig;
import com.brarotra.fantasyland.controls.RewardItemLayout;
import com.brarotra.fantasyland.data.CityData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.sea.Ship;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.resources.ResourceManager;

public class ShipGalleryItem extends FrameLayout
{
	/**
	 * The config shown now. When it is null, refreshOwnState does nothing.
	 */
	private SeawarConfig.ShipConfig data;
	private TextView name;
	private ImageView shipIcon;
	private RewardItemLayout shipPrice;
	private TableLayout shipProp;
	private TextView soldInfo;
	private ImageView stateIcon;

	public ShipGalleryItem(Context context)
	{
		super(context);
		initiate(context);
	}

	public ShipGalleryItem(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		initiate(context);
	}

	private void initiate(final Context context)
	{
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ship_item, this);
		name = (TextView) findViewById(R.id.name);
		shipIcon = (ImageView) findViewById(R.id.icon);
		shipPrice = (RewardItemLayout) findViewById(R.id.price_panel);
		shipProp = (TableLayout) findViewById(R.id.list);
		soldInfo = (TextView) findViewById(R.id.info);
		stateIcon = (ImageView) findViewById(R.id.status_image);


		// Taps on the stats table are passed to this card's own click handling through
		// performClick, so tapping over the table still reaches the card's listener.
		shipProp.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				performClick();
			}
		});
	}

	public void setData(final SeawarConfig.ShipConfig config)
	{
		data = config;
		if (data != null)
		{
			setVisibility(View.VISIBLE);
			name.setText(data.getShipName());
			shipIcon.setImageBitmap(ResourceManager.instance.getBitmap(Integer.valueOf(data.getIconId())));
			shipPrice.show(data.price);
			// Rows are cleared first so that repeated setData calls do not stack stats from
			// earlier ships.
			shipProp.removeAllViews();
			addShipProp(R.string.ship_max_pop, data.maxPop);
			addShipProp(R.string.ship_max_point, data.maxPoint);
			addShipProp(R.string.ship_max_hp, data.hp);
			addShipProp(R.string.ship_max_res, data.maxResource);
			addShipProp(R.string.ship_max_view, data.viewRange);

			refreshOwnState();
		}
		else
		{
			setVisibility(View.GONE);
		}
	}

	public SeawarConfig.ShipConfig getData()
	{
		return data;
	}

	public void refreshOwnState()
	{
		if (data == null) { return; }

		// Ownership is looked up by ship type in the main city. An owned ship hides the price and
		// shows the sold text, and the state icon appears only for the default ship. An unowned
		// ship shows the price.
		CityData mainCity = DataManager.instance.getMainCity();
		Ship ship = mainCity.getShipByType(data.shipType);
		stateIcon.setVisibility(View.GONE);
		if (ship != null)
		{
			soldInfo.setVisibility(View.VISIBLE);
			shipPrice.setVisibility(View.GONE);
			if (ship.isDefaultShip())
			{
				stateIcon.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			soldInfo.setVisibility(View.GONE);
			shipPrice.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setSelected(boolean select)
	{
		// Selection is shown only by swapping the border drawable.
		this.setBackgroundResource(select ? R.drawable.button_board_1 : R.drawable.button_board_0);
	}

	private void addShipProp(final int nameId, final int value)
	{
		final Context con = getContext();
		final TableRow row = new TableRow(con);
		row.setBackgroundResource(R.drawable.gray_border);

		TextView text = new TextView(con);
		text.setText(nameId);
		text.setTextAppearance(con, R.style.TextDarkBrown);
		// Weights 2 and 1 split the extra row width between the name cell and the value cell.
		final TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 2);
		params.gravity = Gravity.CENTER;
		row.addView(text, params);

		text = new TextView(getContext());
		text.setText(Integer.toString(value));
		text.setTextAppearance(con, R.style.TextDarkBrown);
		final TableRow.LayoutParams params1 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1);
		params1.gravity = Gravity.CENTER;
		row.addView(text, params1);

		final TableLayout.LayoutParams rowParam = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
		// A top margin of 2 pixels separates consecutive rows.
		rowParam.topMargin = 2;
		shipProp.addView(row, rowParam);
	}
}
