package com.dalrinex.sparrow.whistle.manager.login;

import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.all;
import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.l;
import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.menu;
import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.press;
import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.text;
import static com.dalrinex.sparrow.whistle.manager.main.OnlineDriver.answered;
import static com.dalrinex.sparrow.whistle.manager.main.OnlineDriver.login;
import static com.dalrinex.sparrow.whistle.manager.main.OnlineDriver.retry;
import static com.dalrinex.sparrow.whistle.manager.main.OnlineDriver.url;
import static com.dalrinex.sparrow.whistle.manager.main.OnlineDriver.user;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.whistle.manager.main.ManagerDriver;
import com.dalrinex.sparrow.whistle.manager.main.OnlineDriver;
import com.dalrinex.sparrow.whistle.message.ErrorMessage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Whistle Manager logins from the login dialog against the NEST web stand-in and the PostgreSQL that .ci/run starts:
 * local mode (the "local" check box), online (NEST RMI is not running here, so a good online login stops at its check)
 * and Penta SSO through the SDK stand-in.
 */
class ManagerLoginTest {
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

	@SafeVarargs
	private static Consumer<Shell> starts(Consumer<Shell>... each) {
		Deque<Consumer<Shell>> left = new ArrayDeque<Consumer<Shell>>(List.of(each));
		return s -> left.poll().accept(s);
	}

	@Test
	void localLoginRefusedThenAcceptedLogoutRestarts() throws Throwable {
		String user = user("lg", true);
		List<String> seen = new ArrayList<String>();
		ManagerDriver d = new ManagerDriver();
		d.login = starts(s -> login(s, null, user, "wrong"), s -> { seen.add(text(s, l("user")).getText()); press(s, l("cancel")); });
		answered(d, l("loginFail"), seen);
		retry(d, s -> login(s, null, user, "pw")).onMain(s -> {
			all(s, Label.class).stream().map(Label::getText).filter(t -> t.contains("User ID")).forEach(seen::add);
			menu(s, l("menu.logout"));
		}).run();
		assertEquals(List.of(l("loginFail"), "NEST Server : " + url + "      User ID : " + user, user), seen);
	}

	@Test
	void onlineLoginGivesTheServersRefusals() throws Throwable {
		String user = user("lo", true), fresh = user("ln", false);
		List<String> seen = new ArrayList<String>();
		ManagerDriver d = new ManagerDriver();
		d.login = s -> login(s, url, user, "wrong");
		answered(d, l("loginFail"), seen);
		answered(retry(d, s -> login(s, url, fresh, "pw")), l("loginFail"), seen);
		answered(retry(d, s -> login(s, url, user, "pw")), l("loginFail"), seen);
		retry(d, s -> press(s, l("cancel"))).run();
		assertEquals(List.of(l("loginFail"), ErrorMessage.getInstance().get(-80), l("msg.connectFail")), seen);
	}

	@Test
	void ssoLoginTakesTheSsoUser() throws Throwable {
		String user = user("ls", true);
		// the SSO session of the SDK stand-in: the employee in the tmax.env that the product writes in the home
		Path env = Path.of(PathUtil.getSparrowHome(), "tmax.env");
		String before = Files.exists(env) ? Files.readString(env) : null;
		Files.writeString(env, "TMAX_HOST_ADDR=sso-host\nEMP_NUM=nobody" + user + "\n");
		List<String> seen = new ArrayList<String>();
		OnlineDriver.start(dir, "whistle.manager.penta.sso.kb.url=http://" + url);
		try {
			// at the first start the dialog signs the SSO user in by itself
			DialogLogin.onceAutoLoginFlag = true;
			ManagerDriver d = new ManagerDriver();
			d.login = s -> { };
			answered(d, l("loginFail"), seen);
			retry(d, s -> {
				seen.add(text(s, l("user")).getText());
				FileUtil.write(env.toString(), "TMAX_HOST_ADDR=sso-host\nEMP_NUM=" + user + "\n");
				press(s, l("sso.login"));
			});
			answered(d, l("loginFail"), seen);
			retry(d, s -> { seen.add(text(s, l("user")).getText() + " " + text(s, "NEST URL").getText()); press(s, l("cancel")); }).run();
		} finally {
			OnlineDriver.start(dir);
			if (before == null) Files.delete(env); else Files.writeString(env, before);
		}
		assertEquals(List.of(l("error.not.exist.user.id") + " : nobody" + user, "nobody" + user, l("msg.connectFail"), user + " http://" + url), seen);
	}
}
