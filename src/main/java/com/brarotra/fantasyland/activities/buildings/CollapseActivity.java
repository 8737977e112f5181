/*
 * Shows a grid of collapsed buildings, passed in as three parallel int arrays (type, level,
 * count), and lets the player put one back into the city. onCreate reads and removes the extras,
 * hands them to GridAdapter, and on a tap makes a square RectInt sized from the item's model grid
 * size. It then asks the active CityMovingManipulator's city for a free spot. If one is found it
 * posts an UncollapseEvent at that spot and finishes; otherwise it shows a not-enough-space
 * dialog.
 */
package com.brarotra.fantasyland.activities.buildings;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.brarotra.fantasyland.activities.BasicLayoutActivity;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.events.UncollapseEvent;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.manipulation.city.CityMovingManipulator;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.mani.Manipulator;
import com.brarotra.framework.math.RectInt;

public class CollapseActivity extends BasicLayoutActivity {

    private GridView gridView;
    private GridAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initiateLayout(R.layout.collapse_view, R.string.structure2);

        int[] type = getAndRemoveIntArrayExtra("type");
        int[] level = getAndRemoveIntArrayExtra("level");
        int[] count = getAndRemoveIntArrayExtra("count");

        // Only type is checked. When it is null, all three arrays become empty so getCount returns
        // 0. When it is present, level and count are indexed in parallel with it and must be at
        // least as long.
        if (type == null) {
            type = new int[0];
            level = new int[0];
            count = new int[0];
        }

        adapter = new GridAdapter();
        adapter.setData(type, level, count);

        gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int data = adapter.getType(position);
                int tempLevel = adapter.getLevel(position);
                RectInt tempRect = new RectInt();
                // The footprint is square. A gridSize of 2, for example, gives a 2x2 rect whose
                // left and top start unset.
                tempRect.width = tempRect.height = ItemConfigs.instance.getItemConfig(data).modelConfig.gridSize;
                Manipulator manipulator = GameManager.instance.getActiveManipulator();
                // A tap does nothing unless the active manipulator is a CityMovingManipulator.
                if (manipulator instanceof CityMovingManipulator) {
                    CityMovingManipulator cityManipulator = (CityMovingManipulator) manipulator;
                    // The event below reads tempRect.left and top after this call returns true, so
                    // the spot it posts is whatever findPlace leaves in the rect.
                    if (cityManipulator.getCity().findPlace(tempRect))
                    {
                        EventManager.instance.postEvent(new UncollapseEvent(GlobalType.get(data), tempLevel, tempRect.left, tempRect.top));
                        finish();
                    }
                    else
                    {
                        DialogUtils.notifyDailog(R.string.not_enough_space);
                    }
                }
            }
        });
    }

    /**
     * Serves the three arrays by position, so position i reads types[i], levels[i] and counts[i].
     * setData keeps the given array references rather than copies.
     */
    class GridAdapter extends BaseAdapter {
        private int[] types;
        private int[] levels;
        private int[] counts;

        public void setData(int[] type, int[] level, int[] count) {
            types = type;
            levels = level;
            counts = count;
        }

        @Override
        public int getCount() {
            return types.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The cast holds because this adapter only ever creates BuildingCountView cells. A
            // recycled cell is refilled by setData rather than rebuilt.
            BuildingCountView item = (BuildingCountView) convertView;
            if (convertView == null) {
                item = new BuildingCountView(CollapseActivity.this);
            }
            item.setData(types[position], levels[position], counts[position]);
            return item;
        }

        public int getType(int index) {
            return types[index];
        }

        public int getLevel(int index) {
            return levels[index];
        }
    }
}
