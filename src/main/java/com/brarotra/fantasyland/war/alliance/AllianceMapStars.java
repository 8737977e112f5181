/*
 * A row view that shows a map name with a one-based position label such as "2/5", beside five star
 * images that are gold for earned stars and gray otherwise. refresh reads the star count and the
 * current map config from AlliBattleManager.instance. It then finds the map's position in its
 * group's id list and updates the label. The name comes separately through setMapName, and both
 * setters rebuild the same label text.
 */
package com.brarotra.fantasyland.war.alliance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.war.alliance.configs.GroupMapConfig;
import com.brarotra.fantasyland.war.alliance.configs.MapConfig;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class AllianceMapStars extends LinearLayout
{
	private TextView nameView;
	private ImageView[] starsView;

	private String mapName;
	private int mapIndex;
	private int totalMapCount;

	public AllianceMapStars(Context context)
	{
		super(context);
		initiate(context);
	}

	public AllianceMapStars(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initiate(context);
	}

	private void initiate(Context context)
	{
		LayoutInflater inflater = (LayoutInflater)  context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.alliance_map_stars, this);

		nameView = (TextView)findViewById(R.id.name);
		LinearLayout starsLayout = (LinearLayout)findViewById(R.id.stars);
		// Exactly five stars; setStars stops at this length, so larger counts cannot index past
		// it.
		starsView = new ImageView[5];
		// Each star's width is capped by a size derived from the display height, so the row scales
		// with the screen.
		int maxWidth = UIUtility.getDisplayHeight(0.04f);
		for (int i = 0; i < starsView.length; ++i)
		{
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(R.drawable.rating_gray);
			imageView.setMaxWidth(maxWidth);

			starsView[i] = imageView;
			starsLayout.addView(imageView);
		}
	}

	public void refresh()
	{
		// Stars are updated before the map checks, so they change even when no map config or group
		// list is found.
		setStars(AlliBattleManager.instance.starsCount());

		MapConfig mapConfig = AlliBattleManager.instance.getBattleMap().getMapConfig();
		if (mapConfig == null)
			return;

		int mapId = mapConfig.getId();
		Integer[] mapsId = GroupMapConfig.getGroupMapsId(MapConfig.getGroupId(mapId));
		if (mapsId == null)
			return;

		for (int i = 0; i < mapsId.length; ++i)
		{
			// The Integer element is unboxed, so this compares values rather than references.
			if (mapsId[i] == mapId)
			{
				// For example, a map found at index 1 of a five-map group shows "2/5"; if the id
				// is not in the group, the label is left unchanged.
				setMapIndex(i, mapsId.length);
				return;
			}
		}
	}

	public void setMapName(String name)
	{
		mapName = name;
		updateNameView();
	}

	public void setMapIndex(int index, int total)
	{
		mapIndex = index;
		totalMapCount = total;
		updateNameView();
	}

	public void setStars(int count)
	{
		int i;

		// A count of 7 gilds all five stars, and the gray loop below then starts past the end and
		// does nothing.
		for (i = 0; i < count; ++i)
		{
			if (i >= starsView.length)
				break;

			starsView[i].setImageResource(R.drawable.rating_gold);
		}

		for (i = count; i < starsView.length; ++i)
			starsView[i].setImageResource(R.drawable.rating_gray);
	}

	private void updateNameView()
	{
		String name = mapName;

		// The label is wrapped in colour markup, which is why the text below is parsed with
		// fromHtml.
		String mapStr = MyUIUtility.wrapLightYellowColor((mapIndex + 1) + "/" + totalMapCount);
		String mapStatus = mapStr;
		String desc = name + " " + mapStatus;
		nameView.setText(UIUtility.fromHtml(desc));
	}
}
