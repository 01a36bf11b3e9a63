package com.dalrinex.sparrow.whistle.command.time;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrinex.sparrow.whistle.command.lib.vo.ResultObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.log4j.Logger;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TimeManagerTest {

	@Test
	void logsElapsedTimesAndWritesTheSummary(@TempDir Path dir) throws Exception {
		Logger logger = Logger.getLogger(TimeManagerTest.class);
		TimeManager timeManager = TimeManager.getInstance();
		timeManager.init();
		long start = System.currentTimeMillis() - 3723000L;

		TimeLogDto engine = timeManager.logElapsedTime(logger, start, "OPUS1", true, "1.2", List.of(0, 1));
		TimeLogDto xml = timeManager.logElapsedTime(logger, start, "XML", false, 5);
		assertEquals(List.of(engine), timeManager.getListTimeLog());
		assertTrue(engine.getEndTime() - engine.getStartTime() >= 3723000L);
		assertEquals(5, xml.getCount());
		assertNull(xml.getVersion());

		// the engine server returns its time logs to the client inside a ResultObject over RMI
		ResultObject<String> result = new ResultObject<>();
		result.setListTimeLog(timeManager.getListTimeLog());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(result);
		ResultObject<?> copy = (ResultObject<?>) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(List.of(0, 1), copy.getListTimeLog().get(0).getListExitValue());

		Path log = dir.resolve("time.log");
		timeManager.writeAll(logger, "SUMMARY", log.toString(), "/build");
		String text = Files.readString(log);
		assertTrue(text.contains("== OPUS1 ==") && text.contains("VERSION      : 1.2") && text.contains("EXIT VALUE   : [0, 1]")
				&& text.contains("(1h 2m 3s)") && !text.contains("== XML =="), text);
		assertTrue(timeManager.getListTimeLog().isEmpty());
	}
}
