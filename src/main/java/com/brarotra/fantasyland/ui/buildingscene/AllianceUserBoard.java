/*
 * Shows the player's alliance name and level as a tappable title in the top-left corner of the
 * game view, and opens an alliance dialog when it is tapped. The name and level are read once, at
 * construction. Both begin and each GraphicsCreated event request the title, and creation is
 * deferred twice: first through a posted UI event, then through a runnable on the activity's
 * handler. The shared title and finish fields tie these steps together. Setting finish in finish()
 * stops a creation that is still pending, and removal of the title also runs on the handler.
 */
package com.brarotra.fantasyland.ui.buildingscene;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.alliance.AllianceInfo;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.ui.UIUtility;

public class AllianceUserBoard extends UserBoardBase implements EventListener
{
	private AlliTitle title;
	private String allianceName;
	private int allianceLevel;
	
	public AllianceUserBoard()
	{
		AllianceInfo alli = DataManager.instance.getAlliance();
		// Without an alliance the name stays null and the level stays 0, so the title would show
		// level 1.
		if (alli != null)
		{
			allianceName = alli.name;
			allianceLevel = alli.level;
		}
	}
	
	@Override
	protected void handleEventInternal(AbstractEvent e)
	{
		super.handleEventInternal(e);
		switch (e.getType())
		{
		// A graphics recreation requests the title again; if the title still exists, nothing new
		// is created.
		case GraphicsCreated:
			createTextView();
			break;
		}
	}
	
	@Override
	public void begin()
	{
		// Clearing finish lets a creation requested after an earlier finish() go ahead.
		finish = false;
		createTextView();		
	}

	@Override
	public void finish()
	{
		HandlerActivity.postRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				removeTextViews();
			}			
		});
		finish = true;
	}
	
	protected void removeTextViews()
	{
		if (title != null)
		{
			GameManager.instance.removeView(title);
			title = null;
		}	
	}
	
	private void createTextView()
	{
		// This check only filters calls once the title already exists. Two calls made before the
		// first runnable runs both post a request, which is why the runnable checks again.
		if (title == null)
		{
			EventManager.instance.postEvent(new UICommandEvent()
			{
				@Override
				public void run()
				{
					HandlerActivity.postRunnable(new Runnable()
					{
						@Override
						public void run()
						{
							// Drops a duplicate from an earlier queued request, or a request that
							// runs after finish() was called.
							if (title != null || finish)
								return;
							title = new AlliTitle(HandlerActivity.currentActivity());
							// The stored level is shown plus one, so a level of 2 is displayed as
							// 3.
							title.setData(allianceName, UIUtility.getString(R.string.level_short, Integer.toString(allianceLevel + 1)));
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							params.leftMargin = 12;
							params.topMargin = 8;
							params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
							params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
							title.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									// The alliance is fetched again at click time rather than
									// taken from the cached name and level.
									HandlerActivity.putExtra("AllianceInfo", DataManager.instance.getAlliance());
									HandlerActivity.showSafeDialog(351);									
								}
							});
							GameManager.instance.addView(title, params);
						}						
					});
				}				
			}, 0.01f);
		}
	}
	
	private class AlliTitle extends RelativeLayout
	{
	    
	    public AlliTitle(Context context) 
	    {
	        super(context);
	        initiate(context);
	    }
	 
	    public AlliTitle(Context context, AttributeSet attrs) 
	    {
	        super(context, attrs);
	        initiate(context);
	    }
	    
	    private void initiate(Context context)
	    {
	        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	        
	        inflater.inflate(R.layout.alli_title, this);
	    }
	       
	    public void setData(String name, String level)
	    {
	    	TextView textView = (TextView)findViewById(R.id.name);
	    	textView.setText(name);
	    	// Long names are capped at 30% of the viewport width and cut off with an ellipsis at
	    	// the end.
	    	textView.setMaxWidth(GraphicsManager.viewportWidth(0.3f));
	    	textView.setEllipsize(TextUtils.TruncateAt.END);
	    	textView = (TextView)findViewById(R.id.level);
	    	textView.setText(level);
	    }
	}
}
