/*
 * Runs the daily-task journey at player level 4 and checks from its log that the task list and a
 * task's intro dialog both opened.
 */
package com.brarotra.fantasyland.activities.tasks;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brarotra.fantasyland.Start;

/**
 * The city's daily task button lists the day's tasks of the stand-in's t_conf with the progress
 * of the city's d_task; a task opens its intro.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyTasksJourneyTest {
	@Test
	public void dailyTaskShowsItsIntro() throws Exception {
		// the daily button shows from level 4
		List<String> lines = Start.journey("start,782:240,1. Task daily0", 60, "stubs.server.level=4");
		// The journey logs each activity and dialog that opens as a "[start] ..." line, so
		// contains checks that it was reached.
		assertTrue(lines.contains("[start] activity TasksDailyActivity"));
		assertTrue(lines.contains("[start] dialog TaskDailyIntroDialog"));
	}
}
