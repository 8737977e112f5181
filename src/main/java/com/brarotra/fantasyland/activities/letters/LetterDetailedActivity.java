/*
 * Shows one letter passed in through the "letters" extra: the header is a LetterDraftItem in
 * single-view mode, the body is rendered as HTML, and a row of action buttons in functions_panel
 * is built from the letter's type and sender. Replay and help attack lead to battle scenes, so
 * they set DialogUtils.Quit_result before finishing, and LettersActivity, which started this
 * screen for a result, then closes too. The social, reply and PVP actions pass data to other
 * screens through HandlerActivity extras. The trash button deletes the letter from LocalStorages.
 */
package com.brarotra.fantasyland.activities.letters;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.arena.ArenaActivity;
import com.brarotra.fantasyland.activities.friends.FriendsActivity;
import com.brarotra.fantasyland.data.ArmyData;
import com.brarotra.fantasyland.data.ConquerJourney;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.battle.FightingInfoData;
import com.brarotra.fantasyland.data.battle.PrepareLayoutData;
import com.brarotra.fantasyland.data.battle.WarReplayData;
import com.brarotra.fantasyland.data.local.LocalStorages;
import com.brarotra.fantasyland.data.noti.FriendConquerLetter;
import com.brarotra.fantasyland.data.noti.Letter;
import com.brarotra.fantasyland.data.noti.LetterSimple;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.scenes.WarReplayScene;
import com.brarotra.fantasyland.scenes.WarSetLayoutScene;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.ui.UIUtility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** Letter details. */
public class LetterDetailedActivity extends HandlerActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.letter_detailed_view);
	    
	    // The extra is read and removed in one step. A later onCreate without a fresh putExtra
	    // therefore gets null and closes instead of showing an old letter.
	    final Letter letterData = (Letter)getAndRemoveExtra("letters");
	    if (letterData == null)
	    {
	    	finish();
	    	return;
	    }
	    
	    LetterDraftItem titleItem = (LetterDraftItem)findViewById(R.id.title);
	    // Single-view mode shows the sender icon and makes the header unclickable. The background
	    // that setData chooses is then cleared by passing 0.
	    titleItem.setData(letterData, true);
	    titleItem.setBackground(0);
	    
	    TextView contentText = (TextView)findViewById(R.id.content);
	    final int letterType = letterData.getType();
	    // Types 1000 and 1002 store their content in a form that
	    // LetterSimple.generateEmailForRender converts before HTML rendering; the content of every
	    // other type goes to fromHtml unchanged.
	    if (letterType == 1000 || letterType == 1002)
	    	contentText.setText(UIUtility.fromHtml(LetterSimple.generateEmailForRender(letterData.getContent())));
	    else
	    	contentText.setText(UIUtility.fromHtml(letterData.getContent()));
	    
	    findViewById(R.id.trash_button).setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View v)
			{
				// The letter is removed only after the user confirms. Finishing returns to
				// LettersActivity, whose onActivityResult refreshes the list.
				DialogUtils.postConfirmDialog(R.string.remove_confirm, new Runnable()
				{
					@Override
					public void run()
					{
						// Delete it.
						LocalStorages.instance.removeLetter(letterData);
						finish();
					}
				});
			}		
		});
	    
	    findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View v)
			{
				finish();
			}			
		});  
	    
	    // Add Replay Option.
	    if (letterData.canReplay())
	    	addButton(R.drawable.button_replay, new View.OnClickListener()
	        {		
				@Override
				public void onClick(View v) 
				{
					// Maps the letter type to a fighting type: 20, 43 and 1001 replay as Attack,
					// 152 and 154 as ChampionTopPlayer, and any other replayable type as Defence.
					switch (letterType)
					{
						case 20:
						case 43:
						case 1001:
							replayBattle(FightingInfoData.FightingType.Attack);
							break;
							
						case 152:
						case 154:
							replayBattle(FightingInfoData.FightingType.ChampionTopPlayer);
							break;
							
						default:
							replayBattle(FightingInfoData.FightingType.Defence);
							break;
					}	
					// Quit_result tells LettersActivity to close too, so leaving the replay does not
					// land back on the letter list.
					setResult(DialogUtils.Quit_result);
					finish();
				}
				
				private void replayBattle(FightingInfoData.FightingType battleType)
				{
					// The battle data comes from the letter's attachment, and the scene change is
					// posted as an event on EventManager rather than started directly from here.
					WarReplayData warData = new WarReplayData(letterData.getAttach(), battleType);
					EventManager.instance.postEvent(new ChangeSceneEvent(new WarReplayScene(LettersActivity.class, null, warData)));		
				}
	        });
	    
	    // If the sender is not the system.
	    if (!letterData.isKeyFromSystem())
	    {
	    	// social.
	    	addButton(R.drawable.social, new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					// The letter is stored again under "letters", the key onCreate reads and
					// removes, together with this class under "intent_activity_restored". A later
					// start of this screen can then show the same letter after the social dialog.
					HandlerActivity.putExtra("letters", letterData);
					HandlerActivity.putExtra("intent_activity_restored", LetterDetailedActivity.class);
					FriendsActivity.showSocialDialog(letterData.getSenderKey(), letterData.getSenderName());
				}
			});
	    	
	    	// Reply.
	    	if (letterType == 1000 && !DataManager.instance.getUserKey().equals(letterData.getSenderKey()))
	    	{
	    		// Reply is offered only for type 1000 letters from someone other than the current
	    		// user. The compose screen receives the sender key, the sender name and the letter
	    		// itself under "rele".
	    		addButton(R.drawable.unread_letter2, new View.OnClickListener()
	    		{
					@Override
					public void onClick(View v) 
					{	
						HandlerActivity.putExtra("targetUser", letterData.getSenderKey());
		    			HandlerActivity.putExtra("name", letterData.getSenderName());		    			
		    			HandlerActivity.putExtra("rele", letterData);
		    			HandlerActivity.postStartActivity(LetterComposeActivity.class);		    			
					}	    			
				});
	    	}
	    	
	    	// Ignore.
	    	final String friendKey = letterData.getSenderKey();
	    	final String friendName = letterData.getSenderName();
	    	final View forbidButton = findViewById(R.id.blacklist_button);
	    	// The blacklist button is shown only for a type 1000 letter from another user who is
	    	// not already blacklisted; for every other letter from a user it is hidden.
	    	if (!DataManager.instance.isFriendinBlackList(friendKey)
	    			&& letterType == 1000 && !DataManager.instance.getUserKey().equals(friendKey))
	    	{
	    		forbidButton.setVisibility(View.VISIBLE);
	    		forbidButton.setOnClickListener(new View.OnClickListener()
	    		{				
					@Override
					public void onClick(View arg0)
					{
						DialogUtils.postConfirmDialog(UIUtility.getString(R.string.friend_add_blacklist, MyUIUtility.wrapDarkPurpleColor(friendName)), new Runnable()
						{
							@Override
							public void run()
							{
								MyAsyncHttpRequest.addFriendToBlackList(LetterDetailedActivity.this, friendKey, new MyAsyncHttpRequest.Callback()
				    			{
									@Override
									public void onSuccessResponse(JSONObject json)
									{
										// After the server confirms, the button is hidden so it
										// cannot be pressed again. The notice names the social tab
										// and the blacklist tab.
										forbidButton.setVisibility(View.GONE);
										String temp = UIUtility.getString(R.string.friend_add_blacklist_success, MyUIUtility.wrapDarkPurpleColor(friendName), UIUtility.getString(R.string.tab_social), UIUtility.getString(R.string.tab_blacklist));
										DialogUtils.postNotifyDailog(temp);
									}								
				    			}).progressStart();
							}
						});					

					}
				});
	    	}
	    	else
	    		forbidButton.setVisibility(View.GONE);
	    }
	    
	    // Help Attack
	    if (letterType == 46)
	    {
	    	addButton(R.drawable.help_attack, new View.OnClickListener()
	        {		
				@Override
				public void onClick(View v) 
				{
					// When checkNoAvaiableArmy returns true, the click ends here and no request is
					// sent.
					if (DialogUtils.checkNoAvaiableArmy(ArmyData.HeroInType.NoHero))
						return;
					
					// The cast relies on every type 46 letter being a FriendConquerLetter.
					final FriendConquerLetter fl = (FriendConquerLetter)letterData;
					final String targetUserKey = fl.getSenderKey();
					final String conquerJourneyKey = fl.getConquerJourneyKey();
					DataManager.instance.serverPrepareHelpAttack(LetterDetailedActivity.this, targetUserKey, conquerJourneyKey,  new MyAsyncHttpRequest.Callback()
					{
						@Override
						public void onSuccessResponse(JSONObject json)
						{
							ConquerJourney conquerJourney = new ConquerJourney();
							
							// The response carries the conquest journey under "con_j" and,
							// optionally, the target's soldier levels under "target"/"so_lvls".
							conquerJourney.fromJSON(json.optJSONObject("con_j"));
							
							Map<GlobalType, Integer> soldierLevels = new HashMap<GlobalType, Integer>();
							JSONObject targetArmy = json.optJSONObject("target");
							if (targetArmy != null)
							{
								Integer[] temp = ServerUtility.loadIntArray(targetArmy, "so_lvls");
								if (temp != null)
								{
									// so_lvls is a flat list of pairs: a type id at each even
									// index and its level after it. For example, [3, 5, 7, 2]
									// gives type 3 at level 5 and type 7 at level 2; a lone
									// trailing element is dropped because the integer division
									// rounds down.
									int typeCount = temp.length / 2;
									for (int i = 0; i < typeCount; ++i)
									{
										GlobalType type = GlobalType.get(temp[i * 2]);
										soldierLevels.put(type, temp[i * 2 + 1]);
									}
								}
							}
							// The parsed map, which is empty when "target" or "so_lvls" is
							// missing, is passed with the attacker's level to
							// ArmyData.getAllSoldierLevel, and the result replaces the map.
							soldierLevels = ArmyData.getAllSoldierLevel(conquerJourney.getAttacker().getLevel(), soldierLevels);
							
							PrepareLayoutData.HelpAttackLayoutData data = new PrepareLayoutData.HelpAttackLayoutData(targetUserKey, soldierLevels, conquerJourneyKey, conquerJourney.battleLayout);
							WarSetLayoutScene scene = new WarSetLayoutScene(data, null, null);
							EventManager.instance.postEvent(new ChangeSceneEvent(scene));	
							
							// As with replay, Quit_result closes the letter list once the layout
							// scene is opening.
							setResult(DialogUtils.Quit_result);
							finish();
						}						
					});
				
				}
	        });
	    }
	    
	    // PVP invitation.
	    if (letterType == 165 && letterData.getExtensionData() != null)
	    {
	    	// The button appears only while the extension data holds a team id. Accepting the
	    	// invitation clears that id, so later clicks return early.
	    	addButton(R.drawable.pvp_invite, new View.OnClickListener()
	        {		
				@Override
				public void onClick(View v) 
				{
					String temp = letterData.getExtensionData();
					try
					{
						if (temp == null)
							return;
						
						// A non-numeric string throws NumberFormatException, which the empty catch
						// below absorbs, so the click does nothing.
						long teamId = Long.parseLong(temp);
						// Accepting requires every multiplayer PVP layout to be set; otherwise a
						// toast is shown and no request goes out.
						if (DataManager.instance.getMPVPState().hasSetAllLayout())
						{
							MyAsyncHttpRequest.acceptPVPInvitation(teamId, new MyAsyncHttpRequest.Callback()
							{
								@Override
								public void onSuccessResponse(JSONObject json)
								{
									letterData.setExtensionData(null);
									HandlerActivity.postStartActivity(ArenaActivity.class);
								}
								
								@Override
								public void onFailedResponse(JSONObject json)
								{
									int errorCode = ServerUtility.getErrorCode(json);
									// After a failure, the team id is kept only for error codes 5,
									// 12 and 100, so the invitation can be tried again; any other
									// code clears it. The default failure handling then runs.
									if (errorCode != 5 && errorCode != 12 && errorCode != 100)
										letterData.setExtensionData(null);
									
									super.onFailedResponse(json);
								}								
							}).progressStart();
						}
						else
							MyUIUtility.showToast(R.string.mplayer_error_miss2, true);
					}
					catch (Exception e) {}
				}
	        });
	    }
	}
	
	/**
	 * Appends a square, gold-backed image button of rect_button size with 2 dp side margins.
	 * Buttons therefore line up in the order onCreate adds them: replay, social, reply, help
	 * attack, PVP.
	 */
	private void addButton(int resourceId, View.OnClickListener listener)
	{
		ImageView button = new ImageView(this);
		button.setBackgroundResource(R.drawable.round_gold);
    	button.setImageResource(resourceId);
    	button.setOnClickListener(listener);
    	
    	int rect = (int)getResources().getDimension(R.dimen.rect_button);
    	ViewGroup functionPanel = (ViewGroup)findViewById(R.id.functions_panel);
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(rect, rect);
    	params.leftMargin = params.rightMargin = UIUtility.dipToPx(2.0F);
    	functionPanel.addView(button, params);
	}
}
