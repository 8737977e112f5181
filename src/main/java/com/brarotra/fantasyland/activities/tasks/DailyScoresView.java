/*
 * Shows the player's daily-task score as a progress bar with chest markers placed along it, and
 * lets the player claim chests that are ready. refresh() rebuilds the view from the daily task
 * data held by DataManager. It stops and drops old glow animations, clears the three child
 * layouts, sets the score text and progress, then creates one chest image, one arrow image and one
 * score label per chest. These are kept in parallel arrays indexed by chest. onMeasure later
 * places each of them horizontally at width * scoreNeeded / maxScore, so it depends on refresh
 * having filled those arrays and glowViews in chest order.
 */
package com.brarotra.fantasyland.activities.tasks;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.configs.tasks.DailyTaskConfig;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.data.tasks.DailyTasksData;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import java.util.ArrayList;

import org.json.JSONObject;

public class DailyScoresView extends LinearLayout {
	
	private TextView currentScoreView;
	private RelativeLayout chestsLayout;
	private RelativeLayout scoreLayout;
	private RelativeLayout positionLayout;
	
	private ImageView[] chestViews;
	private ImageView[] positionViews;
	private TextView[] scoreViews;
	private DailyTasksData.Chest[] chests;
	private Animation glowAnimation;
	/**
	 * Holds one glow per claimable chest, in chest order; onMeasure walks it with its own counter,
	 * so that order must match.
	 */
	private ArrayList<ImageView> glowViews = new ArrayList<ImageView>();

	/**
	 * Shared scale for the progress bar and for every chest position; set in refresh and read in
	 * onMeasure.
	 */
	private int maxScore;
	
	public DailyScoresView(Context context)
	{
        super(context);
        initiate(context);
	}
	
    public DailyScoresView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initiate(context);
    }
    
	/**
	 * Inflates task_daily_score into this view and caches the score text and the three rows that
	 * refresh fills.
	 */
	private void initiate(Context context)
	{
		LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		factory.inflate(R.layout.task_daily_score, this);
		
		setOrientation(LinearLayout.VERTICAL);
		
		currentScoreView = (TextView) findViewById(R.id.score);
		chestsLayout = (RelativeLayout) findViewById(R.id.chest_layout);
		positionLayout = (RelativeLayout) findViewById(R.id.position_layout);
		scoreLayout = (RelativeLayout) findViewById(R.id.score_layout);
	}
	
	public void refresh()
	{
		// Stops the old glow animations before the views are dropped and detached.
		for (ImageView glow : glowViews)
			glow.clearAnimation();
		
		glowViews.clear();
		chestsLayout.removeAllViews();
		positionLayout.removeAllViews();
		scoreLayout.removeAllViews();
		
		final DailyTasksData dailyTasks = DataManager.instance.getDailyTasks();
		final int currentScore = dailyTasks.getScore();
		currentScoreView.setText(UIUtility.getString(R.string.current_score, Integer.toString(currentScore)));
		
		final DailyTaskConfig config = dailyTasks.getConfig();
		// The bar extends past the last chest by half of the remaining gap to the total score,
		// using integer division; with max chest 60 and total 100 this gives 60 + 20 = 80, so the
		// last chest sits at 75% of the width.
		maxScore = config.getMaxChestScoreNeeded() + (config.getTotalScore() - config.getMaxChestScoreNeeded()) / 2;
		
		chests = dailyTasks.getChests();
		
		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		progressBar.setMax(maxScore);
		// ProgressBar clamps progress to its max, so a score above maxScore shows a full bar.
		progressBar.setProgress(currentScore);
		
		if (chests != null)
		{
			chestViews = new ImageView[chests.length];
			positionViews = new ImageView[chests.length];
			scoreViews = new TextView[chests.length];
			
			// All three creators write slot i of the arrays allocated just above.
			for (int i = 0; i < chests.length; i++)
			{
				createChestView(i);
				createPositionsView(i);
				createScoreTextView(i);
			}
		}
	}
	
	/**
	 * Adds an arrow marker whose horizontal position is set only in onMeasure.
	 */
	private void createPositionsView(int i) 
	{
		final ImageView imageView = new ImageView(getContext());
		imageView.setAdjustViewBounds(true);
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(params);
		imageView.setImageResource(R.drawable.arrow_up);
		positionLayout.addView(imageView);
		positionViews[i] = imageView;
	}

	/**
	 * Builds the chest image for chests[i]. Its picture and tap behaviour depend on whether the
	 * chest can be cashed in now, has already been cashed in, or neither.
	 */
	private void createChestView(final int i)
	{
		final DailyTasksData.Chest chest = chests[i];
		final ImageView imageView = createChestImageView();
		
		final String rewardsText = Reward.toTexts(chest.getChestConfig().rewards);
		int imageId = R.drawable.chest;
		View.OnClickListener onClickListener;
		if (chest.canCashedIn())
		{
			final ImageView glowView = createChestImageView();
			glowView.setImageResource(R.drawable.glow);
			// One Animation instance is loaded on first use and shared by every glow view.
			if (glowAnimation == null)
				glowAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.glow_anim);
			glowView.startAnimation(glowAnimation);
			glowViews.add(glowView);
			// The glow is added before the chest image, so the chest is drawn on top of it.
			chestsLayout.addView(glowView);
			
			onClickListener = new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					final String[] chestNames = UIUtility.getStringArray(R.array.daily_task_chests);
					// Clamps the index to the last name when there are more chests than names;
					// with 3 names and i = 4 it uses index 2.
					final String chestName = chestNames[i >= chestNames.length ? chestNames.length - 1 : i];
					
					DialogUtils.postConfirmDialog(
							UIUtility.getString(R.string.cash_in_chest, chestName),
							rewardsText,
							new Runnable() 
							{							
								@Override
								public void run() 
								{
									// Sends the chest index to the server. On success it rebuilds
									// the whole view from the updated data and requests layout, so
									// onMeasure positions the new children.
									MyAsyncHttpRequest.taskChestCashed(i, new MyAsyncHttpRequest.Callback()
									{
										@Override
										public void onSuccessResponse(JSONObject response) 
										{
											DailyScoresView.this.refresh();
											DailyScoresView.this.requestLayout();
										}
									}).progressStart();
								}
							});
				}
			};
		}
		else
		{
			// A chest that is not claimable shows as open once cashed in and closed otherwise;
			// tapping it only shows its rewards in a toast.
			imageId = chest.isCashedIn() ? R.drawable.chest_open : R.drawable.chest;
			onClickListener = new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					MyUIUtility.showToast(UIUtility.fromHtml(UIUtility.getString(R.string.chest_contains) + "<br/>" + rewardsText), true, 0.0f, false);
				}
			};
		}
		
		imageView.setImageResource(imageId);
		imageView.setOnClickListener(onClickListener);
		// The 20 px top padding is in raw pixels, not dp.
		imageView.setPadding(0, 20, 0, 0);
		chestsLayout.addView(imageView);
		
		chestViews[i] = imageView;
	}
	
	/**
	 * Adds a label with the chest's required score; onMeasure centres it under the chest.
	 */
	private void createScoreTextView(int i)
	{
		final DailyTasksData.Chest chest = chests[i];
		final int score = chest.getChestConfig().scoreNeeded;
		
		final TextView tv = new TextView(getContext());
		tv.setText(Integer.toString(score));
		tv.setTextColor(UIUtility.getColor(R.color.text_dark_brown));
		// Gives the label a measured width before onMeasure reads it for centring.
		tv.measure(getWidth(), getHeight());
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		tv.setLayoutParams(params);
		scoreLayout.addView(tv);
		
		scoreViews[i] = tv;
	}
	
	/**
	 * Positions every chest, arrow, label and glow before the normal measure pass. Chest size is
	 * 12% of the chest row's measured width, and the row height is set to that size. Each view's
	 * leftMargin is its location minus half its width. For example, with width 500, scoreNeeded 40
	 * and maxScore 80, the location is 250 and the size is 60. The chest margin is then 220, and a
	 * glow of width 63 gets 250 - 31 = 219.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (chests != null)
		{
			chestsLayout.measure(widthMeasureSpec, heightMeasureSpec);
			
			positionLayout.measure(widthMeasureSpec, heightMeasureSpec);
			
			final int width = chestsLayout.getMeasuredWidth();
			final int size = (int) (width * 0.12f);
			
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chestsLayout.getLayoutParams();
			params.height = (int) (size * 1.0f);
			chestsLayout.requestLayout();
			
			int glowIndex = 0;
			for (int i = 0; i < chests.length; i++)
			{
				final DailyTasksData.Chest chest = chests[i];
				final int location = (int) (width * (float) chest.getChestConfig().scoreNeeded / maxScore);
				
				final ImageView imageView = chestViews[i];
				params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
				params.width = size;
				params.leftMargin = location - (size / 2);
				imageView.requestLayout();
				
				final ImageView positionView = positionViews[i];
				params = (RelativeLayout.LayoutParams) positionView.getLayoutParams();
				params.leftMargin = location - (positionView.getMeasuredWidth() / 2);
				positionView.requestLayout();
				
				final TextView score = scoreViews[i];
				params = (RelativeLayout.LayoutParams) score.getLayoutParams();
				params.leftMargin = location - (score.getMeasuredWidth() / 2);
				score.requestLayout();
				
				if (chest.canCashedIn())
				{
					// glowIndex advances only for claimable chests, which matches the order in
					// which createChestView added glows.
					final ImageView glow = glowViews.get(glowIndex++);
					params = (RelativeLayout.LayoutParams) glow.getLayoutParams();
					params.width = (int) (size * 1.05f);
					params.leftMargin = location - (params.width / 2);
					glow.requestLayout();
				}
			}
		}
		
		// Called last so the parent measures with the margins and sizes just set.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Chest and glow images share these bottom-aligned params, so both sit on the same baseline of
	 * the chest row.
	 */
	private ImageView createChestImageView()
	{
		final ImageView imageView = new ImageView(getContext());
		imageView.setAdjustViewBounds(true);
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		imageView.setLayoutParams(params);
		return imageView;
	}

}
