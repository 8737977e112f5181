/*
 * Shows one adventure level as a grid cell, filled through the GridData setData callback. The cell
 * compares the level id with an Integer stored in its own tag. Levels at or below that value are
 * drawn open, with a type-specific background, the best-score stars and the sub-id title. Higher
 * levels are drawn with the locked image and a lock label. The result is exposed through isLocked.
 */
package com.brarotra.fantasyland.activities.adventure;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotra.fantasyland.configs.AdventureLevelConfig;
import com.brarotra.fantasyland.configs.AdventureLevelConfig.LevelConfig;
import com.brarotra.fantasyland.configs.AdventureLevelConfig.LevelTrack;
import com.brarotra.fantasyland.configs.AdventureLevelConfig.MileStoneType;
import com.brarotra.fantasyland.controls.grid.GridData;
import com.brarotra.fantasyland_cn.R;

public class LevelControl extends FrameLayout implements GridData<LevelConfig> {
	
	/**
	 * Starts true so a cell that has never been given data reports itself as locked.
	 */
	private boolean isLocked = true;
	
	private RatingControl ratingControl;
	private TextView levelTitle;
	private ImageView backIcon;
	private TextView lockName;
	
	private LevelConfig data;
	
	public LevelControl(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initiate(context);
    }

    public LevelControl(Context context)
    {
        super(context);
        initiate(context);
    }
    
    private void initiate(Context context)
    {
    	((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adventure_level, this);
    	levelTitle = (TextView)findViewById(R.id.levelTitle);
    	ratingControl = (RatingControl)findViewById(R.id.ratingControl);
    	backIcon = (ImageView)findViewById(R.id.image_view);
    	lockName = (TextView)findViewById(R.id.name1_view);
    }
    
    public LevelConfig getData() {
		return data;
	}
    
    @Override
	public void setData(LevelConfig levelConfig, int index) {
		data = levelConfig;
		if (levelConfig != null) {
			setVisibility(View.VISIBLE);

			// The tag must be set to an Integer before setData runs. A null tag throws
			// NullPointerException on unboxing. With tag 5, level 5 is shown open and level 6
			// locked.
			int level = (Integer)getTag();
			if (levelConfig.levelId <= level) {
				// isLocked is set back to true in the locked branch, so a reused cell does not stay
				// unlocked after it has shown an open level.
				isLocked = false;
				MileStoneType levelType = levelConfig.levelType;
				// The switch has no default case, so a type other than the three listed keeps
				// whatever drawables the cell already had.
				switch(levelType) {
				case Normal:
					backIcon.setBackgroundDrawable(SelectLevelActivity.getNormalDrawable());
					levelTitle.setBackgroundDrawable(SelectLevelActivity.getTitleNormalBackground());
					break;
				case Master:
					backIcon.setBackgroundDrawable(SelectLevelActivity.getMasterDrawable());
					levelTitle.setBackgroundDrawable(SelectLevelActivity.getTitleMasterBackground());
					break;
				case Boss:
					backIcon.setBackgroundDrawable(SelectLevelActivity.getBossDrawable());
					levelTitle.setBackgroundDrawable(SelectLevelActivity.getTitleBossBackground());
					break;
				}
				
				// A level with no track record shows zero stars. Otherwise it shows the best
				// score, which RatingControl clamps to its range.
				LevelTrack track = AdventureLevelConfig.instance.getLevelTrackById(levelConfig.levelId);
				if (track != null) {
					ratingControl.setRating(track.getBestScore());
				} else {
					ratingControl.setRating(0);
				}
				ratingControl.setVisibility(View.VISIBLE);
				levelTitle.setText(Integer.toString(levelConfig.getSubID()));
				levelTitle.setVisibility(View.VISIBLE);
				
				lockName.setVisibility(View.GONE);
			} else {
				isLocked = true;
				// INVISIBLE rather than GONE keeps the hidden stars and title taking up space, so
				// locked and open cells keep the same layout.
				ratingControl.setVisibility(View.INVISIBLE);
				levelTitle.setVisibility(View.INVISIBLE);
				backIcon.setBackgroundDrawable(SelectLevelActivity.getLockedDrawable());
				lockName.setVisibility(View.VISIBLE);
			}
		} else {
			setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Only turns clickability off on this cell.
	 */
	public void walkaroundForGallery() {
		setClickable(false);
	}
	
	public boolean isLocked() {
		return isLocked;
	}
}
