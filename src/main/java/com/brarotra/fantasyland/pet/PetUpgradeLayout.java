/*
 * Pet screen for the current city's pet. It shows the name, level and experience bar, the tech
 * lists for the current and next level, and three selectable prop slots. Clicking a slot records
 * selectedItem and shows a toast with the item's name and description. The confirm button checks
 * the max level and the prop count. It then either sends the upgrade request directly or opens a
 * confirmation dialog, passing both paths the same lazily created server callback. That callback
 * refreshes the whole layout on a level-up, or only the progress otherwise, and posts a
 * PetUpdateEvent. refreshUI fills in the data, and refreshProgress reloads the slots from
 * ParamsConfig.pet_exp.
 */
package com.brarotra.fantasyland.pet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.BasicLayoutView;
import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.tech.TechActivity;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.controls.HeroItemToastLayout;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.pet.PetData;
import com.brarotra.fantasyland.events.PetUpdateEvent;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.war.RenderPetHelper;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.ui.UIUtility;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PetUpgradeLayout extends BasicLayoutView
{
    private TextView currentExp;
    private TextView petName;
    private TextView petLevel;
    private Button upgradeButton;
    /**
     * Always three slots, bound to item0, item1 and item2 in that order. The array index is what
     * selectedItem refers to.
     */
    private PetPropControl[] props;
    
    private ProgressBar expProgress;
    private ListView currentTechs;
    private ListView nextTechs;
    
    /**
     * Created on the first upgrade that passes all checks, then reused for every later direct
     * request and dialog.
     */
    private MyAsyncHttpRequest.Callback serverCallback = null;
    
    /**
     * Starts at 0, so the first slot is highlighted until the user picks another one.
     * refreshProgress reapplies this highlight after resetting all slots.
     */
    private int selectedItem = 0;

    public PetUpgradeLayout(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
    }
    
    public PetUpgradeLayout(Context context) 
    {
        super(context);
    }
    
    @Override
    protected void initiate(Context context)
    {
        super.initiate(context);
        initiateLayout(R.layout.pet_upgrade_layout, R.string.pet);
        petName = (TextView)findViewById(R.id.name);
        petLevel = (TextView)findViewById(R.id.level);
        currentExp = (TextView)findViewById(R.id.point_text);
        expProgress = (ProgressBar)findViewById(R.id.progress_bar);
        upgradeButton = (Button)findViewById(R.id.confirm_button);
        currentTechs = (ListView)findViewById(R.id.left0);
        nextTechs = (ListView)findViewById(R.id.right0);
        props = new PetPropControl[3];
        
        // One listener is shared by the three slots. It finds the clicked slot by object identity,
        // highlights it and clears the other two.
        OnClickListener propSelected = new OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
                for (int i=0; i<props.length; i++)
                {
                    if (props[i] == v)
                    {
                        props[i].setSelected(true);
                        selectedItem = i;
                        
                        String[] strings = ItemConfigs.instance.getItemStrings(props[i].getPropType());
                        // The toast appears only when the item config yields exactly two strings,
                        // read as name and description. Otherwise the selection changes silently.
                        if (strings != null && strings.length == 2)
                        {
                            HeroItemToastLayout.ItemToastData toastData = new HeroItemToastLayout.ItemToastData();
                            toastData.name = strings[0];
                            toastData.info = strings[1];
                            
                            HeroItemToastLayout.showHeroItemToast(toastData);
                        }
                        
                        
                    }
                    else
                    {
                        props[i].setSelected(false);
                    }
                }
            }
        };
        
        props[0] = (PetPropControl)findViewById(R.id.item0);
        props[0].setOnClickListener(propSelected);
        props[1] = (PetPropControl)findViewById(R.id.item1);
        props[1].setOnClickListener(propSelected);
        props[2] = (PetPropControl)findViewById(R.id.item2);
        props[2].setOnClickListener(propSelected);
        
        upgradeButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
            	// The checks run in order: a pet must exist, a next level must exist, the selected
            	// slot must hold a type, and at least one prop of that type must be owned. Any
            	// failed check stops without a request.
            	PetData cityPet = DataManager.instance.getCurrentCityData().getPetData();
            	if (cityPet != null)
            	{
	            	if (cityPet.getPetNextLVDetail() == null)
	            	{
	            		MyUIUtility.showToast(R.string.upgrade_max, true);
	            		return;
	            	}
	            	else
	            	{
	                    int type = props[selectedItem].getPropType();
	                    // A type of 0 means the slot was never filled by refreshProgress, so the
	                    // click does nothing.
	                    if (type != 0)
	                    {
	                        int count = DataManager.instance.getCurrentCityData().getFinanceData().getPropCountByItemType(type);
	                        if (count == 0)
	                        {
	                            MyUIUtility.showToast(R.string.pet_up_miss_prop, true);
	                            return;
	                        }
	                        else
	                        {
	                            if(serverCallback == null)
	                            {
	                                serverCallback = new MyAsyncHttpRequest.Callback() 
	                                {    
	                                    @Override
	                                    public void onSuccessResponse(JSONObject response) 
	                                    {
	                                        // A missing field defaults safely: "lUp" and "a"
	                                        // default to false and "xp" defaults to 0.
	                                        boolean isLevelup = response.optBoolean("lUp", false);
	                                        if(isLevelup) 
	                                        {
	                                            // A level-up changes the name, level and tech lists,
	                                            // so the whole layout is redrawn. Otherwise only the
	                                            // bar and the slot counts need updating.
	                                            refreshUI();
	                                            PetData cityPet = DataManager.instance.getCurrentCityData().getPetData();
	                                            if(cityPet != null)
	                                            {
	                                                MyUIUtility.showToast(UIUtility.getString(R.string.pet_upgrade, 
	                                                    RenderPetHelper.getPetName(cityPet.getPetType()), Integer.toString(cityPet.getPetLevel())), true);
	                                            }
	                                        }
	                                        else
	                                        {
	                                            refreshProgress();
	                                        }
	                                        
	                                        int xp = response.optInt("xp", 0);
	                                        boolean isCritical = response.optBoolean("a", false);
	                                        // The event is posted on every successful response,
	                                        // whether or not the pet levelled up, carrying the
	                                        // gained xp and the critical flag.
	                                        PetUpdateEvent event = new PetUpdateEvent();
	                                        event.levelUp = isLevelup;
	                                        event.xp = xp;
	                                        event.xpCritical = isCritical;
	                                        EventManager.instance.postEvent(event);
	                                    }
	                                };
	                            }                           
	                            
	                            //if it's last prop of current type, send request to server directly without showing dialog
	                            //else show dialog to confirm cost data before send to server
	                            if(count == 1)
	                            {
	                                // With exactly one prop left, there is no choice of amount, so
	                                // a request for a single prop is sent at once.
	                                MyAsyncHttpRequest.upgradePetTech(type, 1, serverCallback).progressStart();
	                            }
	                            else
	                            {
	                                // With more than one prop, the type, count and shared callback
	                                // are put into HandlerActivity extras, and dialog 440 is shown
	                                // instead of sending a request here.
	                                HandlerActivity.putExtra("type", type);
	                                HandlerActivity.putExtra("count", count);
	                                HandlerActivity.putExtra("success", serverCallback);
	                                HandlerActivity.showSafeDialog(440);
	                            }
	                        }
	                    }
	            	}
            	}
            }
        });
    }
    
    /**
     * Fills the name, level and both tech lists. It always ends with refreshProgress, even when
     * there is no pet.
     */
    public void refreshUI()
    {
    	PetData pet = DataManager.instance.getCurrentCityData().getPetData();
    	if (pet != null)
    	{
    		petName.setText(RenderPetHelper.getPetName(pet.getPetType()));
    		petLevel.setText(UIUtility.getString(R.string.level_short, Integer.toString(pet.getPetLevel())));
    	
    		PetData.PetLevelData levelData = pet.getPetCurrentLVDetail();
    		ItemsAdapter adapter = null;
    		if (levelData != null)
    		{
    			// The current-level list is built without comparison, while the next-level list
    			// compares each tech with the pet's current value to colour it.
    			adapter = new ItemsAdapter(getContext(), levelData.teches, false);
    			currentTechs.setAdapter(adapter);
    		}
    		
    		levelData = pet.getPetNextLVDetail();
    		if (levelData != null)
    		{
    			adapter = new ItemsAdapter(getContext(), levelData.teches, true);
    			nextTechs.setAdapter(adapter);
    			nextTechs.setVisibility(View.VISIBLE);
    		}
    		else
    		{
    			// At the max level the next-level list collapses and the info view is shown in its
    			// place.
    			nextTechs.setVisibility(View.GONE);
				findViewById(R.id.info).setVisibility(View.VISIBLE);
    		}
    	}
    	
    	refreshProgress();
    }
    
    private void refreshProgress()
    {
        PetData pet = DataManager.instance.getCurrentCityData().getPetData();
        if (pet != null)
        {
            int nextLVExp = pet.getNextLVExperience();
            // A next-level requirement of 0 is treated as the max level: the raw xp is shown and
            // the bar is full.
            if (nextLVExp == 0)
            {
                currentExp.setText(Integer.toString(pet.getCurrentXp()));
    			expProgress.setProgress(100);
            }
            else
            {
                // Progress is measured within the level. For example, a level starting at 100 xp,
                // a next level at 250 and a current xp of 160 give the text 60/150 and a progress
                // of (int)(60*100/150) = 40.
                int currentInLevel = pet.getCurrentXp() - pet.getCurrentLVExperience();
                int nextInLevel = nextLVExp - pet.getCurrentLVExperience();
                currentExp.setText(String.format("%d/%d", currentInLevel, nextInLevel));
    			expProgress.setProgress((int)(currentInLevel * 100.0f / nextInLevel));
            }
        }
        
        try
        {
            // pet_exp is a flat JSON array read in pairs. Only the even entries are used, as item
            // types: [t0, v0, t1, v1] fills slot 0 with t0 and slot 1 with t1. Types beyond the
            // third are ignored.
            JSONArray items = new JSONArray(ParamsConfig.pet_exp);
            for (int i=0, index=0; i < items.length(); i+=2)
            {
                int type = items.getInt(i);
                if (index < props.length)
                {
                    props[index].setData(type, DataManager.instance.getFianceData().getPropCountByItemType(type));
                    // Every filled slot is first unselected, so that exactly the slot at
                    // selectedItem is highlighted afterwards.
                    props[index++].setSelected(false);
                }
            }
            
            props[selectedItem].setSelected(true);
        }
        catch (Exception e) {}
    }
    
    /**
     * One row of a tech list, inflated from pet_tech_item on a round_blue background.
     */
    private static class PetTechItem extends RelativeLayout
    {
    	private TextView name;
    	private TextView detail;
    	
    	public PetTechItem(Context context, AttributeSet attrs) 
        {
    		super(context, attrs);
    		initiate(context);
        }
        
        public PetTechItem(Context context) 
        {
            super(context);
            initiate(context);
        }
    	
    	private void initiate(Context context)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.pet_tech_item, this);
            
            name = (TextView)findViewById(R.id.name);
            detail = (TextView)findViewById(R.id.info_text);
            setBackgroundResource(R.drawable.round_blue);
        }
        
        public void setData(PetData.TechItem data, boolean needCompare)
    	{
    		// A null item leaves the row's previous text and colours unchanged.
    		if (data != null)
    		{
    			name.setText(ItemConfigs.instance.getName(data.techId));
        		detail.setText(TechActivity.getTechEffectString(GlobalType.get(data.techId), data.techValue));
        		if (needCompare)
        		{
        			PetData pet = DataManager.instance.getCurrentCityData().getPetData();
        			if (pet != null)
        			{
        				float currValue = pet.getCurrentTechValue(data.techId);
        				// A next-level value above the pet's current value for the same tech is
        				// shown in the highlight colour. An equal or lower value is shown in light
        				// yellow.
        				if (currValue < data.techValue)
        				{
        					name.setTextColor(0xffb4ff50);
        					detail.setTextColor(0xffb4ff50);
        				}
        				else
        				{
        					name.setTextColor(UIUtility.getColor(R.color.text_light_yellow));
        					detail.setTextColor(UIUtility.getColor(R.color.text_light_yellow));
        				}
        			}
        		}
    		}
    	}
    }
    
    /**
     * Adapter over a LinkedList of tech items. A null list gives zero rows, and getItem returns
     * null for any position out of range.
     */
    private static class ItemsAdapter extends BaseAdapter 
	{
		private Context context;
		private LinkedList<PetData.TechItem> dataContext;
		private boolean needCompare;
		
		public ItemsAdapter(Context context, LinkedList<PetData.TechItem> data, boolean comp)
		{
			this.context = context;
			this.dataContext = data;
			needCompare = comp;
		}
		
		public int getCount() {
			return dataContext == null ? 0 : dataContext.size();
		}

		public Object getItem(int pos) {
			return (dataContext == null || pos < 0 || pos >= dataContext.size()) ? null : dataContext.get(pos);
		}

		public long getItemId(int pos) {
			return pos;
		}

		public View getView(int pos, View convertView, ViewGroup parent) 
		{
			// Recycled rows are cast directly, which works because this adapter only ever creates
			// PetTechItem rows.
			PetTechItem item = (PetTechItem)convertView;
			if (item == null)
			{
				item = new PetTechItem(context);
			}
			
			if (dataContext != null)
			{
				if (pos >=0 && pos < dataContext.size())
				{
					item.setData(dataContext.get(pos), needCompare);
				}
			}

			return item;
		}
	}
}
