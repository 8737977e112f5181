/*
 * Lists the players protecting the mine ship and lets the current player join or quit. onStart
 * reads the mine-ship count, current count, protect entries and own army from activity extras. It
 * sets joined if any entry belongs to the user, orders assigned protectors before candidates, and
 * hands the list to ShipProtectAdapter. The button reads joined. If joined, it asks for
 * confirmation and then sends protectOther(null, 0). Otherwise it builds a sea war layout from the
 * player's own ship army and switches to a WarSetLayoutScene that targets AlliBattleScene.
 */
package com.brarotra.fantasyland.dialog.alli;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.alliance.AlliBattleData;
import com.brarotra.fantasyland.data.alliance.ArmyData;
import com.brarotra.fantasyland.data.alliance.SeaData;
import com.brarotra.fantasyland.data.alliance.ShipArmyData;
import com.brarotra.fantasyland.data.alliance.UnitData;
import com.brarotra.fantasyland.data.battle.PrepareLayoutData;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.scenes.AlliBattleScene;
import com.brarotra.fantasyland.scenes.WarSetLayoutScene;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.war.alliance.AlliBattleManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.CompactArray;

import java.util.LinkedList;

public class AlliMineShipProtectDialog extends CloseButtonDialog
{
	private Button layoutbutton;
	private TextView playerCount;
	private TextView shipCount;
	private ListView protList;
	private TextView emptyText;

	/**
	 * Reset to false in every onStart, set while scanning the entries, and read by the button
	 * listener to choose between quitting and joining.
	 */
	private boolean joined;
	
	public AlliMineShipProtectDialog(HandlerActivity context) 
	{
		super(context, R.layout.dialog_mship_prot);
		
		setTitle(R.string.mineship_prot_title);
		setContentWidthRate(0.6f);
		setContentMinHeightRate(0.6f);
		
		playerCount = (TextView) findViewById(R.id.count_text);
		shipCount = (TextView) findViewById(R.id.count);
		layoutbutton = (Button) findViewById(R.id.confirm_button);
		protList = (ListView) findViewById(R.id.data_list);
		emptyText = (TextView) findViewById(R.id.empty_text);
		
		layoutbutton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if (joined)
				{
			    	// The quit request is sent only if the player confirms, and the dialog is
			    	// dismissed at the same point.
			    	DialogUtils.postConfirmDialog(R.string.mineship_prot_cancel, new Runnable()
			    	{
						@Override
						public void run() 
						{
							AlliBattleManager.instance.getRemoteServer().protectOther(null, 0);
							dismiss();
						}
			    	});
				}
				else
				{
					// With no battle data the click does nothing and the dialog stays open.
					AlliBattleData battData = AlliBattleManager.instance.getBattleData();
					if (battData != null)
					{
						UnitData ud = battData.getSelfUnit(0);
						// These stay null when there is no self unit or no ship army, and are
						// passed as null to prepareSeaWarLayout.
						int[] main = null;
						int[] side = null;
						if (ud != null)
						{
							// A crashed unit only gets a posted toast. The return keeps the dialog
							// open and skips the layout scene.
							if (ud.isCrashed())
							{
								HandlerActivity.postRunnable(new Runnable() 
								{
									@Override
									public void run() 
									{
										MyUIUtility.showToast(UIUtility.getString(R.string.sea_need_reborn), true);
									}
								});
								return;
							}
							
							ShipArmyData shipArmy = ud.getShipArmy();
							if (shipArmy != null)
							{
								main = shipArmy.mainCityArmy;
								side = shipArmy.sideCityArmy;
							}
						}

						// The dialog is dismissed before the scene change is posted.
						AlliMineShipProtectDialog.this.dismiss();
						PrepareLayoutData.SeawarLayoutData layout = new PrepareLayoutData.SeawarLayoutData(null);
						layout.prepareSeaWarLayout(true, GlobalType.mineShip.getId(), main, side);
						WarSetLayoutScene layoutScene = new WarSetLayoutScene(layout, null, AlliBattleScene.class);
						EventManager.instance.postEvent(new ChangeSceneEvent(layoutScene));
					}
				}
			}
		});
	}
	
	@Override
	public void onStart() 
	{	
		super.onStart();
		
		joined = false;
		
		// A missing extra defaults to 0. Any count of 0 or less hides the button and skips the
		// rest, leaving the other extras unconsumed and the list as it was.
		int mineShipCount = HandlerActivity.getAndRemoveIntExtra("m_s", 0);
		if (mineShipCount > 0)
		{
			int current = HandlerActivity.getAndRemoveIntExtra("count", 0);
			
			CompactArray<SeaData.ProtectInfo> data = (CompactArray<SeaData.ProtectInfo>) HandlerActivity.getAndRemoveExtra("data");
			ArmyData selfArmy = (ArmyData) HandlerActivity.getAndRemoveExtra("unit");
			LinkedList<SeaData.ProtectInfo> currentList = new LinkedList<SeaData.ProtectInfo>();
			LinkedList<SeaData.ProtectInfo> candidateList = new LinkedList<SeaData.ProtectInfo>();
			
			String selfKey = DataManager.instance.getUserKey();
			if (data != null)
			{
				for (int i = 0; i < data.size(); ++ i)
				{
					SeaData.ProtectInfo info = data.get(i);
					// Any single entry owned by the user marks the player as joined, whether or
					// not it is a candidate.
					if (info.isOwner(selfKey))
						joined = true;
					
					// Candidates have their target name cleared. Other entries take the user name
					// of the matching unit in the player's army when both the army and the unit
					// are found.
					if (info.isCandidate())
					{
						info.targetName = null;
						candidateList.add(info);
					}
					else
					{
						if (selfArmy != null)
						{
							UnitData ud = selfArmy.getUnit(info.targetKey, 0);
							if (ud != null)
								info.targetName = ud.getUserName();
						}
						
						currentList.add(info);
					}
				}
			}
			
			// Candidates are appended after the assigned entries, keeping each group's original
			// order, e.g. [C1, P1, C2, P2] becomes [P1, P2, C1, C2].
			if (candidateList.size() > 0)
				currentList.addAll(candidateList);
			
			if (currentList.size() > 0)
			{
				ShipProtectAdapter adapter = new ShipProtectAdapter(getContext(), currentList);
				protList.setAdapter(adapter);
				emptyText.setVisibility(View.GONE);
			}
			else
			{
				protList.setAdapter(null);
				emptyText.setVisibility(View.VISIBLE);
			}

			// The total counts candidates too. The second line shows current against the mine-ship
			// count, e.g. 2 of 5 as "2/5".
			playerCount.setText(UIUtility.getString(R.string.sea_prot_total, Integer.toString(currentList.size())));
			shipCount.setText(UIUtility.getString(R.string.sea_prot_current, current + "/" + mineShipCount));
			
			layoutbutton.setText(joined ? R.string.quit : R.string.mineship_prot);
			layoutbutton.setVisibility(View.VISIBLE);
		}
		else
			layoutbutton.setVisibility(View.GONE);
	}
	
	/**
	 * Adapts the merged protect list for the ListView, one row per entry, with the list position
	 * as the item id.
	 */
	private static class ShipProtectAdapter extends BaseAdapter
	{
		private Context context;
		private LinkedList<SeaData.ProtectInfo> dataSource;
		
		public ShipProtectAdapter(Context con, LinkedList<SeaData.ProtectInfo> d)
		{
			context = con;
			dataSource = d;
		}
		
		@Override
		public int getCount() 
		{
			// A null source reports zero rows.
			return dataSource != null ? dataSource.size() : 0;
		}

		@Override
		public Object getItem(int position) 
		{
			return position >= 0 && position < dataSource.size() ? dataSource.get(position) : null;
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// A recycled row is reused after the cast, and a new item is made only when there is
			// nothing to recycle. An out-of-range position gets null data.
			ShipProtectItem item = (ShipProtectItem)convertView;
			if (item == null)
				item = new ShipProtectItem(context);
			
			if (position >= 0 && position < dataSource.size())
				item.setData(dataSource.get(position));
			else
				item.setData(null);
			
			return item;
		}
		
	}
}
