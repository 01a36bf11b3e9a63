package com.dalrinex.sparrow.whistle.command.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.junit.jupiter.api.Test;

class RemoteCommandTest {

	@Test
	void queuesOutputLinesOfBothStreamsEndingWithBel() throws InterruptedException {
		Map<Long, Queue<String>> map = new HashMap<>();
		RemoteCommand remoteCommand = new RemoteCommand(map);
		assertFalse(remoteCommand.execute(" ", 1L));
		assertTrue(map.isEmpty());

		// a failing command still ends its stream
		assertTrue(remoteCommand.execute("echo one; echo two 1>&2; exit 3", 7L));
		Queue<String> queue = map.get(7L);
		List<String> lines = new ArrayList<>();
		long until = System.currentTimeMillis() + 10000;
		String msg = null;
		while (!"\u0007".equals(msg) && System.currentTimeMillis() < until) {
			msg = queue.poll();
			if (msg == null) {
				Thread.sleep(20);
			} else {
				lines.add(msg);
			}
		}
		assertEquals(3, lines.size(), lines.toString());
		assertTrue(lines.subList(0, 2).containsAll(List.of("one", "two")), lines.toString());
		assertEquals("\u0007", lines.get(2));
	}
}
