/*
 * Builds a read-only panel of three army groups, read once when the view is constructed from the
 * shared DataManager: territories held, segments of the help-defence layout, and attack journeys
 * in which the current user owns a segment. Each group is collected into a list of ArmyCastleData,
 * and its size is written into a title view. updateTable then lays the list out two entries per
 * TableRow. createRow and createChild fill each row with ArmyInCastleItem views, padding a missing
 * second entry with an empty FrameLayout. This class has no method that reloads the data after
 * construction.
 */
package com.brarotra.fantasyland.activities.castle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.castle.ArmyInCastleItem.ArmyCastleData;
import com.brarotra.fantasyland.activities.castle.ArmyInCastleItem.ArmyType;
import com.brarotra.fantasyland.battle.armys.WarriorInfo;
import com.brarotra.fantasyland.data.ConquerJourney;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.Territory;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.data.battle.BattleLayout;
import com.brarotra.fantasyland.data.battle.BattleSegmentLayout;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import java.util.Collection;
import java.util.LinkedList;

public class CastleArmyList extends RelativeLayout
{
	public CastleArmyList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initiate();
	}
	
	public CastleArmyList(Context context)
	{
		super(context);
		initiate();
	}
	
	/**
	 * Inflates castle_army_list into this view before initArmyData runs, because initArmyData
	 * looks up the item0 to item5 children of that layout.
	 */
	private void initiate()
	{
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.castle_army_list, this);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		initArmyData();
	}

	private void initArmyData()
	{
		// temp is replaced with a new list before each group, so each title count and each table
		// cover only their own group.
		LinkedList<ArmyCastleData> temp = new LinkedList<ArmyCastleData>();
		Territory[] terrs = DataManager.instance.getArmyData().getTerritories();
		int i;
		if (terrs != null && terrs.length != 0)
		{
			for (i = 0; i < terrs.length; i++)
			{
				ArmyCastleData data = new ArmyCastleData();
				data.headIndex = terrs[i].getIcon();
				data.name = terrs[i].getName();
				// Only segment 0 of each territory's castle layout supplies the warriors. These
				// entries are built inline but fill the same five fields that createArmyCastleData
				// sets.
				data.warriors = terrs[i].getCastleLayout().getSegment(0).getAllWarriors();
				data.targetKey = terrs[i].getSlaveUserKey();
				data.type = ArmyType.territory;
				temp.add(data);
			}
		}
		
		TextView occupationTitle = (TextView)findViewById(R.id.item0);
		// The title is the label plus the count. For example, three territories give "label: 3".
		// An empty group still shows ": 0" and leaves its table without rows.
		occupationTitle.setText(UIUtility.getString(R.string.tab_occupation) + ": " + temp.size());
		TableLayout occupationTable = (TableLayout)this.findViewById(R.id.item1);
		updateTable(occupationTable, temp);
		
		temp = new LinkedList<ArmyCastleData>();
		BattleLayout helpDefenceLayout = DataManager.instance.getArmyData().getHelpDefenseLayout();
		// Adds one entry per help-defence segment, using that segment owner's icon, name and key.
		if (helpDefenceLayout != null && helpDefenceLayout.getSegmentsCount() != 0)
		{
			for (i = 0; i < helpDefenceLayout.getSegmentsCount(); i++)
			{
				BattleSegmentLayout segLayout = helpDefenceLayout.getSegment(i);
				temp.add(createArmyCastleData(ArmyType.helpDefence, segLayout.getOwnerIconIndex(), 
							segLayout.getOwnerName(), segLayout.getAllWarriors(), segLayout.getOwnerKey()));
			}
		}
		
		TextView helpDefenceTitle = (TextView)findViewById(R.id.item2);
		helpDefenceTitle.setText(UIUtility.getString(R.string.tab_helpdefence) + ": " + temp.size());
		TableLayout helpDefenceTable = (TableLayout)this.findViewById(R.id.item3);
		updateTable(helpDefenceTable, temp);
		
		temp = new LinkedList<ArmyCastleData>();
		ConquerJourney[] helpAttackJourneys = DataManager.instance.getArmyData().getHelpFriendAttackJourneys();
		if (helpAttackJourneys != null)
		{
			for (i = 0; i < helpAttackJourneys.length; i++)
			{
				// Scans each journey's segments for one owned by the current user. The break keeps
				// at most one entry per journey, and a journey with no match adds nothing. The
				// entry shows the attack leader's icon and name, while targetKey holds the journey
				// key rather than a user key.
				for (BattleSegmentLayout segLayout : helpAttackJourneys[i].getBattleLayout().getSegments())
				{
					if (segLayout.getOwnerKey().equals(DataManager.instance.getUserKey()))
					{
						UserAccount attackLeader = helpAttackJourneys[i].getAttacker();
						temp.add(createArmyCastleData(ArmyType.helpAttack, attackLeader.getIconIndex(), 
								attackLeader.getName(), segLayout.getAllWarriors(), helpAttackJourneys[i].getKey()));
						break;
					}
				}
			}
		}
		
		TextView helpAttackTitle = (TextView)findViewById(R.id.item4);
		helpAttackTitle.setText(UIUtility.getString(R.string.tab_helpattack) + ": " + temp.size());
		TableLayout helpAttackTable = (TableLayout)this.findViewById(R.id.item5);
		updateTable(helpAttackTable, temp);
	}
	
	/**
	 * Steps through the list two at a time. For example, 5 entries give rows (0,1), (2,3) and
	 * (4,null), which is three rows, and an empty list adds no rows. Rows are appended, and any
	 * children already in the table are kept.
	 */
	private void updateTable(TableLayout table, LinkedList<ArmyCastleData> dataSource)
	{
		int count = dataSource.size();
		ArmyCastleData data0, data1;
		for(int i = 0; i < dataSource.size(); i += 2)
		{
			data0 = dataSource.get(i);
			data1 = i + 1 < count ? dataSource.get(i + 1) : null;
			TableRow row = createRow(data0, data1);
			table.addView(row);
		}
	}
	
	private TableRow createRow(ArmyCastleData data0, ArmyCastleData data1)
	{
		TableRow tableRow = new TableRow(getContext());
        createChild(tableRow, data0);
        createChild(tableRow, data1);
        return tableRow;
	}
	
	private void createChild(TableRow row, ArmyCastleData data)
	{
        // A width of 0 with weight 1 gives each of the two cells an equal share of the row width,
        // whatever each cell contains.
        TableRow.LayoutParams params = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		if (data == null)
		{
			// The empty frame takes the second half of the row, so a lone last item stays the same
			// width as the items above it.
			FrameLayout frame = new FrameLayout(getContext());
			row.addView(frame, params);
		}
		else
		{
			ArmyInCastleItem item = new ArmyInCastleItem(getContext());
			item.setData(data, 0);
			row.addView(item, params);
		}
	}
	
	/**
	 * Copies the arguments into a new ArmyCastleData. The warriors collection is stored as the
	 * same reference that was passed in.
	 */
	private ArmyCastleData createArmyCastleData(ArmyType type, int headIndex, 
			String name, Collection<WarriorInfo> warriors, String key)
	{
		ArmyCastleData data = new ArmyCastleData();
		data.headIndex = headIndex;
		data.name = name;
		data.warriors = warriors;
		data.targetKey = key;
		data.type = type;
		return data;
	}
}
