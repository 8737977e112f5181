/*
 * Builds the on-screen controls for replaying an alliance battle: a play/speed button, restart and
 * stop buttons, and an optional statistics button, all kept in one ButtonGroup. The constructor
 * creates the buttons and registers the event types. begin() builds the countdown timer, attaches
 * the children, starts listening and presses the play button once; finish() undoes these steps.
 * HandleEvent keeps taps that land on the buttons from passing through and drives the countdown
 * timer from the battle map's status. Drawing is deferred: render only queues postRender on the
 * effects layer, which then draws the children.
 */
package com.brarotra.fantasyland.ui.alliance;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.alliance.BattleStatisticData;
import com.brarotra.fantasyland.events.SpeedUpEvent;
import com.brarotra.fantasyland.items.EffectsLayer;
import com.brarotra.fantasyland.scenes.AlliBattleReplayScene;
import com.brarotra.fantasyland.ui.Second2DUI;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.fantasyland.ui.fightingscene.ReplayUI;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland.war.alliance.AlliBattleManager;
import com.brarotra.fantasyland.war.alliance.battleclassic.Node;
import com.brarotra.fantasyland.war.alliance.engine.LogicMap;
import com.brarotra.fantasyland.war.alliance.playback.ReplayServerImpl;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.AbstractRenderable;
import com.brarotra.framework.Skeleton.EventListenerUtil;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.TapEvent;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.RenderCompositableNode;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.ui.buttons.ButtonGroup;
import com.brarotra.framework.ui.buttons.ScaleButton;

import javax.microedition.khronos.opengles.GL10;

public class AllianceReplayUI extends RenderCompositableNode implements EventListener
{
	/**
	 * The children are drawn here, when the effects layer processes its queue, instead of in this
	 * node's own render pass.
	 */
	private Renderable postRender = new AbstractRenderable()
	{
		@Override
		public void render(GL10 gl, float elapsedTime)
		{
			renderChildren(gl, elapsedTime);
		}
	};
	
	/**
	 * speedGrade runs from 1 to 3; starting at 3 means the trigger in begin() wraps it to 1.
	 */
	private int speedGrade = 3;
	private ButtonGroup buttonGroup = new ButtonGroup();
	private EventListenerUtil eventListenerUtil = new EventListenerUtil(this);
	private Second2DUI countDownTimer;
	
	private ScaleButton playButton;
	private StatisticButton statisticButton;
	
	public AllianceReplayUI()
	{
		playButton = addButton(ReplayUI.UIStartX_Array[0],  WarManager.screenHeight - ReplayUI.UISize * 0.6f, ReplayUI.UISize, R.array.altas6_replay_play, new Callback()
		{
			@Override
			public void excute(UI area)
			{
				// Stepping wraps around: 1 goes to 2, 2 goes to 3, and 3 goes to 4, which becomes
				// 1.
				speedGrade++;
				if (speedGrade > 3)
					speedGrade -= 3;
				
				switch (speedGrade)
				{
				case 1:
					playButton.setTexId(R.array.altas6_replay_speedup1);
					break;
				case 2:
					playButton.setTexId(R.array.altas6_replay_speedup2);
					break;
				case 3:
					playButton.setTexId(R.array.altas6_replay_play);
					break;
				}	
				// The posted factor is 2 << (speedGrade - 1), so grade 1 sends 2, grade 2 sends 4
				// and grade 3 sends 8.
				EventManager.instance.postEvent(new SpeedUpEvent(2 << (speedGrade - 1)));
				buttonGroup.fadeIn();
			}
		});
		
		addButton(ReplayUI.UIStartX_Array[1], WarManager.screenHeight - ReplayUI.UISize * 0.6f, ReplayUI.UISize, R.array.altas6_replay_restart, new Callback()
		{
			@Override
			public void excute(UI area)
			{
				// A restart runs the same plan again in a new replay scene.
				AlliBattleManager.instance.start(AlliBattleManager.instance.getPlan(), new AlliBattleReplayScene());	
				buttonGroup.fadeIn();
			}
		});
		
		addButton(ReplayUI.UIStartX_Array[2], WarManager.screenHeight - ReplayUI.UISize * 0.6f, ReplayUI.UISize, R.array.altas6_replay_stop, new Callback()
		{
			@Override
			public void excute(UI area)
			{
				EventManager.instance.postEvent(EventType.Cancel);
				buttonGroup.fadeIn();
			}
		});
		
		// The cast only succeeds when the remote server is a ReplayServerImpl. The statistics
		// button is added only when statistics exist and have details.
		ReplayServerImpl server = (ReplayServerImpl)AlliBattleManager.instance.getRemoteServer();
		if (server != null)
		{
			BattleStatisticData data = server.getStatisticsData();
			if (data != null && data.hasDetails())
				addStatisticButton(data);
		}
		
		addEventType(EventType.SingleTap);
		addEventType(EventType.StatusChanged);
		addEventType(EventType.WarEnd);
		setPriority(Renderable.PRIORITY.HIGH);
	}
	
	
	public void HandleEvent(AbstractEvent e)
	{
		switch (e.getType())
		{
		case SingleTap:
			TapEvent te = (TapEvent)e;
			// A tap that hits any button is marked cancelled; taps elsewhere are left untouched.
			if (buttonGroup.hitTest(te.getX(), te.getY()))
				te.setCancel(true);
			break;
		case StatusChanged:
			LogicMap data = AlliBattleManager.instance.getBattleMap();
			if (data != null)
			{
				// These cases use countDownTimer, which is created in begin().
				switch (data.getStatus())
				{
				case waiting:
					countDownTimer.start((int)data.getWaitingTime());
					break;
				case countDown:
					removeChild(countDownTimer);
					break;
				case running:
					countDownTimer.start( (int)data.getBattleEndTimeLeft());
					countDownTimer.setWarnTime(60);
					// The timer has to be added back here because the countDown case removed it.
					addChild(countDownTimer);
					break;
				}
			}
			
			break;
		}
	}
	
	public void addListener()
	{
		eventListenerUtil.addListener();
	}
	
	public void removeListener()
	{
		eventListenerUtil.removeListener();
	}
		
	public void addEventType(EventType type)
	{
		eventListenerUtil.addEventType(type);
	}
	
	public void removeEventType(EventType type)
	{
		eventListenerUtil.removeEventType(type);
	}
	
	
	@Override
	public void begin()
	{
		super.begin();
		countDownTimer = new Second2DUI();
		// For example, a radius of 100 gives digits 30 wide and 36 high.
		int fontWidth = (int) (Node.radius * 0.3f);
		int fontHeight = (int) (fontWidth * 1.2f);
		countDownTimer.initiate(CityUI.bigFont.getTextBuilder(), fontWidth, fontHeight, fontWidth, ';');
		countDownTimer.initiateHeaderByHeight(R.array.altas12_watch, countDownTimer.getHeight() * 1.5f);
		countDownTimer.setHeaderLeftTop(0, 0);
		addChild(countDownTimer);
		addChild(buttonGroup);
		addListener();
		setVisible(true);
		// Pressing play once moves speedGrade from 3 to 1 and posts a factor of 2, so each replay
		// starts at the lowest grade.
		playButton.trigger();
	}
	
	@Override
	public void finish()
	{
		super.finish();
		countDownTimer.finish();
		// Clearing the children lets the next begin() add a new timer and the group without
		// duplicates.
		clearChildren();
		removeListener();
		setVisible(false);
	}
	
	public void render(GL10 gl, float elapsedTime)
	{
		EffectsLayer.instance.queueRender(postRender);
	}
	
	
	
	private ScaleButton addButton(float x, float y, float height, int texId, Callback callback)
	{
		ScaleButton button = new ScaleButton();
		button.initiateByHeight(texId, height);
		button.setPosition(x, y);
		button.setFunctionCallback(callback);
		buttonGroup.addChild(button);
		return button;
	}
	

	private void addStatisticButton(final BattleStatisticData data)
	{
		statisticButton = new StatisticButton(R.color.text_cyan, R.color.text_dark_green, R.color.text_pink, 4);
		// If the current user has no entry, the button keeps the values it was constructed with.
		BattleStatisticData.Item self = data.getItem(DataManager.instance.getUserKey(), 0);
		if (self != null)
			statisticButton.updateStatistic(self.comboKills, self.kills, self.beKills);
		
		statisticButton.setFunctionCallback(new Callback()
		{
			@Override
			public void excute(UI ui)
			{
				// The statistics are passed under the key "stati" before the dialog is requested.
				HandlerActivity.putExtra("stati", data);
				HandlerActivity.postShowDialog(396);
				buttonGroup.fadeIn();
			}
		});	
		// These offsets place the button near the bottom-right corner, inset by fractions of its
		// own size.
		float x = UIUtility.getDisplayWidth() - 0.6f * statisticButton.getWidth();
		float y = UIUtility.getDisplayHeight() - 0.8f * statisticButton.getHeight();
		statisticButton.setPosition(x, y);
		buttonGroup.addChild(statisticButton);
	}
}
