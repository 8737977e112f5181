/*
 * Shows the player's reputation level and score, together with the hit point and normal attack
 * bonuses that level grants. On each showing, onStart reads the current level and score from
 * DataManager and looks up the matching ReputationConfig. At or above the configured maximum level
 * it shows only the current values. Otherwise it also shows the score needed for the next level
 * and pairs each bonus as current to next.
 */
package com.brarotra.fantasyland.dialog;

import android.view.View;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.battle.configs.BattleConfigManager;
import com.brarotra.fantasyland.battle.configs.ReputationConfig;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class ReputationDialog extends CloseButtonDialog
{
    private TextView intro_text;
    private TextView life_text;
    private TextView attack_text;

    private TextView current_score;
    private TextView next_score;

    private View data_row;

	/**
	 * Looks up all views once; onStart only fills them, so the numbers are refreshed every time
	 * the dialog is shown.
	 */
	public ReputationDialog(HandlerActivity activity) 
	{
		super(activity, R.layout.dialog_reputation);

        intro_text = (TextView)findViewById(R.id.intro_text);
        life_text = (TextView)findViewById(R.id.life_text);
        attack_text = (TextView)findViewById(R.id.attack_text);

        current_score = (TextView)findViewById(R.id.current_score);
        next_score = (TextView)findViewById(R.id.next_score);

        data_row = findViewById(R.id.data_row);

        setContentWidthRate(0.75f);
	}
	
	@Override
	protected void onStart() 
	{		
		super.onStart();

        int currentLevel = DataManager.instance.getReputationLevel();
        int currentScore = DataManager.instance.getReputationScore();

        ReputationConfig current = BattleConfigManager.instance.getReputation(currentLevel);

        intro_text.setText(UIUtility.fromHtml(UIUtility.getString(R.string.reputation_intro)));

        // Any level at or beyond the configured maximum counts as max, so no next-level config is
        // looked up in this branch.
        if (BattleConfigManager.instance.getMaxReputationLevel() <= currentLevel)
        {
            String title = UIUtility.getString(R.string.reputation_level) + "[" + UIUtility.getString(R.string.max_level) + "]";
            showTitle(title, R.drawable.reputation);

            current_score.setText(String.valueOf(currentScore));

            // With no next level, the next-score field and the data row are hidden.
            next_score.setVisibility(View.GONE);
            data_row.setVisibility(View.GONE);

            life_text.setText(UIUtility.fromHtml(MyUIUtility.convertFloatToPercent(current.getTechInfo().get(GlobalType.tech_hp))));
            attack_text.setText(UIUtility.fromHtml(MyUIUtility.convertFloatToPercent(current.getTechInfo().get(GlobalType.tech_normalattack))));
        }
        else
        {
            String title = UIUtility.getString(R.string.reputation_level) + " " + String.valueOf(currentLevel);
            showTitle(title, R.drawable.reputation);

            // Example: at level 3 the level 4 config is read, and its score becomes the target
            // shown in next_score.
            ReputationConfig next = BattleConfigManager.instance.getReputation(currentLevel + 1);

            current_score.setText(String.valueOf(currentScore));
            next_score.setText(String.valueOf(next.getScore()));
            next_score.setVisibility(View.VISIBLE);

            // The &rarr; entity becomes an arrow once fromHtml parses it, giving text such as the
            // current percent followed by an arrow and the next percent.
            String leftStr = MyUIUtility.convertFloatToPercent(current.getTechInfo().get(GlobalType.tech_hp))
                    + "&rarr;" + MyUIUtility.convertFloatToPercent(next.getTechInfo().get(GlobalType.tech_hp));
            life_text.setText(UIUtility.fromHtml(leftStr));

            String rightStr = MyUIUtility.convertFloatToPercent(current.getTechInfo().get(GlobalType.tech_normalattack))
                    + "&rarr;" + MyUIUtility.convertFloatToPercent(next.getTechInfo().get(GlobalType.tech_normalattack));
            attack_text.setText(UIUtility.fromHtml(rightStr));
        }
	}
}
