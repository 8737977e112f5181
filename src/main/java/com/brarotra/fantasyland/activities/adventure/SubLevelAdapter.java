/*
 * Supplies the grid pages of a main level's sub-levels to a gallery: the constructor loads the
 * sub-level configs, each page is a 2 by 4 grid of LevelControl, and every control carries the
 * player's current level as its tag.
 */
package com.brarotra.fantasyland.activities.adventure;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brarotra.fantasyland.configs.AdventureLevelConfig;
import com.brarotra.fantasyland.configs.AdventureLevelConfig.LevelConfig;
import com.brarotra.fantasyland.controls.grid.GridItem;
import com.brarotra.fantasyland.controls.grid.GridItemAdapter;

public class SubLevelAdapter extends GridItemAdapter<LevelConfig, LevelControl> {
	private int currentLevel;
	public SubLevelAdapter(Context context, int levelID, int currentLevel) {
		super(context);

		this.currentLevel = currentLevel;
		LevelConfig mainlevel = AdventureLevelConfig.instance.getMainLevelConfigByID(levelID);
		// With no config or no sub-levels, setData is never called.
		if (mainlevel != null && mainlevel.subLevels != null) {
			LevelConfig[] array = new LevelConfig[mainlevel.subLevels.size()]; 
			mainlevel.subLevels.toArray(array);
			setData(array);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridItem<LevelConfig, LevelControl> gridItem = (GridItem<LevelConfig, LevelControl>)super.getView(position, convertView, parent);
		
		// walkaroundForGallery runs on every control each time a page is handed out, reused pages
		// included.
		for (LevelControl[] row : gridItem.getItems()) {
			for (LevelControl item : row)
				item.walkaroundForGallery();
		}
		return gridItem;
	}
	@Override
	public LevelControl[][] create() {
		// rowCount times columnCount gives 8 controls per page, the same count SelectLevelActivity
		// uses to pick the starting page.
		LevelControl[][] items = new LevelControl[rowCount()][];
		for (int i = 0; i < items.length; i++) {
			LevelControl[] rowItems = new LevelControl[columnCount()];
			items[i] = rowItems;
			for (int j = 0; j < rowItems.length; j++) {
				rowItems[j] = new LevelControl(context);
				rowItems[j].setTag(currentLevel);
			}
		}
		
		return items;
	}

	@Override
	public int rowCount() {
		return 2;
	}

	@Override
	public int columnCount() {
		return 4;
	}
}
