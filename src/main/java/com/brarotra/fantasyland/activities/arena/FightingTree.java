/*
 * Lays out and draws a two-sided knockout bracket, with players in columns at the left and right
 * edges and replay buttons stepping one column inward per round. setData rebuilds all children:
 * one FightingUser per player (first half left, second half right), then userCount - 2
 * FightingButtons. Each button's round, side and upper-winner flag come from shifts of userCount.
 * onMeasure derives sizes from fixed fractions of the view, onLayout places children and fills two
 * Line records per button, and dispatchDraw paints those lines beneath the children.
 */
package com.brarotra.fantasyland.activities.arena;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.brarotra.fantasyland.data.operation.ChampionPlayer;
import com.brarotra.fantasyland.data.operation.ChampionReplay;

import java.util.LinkedList;

public class FightingTree extends ViewGroup {

	/**
	 * Fractions of this view's measured size: heights of its height, widths of its width, except
	 * buttons, which are square with side ButtonHeightRate of the height.
	 */
	private static final float UserHeightRate = 0.11925f;
	private static final float UserWidthRate = 0.270f;
	private static final float ButtonHeightRate = 0.10f;
	private static final float MarginTopRate = 0.015f;
	private static final float MarginBottomRate = 0.015f;
	private static final float SeparatorHeightRate = 0.002f;
	/**
	 * Marks the x where the left-side button columns end; the space between the player column and
	 * this x is split evenly among rounds.
	 */
	private static final float LeftFocusPointRate = 0.4125f;

	private static final int marginEdge = 3;
	private int LeftFocusPointX;
	private float marginTop;
	private float marginBottom;
	private float sepratorHeight;
	private float userHeight;
	private int userWidth;
	private int buttonWidth;
	private int buttonHeight;

	private Paint losePaint;
	private Paint winPaint;
	private int winColor = 0xFFFBE0B5;
	private int loseColor = 0xFF522F2C;

	public FightingTree(Context context) {
		super(context);
		initialize();
	}

	public FightingTree(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	private void initialize() {
		winPaint = new Paint();
		winPaint.setAntiAlias(true);
		winPaint.setColor(winColor);
		winPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		winPaint.setStrokeWidth(4.0f);

		losePaint = new Paint();
		losePaint.setAntiAlias(true);
		losePaint.setColor(loseColor);
		losePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		losePaint.setStrokeWidth(2.0f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int totalWidth = getMeasuredWidth();
		int totalHeight = getMeasuredHeight();

		// Example: an 800x1000 view gives 100x100 buttons, players 216 wide and 119.25 high (119
		// once the spec rounds it), and LeftFocusPointX 330.
		buttonWidth = buttonHeight = (int) (ButtonHeightRate * totalHeight);
		userHeight = UserHeightRate * totalHeight;
		userWidth = (int) (UserWidthRate * totalWidth + 0.5f);
		sepratorHeight = SeparatorHeightRate * totalHeight;
		marginTop = MarginTopRate * totalHeight;
		marginBottom = MarginBottomRate * totalHeight;
		LeftFocusPointX = (int) (LeftFocusPointRate * totalWidth);

		
		final int childCount = getChildCount();
		if (childCount > 0) {
			int userWidthSpec = MeasureSpec.makeMeasureSpec(userWidth, MeasureSpec.EXACTLY);
			int userHeightSpec = MeasureSpec.makeMeasureSpec((int) (userHeight + 0.5f), MeasureSpec.EXACTLY);
			int buttonWidthSpec = MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY);
			int buttonHeightSpec = MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.EXACTLY);

			for (int i = 0; i < childCount; i++) {
				View child = getChildAt(i);
				if (child instanceof FightingUser)
					child.measure(userWidthSpec, userHeightSpec);
				else
					child.measure(buttonWidthSpec, buttonHeightSpec);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int childCount = getChildCount();
		// Players per side; a player's index modulo this gives its row, so with eight players,
		// players 0 and 4 share the top row on opposite sides.
		int mod = userCount / 2;
		int lineIndex = 0;
		int width = right - left;
		int height = bottom - top;
		int itemWidth = (LeftFocusPointX - userWidth - marginEdge) / maxRound;
		int halfButtonWidth = buttonWidth / 2;
		int halfButtonHeight = buttonHeight / 2;

		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			int l;
			float t;
			if (child instanceof FightingUser) {
				FightingUser user = (FightingUser) child;

				if (user.isLeftMode()) {// left half
					l = marginEdge;
				} else {// right half
					l = width - userWidth - marginEdge;
				}
				t = (user.getIndex() % mod) * (sepratorHeight + userHeight) + marginTop;
				child.layout(l, (int) (t + 0.5f), l + userWidth, (int) (t + userHeight + 0.5f));
			} else {
				FightingButton btn = (FightingButton) child;
				int round = btn.getRoundIndex();
				int x = round * itemWidth + userWidth;
				// Round r has userCount >> r winners, half per side. With eight players, round 1
				// gets two rows and round 2 one, each centered in an equal share of the usable
				// height.
				int modButton = getWinUsersCountPerRound(round) / 2;
				float itemHeight = (height - marginTop - marginBottom - marginEdge) / modButton;
				int y = (int) ((btn.getIndex() % modButton) * itemHeight + itemHeight / 2.0f + marginTop + 0.5f);

				// Each button takes the next two Line records in child order, so lines must hold
				// twice the button count, as generateOperationButton sizes it.
				Line highUp = lines[lineIndex++];
				Line lowDown = lines[lineIndex++];
				if (btn.isLeftMode()) {
					lowDown.startX = highUp.startX = x - itemWidth;
				} else {
					x = width - x;
					lowDown.startX = highUp.startX = x + itemWidth;
				}
				lowDown.endX = highUp.endX = x;
				lowDown.endY = highUp.endY = y;

				// The two feed lines start a quarter of itemHeight above and below the button
				// center, e.g. 25 px either side for an itemHeight of 100.
				int verticalLeng = (int) (itemHeight / 4.0f + 0.5f);
				highUp.startY = y - verticalLeng;
				lowDown.startY = y + verticalLeng;
				// Without a replay neither feed line is highlighted; with one, only the line from
				// the winner's half is.
				if (btn.canReplay())
				{
					highUp.highlight = btn.isUpWin();
					lowDown.highlight = !highUp.highlight;
				}
				else
				{
					lowDown.highlight = false;
					highUp.highlight = false;
				}

				child.layout(x - halfButtonWidth, y - halfButtonHeight, x + halfButtonWidth, y + halfButtonHeight);
			}
		}
	}
	
	private static class Line 
	{
		public int startX;
		public int endX;
		public int startY;
		public int endY;
		public boolean highlight;
	}
	
	private Line[] lines;

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (lines != null)
		{
			for (int i = 0; i < lines.length; i++) {
				drawSmartLine(canvas, lines[i]);
			}
		}
		
		// Lines are painted before the children so players and buttons cover their ends.
		super.dispatchDraw(canvas);
	}

	private ChampionPlayer[] users;
	private int userCount = 0;
	private int buttonCount = 0;
	private int maxRound = 1;
	private LinkedList<ChampionReplay> roundResutls;
	private int currentRound = 0;

	public void setData(ChampionPlayer[] users, LinkedList<ChampionReplay> roundResutls, int round)
	{
		this.removeAllViews();

		this.users = users;
		this.roundResutls = roundResutls;
		this.currentRound = round;
		generatePlayerLable();
		generateOperationButton();
	}

	private void generatePlayerLable() {
		if (users == null)
			return;

		Context context = this.getContext();

		userCount = users.length;
		for (int i = 0; i < users.length; i++) {
			FightingUser player = new FightingUser(context);
			player.setData(users[i]);

			// right half
			if (i >= userCount / 2)
				player.changeMode(false);
			player.setIndex(i);
			this.addView(player);
		}
	}

	private void generateOperationButton() {
		if (users != null)
			buttonCount = userCount - 2;

		if (buttonCount <= 0)
			return;
		
		Context context =  this.getContext();

		for (int i = 0; i < buttonCount; i++) {
			FightingButton but = new FightingButton(context);

			// With eight players, buttons 0-3 are round 1 and 4-5 round 2, so maxRound becomes 2.
			int ro = getRoundIndex(i);
			if (ro > maxRound)
				maxRound = ro;

			but.changeMode(isLeft(i,ro));
			but.setRoundIndex(ro);
			but.setIndex(i);

			// A button gets a replay only when its round is not after currentRound and
			// roundResutls has an entry at the same index; otherwise it is grayed.
			if (roundResutls != null && ro <= currentRound && i < roundResutls.size()) {
				ChampionReplay replay = roundResutls.get(i);
				but.setData(replay);
				but.setUpWin(isInUpperHalf(replay.getWinnerKey(), i, ro));
			} else
				but.setData(null);

			this.addView(but);
		}

		lines = new Line[buttonCount * 2];
		for (int i = 0; i < lines.length; i++)
			lines[i] = new Line();
	}

	/**
	 * Checks whether winnerKey is among the first half of the players feeding this match. Round r
	 * covers 1 << r consecutive players, starting at (index minus buttons in earlier rounds) times
	 * 1 << r. With eight players, button 5 in round 2 covers players 4-7 and checks 4 and 5.
	 */
	private boolean isInUpperHalf(String winnerKey, int index, int round) {
		boolean up = false;

		int count = 1 << round;
		int begin = 0;
		if (round == 1)
			begin = 0;
		else {
			for (int i = 1; i <= round - 1; i++)
				begin += (userCount >> i);
		}
		begin = (index - begin) * count;
		int end = begin + count / 2;

		for (int i = begin; i < end; i++) {
			if (users[i].user.key.equals(winnerKey)) {
				up = true;
				break;
			}
		}

		return up;
	}

	/**
	 * A button is on the left when its index lies in the first half of its round's index range.
	 * With eight players, round 1 runs from 0 up to 4, so buttons 0 and 1 are left and 2 and 3
	 * right.
	 */
	private boolean isLeft(int index, int round) {
		boolean result = true;
		if (userCount > 0) {
			int begin = 0;
			int end = 0;

			if (round == 1)
				begin = 0;
			else {
				for (int i = 1; i <= round - 1; i++)
					begin += (userCount >> i);
			}
			for (int i = 1; i <= round; i++)
				end += (userCount >> i);

			if (index >= (begin + end) / 2)
				result = false;
		}

		return result;
	}

	/**
	 * Returns the first round r whose cumulative button count, the sum of userCount >> j for j
	 * from 1 to r, exceeds index. total counts halvings until userCount reaches zero (4 for eight
	 * players) and is the fallback; -1 means no players.
	 */
	private int getRoundIndex(int index) {
		if (userCount > 0) {
			int total = 0;
			do {
				total++;
			} while ((userCount >> total) > 0);

			for (int i = 1; i <= total; i++) {
				int sum = 0;
				for (int j = 1; j <= i; j++) {
					sum += (userCount >> j);
				}

				if (index < sum)
					return i;
			}

			return total;
		}
		return -1;
	}

	private int getWinUsersCountPerRound(int roundIndex) {
		return (roundIndex < 1 ? userCount : (userCount >> roundIndex));
	}

	/**
	 * Draws an elbow: a horizontal segment at startY from startX to endX, then a vertical segment
	 * at endX between startY and the button center at endY.
	 */
	private void drawSmartLine(Canvas canvas, Line line) {
		if (line.highlight)
		{
			canvas.drawLine(line.startX, line.startY, line.endX, line.startY, winPaint);
			canvas.drawLine(line.endX, line.endY, line.endX, line.startY, winPaint);
		}
		else
		{
			canvas.drawLine(line.startX, line.startY, line.endX, line.startY, losePaint);
			canvas.drawLine(line.endX, line.endY, line.endX, line.startY, losePaint);
		}
	}

}
