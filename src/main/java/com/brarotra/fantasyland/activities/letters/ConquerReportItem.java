/*
 * One row of the conquer report. It shows the target user through ConquerItem, the result styling
 * (background, win or loss text, reputation change) and the revenge and check buttons. setData
 * works out the whole row state from a ConquerJourney. For unfinished journeys, getComment creates
 * a TimerString countdown, and ConquerReport's timer calls updateTime each second. That call
 * returns true once, when the countdown reaches zero. The check button opens the result dialog for
 * finished journeys and the on-the-way war view for unfinished attacks.
 */
package com.brarotra.fantasyland.activities.letters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.conquer.ConquerActivity;
import com.brarotra.fantasyland.activities.conquer.ConquerItem;
import com.brarotra.fantasyland.activities.friends.FriendsActivity;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.data.ConquerJourney;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.battle.FightingInfoData;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.scenes.WarViewScene;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.ui.UIUtility;

import java.util.Date;

class ConquerReportItem extends LinearLayout
{
    private ImageButton revengeButton;

    private ImageButton checkButton;

    private TextView winTextView;

    private TextView rep_defence_text;

    private TextView rep_attack_text;

    private TextView no_rep_text;

    private ConquerItem conquerItem;

    private ConquerJourney data;

    private boolean isAttack;

    /**
     * Set only while the bound journey is unfinished. It is created in getComment and cleared when
     * the countdown runs out or when a finished journey is bound.
     */
    private TimerString timerString;

    private Activity parentActivity;

    /**
     * Splits a string resource at its "$0" placeholder, then rebuilds the text on each update with
     * the remaining time in red at that spot.
     */
    private class TimerString
    {
        private String part0;

        private String part1;

        private SpannableStringBuilder spanStrBuilder = new SpannableStringBuilder();

        TimerString(int resStrId)
        {
            String rawStr = UIUtility.getString(resStrId);
            // The resource must contain "$0". Otherwise indexOf returns -1 and substring throws.
            int index = rawStr.indexOf("$0");
            part0 = rawStr.substring(0, index);
            // Adding 2 skips the two-character placeholder itself.
            part1 = rawStr.substring(index + 2, rawStr.length());
        }

        /**
         * Negative time is shown as zero. The one builder is reused, so the text returned by an
         * earlier call changes on the next call. For example, if part0 has 11 characters and the
         * time string has 8, the red span covers 11 to 19.
         */
        CharSequence update(int seconds)
        {
            String timeStr = MyUIUtility.toHourMinSecString(seconds < 0 ? 0 : seconds);

            spanStrBuilder.clear();
            spanStrBuilder.append(part0);
            spanStrBuilder.append(timeStr);
            spanStrBuilder.append(part1);

            final int start = part0.length();
            final int end = start + timeStr.length();
            // The span is opaque red. Because it is exclusive at both ends, it does not spread
            // onto text inserted at its edges.
            spanStrBuilder.setSpan(new ForegroundColorSpan(0xFFFF0000), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            return spanStrBuilder;
        }
    }

    public ConquerReportItem(Context context)
    {
        super(context);
        initiate(context);
    }

    public ConquerReportItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initiate(context);
    }

    private void initiate(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.conquer_button_item, this);
        setOrientation(HORIZONTAL);
        conquerItem = (ConquerItem) findViewById(R.id.conquer_item);
        checkButton = (ImageButton) findViewById(R.id.check_button);
        revengeButton = (ImageButton) findViewById(R.id.revenge_button);
        winTextView = (TextView) findViewById(R.id.result_text);
        rep_defence_text = (TextView) findViewById(R.id.rep_defence_text);
        rep_attack_text = (TextView) findViewById(R.id.rep_attack_text);
        no_rep_text = (TextView) findViewById(R.id.no_rep_text);

        conquerItem.setBackgroundColor(Color.TRANSPARENT);
        // The row must be created with an Activity context. The check button later finishes that
        // activity and uses its class.
        parentActivity = (Activity) context;
    }

    /**
     * Rows are recycled by the adapter, so every optional view is reset first. Otherwise the state
     * of a journey bound earlier would stay visible.
     */
    public void setData(final ConquerJourney data, boolean isAttack)
    {
        this.isAttack = isAttack;
        this.data = data;
        int bkResId = R.drawable.button_board;
        rep_attack_text.setVisibility(View.GONE);// Attack reputation hide
        no_rep_text.setVisibility(View.GONE);
        rep_defence_text.setVisibility(View.INVISIBLE);
        findViewById(R.id.win_layout).setVisibility(View.GONE);
        // An unfinished journey keeps the default background and shows no revenge button or result
        // text.
        if (!data.isFinished())
        {
            revengeButton.setVisibility(View.GONE);
        }
        else
        {
            // Lost journeys get the lose background. Friend battles show a friendly-loss label.
            // Other losses offer revenge only if the target is a rival.
            if (!data.isWin())
            {
                bkResId = R.drawable.button_board_5;
                if (data.isFriendBattle())
                {
                    findViewById(R.id.win_layout).setVisibility(View.VISIBLE);
                    winTextView.setText(R.string.ri_lose);
                    winTextView.setVisibility(View.VISIBLE);

                    revengeButton.setVisibility(View.GONE);
                }

                else
                {
                    findViewById(R.id.win_layout).setVisibility(View.GONE);
                    if (DataManager.instance.isRival(data.getTargetUserKey()))
                    {
                        // The listener is replaced on each bind, so it always uses the journey
                        // passed in this call.
                        revengeButton.setOnClickListener(new View.OnClickListener()
                        {
                            public void onClick(View v)
                            {
                                ConquerActivity.tryToRevenge(data.getTargetUserKey(), null, LettersActivity.class, null);
                            }
                        });
                        revengeButton.setVisibility(View.VISIBLE);
                    }

                    else
                    {
                        revengeButton.setVisibility(View.GONE);
                    }
                }

                // Any non-zero reputation is shown with its sign, so -15 becomes "<reputation>
                // -15" and 20 becomes "<reputation> +20".
                if (data.reputation != 0)
                {
                    rep_defence_text.setVisibility(View.VISIBLE);
                    String result = UIUtility.getString(R.string.reputation) + " " + (data.reputation > 0 ? "+" : "-") + Math.abs(data.reputation);
                    rep_defence_text.setText(UIUtility.fromHtml(MyUIUtility.wrapDarkPurpleColor(result)));
                }

            }
            else
            {
                // Won journeys get the win background, and friend battles show a different win
                // label. Verified friends get no reputation line at all.
                findViewById(R.id.win_layout).setVisibility(View.VISIBLE);
                bkResId = R.drawable.button_board_4;
                winTextView.setText(data.isFriendBattle() ? R.string.ri_win : R.string.win);
                winTextView.setVisibility(View.VISIBLE);
                revengeButton.setVisibility(View.GONE);

                if (!DataManager.instance.isVerifiedFriend(data.getTargetUserKey()))// not verifiedfriend
                {
                    if (data.reputation > 0)
                    {
                        rep_attack_text.setVisibility(View.VISIBLE);
                        String result = UIUtility.getString(R.string.reputation) + " " + (data.reputation > 0 ? "+" : "-")
                                + Math.abs(data.reputation);
                        rep_attack_text.setText(UIUtility.fromHtml(MyUIUtility.wrapDarkPurpleColor(result)));
                    }
                    else
                    {
                        // When no reputation was gained, a cap message is shown instead, filled
                        // with the attack or defence limit from ParamsConfig.
                        no_rep_text.setText(isAttack ? UIUtility.getString(R.string.nomore_reputation_att,
                                String.valueOf(ParamsConfig.war_maxcount_rep)) : UIUtility.getString(R.string.nomore_reputation_def,
                                String.valueOf(ParamsConfig.reputation_defence_max)));
                        no_rep_text.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        setBackgroundResource(bkResId);
        // getComment also sets timerString, so updateTime only counts down for rows bound to an
        // unfinished journey.
        conquerItem.setData(data.getTargetUser(), getNameNote(), getComment(isAttack));
        conquerItem.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                FriendsActivity.showSocialDialog(data.getTargetUserKey(), data.getTargetUserName());
            }
        });

        // For an unfinished defence there is nothing to check, so the button is hidden but keeps
        // its space. An unfinished attack can still be watched.
        if (!data.isFinished() && !isAttack)
            checkButton.setVisibility(INVISIBLE);
        else
        {
            checkButton.setVisibility(VISIBLE);
            checkButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // The mode is read from the field when the button is clicked, but the journey
                    // is the one captured when the listener was set.
                    if (data.isFinished())
                        DialogUtils.showConquerResultDialog(ConquerReportItem.this.isAttack ? FightingInfoData.FightingType.Attack
                                : FightingInfoData.FightingType.Defence, data.isWin(), data);

                    else
                    {
                        // The current activity is closed first. Then an on-the-way war view is
                        // posted, using the journey's battle layout and the target's name, with
                        // the parent activity's class passed to the scene.
                        parentActivity.finish();
                        WarViewScene viewScene = new WarViewScene(parentActivity.getClass(), null);
                        WarViewScene.WarViewInfoData infoData = new WarViewScene.WarViewInfoData();
                        infoData.viewType = WarViewScene.WarViewType.OnTheWay;
                        infoData.leftBattleLayout = data.battleLayout;
                        infoData.infoText = data.getTargetUserName();
                        viewScene.setWarViewInfoData(infoData);
                        EventManager.instance.postEvent(new ChangeSceneEvent(viewScene));
                    }
                }
            });
        }
    }

    /**
     * Refreshes the countdown and returns true only on the call where the time reaches zero or
     * less. It then drops the timer, so later calls return false until the row is bound again.
     */
    public boolean updateTime()
    {
        if (timerString != null)
        {
            int timeLeft = data.getTimeLeft();
            conquerItem.setComment(timerString.update(timeLeft));
            if (timeLeft <= 0)
            {
                timerString = null;
                return true;
            }
        }

        return false;
    }

    public ConquerJourney getData()
    {
        return data;
    }

    /**
     * Returns a note only for finished journeys: for attacks whose main city defender was someone
     * else, or for defences whose defender is in prison. In every other case it returns null.
     */
    private CharSequence getNameNote()
    {
        if (data.isFinished())
        {
            ConquerJourney.Result mainCityResult = data.getMainCityResult();
            if (isAttack)
            {
                if (mainCityResult.isAttackDifferent())
                {
                    return UIUtility.getString(R.string.attack_different_note, mainCityResult.defendUser.getName());
                }
            }
            else
            {
                if (mainCityResult.isDefenceInPrison())
                    return UIUtility.getString(R.string.defence_different_note, mainCityResult.defendUser.getName());
            }
        }

        return null;
    }

    /**
     * For unfinished journeys it builds a countdown with the sent-out text (attack) or the
     * incoming text (defence). For finished ones it shows finishTime, read as epoch milliseconds,
     * as a locale date string.
     */
    private CharSequence getComment(boolean attack)
    {
        final boolean isFinished = data.isFinished();
        CharSequence sequence = null;
        if (!isFinished)
        {
            timerString = new TimerString(attack ? R.string.attack_sendout2 : R.string.attack_comming2);
            sequence = timerString.update(data.getTimeLeft());
        }
        else
        {
            timerString = null;
            Date date = new Date(data.finishTime);
            sequence = date.toLocaleString();

        }

        return sequence;
    }

}
