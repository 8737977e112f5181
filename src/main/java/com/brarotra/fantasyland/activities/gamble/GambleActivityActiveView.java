/*
 * Shows the online activity while it is not Inactive: a table of rank rewards, an entry tile for
 * gamble type 10, a rules button and a ticket button. refresh rebuilds the rewards and either
 * enables the tile when the state is Active, or greys it out and counts secondsLeft down once a
 * second through expireTimer, enabling it when the count runs out. Buying a ticket goes through a
 * confirm dialog; syncWithServer then posts the new ticket count and sends message_refresh so
 * GambleActivity redraws its counters with a flash. The owner must call stopTimer when the view is
 * removed, as GambleActivity does from its hierarchy listener.
 */
package com.brarotra.fantasyland.activities.gamble;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.GambleConfig;
import com.brarotra.fantasyland.controls.RewardItemLayout;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.gamble.GambleManager;
import com.brarotra.fantasyland.data.gamble.GambleType;
import com.brarotra.fantasyland.dialog.PurchaseDialogHelper;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.server.MyProtocal;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.HandlerTimer;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class GambleActivityActiveView extends LinearLayout{

    public GambleActivityActiveView(Context context) {
        super(context);
        initialize(context);
    }
    
    public GambleActivityActiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }
    
    /**
     * Inflates gamble_act_active into this layout and looks up the fields that the first refresh
     * call at the end of this method needs.
     */
    private void initialize(Context context){
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.gamble_act_active, this);

        rewardText = (TextView) findViewById(R.id.reward_text);
        rewardDetail = (TableLayout) findViewById(R.id.list2);
        gambleStart = (GambleTitleItem) findViewById(R.id.item3);
        timeText = (TextView)findViewById(R.id.info_text);
        findViewById(R.id.item4).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Sets intent_d_w before the rules dialog, whose text fills in chips per ticket,
                // minimum buy chips, total buy count and minimum play count, in that order.
                HandlerActivity.putExtra("intent_d_w", 0.8f);
                String text = UIUtility.getString(R.string.gamble_activity_detail, 
                        Integer.toString(GambleConfig.instance.getChipCountPerTicket()),
                        Integer.toString(GambleConfig.instance.getMinBuyChips()),
                        Integer.toString(GambleConfig.instance.getTotalBuyCount()),
                        Integer.toString(GambleConfig.instance.getMinPlayCount()));
                GambleActivity.showGambleMessageDialog(UIUtility.getString(R.string.gamble_rule_btn), 
                        text, null, null, false);
            }
            
        });
        findViewById(R.id.item5).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The checks run in order: the ticket limit first, then the chip balance. A player
                // holding more than getMinBuyChips chips cannot buy; with a minimum of 100, a
                // balance of 150 shows the toast and a balance of 100 goes on.
                if(!GambleConfig.instance.canBuyMoreTicket()){
                    MyUIUtility.showToast(UIUtility.getString(R.string.gamble_cannot_buy_max),false);
                    return;
                }
                if(GambleManager.instance.getPlayerRealChipCount() > GambleConfig.instance.getMinBuyChips()){
                    MyUIUtility.showToast(UIUtility.getString(R.string.gamble_cannot_buy, 
                            Integer.toString(GambleConfig.instance.getMinBuyChips())),false);
                    return;
                }
                // A null next ticket does nothing. A free ticket (mojoCount 0) gets a dialog
                // without cancel, while a paid one uses the four-argument overload, so cancel is
                // shown.
                final GambleConfig.Ticket tk = GambleConfig.instance.getNextTicket();
                if(tk != null){
                    if(tk.mojoCount == 0){
                        GambleActivity.showGambleMessageDialog(UIUtility.getString(R.string.gamble_get_ticket), 
                                UIUtility.getString(R.string.gamble_ticket_free, Integer.toString(tk.chipCount)), new Runnable() {
                            
                            @Override
                            public void run() {
                                syncWithServer();
                            }
                        }, null,false);
                    }else{
                        GambleActivity.showGambleMessageDialog(UIUtility.getString(R.string.gamble_get_ticket), 
                                UIUtility.getString(R.string.gamble_ticket_mojo, 
                                        Integer.toString(tk.mojoCount),
                                        Integer.toString(tk.chipCount)),
                                        new Runnable() {
                                            
                                @Override
                                public void run() {
                                    // Affordability is checked only when the player confirms. If
                                    // they are short of mojo, the purchase flow opens and no
                                    // ticket request is sent.
                                    if(!DataManager.instance.isAffordable(tk.mojoCount)){
                                        PurchaseDialogHelper.purchase(tk.mojoCount,null,null);
                                    }else{
                                        syncWithServer();
                                    }
                                }
                            }, null);
                    }
                }
            }
        });
        refresh();
    }
    
    /**
     * Rebuilds the reward rows from scratch on each call. With no rewards list, the table stays
     * empty and rewardText keeps its last state. A rank range with equal ends uses the single-rank
     * string: 1 to 1 gives reward1 with "1", while 2 to 5 gives reward2 with "2" and "5".
     */
    public void refresh(){
        rewardDetail.removeAllViews();
        LinkedList<GambleConfig.GambleReward> rewards = GambleConfig.instance.getAllRewards();
        String text = null;
        if(rewards != null){
            text = GambleConfig.instance.getTopPlayerRewards();
            if(text != null && text.length() > 0){
                rewardText.setText(UIUtility.fromHtml(text));
                rewardText.setVisibility(View.VISIBLE);
            }else{
                rewardText.setVisibility(View.GONE);
            }
            for(int i = 0; i < rewards.size(); i++){
                GambleConfig.GambleReward red = rewards.get(i);
                if(red.rankStart == red.rankEnd){
                    text = UIUtility.getString(R.string.gamble_rand_reward1, Integer.toString(red.rankStart));
                }else{
                    text = UIUtility.getString(R.string.gamble_rand_reward2, Integer.toString(red.rankStart),
                            Integer.toString(red.rankEnd));
                }
                generateRewardLine(text, red.rankReward);
            } 
        }
        // The entry tile always shows gamble type 10, whatever the rewards.
        gambleStart.setData(GambleConfig.instance.getGambleTypeById(10));
        
        // In any state other than Active, the tile loses its click listener and is drawn at alpha
        // 128 of 255. The countdown starts only if at least one whole second remains.
        if(GambleConfig.instance.getActivityState() == GambleConfig.State.Active){
            enableJoin();
        }else{
            gambleStart.setOnClickListener(null);
            gambleStart.setIconAlpha(128);
            // Converts milliseconds to whole seconds, so 3500 ms gives 3.
            secondsLeft = (int) (GambleConfig.instance.getTimeLeft() / 1000);
            if(secondsLeft > 0){
                timeText.setVisibility(View.VISIBLE);
                // upateExpireTime decrements before drawing, so 3 seconds left first shows 2.
                upateExpireTime();
                startTimer();
            }
        }
    }
    
    /**
     * Cancels the timer and drops it. With no timer the call does nothing, and startTimer will
     * create a fresh one.
     */
    public void stopTimer(){
        if(expireTimer != null){
            expireTimer.cancel();
            expireTimer = null;
        }
    }
    
    /**
     * Restores the click listener and full alpha and hides the countdown, both when the state is
     * Active and when the countdown ends.
     */
    private void enableJoin(){
        gambleStart.setOnClickListener(selectGambleType);
        gambleStart.setIconAlpha(255);
        timeText.setVisibility(View.GONE);
    }
    
    /**
     * rewards holds type/count pairs, so its length must be even. For example, {3, 50, 7, 2} adds,
     * after the title, an icon for type 3 with "50" and an icon for type 7 with "2". param is this
     * class's inherited LinearLayout.LayoutParams, which both the TableLayout and TableRow params
     * extend.
     */
    private void generateRewardLine(String title,int[] rewards){
        Context context = getContext();
        TableRow tableRow = new TableRow(context);
        LayoutParams param = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The margins are raw pixels: 2 above and 2 below each row.
        param.setMargins(0, 2, 0, 2);
        tableRow.setLayoutParams(param);
        tableRow.setBackgroundResource(R.drawable.trans_black);
        
        TextView textView = new TextView(context);
        param = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        textView.setText(title);
        textView.setTextAppearance(context, R.style.TextWhite);
        tableRow.addView(textView, param);
        
        for(int i = 0; i < rewards.length; i += 2){
            int type = rewards[i];
            int count = rewards[i + 1];
            ImageView imageView = new ImageView(context);
            param = new TableRow.LayoutParams(imageSize, imageSize);
            imageView.setImageBitmap(RewardItemLayout.getImage(type));
            imageView.setAdjustViewBounds(true);
            tableRow.addView(imageView,param);
            
            TextView textView2 = new TextView(context);
            param = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            param.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            textView2.setText(Integer.toString(count));
            textView2.setTextAppearance(context, R.style.TextWhite);
            tableRow.addView(textView2, param);
        }
        
        rewardDetail.addView(tableRow);
    }
    
    /**
     * Attached only to gambleStart, so the view can be cast to GambleTitleItem. The player needs
     * at least getMinChipLimitation chips: with 200 needed, 199 shows the toast and 200 sets the
     * gamble mode and opens dialog 349.
     */
    private View.OnClickListener selectGambleType = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            GambleTitleItem gt = (GambleTitleItem) v;
            GambleType gamble = gt.getData();
            if(gamble != null){
                int needChips = gamble.getMinChipLimitation();
                if(GambleManager.instance.getPlayerRealChipCount() < needChips){
                    MyUIUtility.showToast(UIUtility.getString(R.string.gamble_chip_act_notenough, Integer.toString(needChips)), false, 0.05f, false); 
                }else{
                    GambleManager.instance.setGambleMode(gt.getData(), false);
                    HandlerActivity.showSafeDialog(349);
                }
            }
        }
    };
    
    private void syncWithServer(){
        // Sends the number of tickets the player will own after this purchase, so 2 already bought
        // gives 3.
        final int count = GambleConfig.instance.getTicketBoughtCount() + 1;
        MyAsyncHttpRequest.buyGambleOnlineActivityTicket(count, new MyAsyncHttpRequest.Callback() {
            
            @Override
            public void onSuccessResponse(JSONObject result) {
                // The count update and the message_refresh refresh happen only when the response
                // has "gb".
                if(result.has("gb")){
                    try {
                        GambleManager.instance.initializePlayer(result.getJSONObject("gb"));
                    } catch (JSONException e) {
                    }
                    // Takes the server's count and falls back to the value that was sent.
                    GambleConfig.instance.setTicketBoughtCount(result.optInt("count", count));
                    Message msg = new Message();
                    msg.what = MyProtocal.message_refresh;
                    // Goes to the activity's handler, where message_refresh redraws chips and
                    // crystals with a flash.
                    HandlerActivity.sendMessage(msg);
                }
            }
        }).progressStart();
    }
    
    /**
     * Reuses an existing timer. Each tick runs upateExpireTime on the shared HandlerActivity
     * handler and is scheduled with the arguments 0 and 1000.
     */
    private void startTimer() {
        if (expireTimer == null) {
            expireTimer = new HandlerTimer(HandlerActivity.getHandler());
        }
        expireTimer.schedule(new Runnable() {

            @Override
            public void run() {
                upateExpireTime();
            }
        }, 0, 1000);
    }
    
    /**
     * Takes one second off per call and redraws the time as hours:minutes:seconds under the
     * coming-soon text. On reaching 0 it stops the timer and enables joining without reloading the
     * activity state.
     */
    private void upateExpireTime(){
        secondsLeft -- ;
        if(secondsLeft > 0){
            timeText.setText(UIUtility.fromHtml(UIUtility.getString(R.string.coming_soon) + "<br/>" + MyUIUtility.toHourMinSecColonStyle(secondsLeft)));
        }else{
            stopTimer();
            enableJoin();
        }
    }
    
    //data
    private TextView timeText, rewardText;
    private TableLayout rewardDetail;
    private GambleTitleItem gambleStart;
    /**
     * Seconds until joining opens, set by refresh and decremented by upateExpireTime.
     */
    private int secondsLeft;
    /**
     * Null while no countdown runs; startTimer creates it and stopTimer clears it.
     */
    private HandlerTimer expireTimer;
    /**
     * Side length of each reward icon: 24 dip converted to pixels once for each view.
     */
    private final int imageSize = UIUtility.dipToPx(24f);
}
