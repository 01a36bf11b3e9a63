package com.dalrinex.sparrow.whistle.command.execute.analyzer.ant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LauncherTest {

	@Test
	@SuppressWarnings("removal")
	void buildStatusReachesSystemExit(@TempDir Path dir) throws IOException {
		String ok = Files.writeString(dir.resolve("ok.xml"), "<project default=\"t\"><target name=\"t\"><echo message=\"ok\"/></target></project>").toString();
		String bad = Files.writeString(dir.resolve("bad.xml"), "<project default=\"t\"><target name=\"t\"><fail message=\"boom\"/></target></project>").toString();
		int[] status = { -1 };
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int exitStatus) {
				status[0] = exitStatus;
				throw new SecurityException("exit " + exitStatus);
			}
		});
		try {
			Launcher.main(new String[] { "-keep-going", "-buildfile", ok });
			assertEquals(-1, status[0]);
			assertThrows(SecurityException.class, () -> Launcher.main(new String[] { "-buildfile", bad }));
			assertEquals(1, status[0]);
		} finally {
			System.setSecurityManager(null);
		}
	}
}
