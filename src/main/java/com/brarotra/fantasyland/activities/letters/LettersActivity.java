/*
 * Letter screen with four toggle tabs. The system and user tabs show letters in the shared list
 * through LetterDraftItemAdapter. The attack and defence tabs are handled by ConquerReport, which
 * receives the same list, delete, screenshot and empty-text views and follows this activity's
 * resume, pause and destroy calls. Letter rows open LetterDetailedActivity for a result, and
 * onActivityResult refreshes the list or closes this screen.
 */
package com.brarotra.fantasyland.activities.letters;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.BasicLayoutActivity;
import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.SettingActivity;
import com.brarotra.fantasyland.controls.MyToggleTab;
import com.brarotra.fantasyland.data.ArmyData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.local.LocalStorages;
import com.brarotra.fantasyland.data.noti.Letter;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.game.SocialUtility;
import com.brarotra.fantasyland_cn.R;

import java.util.List;

/** Manages all the letters */
public class LettersActivity extends BasicLayoutActivity
{
	private ConquerReport conquerReport;
	/**
	 * One adapter serves both letter tabs; prepareLetterTab swaps in the list for the chosen tab.
	 */
	private LetterDraftItemAdapter adapter = new LetterDraftItemAdapter(this);
	
	private ListView list;
	private View deleteButton;
	private View screenshotButton;
	private TextView emptyInfoView;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    
	    initiateLayout(R.layout.letters_view, R.string.letter);
	    
	    deleteButton = findViewById(R.id.delete_button);
	    deleteButton.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View v)
			{
				DialogUtils.postConfirmDialog(R.string.confirm_delete_all, new Runnable()
				{
					@Override
					public void run()
					{
						// Removes every letter of the current tab from storage, then hides the
						// button and refreshes the adapter.
						LocalStorages.instance.removeLetters(adapter.getData());
						deleteButton.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
					}
				});
			}			
		});
	    
	    screenshotButton = findViewById(R.id.screenshot);
	    screenshotButton.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View v) 
			{
				// Hiding the button before shareScreenshot keeps it out of the captured image. The
				// posted runnable shows it again afterwards.
				screenshotButton.setVisibility(View.INVISIBLE);
				SocialUtility.shareScreenshot(LettersActivity.this);
				HandlerActivity.postRunnable(new Runnable()
				{					
					@Override
					public void run()
					{
						screenshotButton.setVisibility(View.VISIBLE);
					}
				});
			}	    	
	    });
	    
	    list = (ListView)findViewById(R.id.letter_list);
	    emptyInfoView = (TextView)findViewById(R.id.empty_text);
	    conquerReport = new ConquerReport(list, deleteButton, screenshotButton, emptyInfoView);
	    
	   
	    final MyToggleTab sysButton = (MyToggleTab)findViewById(R.id.sys_button);
	    sysButton.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View v) 
			{
				prepareExtra(sysButton.getIndex());
				prepareLetterTab(LocalStorages.instance.getSystemLetters());		
			}
	    });
	    
	    final MyToggleTab userButton = (MyToggleTab)findViewById(R.id.user_button);
	    userButton.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View v) 
			{
				prepareExtra(userButton.getIndex());
				prepareLetterTab(LocalStorages.instance.getUserLetters());
			}	    	
	    });
	    
	    final MyToggleTab attackButton = (MyToggleTab)findViewById(R.id.attack_button);
	    attackButton.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View v) 
			{
				prepareExtra(attackButton.getIndex());
				conquerReport.showAttackTab();
			}			
		});
	    
	    final MyToggleTab defenseButton = (MyToggleTab)findViewById(R.id.defense_button);
	    defenseButton.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View v) 
			{
				prepareExtra(defenseButton.getIndex());
				conquerReport.showDefenceTab();
			}			
		});
	    
	    MyToggleTab[] tabs = new MyToggleTab[]{sysButton, userButton, attackButton, defenseButton};	
	    // Grouping the tabs makes them work as one toggle set.
	    MyToggleTab.createGroup(tabs);
	    
	    findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View v) 
			{
				SettingActivity.feedbackThroughWeb();
			}
	    });
	    
	    ArmyData army = DataManager.instance.getArmyData(); 
	    // When restoreTab returns true it has already selected a saved tab, and the default choice
	    // below is skipped.
	    if (restoreTab(tabs))
	    	return;
	    
	    // A defence journey has priority, then an attack journey, then the system tab. An army
	    // with both kinds of journey therefore opens on the defence tab.
	    if (army.hasDefensingJourney())
	    	defenseButton.performClick();
	    else if (army.hasAttackingJourney())
	    	attackButton.performClick();
	    else
	    	sysButton.performClick();	    
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Letter_request comes from a letter row; the list is refreshed because the letter may have
		// been read or deleted.
		if(requestCode == DialogUtils.Letter_request)
		{
			adapter.notifyDataSetChanged();
			// Quit_result means the detail screen began a replay or help attack, so this list
			// closes as well.
			if(resultCode == DialogUtils.Quit_result)
				finish();
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		conquerReport.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		
		conquerReport.onPause();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		conquerReport.onDestroy();
	}
	
	/**
	 * Shows the list and the delete button when letters exist, or else the no_letter text. The
	 * adapter is rebound only when the list is not empty, so an empty tab leaves the previous data
	 * in the adapter behind the hidden list.
	 */
	private void prepareLetterTab(List<Letter> data)
	{
		if (!data.isEmpty())
		{
			list.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.VISIBLE);
			emptyInfoView.setVisibility(View.GONE);
		}
		else
		{
			deleteButton.setVisibility(View.GONE);
			list.setVisibility(View.GONE);
			emptyInfoView.setVisibility(View.VISIBLE);
			emptyInfoView.setText(R.string.no_letter);
		}
		// The screenshot button is made invisible rather than gone on both letter tabs, so it
		// keeps its space in the layout.
		screenshotButton.setVisibility(View.INVISIBLE);
		
		if (!data.isEmpty())
		{
			adapter.setData(data);
			list.setAdapter(adapter);
		}
	}
}
