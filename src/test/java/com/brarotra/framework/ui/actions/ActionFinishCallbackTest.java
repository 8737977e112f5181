package com.brarotra.framework.ui.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;

import org.junit.Before;
import org.junit.Test;

// A finish callback that starts its own action again plays it once more, as a loop or replay does.
public class ActionFinishCallbackTest
{
    private int finishes;

    @Before
    public void clearManager()
    {
        ActionManager.instance.clear();
        finishes = 0;
    }

    // Binds a callback that replays the action after its first finish, starts it, and runs two
    // one-second frames.
    private void playTwice(final Action action)
    {
        action.bindCallback(new Callback()
        {
            @Override
            public void excute(UI ui)
            {
                if (++finishes == 1)
                    action.start();
            }
        });
        action.start();

        ActionManager.instance.update(1f);
        assertEquals(1, finishes);
        assertTrue(action.isRunning());

        ActionManager.instance.update(1f);
        assertEquals(2, finishes);
    }

    @Test
    public void anAtomActionReplayedByItsCallbackPlaysAgain()
    {
        playTwice(new PendingAction(1f));
    }

    @Test
    public void aSequentialActionReplayedByItsCallbackPlaysAgain()
    {
        SequentialAction sequence = new SequentialAction();
        sequence.add(new PendingAction(1f));
        playTwice(sequence);
    }

    @Test
    public void aParallelActionReplayedByItsCallbackPlaysAgain()
    {
        ParallelAction parallel = new ParallelAction();
        parallel.add(new PendingAction(1f));
        playTwice(parallel);
    }

    @Test
    public void aRepeatActionReplayedByItsCallbackPlaysAgain()
    {
        RepeatAction repeat = new RepeatAction();
        repeat.initiate(new PendingAction(1f), 1);
        playTwice(repeat);
    }
}
