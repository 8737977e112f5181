/*
 * Renders one gamble result letter as a row. The constructors inflate the layout and cache the
 * child views, and setData fills them from a Letter by parsing its content string, which
 * formatContent produces as win:xp:chips. The reply button either starts a battle replay of the
 * letter's attachment or shows a quit image with no action. GambleLetterAdapter reuses rows, so
 * setData overwrites the views and the click listener on every call.
 */
package com.brarotra.fantasyland.activities.gamble;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.battle.FightingInfoData;
import com.brarotra.fantasyland.data.battle.WarReplayData;
import com.brarotra.fantasyland.data.gamble.GambleManager;
import com.brarotra.fantasyland.data.noti.Letter;
import com.brarotra.fantasyland.scenes.WarReplayScene;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.UserIconUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.UIUtility;

public class GambleLetterItem extends LinearLayout {
    /**
     * Encodes a result as three colon-separated integers, with win as 1 or 0; a win with 50 xp and
     * 200 chips gives "1:50:200".
     */
    @SuppressLint("DefaultLocale")
    public static String formatContent(boolean win, int xp, int chips) {
        return String.format("%d:%d:%d", win ? 1 : 0, xp, chips);
    }

    private TextView levelText;
    private TextView nameText;
    private TextView sendTime;
    private TextView resultText;
    private TextView noteText;
    private ImageView icon;

    private ImageButton replyButton;

    public GambleLetterItem(Context context) {
        super(context);
        initiate(context);
    }

    public GambleLetterItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initiate(context);
    }

    private void initiate(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.gamble_letter_item, this);
        setOrientation(LinearLayout.HORIZONTAL);

        levelText = (TextView) findViewById(R.id.level);
        nameText = (TextView) findViewById(R.id.name);
        noteText = (TextView) findViewById(R.id.name_note);
        sendTime = (TextView) findViewById(R.id.send_time);
        icon = (ImageView) findViewById(R.id.icon);
        replyButton = (ImageButton) findViewById(R.id.check_button);
        resultText = (TextView) findViewById(R.id.result_text);

        setBackgroundResource(R.drawable.gamble_scorebar_bk);
    }

    public void setData(final Letter letter) {
        if (letter != null) {
            int level = letter.getSenderLevel();
            // A sender level of -1 hides the level text; any other value is shown one higher, so 0
            // appears as 1.
            if (level == -1)
                levelText.setVisibility(View.INVISIBLE);
            else {
                levelText.setText(UIUtility.getString(R.string.level_short, Integer.toString(level + 1)));
                levelText.setVisibility(View.VISIBLE);
            }
            nameText.setText(letter.getSenderName());
            sendTime.setText(UIUtility.convertTimeToString(letter.getSendTime()));

            // Content format is "win:xp:chips", see formatContent
            String[] temp = letter.getContent().split(":");
            // Only content with exactly three parts is shown, and the middle xp part is not used
            // here. A first part of 1 means a win and anything else a loss; the third part is the
            // chip count, shown in light yellow.
            if (temp != null && temp.length == 3) {
                // A part that is not an integer throws NumberFormatException, which is caught, so
                // the result and note text are not updated for that letter.
                try {
                    boolean win = Integer.parseInt(temp[0]) == 1;
                    int chip = Integer.parseInt(temp[2]);
                    resultText.setText(UIUtility.fromHtml(UIUtility.getString(win ? R.string.gamble_letter_win : R.string.gamble_letter_lose, MyUIUtility.wrapLightYellowColor(Integer.toString(chip)))));
                    noteText.setText(UIUtility.getString(win ? R.string.win : R.string.lose));
                } catch (Exception e) {
                }
            }
            UserIconUtility.prepareUserIcon(icon, letter.getSenderIconIndex());

            int resId;
            // Clicking a replayable letter returns to the main activity and builds gamble replay
            // data from the attachment. It stores tab0 as 2 in res mode or 1 otherwise, then posts
            // a scene change to a replay scene tied to GambleActivity.
            if (letter.canReplay()) {
                resId = R.drawable.button_replay;

                replyButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyUIUtility.backToMainActivity();

                        WarReplayData replayData = new WarReplayData(letter.getAttach(), FightingInfoData.FightingType.Gamble);
                        HandlerActivity.putExtra("tab0", GambleManager.instance.getResMode() ? 2 : 1);
                        EventManager.instance.postEvent(new ChangeSceneEvent(new WarReplayScene(GambleActivity.class, null, replayData)));
                    }
                });
            } else {
                resId = R.drawable.gamble_quit;
                // Clearing the listener matters for a recycled row, which could still hold the
                // replay action of an earlier letter.
                replyButton.setOnClickListener(null);
            }

            replyButton.setImageBitmap(ResourceManager.instance.getBitmap(resId));
        }
    }
}
