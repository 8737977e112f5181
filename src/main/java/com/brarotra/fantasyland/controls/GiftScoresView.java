/*
 * Draws a progress bar with reward chests placed along it at the score each chest needs.
 * setChestProgress clears the previous children, scales the bar to the highest chest score plus
 * extraScore, and creates a chest icon, an up arrow and a score label for each chest, plus an
 * animated glow for each selectable chest. onMeasure then sizes those children and places each one
 * by its left margin at the chest's share of the total score. Clicking a selectable chest reports
 * its index through SelectListener, while clicking any other chest shows its rewards in a toast.
 */
package com.brarotra.fantasyland.controls;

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

import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONArray;

import java.util.ArrayList;

public class GiftScoresView extends LinearLayout
{
	/**
	 * Highest chest score plus extraScore; this is the denominator for every horizontal position
	 * in onMeasure.
	 */
	private int totalScore;
	
	private ImageView[] chestIcons;
	private ImageView[] positionArrows;
	private TextView[] scoreLabels;
	
	/**
	 * Holds one glow per selectable chest, in chest order. onMeasure walks it with its own
	 * counter, so isSelectable must give the same answers there as when the views were built.
	 */
	private ArrayList glowViews = new ArrayList();
	private RelativeLayout chestLayout;
	private RelativeLayout positionLayout;
	private RelativeLayout scoreLayout;
	private TextView scoreText;
	/**
	 * Set by setSelectListerner. While it is null, clicks on selectable chests do nothing.
	 */
	SelectListener selectListener;
	ChestProgress progress;

	private Animation glowAnimation;
	
	public GiftScoresView(Context context)
	{
		super(context);
		init(context);
	}
	
	public GiftScoresView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		init(context);
	}
	
	private ImageView createIcon()
	{
		ImageView imageView = new ImageView(getContext());
		imageView.setAdjustViewBounds(true);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Bottom alignment lets a glow and its chest share the same bottom edge in chestLayout.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		imageView.setLayoutParams(params);
		
		return imageView;
	}
	
	private void addArrow(int index)
	{
		ImageView imageView = new ImageView(getContext());
		imageView.setAdjustViewBounds(true);
		imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		imageView.setImageResource(R.drawable.arrow_up);
		positionLayout.addView(imageView);
		positionArrows[index] = imageView;
	}
	
	private void init(Context context)
	{
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.task_daily_score, this);
		setOrientation(LinearLayout.VERTICAL);

		scoreText = (TextView)findViewById(R.id.score);
		// The layout's score text is hidden in this view.
		scoreText.setVisibility(View.GONE);
		chestLayout = (RelativeLayout)findViewById(R.id.chest_layout);
		positionLayout = (RelativeLayout)findViewById(R.id.position_layout);
		scoreLayout = (RelativeLayout)findViewById(R.id.score_layout);
	}

	private void addChest(int index)
	{
		ChestInfo info = progress.chests[index];
		ImageView imageView = createIcon();
		// The reward text is built for every chest but is used only by the non-selectable click
		// listener.
		String rewardString = Reward.toTexts(Reward.getRewards(info.reward));
		int chestResId = R.drawable.chest;
		OnClickListener clickListener;
		
		if (progress.isSelectable(index))
		{
			// selectable
			ImageView glowImageView = createIcon();
			glowImageView.setImageResource(R.drawable.glow);
			
			// A single animation instance is loaded lazily and shared by all glow views.
			if (glowAnimation == null)
				glowAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.glow_anim);
			
			glowImageView.startAnimation(glowAnimation);
			glowViews.add(glowImageView);
			chestLayout.addView(glowImageView);
			clickListener = new OpenChestListener(this, index);
		}
		else
		{
			if (progress.isOpened(index))
				chestResId = R.drawable.chest_open;

			
			clickListener = new ShowRewardListener(this, rewardString);
		}
		
		imageView.setImageResource(chestResId);
		imageView.setOnClickListener(clickListener);
		imageView.setPadding(0, 20, 0, 0);
		chestLayout.addView(imageView);
		chestIcons[index] = imageView;
	}
	
	private void addScoreLabel(int index)
	{
		int score = progress.chests[index].score;
		TextView textView = new TextView(getContext());
		
		textView.setText(Integer.toString(score));
		textView.setTextColor(UIUtility.getColor(R.color.text_dark_brown));
		// Measured right away so onMeasure can read the label's measured width when centering it.
		textView.measure(getWidth(), getHeight());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		textView.setLayoutParams(params);
		scoreLayout.addView(textView);
		scoreLabels[index] = textView;
	}
	
	public void setChestProgress(ChestProgress progress)
	{
		// Animations are stopped before the glow views are dropped.
		for (ImageView glowImageView : (ArrayList<ImageView>) glowViews)
			glowImageView.clearAnimation();
		
		glowViews.clear();
		chestLayout.removeAllViews();
		positionLayout.removeAllViews();
		scoreLayout.removeAllViews();

		this.progress = progress;
		// A null progress leaves the view empty, and onMeasure then skips all positioning.
		if (this.progress == null)
			return;
		
		// For example, chests at 20, 50 and 100 with extraScore 20 give a total of 120, so the bar
		// shows the score out of 120.
		totalScore = this.progress.getMaxScore() + this.progress.getExtraScore();
		ProgressBar progressBar = (ProgressBar)findViewById(R.id.progress_bar);
		progressBar.setMax(totalScore);
		progressBar.setProgress(this.progress.score);
		
		if (this.progress.chests != null)
		{
			chestIcons = new ImageView[this.progress.chests.length];
			positionArrows = new ImageView[this.progress.chests.length];
			scoreLabels = new TextView[this.progress.chests.length];
			
			// Each index fills the same slot in all three arrays, and glows are appended in chest
			// order.
			for (int i = 0; i < this.progress.chests.length; i++)
			{
				addChest(i);
				addArrow(i);
				addScoreLabel(i);
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (progress != null && progress.chests != null)
		{
			chestLayout.measure(widthMeasureSpec, heightMeasureSpec);
			positionLayout.measure(widthMeasureSpec, heightMeasureSpec);
			
			int chestLayoutWidth = chestLayout.getMeasuredWidth();
			
			// The width is split into chest count plus three units, and that unit is also used as
			// the chest row height. For example, 700 px wide with 4 chests gives 100 px.
			int imageViewWidth = chestLayoutWidth / (progress.chests.length + 3);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)chestLayout.getLayoutParams();
			params.height = imageViewWidth;
			chestLayout.requestLayout();
			
			int selectableIndex = 0;
			for (int index = 0; index < progress.chests.length; index++)
			{
				// The chest's center point is its share of the total. For example, score 50 of 120
				// at 600 px wide gives 250, truncated to an int.
				int alignCenter = (int)(chestLayoutWidth * (float)progress.chests[index].score / totalScore);
			
				ImageView imageView = chestIcons[index];
				RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
				params1.width = imageViewWidth;
				// Centers the icon on that point; 250 - 100/2 gives a left margin of 200.
				params1.leftMargin = alignCenter - imageViewWidth / 2;
				imageView.requestLayout();
			
				// Position Arrow
				ImageView positionArrow = positionArrows[index];
				RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)positionArrow.getLayoutParams();
				// Uses the arrow's width from the positionLayout.measure call above.
				params2.leftMargin = alignCenter - positionArrow.getMeasuredWidth() / 2;
				positionArrow.requestLayout();
				
				// Score
				TextView scoreLabel = scoreLabels[index];
				RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams)scoreLabel.getLayoutParams();
				params4.leftMargin = alignCenter - scoreLabel.getMeasuredWidth() / 2;
				scoreLabel.requestLayout();
				
				if (progress.isSelectable(index))
				{
					// selectable chest
					ImageView glowView = (ImageView)glowViews.get(selectableIndex++);
					RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams)glowView.getLayoutParams();
					// The glow is 5% wider than the chest and shares its center.
					params3.width = (int)(imageViewWidth * 1.05f);
					params3.leftMargin = alignCenter - params3.width / 2;
					glowView.requestLayout();
				}
			}
		}
		
		// Called after the margins are set so the LinearLayout measures its children with the
		// updated parameters.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public void setSelectListerner(SelectListener listener)
	{
		this.selectListener = listener;
	}

	public interface SelectListener
	{
		void onSelect(int index);
	}

	/**
	 * One chest: the score that reaches it, its rewards and whether it was opened.
	 */
	public static class ChestInfo
	{
		public int score;
		public JSONArray reward;
		public boolean opened;
	}

	/**
	 * The current score against the chests; the bar runs extraScore past the highest chest.
	 */
	public static class ChestProgress
	{
		public int score;
		public int extraScore;
		public ChestInfo[] chests;

		/**
		 * Returns the largest chest score regardless of chest order, or 0 when there are no
		 * chests.
		 */
		public int getMaxScore()
		{
			int max = 0;
			if (chests != null)
			{
				for (ChestInfo chest : chests)
					max = Math.max(max, chest.score);
			}
			return max;
		}

		public int getExtraScore()
		{
			return extraScore;
		}

		public boolean isOpened(int index)
		{
			return chests[index].opened;
		}

		/**
		 * A chest can be chosen once the score reaches it and until it is opened.
		 */
		public boolean isSelectable(int index)
		{
			// For example, with a score of 60, an unopened chest at 50 is selectable, a chest at
			// 100 is not, and an opened chest never is.
			return !chests[index].opened && score >= chests[index].score;
		}
	}

	/**
	 * Keeps the chest index fixed at the time the views were built.
	 */
	static class OpenChestListener implements OnClickListener
	{
		private GiftScoresView view;
		private int index;

		OpenChestListener(GiftScoresView view, int index)
		{
			this.view = view;
			this.index = index;
		}

		@Override
		public void onClick(View v)
		{
			// The listener is read at click time, so one set after setChestProgress still takes
			// effect.
			if (view.selectListener != null)
				view.selectListener.onSelect(index);
		}
	}

	static class ShowRewardListener implements OnClickListener
	{
		private GiftScoresView view;
		private String rewardString;

		ShowRewardListener(GiftScoresView view, String rewardString)
		{
			this.view = view;
			this.rewardString = rewardString;
		}

		@Override
		public void onClick(View v)
		{
			// The toast shows the chest_contains text, then a line break, then the reward text
			// captured when the chest was built.
			MyUIUtility.showToast(UIUtility.fromHtml(view.getContext().getString(R.string.chest_contains) + "<br/>" + rewardString), true, 0.0f, false);
		}
	}
}
