/*
 * Shows a plain win or lose message. Its bottom button, when replay data was supplied, starts the
 * battle replay. onStart reads the extras, sets the text and top image, stops the music and queues
 * the win or lose sound. The replaying flag links the replay click to the dismiss listener. When
 * no replay was started, dismissing posts Cancel. When a replay was started, the replay scene
 * change stands alone.
 */
package com.brarotra.fantasyland.dialog.war.results;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.battle.WarReplayData;
import com.brarotra.fantasyland.dialog.WarDialog;
import com.brarotra.fantasyland.events.SoundEffectEvent;
import com.brarotra.fantasyland.scenes.WarReplayScene;
import com.brarotra.fantasyland.sounds.SoundManager;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.UICommandEvent;

public class WarSimpleDialog extends WarDialog
{
    private WarReplayData replayData;
    /**
     * Set by the replay click just before dismiss() and cleared in each onStart. While it is true,
     * the dismiss listener does not post Cancel.
     */
    private boolean replaying;

    public WarSimpleDialog(HandlerActivity activity)
    {
        super(activity, R.layout.dialog_war_simple);

        showBottomButton(R.drawable.button_replay, R.drawable.round_gold, new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (replayData != null)
                {
                    replaying = true;

                    ChangeSceneEvent event = new ChangeSceneEvent(new WarReplayScene(getActivity().getClass(), null, replayData));
                    EventManager.instance.postEvent(event);

                    MyUIUtility.backToMainActivity();
                }
                dismiss();
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialogInterface)
            {
                // Without this check, Cancel would also be posted right after the ChangeSceneEvent
                // for the replay.
                if (!replaying)
                    EventManager.instance.postEvent(EventType.Cancel);
            }
        });
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        final boolean win = HandlerActivity.getBooleanExtra("win", false);

        // The replay data is taken from the extras on every start. When it is absent, the field
        // becomes null and the replay button is hidden.
        replayData = (WarReplayData) getAndRemoveSerializableExtra("play_b");
        showBottomButton(replayData != null);
        showTopImageView(win);

        TextView contentTextView = (TextView) findViewById(R.id.content_inflated);
        contentTextView.setText(win ? R.string.win : R.string.lose);

        // Reset on each start so that a replay chosen during an earlier showing cannot suppress
        // Cancel this time.
        replaying = false;

        SoundManager.instance.stopMusic();
        // Queued as a UICommandEvent, so the result sound is posted as a separate event after the
        // music has been stopped.
        EventManager.instance.postEvent(new UICommandEvent()
        {
            @Override
            public void run()
            {
                EventManager.instance.postEvent(new SoundEffectEvent(win ? R.raw.win : R.raw.lose));
            }
        });

    }
}
