/*
 * A single Start.journey step list opens the arena and presses train. The test requires only that
 * ArenaTrainDialog appears in the log within 90 frames; a TrainingDialog shown first does not
 * affect the check.
 */
package com.brarotra.fantasyland;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The arena's training targets: their rows show the train image (beside the rival's stats, which
 * the row hides), whose press trains against the target (arena?a=train); an event's result shows
 * TrainingDialog first, then its training result (ArenaTrainDialog).
 */
@RunWith(RobolectricTestRunner.class)
public class ArenaTrainingJourneyTest {
	@Test
	public void aTrainingTargetIsTrained() throws Exception {
		List<String> lines = Start.journey("start,14:274,train", 90);
		assertTrue(lines.contains("[start] dialog ArenaTrainDialog"));
	}
}
