/*
 * Loads TutorialManager's steps through reflection and checks them: the order of step kinds, how
 * many message pages the masked taps have, and that steps ignore touches that are not theirs. The
 * activity is a bare Activity that is never set up, so no game scene is showing. This is why the
 * first step finds no target.
 */
package com.brarotra.fantasyland.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;

import com.brarotra.framework.ui.UIUtility;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// TutorialManager.loadSteps builds the steps from R.string.tutorialConfig: the city steps (build
// and fill the barracks), then the teach fight (place the hero and a footman, start, cast), then
// the last step.
@RunWith(RobolectricTestRunner.class)
public class TutorialStepsTest {
    @Before
    public void setUp() {
        UIUtility.setActivity(Robolectric.buildActivity(Activity.class).get(), false);
        // The config's points are on an 800x480 grid; on this display they stay as written.
        UIUtility.setSize(800, 480);
    }

    @SuppressWarnings("unchecked")
    private static List<Step> loadSteps() throws Exception {
        // Calls loadSteps on the singleton, then copies its steps list, so each test works on its
        // own list.
        Method load = TutorialManager.class.getDeclaredMethod("loadSteps");
        load.setAccessible(true);
        load.invoke(TutorialManager.instance);
        Field steps = TutorialManager.class.getDeclaredField("steps");
        steps.setAccessible(true);
        return new ArrayList<Step>((List<Step>) steps.get(TutorialManager.instance));
    }

    private static MotionEvent touch(int action, float x, float y) {
        // Down and up times are 0 and meta state 0; only the action and the position matter to
        // these steps.
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    @Test
    public void stepsRunFromTheBuildingButtonToTheLastStep() throws Exception {
        List<Step> steps = loadSteps();
        List<Class<?>> kinds = new ArrayList<Class<?>>();
        for (Step step : steps)
            kinds.add(step.getClass());

        // Thirteen kinds in order: index 2 is the barracks drag, 8 and 9 the hero and footman
        // drags, 11 the spell drag and 12 the finish.
        assertEquals(Arrays.<Class<?>>asList(
                StepMaskClick.class, StepMaskClick.class, StepDragBuilding.class, StepMaskClick.class,
                StepMaskClick.class, StepMaskClick.class, StepMaskClick.class, StepMaskClick.class,
                StepDragWarrior.class, StepDragWarrior.class, StepMaskClick.class, StepDragHeroSkill.class,
                StepFinish.class), kinds);

        // A masked tap ends its step only on the last message page, so the pages follow the
        // arrow's sub-steps: tab then barracks board, barracks then recruit, footman then confirm.
        assertEquals(1, steps.get(0).getMessageCount());
        // Steps 1, 3 and 4 have two pages each, while step 0 has one.
        assertEquals(2, steps.get(1).getMessageCount());
        assertEquals(2, steps.get(3).getMessageCount());
        assertEquals(2, steps.get(4).getMessageCount());
    }

    @Test
    public void aStepTakesOnlyItsOwnTrigger() throws Exception {
        List<Step> steps = loadSteps();

        // Outside the city scene the building button's arrow finds no target, so no tap counts.
        Step buildingButton = steps.get(0);
        assertFalse(buildingButton.onTouch(touch(MotionEvent.ACTION_DOWN, 400, 240)));
        assertFalse(buildingButton.onTouch(touch(MotionEvent.ACTION_UP, 400, 240)));
        assertFalse(buildingButton.isFinished());

        // The hero's drag is taken only on the hero's slot; letting go with nothing dragged
        // leaves the step open.
        Step dragHero = steps.get(8);
        // A press away from the hero's slot, at the screen's middle, is not taken.
        assertFalse(dragHero.onTouch(touch(MotionEvent.ACTION_DOWN, 400, 240)));
        assertTrue(dragHero.onTouch(touch(MotionEvent.ACTION_DOWN, 46, 438)));
        assertFalse(dragHero.onTouch(touch(MotionEvent.ACTION_UP, 180, 260)));
        assertFalse(dragHero.isFinished());

        // Until the spell is ready the spell step swallows every touch and stays open.
        Step dragSkill = steps.get(11);
        // True means the touch is consumed even though the step stays open.
        assertTrue(dragSkill.onTouch(touch(MotionEvent.ACTION_DOWN, 600, 260)));
        assertFalse(dragSkill.isFinished());
    }
}
