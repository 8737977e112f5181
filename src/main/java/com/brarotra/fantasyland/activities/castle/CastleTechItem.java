/*
 * Shows one tech as a table row: an icon, a short level label and an HTML description, drawn with
 * a gray border. CastleTechInfo creates one row per tech and fills it through setData. TechItem is
 * the plain holder it passes in.
 */
package com.brarotra.fantasyland.activities.castle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.UIUtility;

public class CastleTechItem extends TableRow
{
	public CastleTechItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initiate();
	}
	
	public CastleTechItem(Context context)
	{
		super(context);
		initiate();
	}

	private void initiate()
	{
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.castle_tech_item, this);
		setOrientation(TableRow.HORIZONTAL);
		setBackgroundResource(R.drawable.gray_border);
	}
	
	public void setData(TechItem data)
	{
		TextView name = (TextView)findViewById(R.id.name);
		TextView info = (TextView)findViewById(R.id.info);
		ImageView image = (ImageView)findViewById(R.id.image_view);
		
		if (data != null)
		{
			// The int icon id is boxed to an Integer for the ResourceManager bitmap lookup.
			image.setImageBitmap(ResourceManager.instance.getBitmap(Integer.valueOf(data.iconId)));
			name.setText(UIUtility.fromHtml(UIUtility.getString(R.string.level_short, Integer.toString(data.level))));
			info.setText(UIUtility.fromHtml(data.description));
		}
		else
		{
			// Null data clears both text views but leaves whatever image was set before.
			name.setText(null);
			info.setText(null);
		}
	}
	
	public static class TechItem
	{
		public int iconId;
		public String description;
		public int level;
	}
}
