/*
 * Draws a row of star images showing a rating from 0 to Max_Rating, with gold stars first and gray
 * ones after. The rating and star padding can come from XML attributes. setRating clamps
 * out-of-range values and rebuilds the row only when the stored value would change.
 */
package com.brarotra.fantasyland.activities.adventure;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class RatingControl  extends LinearLayout {
	
	private final int Max_Rating = 3;
	private int rating = 0;
	
	private Context context;	
	private int starPadding = 0;
	
	public RatingControl(Context context)
    {
        super(context);
        initialize(context);
    }
	
	public RatingControl(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        // Reads index 9 for the initial rating and index 10 for the padding. The padding is halved
        // because it is applied on both sides of each star, so two neighbours end up the full
        // value apart.
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.MyState);
        if(attr!=null)
        {
        	rating = attr.getInt(9, 0);
        	starPadding = attr.getDimensionPixelSize(10, 0)/2;
            attr.recycle();
        }
        initialize(context);
    }
    
    private void initialize(Context context)
    {
    	this.context = context;
    	updateStars();
    }
    
    private void updateStars() {
		// Removes the old stars so that repeated calls rebuild the row instead of appending to it.
		removeAllViews();
		int startWidth = UIUtility.dipToPx(24);
		// Every star shares this one 24 dp square LayoutParams instance.
		LayoutParams param = new LayoutParams(startWidth, startWidth);
		param.setMargins(starPadding, 0, starPadding, 0);
		int i = 0;
		for (; i < rating; i++) {
			ImageView image = new ImageView(context);
			image.setImageResource(R.drawable.rating_gold);
			image.setLayoutParams(param);
            addView(image);
		}
		for (i = rating; i < Max_Rating; i++) {
			ImageView image = new ImageView(context);
			image.setImageResource(R.drawable.rating_gray);
			image.setLayoutParams(param);
            addView(image);
		}
	}
    
    public void setRating(int star) {
    	// The change check compares the raw argument before clamping. With rating 3, setRating(5)
    	// still rebuilds the row, yet the result is 3 again.
    	if (rating != star) {
    		if (star < 0) {
    			rating = 0;
    		} else if (star > Max_Rating) {
    			rating = Max_Rating;
    		} else {
    			rating = star;
    		}
    		updateStars();
    	}    	
    }
}
