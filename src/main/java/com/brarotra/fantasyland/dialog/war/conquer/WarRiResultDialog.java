/*
 * Result dialog with a castle section and a fort section, each offering a replay of its battle.
 * prepare takes the fight type, win flag and results from the activity's extras and shows the win
 * or lose text. It shows a section for each of the first two results (index 0 castle, index 1
 * fort) and hides sections that have none. Tapping a replay button opens a replay scene that
 * remembers the current scene's class, returns to the main activity and closes the dialog.
 */
package com.brarotra.fantasyland.dialog.war.conquer;

import android.view.View;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.battle.Playback;
import com.brarotra.fantasyland.data.ConquerJourney;
import com.brarotra.fantasyland.data.battle.FightingInfoData;
import com.brarotra.fantasyland.data.battle.WarReplayData;
import com.brarotra.fantasyland.dialog.WarDialog;
import com.brarotra.fantasyland.scenes.RestorableScene;
import com.brarotra.fantasyland.scenes.WarReplayScene;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class WarRiResultDialog extends WarDialog
{
    private boolean warWin;
    private ConquerJourney.Result[] results;

    public WarRiResultDialog(HandlerActivity context)
    {
        super(context, R.layout.war_ri_result);
    }

    public void prepare(HandlerActivity context)
    {
        // Nothing is set up when the type extra is missing; it is removed as it is read, so only
        // the first prepare after the extras are stored uses them.
        String fightTypeStr = HandlerActivity.getAndRemoveStringExtra("type");
        if (fightTypeStr != null)
        {
            FightingInfoData.FightingType fightType = FightingInfoData.FightingType.valueOf(fightTypeStr);
            warWin = HandlerActivity.getBooleanExtra("win", false);
            showTopImageView(warWin);
            ((TextView) findViewById(R.id.win_text)).setText(warWin ? R.string.ri_win : R.string.ri_lose);
            results = (ConquerJourney.Result[]) HandlerActivity.getAndRemoveExtra("re");

            // A missing or empty result array hides both sections.
            if (results != null && results.length > 0)
            {
                showReplay(fightType, results[0], false);
                if (results.length > 1)
                    showReplay(fightType, results[1], true);
                else
                    hideReplay(true);
            }
            else
            {
                hideReplay(false);
                hideReplay(true);
            }
        }
    }

    private void showReplay(final FightingInfoData.FightingType fightType, ConquerJourney.Result result, boolean sideCity)
    {
        int viewId;
        if (sideCity)
            viewId = R.id.fort_view;
        else
            viewId = R.id.castle_view;

        int i = sideCity ? R.id.fort_replay : R.id.castle_replay;
        // The replay is decoded once, when the section is shown rather than on click, and the
        // listener captures it; a JSON error leaves it null.
        final WarReplayData replayData = getReplayData(fightType, result, sideCity);

        findViewById(viewId).setVisibility(View.VISIBLE);
        findViewById(i).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The current scene's class is passed so the replay scene can restore it, and it
                // is null when there is no current scene. A current scene that is not a
                // RestorableScene makes the cast throw.
                Class<? extends RestorableScene> sceneRestored = null;
                RestorableScene currentScene = (RestorableScene) SceneManager.instance.getCurrentScene();
                if (currentScene != null)
                    sceneRestored = currentScene.getClass();

                WarReplayScene replayScene = new WarReplayScene(getActivity().getClass(), sceneRestored, replayData);
                EventManager.instance.postEvent(new ChangeSceneEvent(replayScene));
                MyUIUtility.backToMainActivity();
                dismiss();
            }
        });
    }

    private void hideReplay(boolean sideCity)
    {
        findViewById(sideCity ? R.id.fort_view : R.id.castle_view).setVisibility(View.GONE);
    }

    /**
     * Same decoding as for the castle, but for the fort the castle owner becomes the defender
     * info, the castle owner is cleared and the help text is set to the side city label; the
     * castle gets no help text here.
     */
    private WarReplayData getReplayData(FightingInfoData.FightingType fightType, ConquerJourney.Result result, boolean sideCity)
    {
        WarReplayData replayData = null;
        try
        {
            Playback playBack = new Playback();
            playBack.decode(new JSONObject(result.playback));
            replayData = new WarReplayData(playBack, result.attackUser().getDraftInfo(), result.defendUser.getDraftInfo(), fightType);
            if (result.castleOwner() != null)
                replayData.castleOwner = result.castleOwner().getDraftInfo();

            if (sideCity)
            {
                replayData.helpInfo = UIUtility.getString(R.string.side_city);
                replayData.defenceInfo = result.getConquerJourney().getCastleOwner().getDraftInfo();
                replayData.castleOwner = null;
                replayData.isInfoForAttack = false;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return replayData;
    }
}
