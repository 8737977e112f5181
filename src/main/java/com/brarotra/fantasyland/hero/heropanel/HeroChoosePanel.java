/*
 * Shows one hero as a selectable card: a GL-drawn panel with a pulsing confirm button, plus an
 * Android text view for the hero's name placed over the panel. The button is shown and animated
 * only while the panel is selected. Tapping it opens a confirmation dialog, which sends a choose
 * or rechoose request based on the current scene's info data. The success callback then changes
 * scene according to that data's type. The name view is created and removed through runnables
 * posted to the activity handler, and it is rebuilt when graphics are recreated.
 */
package com.brarotra.fantasyland.hero.heropanel;

import android.view.Gravity;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.items.ItemConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.hero.edit.HeroEditLayout;
import com.brarotra.fantasyland.items.EffectsLayer;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.manipulation.city.CityManipulator;
import com.brarotra.fantasyland.scenes.CityBuildingScene;
import com.brarotra.fantasyland.scenes.HeroChooseScene;
import com.brarotra.fantasyland.scenes.HeroEditScene;
import com.brarotra.fantasyland.scenes.WarTeachScene;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.tutorial.TutorialManager;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.TapEvent;
import com.brarotra.framework.scenes.Scene;
import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.framework.spine.SpineSkeleton;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.ui.actions.MultipleScaleAction;
import com.brarotra.framework.ui.actions.RepeatAction;
import com.brarotra.framework.ui.buttons.ScaleButton;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeroChoosePanel extends HeroPanelBase
{
	public HeroChoosePanel(SpineSkeleton skeleton, GlobalType heroType, int heroLevel, int heroExp, int medalLevel,
			float left, float top, float width, float height)
	{
		super(skeleton, heroType, heroLevel, heroExp, medalLevel, left, top, width, height);

		// Single taps arrive through HandleEvent, where they are tested against the confirm
		// button.
		addEventType(EventType.SingleTap);
		addListener();
		
		initConfirmButton();
		heroName = ItemConfigs.instance.getName(heroType.getId());
		addHeroNameView();
	}

	private void initConfirmButton()
	{
		confirmButton = new ScaleButton();
		// The button is 35% of the panel width and sits past the panel's right edge, centred
		// vertically on its bottom edge.
		confirmButton.initiateByWidth(R.array.altas1_confirm_button, PanelWidth * 0.35f);
		confirmButton.setPosition(getRight() + confirmButton.getWidth() * 0.15f, getBottom() - confirmButton.getHeight() * 0.5f);
		MultipleScaleAction scaleAcion = new MultipleScaleAction();
		// One pulse scales 0.9 up to 1.1 and back to 0.9.
		scaleAcion.initiate(new float[] { 0.9f, 1.1f, 0.9f }, new float[] { 1.0f, 1.0f });
		RepeatAction rpAction = new RepeatAction();
		rpAction.setAction(scaleAcion);
		// The repeat action is started and stopped by activeConfirmButton, so the pulse runs only
		// while the button is shown.
		rpAction.setRepeatCount(-1);
		confirmButton.setAction(rpAction);
		// The button starts hidden and appears when the panel enters the selected state.
		activeConfirmButton(false);
	}

	@Override
	protected boolean handleTapEvent()
	{
		// Tap handling is done against the confirm button in HandleEvent, so this hook reports
		// false.
		return false;
	}
	
	@Override
	protected void toStand()
	{
		super.toStand();
		// The standard background replaces the highlighted one and the button is hidden again.
		heroInfoBack.setTexId(R.array.altas9_hero_bk_9);
		activeConfirmButton(false);
	}

	@Override
	protected void toSelected()
	{
		super.toSelected();
		heroInfoBack.setTexId(R.array.altas9_hero_bk2_9);
		activeConfirmButton(true);
	}
	
	/**
	 * Visibility and animation are switched together, so a hidden button never keeps pulsing.
	 */
	public void activeConfirmButton(boolean active)
	{
		if (active)
		{
			confirmButton.setActive(true);
			confirmButton.startAction();
		}
		else
		{
			confirmButton.setActive(false);
			confirmButton.stopAction();
		}
	}

	@Override
	public void update(float elapsedTime)
	{
		super.update(elapsedTime);
		// Besides the base update, the panel is queued into the effects layer on every frame.
		EffectsLayer.instance.queueRender(this);
	}

	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		super.render(gl, elapsedTime);

		// Drawn after the panel so it appears on top.
		if (confirmButton != null && confirmButton.isActive())
			confirmButton.render(gl, elapsedTime);
	}
	
	@Override
	public void HandleEvent(AbstractEvent e)
	{
		switch (e.getType())
		{
		case GraphicsCreated:
			// After the graphics are recreated, the name view is built again at the panel's
			// current position.
			if (heroName != null)
				addHeroNameView();
			break;
		case SingleTap:
			TapEvent tap = (TapEvent)e;
			// Taps are hit-tested against the button only while it is active, so the hidden
			// button's area does not count.
			if (confirmButton.isActive() && confirmButton.hitTest(tap.getX(), tap.getY()))
				onConfirmButtonClick();
			break;
		}
	}

	private void onConfirmButtonClick()
	{
		// This assumes the current scene is a HeroChooseScene; infoData is final so the dialog's
		// runnable can read it.
		HeroChooseScene scene = (HeroChooseScene)SceneManager.instance.getCurrentScene();
		final HeroChooseScene.HeroChooseInfoData infoData = scene.getInfoData();		
		
	    ItemConfig config = ItemConfigs.instance.getItemConfig(heroType);
	    // This local holds a colour-wrapped copy for the dialog title and hides the plain heroName
	    // field.
	    String heroName = MyUIUtility.wrapDarkPurpleColor(config.getName());
	    DialogUtils.postConfirmDialog(
	    		UIUtility.getString(R.string.hero_choosewarn_title, heroName),
	    		UIUtility.getString(R.string.hero_choosewarn), 
	    		new Runnable(){

					@Override
					public void run()
					{
						// Both request types report to chooseHeroCallback; progressStart starts
						// the request.
						if (infoData.isRechooseType())
						{
							MyAsyncHttpRequest.reChooseHero(HandlerActivity.currentActivity(), heroType, new MyAsyncHttpRequest.Callback() {
								
								@Override
								public void onSuccessResponse(JSONObject response)
								{
									chooseHeroCallback(response);
								}
							}).progressStart();
						}
						else
						{
							MyAsyncHttpRequest.chooseHero(HandlerActivity.currentActivity(), heroType, new MyAsyncHttpRequest.Callback() {
								
								@Override
								public void onSuccessResponse(JSONObject response)
								{
									chooseHeroCallback(response);
								}
							}).progressStart();
						}
					}
			    }, null);
	}
	
	private void chooseHeroCallback(JSONObject response)
	{
		Scene scene = SceneManager.instance.getCurrentScene();
		// The scene is checked again because it may have changed while the request was running.
		if (scene instanceof HeroChooseScene)
		{
			HeroChooseScene.HeroChooseInfoData infoData = ((HeroChooseScene)scene).getInfoData();
			switch (infoData.type)
			{
			// For a first choice, the game either moves to the teaching battle scene or skips the
			// tutorial.
			case first:
				if (infoData.toTeachFightScene)
				{
					WarTeachScene fightingScene = new WarTeachScene(null, null);
					EventManager.instance.postEvent(new ChangeSceneEvent(fightingScene));
				}
				else
				{
					TutorialManager.instance.skipTutorial();
				}
				break;
			case sideCity:
				EventManager.instance.postEvent(new ChangeSceneEvent(CityBuildingScene.class));
				// The city camera is reset to the player's own data along with the scene change.
				CityManipulator.camera.resetPosition(DataManager.instance.getOwnData());
				break;
			case reChoose:
				onRechooseCallback(response);
				break;
			}
		}
	}
	
	private void onRechooseCallback(JSONObject jo)
	{
		// "decompose" is optional. Without it, only the scene change below happens.
		if (jo.has("decompose"))
		{
			try
			{
				// Flat array of alternating item id / count pairs
				JSONArray joArray = jo.getJSONArray("decompose");
				Map<Integer, Integer> data = new HashMap<Integer, Integer>();
				// For example, [101, 3, 205, 1] becomes {101=3, 205=1}. A repeated id keeps its
				// last count. With an odd length, optInt returns 0 for the missing count.
				for (int i = 0; i < joArray.length(); i += 2)
				{
					data.put(joArray.optInt(i), joArray.optInt(i + 1));
				}
				HandlerActivity.putExtra("data", data);
				HandlerActivity.putExtra("title", UIUtility.getString(R.string.rechoose_item_done));
				// The data and title extras are stored before the dialog is posted.
				HandlerActivity.postShowDialog(374);
			} catch (JSONException e)
			{
				// If parsing fails, no dialog is shown, but the scene still changes.
				e.printStackTrace();
			}
		}
		HeroEditScene editScene = new HeroEditScene(HeroEditLayout.Tab.InfoTab);
		EventManager.instance.postEvent(new ChangeSceneEvent(editScene));
	}
	
	private void addHeroNameView()
	{
		HandlerActivity.postRunnable(new Runnable() {
			
			@Override
			public void run()
			{
				// Removing the previous view keeps a second name label from appearing when the
				// view is rebuilt.
				if (heroNameView != null)
					GameManager.instance.removeView(heroNameView);
				
				int width = (int)(getWidth() * 0.96f); 
				heroNameView = MyUIUtility.createGLTextView(R.style.TextBlackX, true);
				heroNameView.setWidth(width);
				// The label is aligned with the background's left edge, 4% of its height below its
				// top, and is 96% of the panel width with centred text.
				UIUtility.setLeftTopForRLAbsolute(heroNameView, (int)heroInfoBack.getActualLeft(), (int)(heroInfoBack.getActualTop() + heroInfoBack.getHeight() * 0.04f));
				heroNameView.setText(heroName);
				heroNameView.setGravity(Gravity.CENTER);
			}
		});
	}
	
	protected void removeTextView()
	{
		HandlerActivity.postRunnable(new Runnable() {
			
			@Override
			public void run()
			{
				// This removal is posted to the same handler as the creation runnables, so it runs
				// after any creation that is still pending.
				GameManager.instance.removeView(heroNameView);
			}
		});
	}

	private ScaleButton confirmButton;
	private String heroName;
	private TextView heroNameView;
	
	@Override
	protected void disposeInternal()
	{
		super.disposeInternal();
		// The name view is a separate Android view, so it has to be removed explicitly on dispose.
		removeTextView();
	}
}
