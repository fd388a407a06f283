/*
 * Checks that IDGenerator ids keep their length, prefix and uniqueness, and that
 * DataFormat.transTime turns a future time into milliseconds from now.
 */
package com.quatedex.pci.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class TaskIdTest {

	@Test
	public void idsAre32CharactersAndUniqueOverManyCalls() {
		IDGenerator generator = IDGenerator.getInstance("C00-00001085");
		Set<String> ids = new HashSet<String>();
		// more than one second's worth of sequence numbers
		for (int i = 0; i < 25000; i++) {
			String id = generator.getNextId();
			assertEquals(32, id.length());
			assertTrue(id.startsWith("C00-000010851"));
			ids.add(id);
		}
		assertEquals(25000, ids.size());
	}

	@Test
	public void transTimeReadsAFourteenDigitTimeToTheMinute() throws Exception {
		// Rounds now down to the minute and adds an hour. The appended "30" seconds are ignored,
		// so the offset is an hour minus the seconds already past, within a 5000 ms tolerance.
		long inAnHour = System.currentTimeMillis() / 60000 * 60000 + 3600000;
		String time = new SimpleDateFormat("yyyyMMddHHmm").format(new Date(inAnHour)) + "30";
		long expected = inAnHour - System.currentTimeMillis();
		assertTrue(Math.abs(DataFormat.transTime(time) - expected) < 5000);
	}
}
