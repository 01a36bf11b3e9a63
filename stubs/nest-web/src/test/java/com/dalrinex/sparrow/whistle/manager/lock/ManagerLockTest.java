package com.dalrinex.sparrow.whistle.manager.lock;

import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.DISPLAY;
import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.all;
import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.button;
import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.l;
import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.menu;
import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.press;
import static com.dalrinex.sparrow.whistle.manager.main.OnlineDriver.answered;
import static com.dalrinex.sparrow.whistle.manager.main.OnlineDriver.login;
import static com.dalrinex.sparrow.whistle.manager.main.OnlineDriver.message;
import static com.dalrinex.sparrow.whistle.manager.main.OnlineDriver.user;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalrinex.sparrow.whistle.manager.main.ManagerDriver;
import com.dalrinex.sparrow.whistle.manager.main.OnlineDriver;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Menu Lock after a local login against the NEST web stand-in: the lock window alone until the user's password. */
class ManagerLockTest {
	@TempDir
	static Path dir;

	@BeforeAll
	static void start() throws Exception {
		OnlineDriver.start(dir);
	}

	@AfterAll
	static void stop() throws Exception {
		OnlineDriver.stop();
	}

	/** once the lock window is the only window shown: records its texts and tries the password */
	private static ManagerDriver unlock(ManagerDriver d, String password, List<String> seen) {
		return d.then(() -> {
			Shell[] shown = Arrays.stream(DISPLAY.getShells()).filter(Shell::isVisible).toArray(Shell[]::new);
			return shown.length == 1 && button(shown[0], l("unlock")) != null ? () -> {
				seen.add(message(shown[0]));
				all(shown[0], Text.class).get(0).setText(password);
				press(shown[0], l("unlock"));
			} : null;
		});
	}

	@Test
	void lockHidesTheManagerUntilTheUsersPassword() throws Throwable {
		String user = user("lk", true);
		List<String> seen = new ArrayList<String>();
		ManagerDriver d = new ManagerDriver();
		d.login = s -> login(s, null, user, "pw");
		d.onMain(s -> menu(s, l("menu.lock")));
		answered(unlock(d, "wrong", seen), l("loginFail"), seen);
		// the main window back, alone
		unlock(d, "pw", seen).onMain(s -> s.dispose()).run();
		String locked = l("msg.lock") + "\n" + l("user") + " : " + user;
		assertEquals(List.of(locked, l("loginFail"), locked), seen);
	}
}
