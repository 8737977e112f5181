/*
 * Runs the screen of a two-player card gamble. It draws the board, both player boards, a looping
 * character animation, the pot and timer items, and animations that fly cards from a fixed deck
 * point into a top row (the target's cards) and a bottom row (your own). Gamble events come
 * through HandleEvent and become UI changes, countdowns, toasts and card deals. The control panel
 * and every dialog and toast are built on the activity thread through
 * HandlerActivity.postRunnable. The constructor builds the layers once; start() opens each session
 * with the opening animation, and its finish callback drives the one-card-per-side opening deal
 * through initCardsGroup. The activeTopCard and activeBottomCard slots hold cards still in flight;
 * a non-null slot 0 makes dealCard and fight retry later.
 */
package com.brarotra.fantasyland.ui.gamble;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.gamble.GambleActivity;
import com.brarotra.fantasyland.activities.gamble.GambleControlPanel;
import com.brarotra.fantasyland.asset.WarriorSpineStringData;
import com.brarotra.fantasyland.configs.GambleConfig;
import com.brarotra.fantasyland.configs.SpineSkeletonManager;
import com.brarotra.fantasyland.data.gamble.Card;
import com.brarotra.fantasyland.data.gamble.GambleManager;
import com.brarotra.fantasyland.data.gamble.GambleUserInfo;
import com.brarotra.fantasyland.data.gamble.protocol.GambleOperation;
import com.brarotra.fantasyland.events.GambleNetworkEvent;
import com.brarotra.fantasyland.events.GambleStateEvent;
import com.brarotra.fantasyland.events.GambleUserOperationEvent;
import com.brarotra.fantasyland.events.GambleWaitTargetEvent;
import com.brarotra.fantasyland.events.SecondTickEvent;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.Second2DUI;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.RenderableListenerEntity;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.spine.SpineAnimation;
import com.brarotra.framework.spine.SpineSkeleton;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.NumberUI;
import com.brarotra.framework.ui.SpineSkeletonNode;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.ui.actions.Action;
import com.brarotra.framework.ui.actions.MoveAction;
import com.brarotra.framework.ui.actions.SequentialAction;
import com.brarotra.ndk.graphics.RightAlignedNumberText;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

/**
 * Renders its layers in a fixed order and listens only for the event types registered in the
 * constructor.
 */
public class GambleView extends RenderableListenerEntity
{
	/**
	 * Used as the move time, the flip time and the retry delay when dealCard finds cards still in
	 * flight.
	 */
	protected static final float FlyTime = 0.4f;
	
	/**
	 * These layout values are fractions of the viewport size. They are computed once, when the
	 * class is initialised.
	 */
	private static float ViewWidth = GraphicsManager.viewportWidth();
	private static float ViewHeight = GraphicsManager.viewportHeight();
	
	/**
	 * The deck point. Every dealt card's MoveAction starts here.
	 */
	public static float CardOriginalX = ViewWidth * 0.72f;
	public static float CardOriginalY = ViewHeight * 0.465f;
	
	private static float CamelOriginalX = ViewWidth * 0.86f;
	private static float CamelOriginalY = ViewHeight * 0.5542f;
	
	protected static float UserOriginalX = ViewWidth * 0.8f;
	protected static float UserOriginalY = ViewHeight * 0.15f;
	protected static float UserOriginalY2 = ViewHeight * 0.813f;
	
	protected static float ChipTargetX = ViewWidth * 0.19f;
	protected static float ChipTargetY = ViewHeight * 0.485f;
	
	private static float TimeX = ViewWidth * 0.469f;
	private static float TimeY = ViewHeight * 0.485f;
	
	private Sprite2D boardSprite;
	private GambleUserBoard target;
	private SpineSkeletonNode camelGuy;
	private GambleUserBoard player;
	private CardsAnimation cardsAnimation;
	private GambleItem chipItem;
	private GambleItem timeItem;
	private SpriteUI senteFlag;
	private ChipLineEffect chipOwnEffect;
	private ChipLineEffect chipTargetEffect;
	private Second2DUI waitPlayerTimer;
	
	private GambleControlPanel controlPanel;
	/**
	 * Sizes both in-flight slot arrays and sets how many cards dealCard sends to each side. allin
	 * divides card counts by it.
	 */
	private int CardNumPerTurn = 2;
	/**
	 * A card sits here from creation until its last action's callback moves it into topGroup and
	 * nulls the slot. Slot 0 alone is tested to tell whether a deal is still animating.
	 */
	private CardView[] activeTopCard;
	private CardView[] activeBottomCard;
	private CardViewGroup topGroup = new CardViewGroup(CardViewGroup.CardViewGroupType.Top);
	private CardViewGroup bottomGroup = new CardViewGroup(CardViewGroup.CardViewGroupType.Bottom);
	
	/**
	 * Set once the user confirms giving up. It stops dealCard and fight. start and reset clear it.
	 */
	private boolean userCanceled;
	
	/**
	 * Chooses whether the countdown shows on timeItem (true) or as the target's wait bar. Only
	 * showControlPanel writes it.
	 */
	private boolean myTurn;
	/**
	 * Decreases by each tick's elapsed count and is shown divided by 100. Every showControlPanel
	 * call resets it to the full operation duration.
	 */
	private int secondsLeft = 0;
	
	/**
	 * Captured in start() so that onExit can ignore an exit belonging to a different session.
	 */
	private int sessionId;
	
	/**
	 * createMisc must build timeItem before its chip effects, and updateChip and showControlPanel
	 * later depend on these items. The control panel is created asynchronously, so it may still be
	 * null just after construction.
	 */
	public GambleView()
	{
		userCanceled = false;
		activeTopCard = new CardView[CardNumPerTurn];
		activeBottomCard = new CardView[CardNumPerTurn];	
		
		createUserBoard();
		createBackground();
		createOldCamel();
		createControlPanel();
		createMisc();
		
		addEventType(EventType.GambleUserOperation);
		addEventType(EventType.GambleState);
		addEventType(EventType.GambleExit);
		addEventType(EventType.GambleDealCards);
		addEventType(EventType.GambleWaitTarget);
		addEventType(EventType.GambleNetwork);
		addEventType(EventType.GambleAllin);
		addEventType(EventType.Cancel);
		addEventType(EventType.SecondTick);
		
		// Registers only after every event type has been added.
		addListener();
	}
	
	@Override
	protected void disposeInternal() {
		removeControlPanel();
		clearWaitTimer();
		stopCardsAnimation();
		topGroup.clear();
		bottomGroup.clear();
		super.disposeInternal();
	}
	
	@Override
	public void HandleEvent(AbstractEvent e)
	{
		GambleManager.GambleState state;
		GambleManager.RoundState subState;
		switch (e.getType())
		{
		case Cancel:
			onCancel();
			break;
		case SecondTick:			
			// Ticks are ignored once the count reaches zero, so a timeout fires only once until
			// showControlPanel resets the count.
			if (secondsLeft > 0)
			{
				secondsLeft -= ((SecondTickEvent)e).getElapsedTick();
				if (myTurn)
				{				
					// For example, 1500 left shows as 15.0.
					timeItem.updateNumber(secondsLeft / 100.0f);
				}
				else
				{
					// The opponent's bar shows the remaining fraction: 750 of a 1500 duration
					// gives 0.5.
					int total = GambleConfig.instance.getOperationExpireDuration();
					float percent = secondsLeft * 1.0f / total;
					target.updateWaitTime(percent);
				}
				
				// Only your own turn expires here. On the opponent's turn the count just stops at
				// zero or below.
				if (secondsLeft <= 0 && myTurn)
				{
					showControlPanel(false);
					GambleManager.instance.timeout();
				}
			}
			
			break;
		case GambleUserOperation:
			GambleUserOperationEvent operationEvent = (GambleUserOperationEvent)e;
			GambleOperation ope = operationEvent.getOperation();
			// A null operation is ignored entirely.
			if (ope != null)
			{
				int opeCode = ope.getOperationCode();
				// 20: raise, 22: follow, 24: all in
				if (opeCode == 20
						|| opeCode == 22
						|| opeCode == 24)
				{
					// The existing code comment covers the three codes. Only code 24 marks the
					// line effect as all-in.
					updateChip(ope.getChipCount(), ope.isSelf(), opeCode == 24);
				}
				
				// Your own operation just collapses the panel. The other side's operation is
				// announced as a toast.
				if (ope.isSelf())
				{
					showControlPanel(false);
				}
				else
				{
					showToast(opeCode, ope.getChipCount());
				}
			}
			break;
		case GambleState:
			GambleStateEvent stateEvent = (GambleStateEvent)e;
			state = stateEvent.getGambleState();
			subState = stateEvent.getRoundState();
			// Any round state other than WaitServer removes the opponent wait timer.
			if (subState != GambleManager.RoundState.WaitServer)
			{
				clearWaitTimer();
			}
			
			// On Fight the panel closes and a toast appears. fight() runs after a 2-second posted
			// delay and keeps retrying while cards are still in flight.
			if (state == GambleManager.GambleState.Fight)
			{
				showControlPanel(false);
				showToast(UIUtility.getString(R.string.gamble_content_fight));
				
				EventManager.instance.postEvent(new UICommandEvent()
				{
					public void run()
					{
						GambleView.this.fight();
					}
				}, 2.0f);
			}
			else if (state == GambleManager.GambleState.End)
			{
				// reset ends in the result dialog, whose callback posts GambleExit, which reaches
				// onExit.
				reset();
			}
			else if (state == GambleManager.GambleState.Round1 
					|| state == GambleManager.GambleState.Round2
					|| state == GambleManager.GambleState.Round3)
			{			
				// In the three rounds the panel opens only in WaitPlayer. Either branch restarts
				// secondsLeft at the full duration.
				if (subState == GambleManager.RoundState.WaitPlayer)
				{
					showControlPanel(true);
				}
				else 
				{
					showControlPanel(false);
				}
			}
			
			break;
		case GambleDealCards:
			dealCard();
			break;
		case GambleExit:
			onExit();
			break;
		case GambleNetwork:
			GambleNetworkEvent netEvent = (GambleNetworkEvent)e;
			// On reconnect, a positive time left replaces the local countdown. A zero or negative
			// value leaves the countdown unchanged.
			if (netEvent.isConnected())
			{
				int timeLeft = netEvent.getTimeLeft();
				if (timeLeft > 0)
				{
					secondsLeft = timeLeft;
					timeItem.updateNumber(secondsLeft / 100.0f);
				}				
			}
			break;
		case GambleWaitTarget:
			GambleWaitTargetEvent waitTargetEvent = (GambleWaitTargetEvent)e;
			int waitTime = waitTargetEvent.getWaitSeconds();
			// The wait toast is shown even when no timer is started.
			if (waitTime > 0)
			{
				showWaitTimer(waitTime);
			}
			showToast(UIUtility.getString(R.string.gamble_wait));			
			break;
		case GambleAllin:
			allin();
			break;
		}
	}
	
	/**
	 * Does nothing when no timer exists. The timer's own time-up callback calls this, so an
	 * expired timer removes itself.
	 */
	private void clearWaitTimer()
	{
		if (waitPlayerTimer != null)
		{
			waitPlayerTimer.setTimeUpCallback(null);
			waitPlayerTimer.finish();
			waitPlayerTimer = null;
		}
	}
	
	/**
	 * Replaces any timer already shown. The digits are a quarter of the viewport height tall, with
	 * the width taken from the font's aspect ratio, centred horizontally at a third of the height.
	 */
	private void showWaitTimer(int timeLeft)
	{
		clearWaitTimer();
		
		waitPlayerTimer = new Second2DUI();
		int fontHeight = (int)(ViewHeight * 0.25f);
		int fontWidth = (int)(CityUI.edgeFont.getWidthHeightRate() * fontHeight);
		waitPlayerTimer.initiate(CityUI.edgeFont.getTextBuilder(), fontWidth, fontHeight, fontWidth, '0');
		waitPlayerTimer.setPosition(ViewWidth / 2, ViewHeight / 3);
		waitPlayerTimer.setTimeUpCallback(new Callback()
		{
			public void excute(UI sender)
			{
				clearWaitTimer();
			}
		});
		waitPlayerTimer.start(timeLeft);
	}
	
	/**
	 * Runs when the gamble reaches End. Closing the result dialog posts GambleExit.
	 */
	private void reset()
	{
		userCanceled = false;
		showControlPanel(false);
		GambleManager.instance.showGambleResultDialog(new Runnable()
		{
			public void run()
			{
				EventManager.instance.postEvent(EventType.GambleExit);
			}
		});
	}
	
	@Override
	public void render(GL10 gl, float elapsedTime) {
		boardSprite.render(elapsedTime);
		target.render(gl, elapsedTime);
		player.render(gl, elapsedTime);
		if (chipItem != null)
		{
			chipItem.render(gl, elapsedTime);
		}
		if (timeItem != null && myTurn)
		{
			timeItem.render(gl, elapsedTime);
		}
		camelGuy.render(gl, elapsedTime);
		
		if (cardsAnimation != null)
		{
			cardsAnimation.render(gl, elapsedTime);	
		}
		
		
		topGroup.renderChildren(gl, elapsedTime);
		bottomGroup.renderChildren(gl, elapsedTime);
		
		if (senteFlag != null)
		{
			senteFlag.render(gl, elapsedTime);
		}
		
		if (chipOwnEffect != null)
		{
			chipOwnEffect.render(gl, elapsedTime);
		}
		if (chipTargetEffect != null)
		{
			chipTargetEffect.render(gl, elapsedTime);
		}
		
		for (int i = 0; i < CardNumPerTurn; i ++)
		{
			if (activeTopCard[i] != null)
			{
				activeTopCard[i].render(gl, elapsedTime);	
			}

			if (activeBottomCard[i] != null)
			{
				activeBottomCard[i].render(gl, elapsedTime);		
			}
		}
		
		if (waitPlayerTimer != null)
		{
			waitPlayerTimer.render(gl, elapsedTime);
		}
	}

	/**
	 * A side whose user info or board is null is skipped.
	 */
	private void refreshUserData()
	{
		GambleUserInfo user = GambleManager.instance.getSelfUser();
		if (user != null && player != null)
		{
			player.refreshData(user.name, user.iconIndex, user.totalChip, user.winNum, user.winRate, 
					user.vip > 0);
		}			
		
		user = GambleManager.instance.getTargetUser();
		if (user != null && target != null)
		{
			target.refreshData(user.name, user.iconIndex, user.totalChip, user.winNum, user.winRate,
					user.vip > 0);
		}
	}
	
	public void update(float elapsedTime)
	{

	}

	/**
	 * While a wait timer is showing, confirming the force-close dialog posts GambleExit at once.
	 * Otherwise the exit dialog is offered only outside Fight; during Fight without a timer,
	 * cancel does nothing.
	 */
	private void onCancel()
	{
		if (waitPlayerTimer != null)
		{
			HandlerActivity.postRunnable(new Runnable() 
			{
				@Override
				public void run()
				{
					GambleActivity.showGambleMessageDialog(UIUtility.getString(R.string.gamble_forceclose), null, 
							new Runnable()
							{
								public void run()
								{
									EventManager.instance.postEvent(EventType.GambleExit);
								}
							}, null);
				}			
			});
		}
		else
		{
			if (GambleManager.instance.getState() != GambleManager.GambleState.Fight)
			{
				HandlerActivity.postRunnable(new Runnable(){

					@Override
					public void run()
					{
						GambleActivity.showGambleMessageDialog(UIUtility.getString(R.string.gamble_exit), null, 
								new Runnable()
								{
									public void run()
									{
										// The flag is set through a posted UICommandEvent rather
										// than written inside the dialog callback. Once it runs,
										// dealCard and fight stop.
										EventManager.instance.postEvent(new UICommandEvent()
										{
											public void run()
											{
												GambleView.this.userCanceled = true;
											}
										});
																	
										GambleManager.instance.selfGiveup();
									}
								}, null);						
					}							
				});
			}
		}	
	}
	
	/**
	 * Removes the finish callback first, so no later finish can start initCardsGroup. In-flight
	 * cards are stopped but their slots are not cleared.
	 */
	private void stopCardsAnimation()
	{
		if (cardsAnimation != null)
		{
			cardsAnimation.setOnFinishedCallback(null);
			cardsAnimation.stopAnimation();
		}
		
		if (activeTopCard != null)
		{
			for (int i = 0; i < activeTopCard.length; i ++)
			{
				if (activeTopCard[i] != null)
				{
					activeTopCard[i].stopAction();
				}
			}
		}
		
		if (activeBottomCard != null)
		{
			for (int i = 0; i < activeBottomCard.length; i ++)
			{
				if (activeBottomCard[i] != null)
				{
					activeBottomCard[i].stopAction();
				}
			}
		}
	}
	
	/**
	 * Exits only for the captured session or when the current id is 0. With sessionId 5 and
	 * current id 6, the event is ignored.
	 */
	private void onExit()
	{
		int currentId = GambleManager.instance.getSessionID();
		if (sessionId == currentId || currentId == 0)
		{
			GambleManager.instance.exit();
			GameManager.instance.restoreScene();
		}
	}
	
	/**
	 * Clears the slots and both rows and sets the opening bet before updateChip reads the counts.
	 * It then places the sente flag and plays the opening animation, whose finish starts the deal
	 * loop.
	 */
	public void start()
	{
		userCanceled = false;
		sessionId = GambleManager.instance.getSessionID();
		refreshUserData();
		showControlPanel(false);
		for (int i = 0; i < CardNumPerTurn; i ++)
		{
			activeTopCard[i] = null;
			activeBottomCard[i] = null;
		}
		
		topGroup.clear();
		bottomGroup.clear();
		
		GambleManager.instance.setInitBetChip();
		updateChip(GambleManager.instance.getSelfGambleChipCount(), true, false);
		updateChip(GambleManager.instance.getTargetGambleChipCount(), false, false);
		
		createSenteFlag();	
		
		cardsAnimation = new CardsAnimation(0);
		cardsAnimation.setOnFinishedCallback(new Callback()
		{
			@Override
			public void excute(UI target) 
			{
				initCardsGroup();
			}
		});
		cardsAnimation.playAnimation();
	}
	
	/**
	 * Toasts are shown on the activity thread.
	 */
	private void showToast(final String content)
	{
		HandlerActivity.postRunnable(new Runnable()
		{			
			@Override
			public void run()
			{
				MyUIUtility.showToast(content, true, 0.01f, false);
			}
		});
	}
	
	/**
	 * Codes without a matching case leave resId at 0, and no toast is shown. The chip count fills
	 * the string's argument.
	 */
	private void showToast(int opeCode, int chip)
	{
		int resId = 0;
		switch (opeCode)
		{
	    case 20:
	    	resId = R.string.gamble_raise_toast;
	    	break;
	    case 21:
	    	resId = R.string.gamble_think_toast;
	    	break;
	    case 22:
	    	resId = R.string.gamble_follow_toast;
	    	break;
	    case 23:
	    	resId = R.string.gamble_fold_toast;
	    	break;
	    case 24:
	    	resId = R.string.gamble_allin_toast;
	    	break;
		}
		
		if (resId != 0)
		{
			showToast(UIUtility.getString(resId, Integer.toString(chip)));
		}
	}
	
	/**
	 * The pot always shows the manager's current total whatever count is passed. count only sizes
	 * the line effect on the chosen side.
	 */
	private void updateChip(int count, boolean isPlayer, boolean isAllIn)
	{
		chipItem.updateNumber(GambleManager.instance.getCurrentGambleChipCount());
		if (isPlayer)
		{
			player.updateChipCount(GambleManager.instance.getPlayerChipCount());
			chipOwnEffect.startEffect(count, isAllIn, GambleManager.instance.getResMode());
		}
		else
		{
			target.updateChipCount(GambleManager.instance.getTargetUserChipCount());	
			chipTargetEffect.startEffect(count, isAllIn, GambleManager.instance.getResMode());
		}
	}

	private void createBackground()
	{
		boardSprite = new Sprite2D();
		boardSprite.setTexId(R.array.altas10_background);
		boardSprite.setSize(GraphicsManager.viewportWidth(), GraphicsManager.viewportHeight());
		boardSprite.setPosition(GraphicsManager.viewportWidth() / 2, GraphicsManager.viewportHeight() / 2);
	}
	
	/**
	 * Once the top row holds MaxCardNumPerLine cards, new cards move and flip face up; during the
	 * opening deal they only move. Each card aims past the existing children: with 3 in the row,
	 * two cards go to positions 3 and 4. The callback sits on the last card only, which works
	 * because every card runs for the same FlyTime. The returned array is expected to hold num
	 * cards, at most CardNumPerTurn.
	 */
	private void generateNextTopCard(final int num, final Callback onFinished)
	{
		Card[] card = GambleManager.instance.getTargetNextCards(num);
		if (card != null)
		{
			boolean visible;
			if (topGroup.getChildrenCount() >= CardViewGroup.MaxCardNumPerLine)
			{
				visible = true;
			}
			else
			{
				visible = false;
			}
			
			int index = 0;
			Action lastAction = null;
			CardViewGroup.Point pt;
			for (Card cd: card)
			{
				activeTopCard[index] = generateCardView(cd);
				pt = topGroup.getTargetPointByIndex(topGroup.getChildrenCount() + index);
				if (visible)
				{
					SequentialAction action = new SequentialAction();				
					MoveAction moveAction = MoveAction.createMoveAction(CardOriginalX, CardOriginalY, pt.x, pt.y, FlyTime);
					action.add(moveAction);

					FlipAction fa = new FlipAction();
					fa.setWholeActionTime(FlyTime);
					action.add(fa);
					lastAction = action;

					activeTopCard[index].keepOriginalSize();				
					activeTopCard[index].setAction(action);
				}
				else
				{
					MoveAction moveAction = MoveAction.createMoveAction(CardOriginalX, CardOriginalY, pt.x, pt.y, FlyTime);
					lastAction = moveAction;
					activeTopCard[index].setAction(moveAction);
				}
				
				index ++;
			}
			
			// When the last move ends, each in-flight card moves into the row and its slot is
			// freed before onFinished runs.
			lastAction.bindCallback(new Callback()
			{
				public void excute(UI sender)
				{
					for (int i = 0; i < num; i ++)
					{
						topGroup.addChild(activeTopCard[i]);
						activeTopCard[i] = null;
					}
					
					if (onFinished != null)
					{
						onFinished.excute(null);	
					}
				}
			});
			
			for (int i = 0; i < num; i ++)
			{
				if (activeTopCard[i] != null)
				{
					activeTopCard[i].startAction();	
				}
			}			
		}
	}
	
	/**
	 * Works like generateNextTopCard, except your own cards always flip face up after moving.
	 */
	private void generateNextBottomCard(final int num, final Callback onFinished)
	{	
		Card[] card = GambleManager.instance.getOwnNextCards(num);
		if (card != null)
		{
			int index = 0;
			Action lastAction = null;
			CardViewGroup.Point pt;
			for (Card cd: card)
			{
				activeBottomCard[index] = generateCardView(cd);
				pt = bottomGroup.getTargetPointByIndex(bottomGroup.getChildrenCount() + index);
				SequentialAction action = new SequentialAction();				
				MoveAction moveAction = MoveAction.createMoveAction(CardOriginalX, CardOriginalY, pt.x, pt.y, FlyTime);
				action.add(moveAction);

				FlipAction fa = new FlipAction();
				fa.setWholeActionTime(FlyTime);
				action.add(fa);
				
				lastAction = action;
				activeBottomCard[index].keepOriginalSize();
				activeBottomCard[index].setAction(action);
				index ++;
			}
			
			lastAction.bindCallback(new Callback()
			{
				public void excute(UI sender)
				{
					for (int i = 0; i < num; i ++)
					{
						bottomGroup.addChild(activeBottomCard[i]);
						activeBottomCard[i] = null;
					}
					
					if (onFinished != null)
					{
						onFinished.excute(null);	
					}
				}
			});
			
			for (int i = 0; i < num; i ++)
			{
				if (activeBottomCard[i] != null)
				{
					activeBottomCard[i].startAction();	
				}
			}	
		}
	}
	
	/**
	 * The opening deal sends one card to each side per pass until the top row is full. Both finish
	 * callbacks re-enter here. Whichever lands first finds the other slot still busy and does
	 * nothing, and the second starts the next pass. When the row is full in state Begin, the round
	 * begins: the sente player gets the panel, otherwise the opponent countdown starts. In any
	 * other state both rows are highlighted.
	 */
	private void initCardsGroup()
	{
		if (topGroup.getChildrenCount() < CardViewGroup.MaxCardNumPerLine)
		{
			if (activeTopCard[0] == null && activeBottomCard[0] == null)
			{
				generateNextTopCard(1, 
						new Callback()
						{
							@Override
							public void excute(UI target) 
							{
								initCardsGroup();							
							}
				});
				generateNextBottomCard(1, 
						new Callback()
						{
							@Override
							public void excute(UI target) 
							{
								initCardsGroup();							
							}
				});
			}	
		}
		else
		{
			if (GambleManager.instance.getState() == GambleManager.GambleState.Begin)
			{
				GambleManager.instance.beginGambleRound();
				if (GambleManager.instance.isPlayerSente())
				{
					showControlPanel(true);
				}
				else
				{
					secondsLeft = GambleConfig.instance.getOperationExpireDuration();
				}
			}
			else
			{
				topGroup.hightlight();
				bottomGroup.hightlight();	
			}
		}
	}
	
	/**
	 * Deals CardNumPerTurn cards to each side unless the user gave up. If earlier cards are still
	 * flying, it re-posts itself after FlyTime. When the top cards land, the row's last hidden
	 * cards are flipped using a second getTargetNextCards call, then highlighted.
	 */
	private void dealCard()
	{
		if (!userCanceled)
		{
			if (activeTopCard[0] == null && activeBottomCard[0] == null)
			{
				generateNextTopCard(CardNumPerTurn, new Callback()
					{
						public void excute(UI sender)
						{
							topGroup.flipLastInvisibleChildren(
									GambleManager.instance.getTargetNextCards(CardNumPerTurn), FlyTime, new Callback()
									{
										public void excute(UI sender)
										{
											topGroup.hightlight();
										}
									});
						}
					});
				generateNextBottomCard(CardNumPerTurn, new Callback()
					{
						public void excute(UI sender)
						{
							bottomGroup.hightlight();
						}
					});				
			}
			else
			{
				EventManager.instance.postEvent(new UICommandEvent()
				{
					public void run()
					{
						GambleView.this.dealCard();
					}
				}, FlyTime);
			}
		}
	}
	
	/**
	 * The target's remaining count is divided by CardNumPerTurn and compared with your raw
	 * remaining count. For example, target 4 gives 2; own 2 matches and gives flyCount 1. Every
	 * deal is posted with the same delay, so later ones find the slots busy and go through
	 * dealCard's own retry.
	 */
	private void allin()
	{
		int targetNum = GambleManager.instance.getTargetLeftCardsNum() / CardNumPerTurn;
		int ownNum = GambleManager.instance.getOwnLeftCardsNum();
		if (targetNum == 0 || ownNum == 0 || ownNum != targetNum)
		{
			return;
		}
		
		int flyCount = ownNum / CardNumPerTurn;
		for (int i = 0; i < flyCount; i ++)
		{
			EventManager.instance.postEvent(new UICommandEvent()
			{
				public void run()
				{
					GambleView.this.dealCard();
				}
			}, FlyTime * 1.2f);
		}
	}
	
	/**
	 * Asks the manager to fight only when no card is in flight; otherwise it retries every 2
	 * seconds. It stops after the user gives up.
	 */
	private void fight()
	{
		if (!userCanceled)
		{
			if (activeTopCard[0] == null && activeBottomCard[0] == null)
			{
				GambleManager.instance.fight();
			}
			else
			{
				EventManager.instance.postEvent(new UICommandEvent()
				{
					public void run()
					{
						GambleView.this.fight();
					}
				}, 2.0f);				
			}
		}
	}
	
	private CardView generateCardView(Card card)
	{
		return new CardView(card);
	}
	
	/**
	 * Builds the character at 0.8 scale with its default animation looping.
	 */
	private void createOldCamel()
	{
		SpineSkeleton skeleton = SpineSkeletonManager.instance.createSpineSkeleton(WarriorSpineStringData.spine_camel_poker, true, false);
		skeleton.setScale(0.8f);
		SpineAnimation animation = skeleton.createDefaultAnimation();
		animation.setLoop(true);
		animation.play();
		camelGuy = new SpineSkeletonNode(skeleton, animation);
		camelGuy.setPosition(CamelOriginalX, CamelOriginalY);
	}	
	
	/**
	 * The first constructor argument is true only for the target board. The target sits at
	 * UserOriginalY and the player at UserOriginalY2.
	 */
	private void createUserBoard()
	{
		boolean resMode = GambleManager.instance.getResMode();
		target = new GambleUserBoard(true, resMode);
		target.setPosition(UserOriginalX, UserOriginalY);
		
		player = new GambleUserBoard(false, resMode);
		player.setPosition(UserOriginalX, UserOriginalY2);
	}
	
	/**
	 * The null check is repeated inside the runnable because several queued posts could otherwise
	 * each build a panel.
	 */
	private void createControlPanel()
	{
		if (controlPanel == null)
		{
			HandlerActivity.postRunnable(new Runnable()
			{
				@Override
				public void run()
				{
					if (controlPanel == null)
					{
						controlPanel = new GambleControlPanel(HandlerActivity.currentActivity());
					}					
				}
			});			
		}		
	}
	
	/**
	 * Hides the panel on the activity thread but keeps the reference.
	 */
	private void removeControlPanel()
	{
		if (controlPanel != null)
		{
			HandlerActivity.postRunnable(new Runnable()
			{
				@Override
				public void run()
				{
					if (controlPanel != null)
					{
						controlPanel.hide();
					}
				}
			});
		}
	}
	
	/**
	 * Does nothing at all while the panel is still null, not even resetting the countdown. Each
	 * call, whether showing or hiding, restarts secondsLeft, so hiding after your own move starts
	 * the opponent's full countdown.
	 */
	private void showControlPanel(final boolean visible)
	{
		if (controlPanel != null)
		{
			secondsLeft = GambleConfig.instance.getOperationExpireDuration();
			myTurn = visible;
			if (myTurn)
			{				
				timeItem.updateNumber(secondsLeft / 100.0f);
				target.stopWait();
			}
			
		    HandlerActivity.postRunnable(new Runnable()
			{
				@Override
				public void run()
				{
					if (controlPanel != null)
					{
						if (visible)
						{					
							controlPanel.expand();	
						}
						else
						{
							controlPanel.collapse();
						}
					}					
				}
			});
		}
	}
	
	/**
	 * Built once and repositioned each session: high on the screen when the player moves first,
	 * lower otherwise.
	 */
	private void createSenteFlag()
	{
		if (senteFlag == null)
		{
			senteFlag = new SpriteUI();
			senteFlag.initiateByHeight(R.array.altas10_sente_flag, ViewHeight * 0.08f);
		}
		
		if (GambleManager.instance.isPlayerSente())
		{
			senteFlag.setPosition(ViewWidth * 0.715f, ViewHeight * 0.65f);
		}
		else
		{
			senteFlag.setPosition(ViewWidth * 0.715f, ViewHeight * 0.32f);
		}
	}
	
	/**
	 * Each item is built only if missing. The chip effects take timeItem's height, so timeItem
	 * must exist first.
	 */
	private void createMisc()
	{
		if (chipItem == null)
		{
			chipItem = new GambleItem(R.array.altas10_chip_big);
			chipItem.setPosition(ChipTargetX, ChipTargetY);
		}
		
		if (timeItem == null)
		{
			timeItem = new GambleItem(R.array.altas10_watch);
			timeItem.setFloatParser();
			timeItem.setPosition(TimeX, TimeY);
		}
		
		if (chipOwnEffect == null)
		{
			chipOwnEffect = new ChipLineEffect(timeItem.getHeight(), true);
		}
		
		if (chipTargetEffect == null)
		{
			chipTargetEffect = new ChipLineEffect(timeItem.getHeight(), false);
		}
	}
	
	/**
	 * A background plate 0.243 of the viewport wide, with an icon and a right-aligned number
	 * placed at fractions of the plate's width.
	 */
	private class GambleItem extends SpriteUI 
	{
		private SpriteUI iconUI;
		private NumberUI numUI;
		
		private float widthRate = 0.243f;
		private float iconX = -0.3f;
		private float numX = 0.4f;
		
		public GambleItem(int iconResId)
		{
			initiateByWidth(R.array.altas10_item_bk, widthRate * ViewWidth);
			initChildUI(iconResId);
		}
		
		public void updateNumber(float number)
		{	
			numUI.setNumber(number);	
		}
		
		public void setFloatParser()
		{
			numUI.getTexture().setFloatParser('>', 2);
		}
		
		private void initChildUI(int iconResId)
		{
			float height = getHeight();				
			
			iconUI = new SpriteUI();
			iconUI.initiateByHeight(iconResId, height);
			addChild(iconUI);
			iconUI.setPosition(getWidth() * iconX, 0);
			
			// The digits are three quarters of the plate's height, with the width from the small
			// font's aspect ratio.
			int fontHeight = (int)(height * 0.75f);
			int fontWidth = (int)(fontHeight * CityUI.smallFont.getWidthHeightRate());

			numUI = new NumberUI();
			RightAlignedNumberText normalText = new RightAlignedNumberText(6);
			normalText.initiate(CityUI.smallFont.getTextBuilder(), fontWidth, fontHeight, fontWidth);
			numUI.setTexture(normalText);
			addChild(numUI);
			// Shifted down by half the font height from the plate's centre line.
			numUI.setPosition(getWidth() * numX, -fontHeight / 2);
			numUI.setNumber(0.0);			
		}
	}
}
