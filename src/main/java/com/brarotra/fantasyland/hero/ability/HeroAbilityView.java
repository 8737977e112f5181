/*
 * Hero ability panel: three HeroAbilityItem rows and three HeroAbilityPoint rows, where index 0 is
 * hp, 1 is attack and 2 is defence, plus a local pool of unspent points in abilityScore. Rows
 * spend and refund through getAbilityScore and updateAbilityScore. updateAbilityScore refreshes
 * every row, posts the pending stat increases, and switches between confirm/cancel and
 * reset/rechoose depending on whether the pool still matches the saved score. initUIData must be
 * called before use to bind the rows and load saved data. Confirm sends step counts to the server,
 * cancel reloads, and reset and rechoose first confirm their mojo cost and check it can be paid.
 */
package com.brarotra.fantasyland.hero.ability;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.configs.war.HeroPointsConfigs;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.events.HeroDataChangeEvent;
import com.brarotra.fantasyland.hero.HeroPlaceInfoData;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.scenes.HeroChooseScene;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONObject;

public class HeroAbilityView extends LinearLayout
{
    
    /**
     * Icons are ordered by position, matching the row order set up in initiate, so
     * getDrawAbleResID(i) is the icon for rows abItems[i] and pointItems[i].
     */
    private static final int[] HeroAbilityResArray = new int[]
    {
        	R.drawable.hero_hp,
        	R.drawable.hero_attack,
        	R.drawable.hero_defence
    };
    
    public static int getDrawAbleResID (int posIndex)
    {
        return HeroAbilityResArray[posIndex];
    }
    
    private View button_layout;
    private View reset_layout;
    private Button reset_button;
    private Button rechoose_button;
    private Button confirm_button;
    private Button cancel_button;
    
    private HeroAbilityItem[] abItems = new HeroAbilityItem[HeroPointsConfigs.HeroAbilityTypeArray.length];
    /**
     * A single buffer refilled on each updateAbilityScore; every HeroDataChangeEvent posted from
     * there is given this same array instance.
     */
    private int[] changeDatas = new int[HeroPointsConfigs.HeroAbilityTypeArray.length];
    private HeroAbilityPoint[] pointItems= new HeroAbilityPoint[HeroPointsConfigs.HeroAbilityTypeArray.length];
    private TextView ab_title;
    private TextView kill_text;
    private TextView point_text;
    
    /**
     * The working pool, which differs from DataManager's saved score while changes are pending;
     * rows read it through getAbilityScore.
     */
    private int abilityScore;
    
    public HeroAbilityView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.initiate(context);
    }
    
    public HeroAbilityView(Context context)
    {
        super(context);
        this.initiate(context);
    }
    
    private void initiate(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.heroability_view, this);
        
        button_layout = findViewById(R.id.button_layout);
        reset_layout = findViewById(R.id.reset_layout);
        reset_button = (Button)findViewById(R.id.reset_button);
        rechoose_button = (Button) findViewById(R.id.rechoose_button);
        confirm_button = (Button) findViewById(R.id.confirm_button);
        cancel_button = (Button) findViewById(R.id.cancel_button);
        confirm_button.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                sendResult();
            }
        });
        cancel_button.setOnClickListener(new OnClickListener()
        {
		
            public void onClick(View v)
            {
		    // Cancel discards pending changes by reloading every row and the pool from
		    // DataManager.
		    initUIData();
            }
        });
        
        reset_button.setOnClickListener(new OnClickListener() {
	
		public void onClick(View v) {
		    resetHeroAbility();
		}
        });
        
        rechoose_button.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
        	chooseHero();
            }
        });
        
        ab_title = (TextView)findViewById(R.id.ab_title);
        kill_text = (TextView)findViewById(R.id.kill_text);
        point_text = (TextView)findViewById(R.id.point_text);
        abItems[0] = (HeroAbilityItem)findViewById(R.id.hp_item);
        abItems[1] = (HeroAbilityItem)findViewById(R.id.attack_item);
        abItems[2] = (HeroAbilityItem)findViewById(R.id.defence_item);
        
        pointItems[0] = (HeroAbilityPoint)findViewById(R.id.hp_info);
        pointItems[1] = (HeroAbilityPoint)findViewById(R.id.attack_info);
        pointItems[2] = (HeroAbilityPoint)findViewById(R.id.defence_info);
        
        // Title and kill counter are filled once, when the view is inflated, so kill_text shows
        // killed/required as it stood at that moment and is not refreshed later.
        CharSequence title = UIUtility.fromHtml(UIUtility.getString(R.string.hero_abtitle,
        	MyUIUtility.wrapBrown2Color(Integer.toString(HeroPointsConfigs.instance.killCount))));
        ab_title.setText(title);
        kill_text.setText(String.format("%d/%d", DataManager.instance.getArmyData().getKilledCount(), HeroPointsConfigs.instance.killCount));
    }
    
    /**
     * Sends step counts from getAddCount rather than stat amounts; on success the panel reloads
     * and a HeroDataChangeEvent is posted from inside a UICommandEvent.
     */
    private void sendResult()
    {
        Integer[] changeData = new Integer[HeroPointsConfigs.HeroAbilityTypeArray.length];
        for(int i = 0; i < changeData.length; i++)
        {
            changeData[i] = abItems[i].getAddCount();
        }
        MyAsyncHttpRequest request = MyAsyncHttpRequest.updateHeroAbility(HandlerActivity.currentActivity(), changeData, new MyAsyncHttpRequest.Callback() {
		
		@Override
		public void onSuccessResponse(JSONObject response) {
		    initUIData();
		    EventManager.instance.postEvent(new UICommandEvent() {
			
			@Override
			public void run() {
			    EventManager.instance.postEvent(new HeroDataChangeEvent());
			}
		    });
		}
	    });
        request.progressStart();
    }
    
    private void resetHeroAbility()
    {
        // The confirmation text embeds the reset cost in earth colour.
        String string = UIUtility.getString(R.string.confirm_herogenis_reset, 
        	MyUIUtility.wrapEarthColor(String.valueOf(ParamsConfig.heroreset_mojo)));
        DialogUtils.postConfirmDialog(string, new Runnable()
        {
            
            public void run()
            {
        	// Affordability is checked after the player confirms; if the mojo is short, dialog 300
        	// is shown and no request is made.
        	if(!DataManager.instance.isAffordable(ParamsConfig.heroreset_mojo))
        	{
        	    HandlerActivity.showSafeDialog(300);
        	    return;
        	}
        	MyAsyncHttpRequest request = MyAsyncHttpRequest.resetHero(new MyAsyncHttpRequest.Callback() {
			
			@Override
			public void onSuccessResponse(JSONObject response) {
			    EventManager.instance.postEvent(new UICommandEvent() {
				
				@Override
				public void run() {
				    EventManager.instance.postEvent(new HeroDataChangeEvent());
				    EventManager.instance.postEvent(EventType.SpendMojo);
				}
			    });
			    // After a successful reset the panel reloads its rows and then shows the done
			    // notice.
			    initUIData();
			    DialogUtils.postNotifyDialog(R.string.herogenis_reset_done);
			}
		    });
        	request.progressStart();
            }
        });
    }
    
    private void chooseHero()
    {
        String title = UIUtility.getString(R.string.warning);
        // The info text is the rechoose cost followed by the localized mojo label, in earth
        // colour.
        String info = UIUtility.getString(R.string.rechoosehero_info, MyUIUtility.wrapEarthColor(new StringBuilder().append(ParamsConfig.herochoose_mojo).append(UIUtility.getString(R.string.mojo)).toString()));
        DialogUtils.postConfirmDialog(title, info, new Runnable()
        {
            
            public void run()
            {
        	if(!DataManager.instance.isAffordable(ParamsConfig.herochoose_mojo))
        	{
        	    HandlerActivity.postShowDialog(300);
        	    return;
        	}
        	GlobalType heroType = DataManager.instance.getArmyData().getHeroType();
        	HeroPlaceInfoData placeInfoData = HeroPlaceInfoData.getHeroPlaceData(heroType);
        	// Rechoosing is allowed only while the hero's place state is idle; otherwise the
        	// notice names placeInfoData.heroInfo and nothing is sent.
        	if(placeInfoData.state != HeroPlaceInfoData.HeroInfoType.idle)
        	{
        	    String noHero = UIUtility.getString(R.string.notify);
        	    String noHero2 = UIUtility.getString(R.string.hero_norechoose, placeInfoData.heroInfo);
        	    DialogUtils.postNotifyDialog(noHero, noHero2);
        	    return;
        	}
        	MyAsyncHttpRequest request = MyAsyncHttpRequest.checkHeroInAlliWar(HandlerActivity.currentActivity(), new MyAsyncHttpRequest.Callback() {
			
			@Override
			public void onSuccessResponse(JSONObject response) {
			    // A missing "alli" key counts as not in an alliance war, so only an explicit true
			    // blocks moving to the rechoose scene.
			    boolean isInAlli = response.optBoolean("alli", false);
		            if(isInAlli)
		            {
		        	String noHero = UIUtility.getString(R.string.notify);
		        	String noHero2 = UIUtility.getString(R.string.hero_norechoose, UIUtility.getString(R.string.hero_inalliwar));
		        	DialogUtils.postNotifyDialog(noHero, noHero2);
		        	return;
		            }
		            else
		            {
		        	EventManager.instance.postEvent(new ChangeSceneEvent(new HeroChooseScene(HeroChooseScene.ChooseType.reChoose)));
		            }
			}
		    });
        	request.progressStart();
            }
        }, null);
    }
    
    public void initUIData()
    {
        // Confirm/cancel are hidden first, and each row is bound to its index and this view before
        // the pool is set. A row's initData checks its buttons against the old abilityScore, which
        // is 0 on the first call, and updateAbilityScore below then re-checks them with the real
        // pool.
        button_layout.setVisibility(View.GONE);
        for(int i = 0; i < abItems.length; i++)
        {
            abItems[i].initData(i, this);
        }
        updateAbilityScore(DataManager.instance.getArmyData().getAbilityScore());
        showResetLayout();
    }
    
    public void updateAbilityScore(int abilityScore)
    {
        this.abilityScore = abilityScore;
        point_text.setText(Integer.toString(abilityScore));
        int i;
        for(i = 0; i < abItems.length; i++)
        {
            // All rows are re-checked because a change in one row's spending can enable or disable
            // the add buttons of the others.
            abItems[i].checkEnableAddButton();
        }
        for(i = 0; i < pointItems.length; i++)
        {
            // Info rows get each row's current value, so the shown costs follow pending changes.
            pointItems[i].updataData(i, abItems[i].getCurrentData());
        }
        
        // Pending increases are read inside the posted command, so they reflect the rows' addCount
        // when it runs.
        EventManager.instance.postEvent(new UICommandEvent() {
	    
	    @Override
	    public void run() {
		for(int i = 0; i < changeDatas.length; i++)
	      	{
	              changeDatas[i] = abItems[i].getAddData();
	      	}
		EventManager.instance.postEvent(new HeroDataChangeEvent(changeDatas));
	    }
	});
        // Equality with the saved score is how pending changes are detected. Example: spending 5
        // and then refunding 5 brings the pool back to equal and restores the reset layout.
        if(abilityScore == DataManager.instance.getArmyData().getAbilityScore())
        {
            button_layout.setVisibility(View.GONE);
            showResetLayout();
        }
        else
        {
            button_layout.setVisibility(View.VISIBLE);
            reset_layout.setVisibility(View.GONE);
        }
    }
    
    private void showResetLayout()
    {
	// The reset layout is always shown, but the reset button inside it is visible only when at
	// least one saved genius value is non-zero; INVISIBLE keeps its space in the layout, and an
	// empty array leaves it hidden.
	reset_layout.setVisibility(View.VISIBLE);
	boolean show = false;
	Integer[] scores = DataManager.instance.getArmyData().getHeroGenius();
	for(int i = 0; i < scores.length; i++)
	{
	    if(scores[i] != 0)
	    {
		show = true;
		break;
	    }    
	}
       reset_button.setVisibility(show ? View.VISIBLE : View.INVISIBLE); 
    }
    
    public int getAbilityScore()
    {
        return abilityScore;
    }
}
