/*
 * Checks CalculatedTime formatting with and without an AM/PM suffix, and elapsed-time fields.
 */
package com.tortatra.sleepytime.library;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CalculatedTimeTest {

	@Test
	public void printsTimeAndCountsElapsedTime() {
		assertEquals("1:05 PM", CalculatedTime.getNewInstance(0, 13, 5).getTimeString(true));
		assertEquals("7:05", CalculatedTime.getNewInstance(0, 7, 5).getTimeString(false));

		// From 6:30 to 8:15 is 105 minutes, so the expected result is 1 hour 45 minutes, with days
		// reported as 1.
		CalculatedTime elapsed = CalculatedTime.getNewInstance(0, 6, 30)
				.getElapsedTime(CalculatedTime.getNewInstance(0, 8, 15));
		assertEquals(1, elapsed.getHour());
		assertEquals(45, elapsed.getMinute());
		assertEquals(1, elapsed.getDays());
	}
}
