/*
 * Shows monument leaderboards in one header table, switching between reputation, arena and three
 * hero rankings through tabs and hero images. Each load first sets the header columns for the
 * type, then shows a list from MemCacheManager if one is stored under the type's name, and
 * otherwise starts a server request with a callback. cacheRankings fills that cache from one
 * server response and stores each list under the same names RankingType returns, which is how
 * loadRanking finds them later. headerCells, rowCells and the views form the activity's state and
 * are rebuilt on every switch.
 */
package com.brarotra.fantasyland.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;

import com.brarotra.fantasyland.controls.HeaderTableView;
import com.brarotra.fantasyland.controls.MyToggleTab;
import com.brarotra.fantasyland.controls.TableCell;
import com.brarotra.fantasyland.controls.TableRowData;
import com.brarotra.fantasyland.data.MonumentRanking;
import com.brarotra.fantasyland.data.cache.MemCacheManager;
import com.brarotra.fantasyland.server.ServerApi;
import com.brarotra.fantasyland.ui.HeroRanksUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonumentActivity extends BasicLayoutActivity
{
	private HeaderTableView rankListView;
	
    private TableRow titleRow;
    private TableCell[] headerCells;
	private TableCell[] rowCells;
	
    private int textGrayStyle = R.style.TextGrayX;
    private int textDarkBrownStyle = R.style.TextDarkBrownX;
    
    MyToggleTab repButton;
    MyToggleTab merButton;
    MyToggleTab areButton;
    
    ImageView hero150Image;
    ImageView hero151Image;
    ImageView hero152Image;

	int rankingCount;
	
	/**
	 * Headers are set before the cache lookup, so the column titles change right away even while
	 * the rows are still loading from the server.
	 */
	private void loadRanking(RankingType type)
	{
		setHeaders(type);
		@SuppressWarnings("unchecked")
		LinkedList<MonumentRanking> ranking = (LinkedList<MonumentRanking>)MemCacheManager.instance.get(type.getName());
		if (ranking != null)
			showRankings(ranking, type);
		else
			ServerApi.requestMonumentRanking(new RankingLoadCallback(this, type)).execute();
	}
	
	/**
	 * One response can fill several rankings at once; each section is parsed only if its key is
	 * present.
	 */
	private void cacheRankings(JSONObject jsonObject)
	{
		if (jsonObject.has("repu")) {
			LinkedList<MonumentRanking> ranking = new LinkedList<MonumentRanking>();
			JSONArray array;
			try {
				array = jsonObject.getJSONArray("repu");
				int len = array.length();
				for (int i = 0; i < len; i++) {
					JSONObject obj = array.getJSONObject(i);
					MonumentRanking rnk = new MonumentRanking();
					rnk.loadFromJson(obj);
					
					ranking.add(rnk);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// The lifetime argument is 2 * 60 * 60 = 7200, and the cache key "reputation" matches
			// RankingType.reputation.
			MemCacheManager.instance.put(RankingType.reputation.getName(), ranking, 2 * 60 * 60);
		}
		
		if (jsonObject.has("arena")) {
			LinkedList<MonumentRanking> ranking = new LinkedList<MonumentRanking>();
			JSONArray array;
			try {
				array = jsonObject.getJSONArray("arena");
				int len = array.length();
				for (int i = 0; i < len; i++) {
					JSONObject obj = array.getJSONObject(i);
					MonumentRanking rnk = new MonumentRanking();
					rnk.loadFromJson(obj);
					
					ranking.add(rnk);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			MemCacheManager.instance.put(RankingType.arena.getName(), ranking, 2 * 60 * 60);
		}
		
		if (jsonObject.has("xp")) {
			try {
				JSONObject xpObj = jsonObject.getJSONObject("xp");
				// Ids 150 to 152 match the hero_150 to hero_152 names, so each hero list is cached
				// under "150", "151" or "152".
				for (int id = 150; id < 153; id++) {
					LinkedList<MonumentRanking> ranking = new LinkedList<MonumentRanking>();
					JSONArray array = xpObj.getJSONArray(String.valueOf(id));
					int len = array.length();
					for (int i = 0; i < len; i++) {
						JSONObject obj = array.getJSONObject(i);
						
						MonumentRanking rnk = new MonumentRanking();
						rnk.loadFromJson(obj);
						
						ranking.add(rnk);
					}
					MemCacheManager.instance.put(String.valueOf(id), ranking, 2 * 60 * 60);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void setHeaders(RankingType type)
	{
		switch (type) 
		{
		case reputation:
	        headerCells = new TableCell[]{
	    			new TableCell(textGrayStyle, R.string.ranking), 
	    			new TableCell(textGrayStyle, R.string.name), 
	    			new TableCell(textGrayStyle, R.string.alliance),
	    			new TableCell(textGrayStyle, R.string.reputation_level),
	    			new TableCell(textGrayStyle, R.string.reputation),
	    	};
	        
	        titleRow.setVisibility(View.GONE);
	        rankListView.setPadding(0, 10, 0, 0);
	        break;
		case arena:
			headerCells = new TableCell[]{
	    			new TableCell(textGrayStyle, R.string.ranking), 
	    			new TableCell(textGrayStyle, R.string.name), 
	    			new TableCell(textGrayStyle, R.string.alliance),
	    			new TableCell(textGrayStyle, R.string.win),
	    			new TableCell(textGrayStyle, R.string.score),
	    	};
	        titleRow.setVisibility(View.GONE);
	        rankListView.setPadding(0, 10, 0, 0);
	        break;
		// Every hero type uses this branch, which also shows titleRow and removes the top padding
		// that the other two types add.
		default:
			headerCells = new TableCell[]{
	    			new TableCell(textGrayStyle, R.string.ranking), 
	    			new TableCell(textGrayStyle, R.string.name), 
	    			new TableCell(textGrayStyle, R.string.alliance),
	    			new TableCell(textGrayStyle, R.string.user_herotitle),
	    			new TableCell(textGrayStyle, R.string.hero_abilitydata),
	    	};
	        titleRow.setVisibility(View.VISIBLE);
	        rankListView.setPadding(0, 0, 0, 0);
			break;
		}
        
        rankListView.setHeaderData(headerCells);
	}
	
	protected void showRankings(LinkedList<MonumentRanking> ranking, RankingType type)
	{
		// A null ranking reaches setContentData as null rather than as an empty array.
		TableRowData[] listData = null;
		
		if (ranking != null)
		{
			listData = new TableRowData[ranking.size()];
			
	    	for (int i = 0; i < ranking.size(); i++)
	        {
	            // cells
	    		MonumentRanking rnk = ranking.get(i);
	            switch (type) 
	    		{
	    		case reputation:
	    	        rowCells = new TableCell[]{
	    	        		new TableCell(textDarkBrownStyle, Integer.toString(i + 1)),
	    	        		new TableCell(textDarkBrownStyle, rnk.name),
	    					new TableCell(textDarkBrownStyle, rnk.allianceName),
	    					new TableCell(textDarkBrownStyle, UIUtility.getString(R.string.level_short, Integer.toString(rnk.level_rank))),
	    					new TableCell(textDarkBrownStyle, Integer.toString(rnk.reputation)),
	    	        };
	    	        break;
	    		case arena:
	    			rowCells = new TableCell[]{
	    	        		new TableCell(textDarkBrownStyle, Integer.toString(i + 1)),
	    	        		new TableCell(textDarkBrownStyle, rnk.name),
	    					new TableCell(textDarkBrownStyle, rnk.allianceName),
	    					new TableCell(textDarkBrownStyle, Integer.toString(rnk.win)),
	    					new TableCell(textDarkBrownStyle, Integer.toString(rnk.score)),
	    	        };
	    	        break;
	    		default:
	    			rowCells = new TableCell[]{
	    	        		new TableCell(textDarkBrownStyle, Integer.toString(i + 1)),
	    	        		new TableCell(textDarkBrownStyle, rnk.name),
	    					new TableCell(textDarkBrownStyle, rnk.allianceName),
	    					new TableCell(textDarkBrownStyle, HeroRanksUtility.getRankName(rnk.heroLevel)),
	    					new TableCell(textDarkBrownStyle, Integer.toString(rnk.score)),
	    	        };
	    			break;
	    		}
	            
	            TableRowData rowData = new TableRowData(rowCells);
	            // Each row keeps its own MonumentRanking so that the click listener knows which
	            // entry was tapped.
	            rowData.clickListener = new RankingRowClickListener(this, ranking.get(i));
	            listData[i] = rowData;
	        }
		}

        rankListView.setContentData(listData);
	}
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {        
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.monuments_view, R.string.monument);
        
		titleRow = (TableRow) findViewById(R.id.tableTitle);
        hero150Image = (ImageView) findViewById(R.id.hero_150);
        hero151Image = (ImageView) findViewById(R.id.hero_151);
        hero152Image = (ImageView) findViewById(R.id.hero_152);
        
        rankListView = (HeaderTableView) findViewById(R.id.ranklistview);
        rankListView.setContentBackground(R.drawable.table_bk);
        
        repButton = (MyToggleTab) findViewById(R.id.rep_button);
        merButton = (MyToggleTab) findViewById(R.id.mer_button);
        areButton = (MyToggleTab) findViewById(R.id.are_button);

        repButton.setOnClickListener(new RepTabListener(this));
        merButton.setOnClickListener(new MerTabListener(this));
        areButton.setOnClickListener(new AreaTabListener(this));
        
        hero150Image.setOnClickListener(new Hero150Listener(this));
        hero151Image.setOnClickListener(new Hero151Listener(this));
        hero152Image.setOnClickListener(new Hero152Listener(this));
        
        // The three tabs are grouped before the click is simulated, so the first tab's listener
        // runs once at startup to fill the table.
        MyToggleTab.group(new MyToggleTab[] {repButton, merButton, areButton});
        repButton.performClick();
    }

	/**
	 * Each constant's name doubles as its MemCacheManager key, so it must match the keys written
	 * in cacheRankings.
	 */
	public enum RankingType
	{
		reputation("reputation"), hero_150("150"), hero_151("151"), hero_152("152"), arena("arena");
		
		private String name;
		private RankingType(String n)
		{
			name = n;
		}
		
		public String getName()
		{
			return name;
		}
	}
}
