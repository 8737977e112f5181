/*
 * Player status board for the building scene that mixes sprite parts drawn through GL with Android
 * TextViews laid over the surface. The sprites are the head icon with prison and VIP overlays,
 * level and reputation digits, an XP progress bar and a PvP rank badge; the TextViews hold the
 * name, extra text and download progress. Sprite state changes at once when setters are called,
 * while every TextView change is posted through HandlerActivity.postRunnable and reads the cached
 * fields when it runs. begin schedules the text views and registers listeners, finish removes them
 * and clears the cached values so the next sync reapplies everything. A right-side board mirrors X
 * offsets, alignment and head textures.
 */
package com.brarotra.fantasyland.ui.buildingscene;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.userinfo.UserInfoActivity;
import com.brarotra.fantasyland.data.BasicData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.UserIconUtility;
import com.brarotra.fantasyland.ui.processui.ProcessNumberUI;
import com.brarotra.fantasyland.ui.processui.ProcessUI;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.BooleanEvent;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.NumberUI;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.ndk.graphics.LeftAlignedNumberText;
import com.brarotra.ndk.graphics.RightAlignedNumberText;
import com.brarotra.ndk.graphics.SpriteRects;

import javax.microedition.khronos.opengles.GL10;

public class UserBoard extends UserBoardBase
{
	/**
	 * Layout offsets are fractions of the board's width or height, turned into pixels in the
	 * constructor; X rates are negated for the right side, except reputation, which has separate
	 * left and right rates.
	 */
	private static final float UserHead_OffsetX_Rate = -0.345f;
	private static final float UserHead_OffsetY_Rate = -0.12f;
	private static final float LevelNumber_OffsetX_Rate = 0.41f;
	private static final float LevelNumber_OffsetY_Rate = -0.41f;
	private static final float ProcessUI_OffsetX_Rate = 0.11f;
	private static final float ProcessUI_OffsetY_Rate = 0.0f;
	private static final float PvpLevel_OffSetX_Rate = 0.19f;
	private static final float PvpLevel_OffSetY_Rate = 0.5f;
	private static final float Reputation_OffsetX_Left = -0.35f;
	private static final float Reputation_OffsetX_Right = 0.4f;
	private static final float Reputation_OffsetY_Rate = 0.28f;
	
	private static final float UserHeadHeight_Rate = 0.62f;
	private static final float ProcessWidth_Rate = 0.58f;
	private static final float ProcessHeight_Rate = 0.22f;
	
	private static final float ExtraView_Height_Rate = 0.2f;

	/**
	 * Computed once at class initialization from WarManager.screenWidth, so a later change of that
	 * value does not resize boards.
	 */
	public static final int UserBoardWidth = (int) (WarManager.screenWidth * 0.33f);

	/**
	 * -1 means nothing shown yet, so the first real value always passes the equality guards in the
	 * setters.
	 */
	private int repuLevel = -1;
	private int userLevel = -1;
	private int headResID = -1;
	private String userName;
	private String userExtraInfo;
	/**
	 * Chooses the atlas, digit alignment, text gravity and whether X offsets and head textures are
	 * mirrored.
	 */
	protected final boolean isLeftSide;

	// show level
	private NumberUI levelNumberUI;
	protected TextView nameView;
	private TextView extraView;
	private TextView downloadProgress;

	// process
	private ProcessNumberUI processUI;

	private SpriteUI userHeadUI;
	private SpriteUI pvpLevelUI;
	private SpriteUI prisonUI;
	private SpriteUI vipUI;

	// repu level
	private NumberUI repuLevelUI;

	// offset;
	private float headOffsetX, headOffsetY;
	private float levelOffsetX, levelOffsetY;
	private float processOffsetX, processOffsetY;
	private float repuOffsetX, repuOffsetY;

	private ExtraUserViewBoard extraUserBoard;

	/**
	 * Every size and offset below is derived from getWidth()/getHeight(), so the board must be
	 * sized by initiateByWidth before any of them are computed.
	 */
	public UserBoard(boolean isSelf, int processResID)
	{
		addEventType(EventType.GraphicsCreated);
		addEventType(EventType.ShowSystemUI);
		isLeftSide = isSelf;
		initiateByWidth(isSelf ? R.array.altas6_userboard_left : R.array.altas6_userboard_right, UserBoardWidth);
		setTriggerScale(1.1f);

		// The progress bar is not added as a child: render draws it explicitly and createTextView
		// gives it an absolute position.
		processUI = new ProcessNumberUI(isSelf ? ProcessUI.ProcessType.Left : ProcessUI.ProcessType.Right, R.array.altas6_processback,
				processResID, ProcessWidth_Rate * getWidth(), ProcessHeight_Rate * getHeight());

		headOffsetX = UserHead_OffsetX_Rate * getWidth();
		headOffsetY = UserHead_OffsetY_Rate * getHeight();
		levelOffsetX = LevelNumber_OffsetX_Rate * getWidth();
		levelOffsetY = LevelNumber_OffsetY_Rate * getHeight();
		processOffsetX = ProcessUI_OffsetX_Rate * getWidth();
		processOffsetY = ProcessUI_OffsetY_Rate * getHeight();
		repuOffsetX = isLeftSide? (Reputation_OffsetX_Left * getWidth()) : (Reputation_OffsetX_Right * getWidth());
		repuOffsetY = Reputation_OffsetY_Rate * getHeight();
		// Reputation X is already side-specific, so only head, level and progress offsets are
		// flipped here.
		if (!isLeftSide)
		{
			headOffsetX *= -1;
			levelOffsetX *= -1;
			processOffsetX *= -1;
		}
		userHeadUI = new SpriteUI();
		// headResID records the resource in use so setUserHead only swaps the texture when the
		// resolved resource differs.
		headResID = UserIconUtility.getDrawableUserHead(-1);
		userHeadUI.initiateByHeight(headResID, UserHeadHeight_Rate * getHeight());
		userHeadUI.setHitTestScale(1.5f);
		userHeadUI.setPosition(headOffsetX, headOffsetY);
		addChild(userHeadUI);

		// Level digits scale with board height: a height of 100 gives fontHeight 18, fontWidth
		// (int)12.06 = 12 and margin (int)10.2 = 10.
		int fontHeight = (int) (0.18f * getHeight());
		int fontWidth = (int) (fontHeight * 0.67f);
		int fontMargin = (int) (fontWidth * 0.85f);
		levelNumberUI = createNumberUI(fontWidth, fontHeight, fontMargin);


		// Reputation digits scale with board width instead: a width of 300 gives fontWidth 12,
		// fontHeight 18 and margin 10.
		fontWidth = (int) (0.04f * getWidth());
		fontHeight = (int) (fontWidth * 1.5f);
		fontMargin = (int) (fontWidth * 0.9f);
		repuLevelUI = createNumberUI(fontWidth, fontHeight, fontMargin);
		repuLevelUI.setColor(MyUIUtility.WhiteColors[0], MyUIUtility.WhiteColors[1], MyUIUtility.WhiteColors[2], 1.0f);

		// Runs when the board is triggered, which hitTest does for head taps; it opens the user
		// info screen and fades the board in.
		setFunctionCallback(new Callback()
		{
			@Override
			public void excute(UI ui)
			{
				HandlerActivity.postStartActivity(UserInfoActivity.class);
				fadeIn();
			}
		});
	}
	
	public void setExtraUserView(UserAccount.DraftInfo owner)
	{
		extraUserBoard = new ExtraUserViewBoard(owner);
	}
	
	@Override
	public void syncData(BasicData data)
	{
		// A null data object is ignored; each setter below applies its own change check, so
		// repeated syncs with unchanged values do little work.
		if (data == null)
			return;

		UserAccount account = data.getUserAccount();
		setUserHead(account.getIconIndex(), account.isInPrison(), account.isVip());
		setProcessUIData(data.getXP(), data.getXPMax());
		setLevelData(data.getCurrentCityData().getCityLevel());
		setUserName(account.getName());
		setReputation(data.getReputationLevel());
		showPVPLevel(account.getPVPLevel());
	}

	/**
	 * Overlays are created once on demand and detached when their flag clears; the prison overlay
	 * is inserted as the head's first child, the VIP frame appended last.
	 */
	public void setUserHead(int iconIndex, boolean inPrison, boolean isVip)
	{
		int resID = UserIconUtility.getDrawableUserHead(iconIndex);
		if (headResID != resID)
		{
			headResID = resID;
			userHeadUI.setTexId(headResID);
			// Right-side heads are mirrored again after each texture swap because the new texture
			// gets its own mapping.
			if (!isLeftSide)
				userHeadUI.getTexture().setMappingType(SpriteRects.InverseX);
		}
		if (inPrison)
		{
			if (prisonUI == null)
			{
				prisonUI = createHeadEffectUI(R.drawable.user_restricted);
				userHeadUI.addChild(0, prisonUI);
			}
		}
		else if (prisonUI != null)
		{
			prisonUI.detachFromParent();
			prisonUI = null;
		}
		if (isVip)
		{
			if (vipUI == null)
			{
				vipUI = createHeadEffectUI(R.array.altas6_vip_frame);
				userHeadUI.addChild(vipUI);
			}
		}
		else if (vipUI != null)
		{
			vipUI.detachFromParent();
			vipUI = null;
		}
	}
	
	public SpriteUI getHead()
	{
		return userHeadUI;
	}

	/**
	 * Shows level + 1; from level 9 (shown as 10, two digits) the number shifts by 1.95% of width,
	 * outward on each side, e.g. width 300 gives -5.85 on the left board.
	 */
	public void setLevelData(int level)
	{
		if (userLevel == level)
			return;

		userLevel = level;

		float offset = userLevel >= 9 ? (0.0195f * getWidth()) : 0.0f;
		offset = isLeftSide? -1 * offset : offset;
		levelNumberUI.setPosition(levelOffsetX + offset, levelOffsetY);
		levelNumberUI.setNumber(userLevel + 1);
	}
	
	/**
	 * Unlike the level, reputation is shown as stored; the shift applies once it needs two digits
	 * (above 9).
	 */
	public void setReputation(int level)
	{
		if (repuLevel == level)
			return;
		
		repuLevel = level;
		
		// justify position
        float offset = repuLevel > 9 ? (0.02f * getWidth()) : 0.0f;
        offset = isLeftSide ? (-1 * offset) : offset;
		repuLevelUI.setPosition(repuOffsetX + offset, repuOffsetY);
		repuLevelUI.setNumber(repuLevel);
	}

	/**
	 * Text colour depends on mode: war mode has its own value, otherwise being outside the main
	 * city (the visited one when visiting) picks dark brown.
	 */
	private int getExtraTextStyle()
	{
		int style = R.style.TextWhite;
		if (GameManager.instance.isInWarMode())
		{
			style = R.color.text_white;
		}
		else if (GameManager.instance.isVisitingMode())
		{
			if (!DataManager.instance.getVisitingData().isInMainCity())
				style = R.style.TextDarkBrown;
		}
		else
		{
			if (!DataManager.instance.isInMainCity())
				style = R.style.TextDarkBrown;
		}
		return style;
	}

	/**
	 * Overlay sprites are 10% wider than the head so they frame it.
	 */
	protected SpriteUI createHeadEffectUI(int resId)
	{
		SpriteUI effectUI = new SpriteUI();
		effectUI.initiateByWidth(resId, 1.1f * userHeadUI.getWidth());
		return effectUI;
	}

	public void setProcessUIData(int currentData, int totalData)
	{
		processUI.setCurrentAndTotalData(currentData, totalData);
	}
	
	public void setCurrentUIData(int currentData)
	{
		processUI.updateCurrentData(currentData);
	}

	public void setExtraStr(String msg)
	{
		// A null stored value always counts as a change, so the first call, even with null, posts
		// an update.
		if (userExtraInfo == null || !userExtraInfo.equals(msg))
		{
			userExtraInfo = msg;
			setExtraViewText();
		}
	}

	private void setExtraViewText()
	{
		// The runnable reads userExtraInfo when it runs, so the latest value wins; a missing view
		// is skipped because resetTextViews applies the stored text once the view exists.
		HandlerActivity.postRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				if (extraView != null)
					extraView.setText(userExtraInfo);
			}
		});
	}

	@Override
	public void begin()
	{
		// finish must be cleared before the delayed runnable from createTextView checks it.
		finish = false;
		createTextView();
		addListener();
	}

	/**
	 * Clearing the cached name, extra text, level and head resource makes the next setter calls
	 * pass their guards and redraw after a restart.
	 */
	@Override
	public void finish()
	{
		removeListener();
		HandlerActivity.postRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				removeTextViews();
			}
		});
		// The download text has its own posted removal, guarded inside removeDownloadingText.
		removeDownloadingText();
		finish = true;

		userName = null;
		userExtraInfo = null;
		userLevel = -1;
		headResID = -1;
	}

	public void setUserName(String name)
	{
		if (userName == null || !userName.equals(name))
		{
			userName = name;
			// Same deferred pattern as setExtraViewText: the posted code reads userName at run
			// time and tolerates a view not yet created.
			HandlerActivity.postRunnable(new Runnable()
			{
				@Override
				public void run()
				{
					if (nameView != null)
						nameView.setText(userName);
				}
			});
		}
	}

	@Override
	protected void removeTextViews()
	{
		GameManager.instance.removeView(nameView);
		GameManager.instance.removeView(extraView);
		nameView = null;
		extraView = null;
		
		if (extraUserBoard != null)
			extraUserBoard.removeTextViews();
	}

	public void updateProcess(int currentData)
	{
		processUI.updateCurrentData(currentData);
	}

	public void showPVPLevel(int flag)
	{
		// A negative flag leaves any existing badge as it is; the badge is created lazily and
		// anchored by its left or right edge depending on side.
		if (flag >= 0)
		{
			if (pvpLevelUI == null)
			{
				pvpLevelUI = new SpriteUI();
				pvpLevelUI.initiateByHeight(R.array.altas1_pvp0, 0.35f * getHeight());
				if (isLeftSide)
					pvpLevelUI.setLeft(-PvpLevel_OffSetX_Rate * getWidth());
				else
					pvpLevelUI.setRight(PvpLevel_OffSetX_Rate * getWidth());
				pvpLevelUI.setBottom(PvpLevel_OffSetY_Rate * getHeight());
				addChild(pvpLevelUI);
			}
			pvpLevelUI.setTexId(getPVPFlag(flag));
		}
	}

	/**
	 * Flags 1 to 5 map to their own badges; every other value, including 0 and negatives, falls
	 * back to the pvp0 badge.
	 */
	public static int getPVPFlag(int flag)
	{
		int resId = 0;
		switch (flag)
		{
			case 1:
				resId = R.array.altas1_pvp1;
				break;
			case 2:
				resId = R.array.altas1_pvp2;
				break;
			case 3:
				resId = R.array.altas1_pvp3;
				break;
			case 4:
				resId = R.array.altas1_pvp4;
				break;
			case 5:
				resId = R.array.altas1_pvp5;
				break;
			default:
				resId = R.array.altas1_pvp0;
				break;
		}
		return resId;
	}
	
	@Override
	public void showDownloadProgress(boolean show, final boolean downloadError)
	{
		// Showing creates the progress text at 0% and notifies the start; hiding removes the text
		// and, only without an error, posts a confirm dialog whose action calls
		// onResourceDownloaded.
		if (show)
		{
			HandlerActivity.postRunnable(new Runnable()
			{
				@Override
				public void run()
				{
					createDownloadingText(0);
					DialogUtils.notifyDailog(R.string.res_download_begin);
				}
			});
		}
		else
		{
			HandlerActivity.postRunnable(new Runnable()
			{
				@Override
				public void run()
				{
					if (downloadProgress != null)
					{
						GameManager.instance.removeView(downloadProgress);
						downloadProgress = null;
					}
					if (!downloadError)
					{
						DialogUtils.postConfirmDialog(R.string.res_download_end, new Runnable()
						{
							@Override
							public void run()
							{
								GameManager.instance.getMainActivity().onResourceDownloaded();	
							}
						});
					}
				}
			});
		}
	}

	@Override
	public void updateDownloadProgress(final int progress)
	{
		// A negative progress value removes the text; otherwise the existing view is updated or,
		// if absent, created with that value.
		if (progress < 0)
		{
			removeDownloadingText();
		}
		else
		{
			HandlerActivity.postRunnable(new Runnable()
			{
				@Override
				public void run()
				{
					if (downloadProgress != null)
						downloadProgress.setText(UIUtility.getString(R.string.resource_downloading, "" + progress));
					else
						createDownloadingText(progress);
				}
			});
		}
	}

	/**
	 * Builds a two-digit number text aligned toward the board's outer edge; adding it as a child
	 * lets super.render draw it.
	 */
	private NumberUI createNumberUI(int fontWidth, int fontHeight, int fontMargin)
	{
		NumberUI result = new NumberUI();
		if (isLeftSide)
		{
			LeftAlignedNumberText normalText = new LeftAlignedNumberText(2);
			normalText.initiate(CityUI.smallFont.getTextBuilder(), fontWidth, fontHeight, fontMargin);
			result.setTexture(normalText);
		}
		else
		{
			RightAlignedNumberText normalText = new RightAlignedNumberText(2);
			normalText.initiate(CityUI.smallFont.getTextBuilder(), fontWidth, fontHeight, fontMargin);
			result.setTexture(normalText);
		}
		addChild(result);
		return result;
	}

	private void removeDownloadingText()
	{
		// Checked again inside the runnable because another posted removal may already have
		// cleared the view before this one runs.
		if (downloadProgress != null)
		{
			HandlerActivity.postRunnable(new Runnable()
			{
				@Override
				public void run()
				{
					if (downloadProgress != null)
					{
						GameManager.instance.removeView(downloadProgress);
						downloadProgress = null;
					}
				}
			});
		}
	}

	private void createDownloadingText(int progress)
	{
		if (downloadProgress != null)
			return;

		downloadProgress = MyUIUtility.createGLTextView(R.style.TextWhiteX, true);
		downloadProgress.setText(UIUtility.getString(R.string.resource_downloading, "" + progress));
		// Placed half the board width from the display's left edge and 20% of board height below
		// actualY, the same height as the extra text.
		int marginY = (int) (actualY + getHeight() * ExtraView_Height_Rate);
		int marginX = (int) (getWidth() / 2.0f);
		UIUtility.setLeftTopForRLAbsolute(downloadProgress, marginX, marginY);
	}

	private void createTextView()
	{
		// The progress bar gets absolute coordinates here, so it must be called after
		// actualX/actualY are set.
		processUI.setPosition(actualX + processOffsetX, actualY + processOffsetY);
		// Text views are built after a delay of 100 and skipped if finish ran meanwhile; this also
		// runs on GraphicsCreated, and resetTextViews only creates missing views, so repeats do
		// not duplicate them.
		HandlerActivity.postRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				if (!finish)
					resetTextViews();
			}
		}, 100);
	}

	protected void resetTextViews()
	{
		final float width = getWidth();
		final float height = getHeight();
		// name
		if (nameView == null)
		{
			nameView = MyUIUtility.createGLTextView(R.style.TextWhite, isLeftSide);
			nameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
			nameView.setWidth((int) (getWidth() * 0.55f));
			nameView.setSingleLine(true);

			int marginNameX = (int) (0.13f * width);
			int marginNameY = (int) (actualY - 0.42f * height);
			setTextViewInternal(nameView, marginNameX, marginNameY);
		}

		// extra
		if (extraView == null)
		{
			extraView = MyUIUtility.createGLTextView(getExtraTextStyle(), isLeftSide);
			int marginExtraX = (int) (0.05f * width);
			int marginExtraY = (int) (actualY + ExtraView_Height_Rate * height);
			setTextViewInternal(extraView, marginExtraX, marginExtraY);
		}

		// Reapplies text cached before the views existed or while they were removed.
		if (userName != null)
			nameView.setText(userName);

		if (userExtraInfo != null)
			extraView.setText(userExtraInfo);
		
		if (extraUserBoard != null)
			extraUserBoard.resetTextViews();
	}

	/**
	 * Left boards place the view's left edge at actualX - offsetX; right boards measure from the
	 * display's right edge, e.g. display 1280, actualX 1000, offset 39 gives a right margin of
	 * 241.
	 */
	private void setTextViewInternal(TextView view, int offsetX, int offsetY)
	{
		if (isLeftSide)
		{
			view.setGravity(Gravity.LEFT);
			UIUtility.setLeftTopForRLAbsolute(view, (int) (actualX - offsetX), offsetY);
		}
		else
		{
			view.setGravity(Gravity.RIGHT);
			UIUtility.setRightTopForRLAbsolute(view, (int) (UIUtility.getDisplayWidth() - actualX - offsetX), offsetY);
		}
	}

	@Override
	public void render(GL10 gl, final float elapsedTime)
	{
		// Children draw first, then the progress bar, then the owner head on top.
		super.render(gl, elapsedTime);

		processUI.render(gl, elapsedTime);
		
		if (extraUserBoard != null)
			extraUserBoard.render(gl, elapsedTime);
	}

	@Override
	protected void handleEventInternal(AbstractEvent e)
	{
		super.handleEventInternal(e);
		switch (e.getType())
		{
		case GraphicsCreated:
			createTextView();
			break;
		// The boolean event decides whether the name and extra text views are shown.
		case ShowSystemUI:
		{
			BooleanEvent booleanEvent = (BooleanEvent) e;
			showSystemTextView(booleanEvent.isTrue());
		}
		break;
		default:
			break;
		}
	}

	private void showSystemTextView(final boolean show)
	{
		HandlerActivity.postRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				if (nameView != null)
					nameView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
				if (extraView != null)
					extraView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
			}
		});
	}
	
	@Override
	public boolean hitTest(float x, float y)
	{
		// A head tap triggers the board only in building mode inside the main city; the base hit
		// test result is returned either way.
		if (userHeadUI.hitTest(x, y))
		{
			if (GameManager.instance.isBuildingMode() && DataManager.instance.isInMainCity())
				trigger();
		}

		return super.hitTest(x, y);
	}
	
	/**
	 * Draws a second head for a draft owner near a bottom corner of the display, always with the
	 * restricted overlay and a VIP frame when applicable; its name view follows the outer board's
	 * create and remove calls.
	 */
	private class ExtraUserViewBoard
	{
		private UserAccount.DraftInfo owner;
		private TextView ownerNameView;
		private SpriteUI ownerHeadUI = new SpriteUI();
		
		public ExtraUserViewBoard(UserAccount.DraftInfo owner)
		{
			this.owner = owner;
			ownerHeadUI = new SpriteUI();
			ownerHeadUI.initiateByWidth(UserIconUtility.getDrawableUserHead(owner.iconIndex), userHeadUI.getWidth());
			if (!isLeftSide)
			{
				// Right side: X is display width minus 0.6 head width, Y is display height minus
				// half the board height, and the texture is mirrored.
				ownerHeadUI.setPosition(UIUtility.getDisplayWidth() - ownerHeadUI.getWidth() * 0.6f, UIUtility.getDisplayHeight() - getHeight() / 2.0f);
				ownerHeadUI.getTexture().setMappingType(SpriteRects.InverseX);
			}
			else
			{
				ownerHeadUI.setPosition(ownerHeadUI.getWidth() * 0.6f, UIUtility.getDisplayHeight() - getHeight() / 2.0f);
			}
			ownerHeadUI.addChild(createHeadEffectUI(R.drawable.user_restricted));
			if (owner.isVip())
				ownerHeadUI.addChild(createHeadEffectUI(R.array.altas6_vip_frame));
		}
		
		/**
		 * Creates the name view once but sets its text and position on every call.
		 */
		protected void resetTextViews()
		{
			if (ownerNameView == null)
				ownerNameView = MyUIUtility.createGLTextView(R.style.TextWhiteXX, isLeftSide);
			ownerNameView.setText(owner.name);
			
			int marginY = (int) (UIUtility.getDisplayHeight() - getHeight() * 0.5f);
			int marginX = (int) (ownerHeadUI.getWidth() * 1.2f);
			if (isLeftSide)
			{
				UIUtility.setLeftTopForRLAbsolute(ownerNameView, marginX, marginY);
			}
			else
			{
				UIUtility.setRightTopForRLAbsolute(ownerNameView, marginX, marginY);
			}
		}
		
		public void render(GL10 gl, final float elapsedTime)
		{
			ownerHeadUI.render(gl, elapsedTime);
		}
		
		protected void removeTextViews()
		{
			if (ownerNameView != null)
			{
				GameManager.instance.removeView(ownerNameView);
				ownerNameView = null;
			}
		}
	}
}
