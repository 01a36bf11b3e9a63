package com.dalrinex.sparrow.whistle.manager.lock;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The idle rule: locked after whistle.manager.lock.time minutes without input, not while asleep, never at 0. */
class ManagerLockerTest {

	@AfterEach
	void restoreConfiguration() {
		SparrowConfigurer.initLoad();
	}

	private static void lockTime(Path dir, int minutes) throws IOException {
		Path conf = Files.writeString(dir.resolve("sparrow.properties"), "whistle.manager.lock.time=" + minutes + "\n");
		assertTrue(SparrowConfigurer.initLoad(conf.toString()));
	}

	@Test
	void idleAfterTheLockTimeWithoutInput(@TempDir Path dir) throws IOException {
		lockTime(dir, 2);
		ManagerLocker locker = new ManagerLocker(null);
		long start = System.currentTimeMillis();
		locker.handleEvent(null);
		assertFalse(locker.isIdle(start + 119000));
		assertTrue(locker.isIdle(start + 121000));

		// a native dialog open: no lock; closing it restarts the timer
		locker.setSleep(true);
		assertFalse(locker.isIdle(start + 121000));
		locker.setSleep(false);
		long restart = System.currentTimeMillis();
		assertFalse(locker.isIdle(restart + 119000));
		assertTrue(locker.isIdle(restart + 120000));

		lockTime(dir, 0);
		assertFalse(locker.isIdle(restart + 86400000L));
	}
}
