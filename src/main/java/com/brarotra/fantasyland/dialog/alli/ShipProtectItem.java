/*
 * Shows one sea protection entry as a clickable row: setData fills an icon, background and label
 * from a SeaData.ProtectInfo, and a tap toasts a longer description of the same entry. Both paths
 * branch on isCandidate(), so a waiting candidate and an active protector differ in icon,
 * background, label and tip.
 */
package com.brarotra.fantasyland.dialog.alli;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.data.alliance.SeaData;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

/**
 * Ship protection list item.
 *
 */
public class ShipProtectItem extends LinearLayout
{
	private TextView playerName;
	private ImageView shipIcon;
	
	/**
	 * Kept so the click listener, created once in initiate, reads whichever entry was bound last;
	 * null means no entry, and taps then do nothing.
	 */
	private SeaData.ProtectInfo dataContext;
	
	public ShipProtectItem(final Context context)
	{
		super(context);
		initiate(context);
	}
	
	public ShipProtectItem(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		initiate(context);
	}

	private void initiate(final Context context)
	{
		final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates the row layout into this view, so the findViewById lookups below must come
		// after it.
		inflater.inflate(R.layout.ship_prot_item, this);
		
		playerName = (TextView)findViewById(R.id.content_text);
		shipIcon = (ImageView)findViewById(R.id.head_image);
		
		this.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (dataContext != null)
				{
					String tips;
					// A candidate's tip uses only its name; otherwise the tip also names the
					// target being protected.
					if (dataContext.isCandidate())
						tips = UIUtility.getString(R.string.sea_prot_wait_tip, dataContext.name);
					else tips = UIUtility.getString(R.string.sea_prot_tip, dataContext.name, dataContext.targetName);
					MyUIUtility.showToast(tips, true);
				}
			}
		});
	}
	
	public void setData(final SeaData.ProtectInfo data)
	{
		dataContext = data;
		// A null entry hides the row with GONE, so it takes no space in its parent; a non-null
		// entry makes the row visible again.
		if (dataContext != null)
		{
			final StringBuilder strBuilder = new StringBuilder();
			strBuilder.append(dataContext.name);
			if (dataContext.isCandidate())
			{
				shipIcon.setImageResource(R.drawable.ship_wait);
				this.setBackgroundResource(R.drawable.button_board_1);
				strBuilder.append(UIUtility.getString(R.string.bracket, UIUtility.getString(R.string.waiting)));
			}
			else
			{
				shipIcon.setImageResource(R.drawable.ship_protect);
				this.setBackgroundResource(R.drawable.button_board_0);
				strBuilder.append(UIUtility.getString(R.string.bracket, dataContext.targetName));
			}
			playerName.setText(strBuilder.toString());
			this.setVisibility(VISIBLE);
		}
		else this.setVisibility(GONE);
	}
}
