package com.dalrinex.sparrow.whistle.manager.main;

import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.DISPLAY;
import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.all;
import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.button;
import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.l;
import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.press;
import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.text;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.nest.rmi.dao.SparrowUserDao;
import com.dalrinex.sparrow.nest.web.NestWebServer;
import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.command.util.InsertUser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * The Whistle Manager against the NEST web stand-in, started on a free port (the home's settings with that port as the
 * local NEST web port), and the NEST database: users as InsertUser puts them in, the login dialog filled in.
 */
public class OnlineDriver {
	public static final String ID = Long.toString(System.nanoTime() % 2176782336L, 36);
	private static final String LOGIN = "WHISTLE MANAGER - Login";
	public static String url;
	private static NestWebServer web;

	/** starts the stand-in (once) and loads the settings with these lines */
	public static void start(Path dir, String... lines) throws Exception {
		if (web == null) {
			web = new NestWebServer(new InetSocketAddress("127.0.0.1", 0), null);
			web.start();
			url = "127.0.0.1:" + web.getPort();
		}
		Path conf = dir.resolve("sparrow.properties");
		String home = Files.readString(Path.of(PathUtil.getSparrowConf())).replaceAll("(?m)^nest\\.web\\.connector\\.http\\.port=.*$", "");
		Files.writeString(conf, home + "\nnest.web.connector.http.port=" + web.getPort() + "\n" + String.join("\n", lines) + "\n");
		assertTrue(SparrowConfigurer.initLoad(conf.toString()));
	}

	/** stops the stand-in, loads the home's settings and deletes the saved login and the local settings of the projects made */
	public static void stop() throws IOException {
		web.stop();
		web = null;
		SparrowConfigurer.initLoad();
		Files.deleteIfExists(Path.of(Const.FILE_PREFERENCE));
		File[] made = new File(Const.DIR_DATA_PROJECT).listFiles((d, name) -> name.endsWith(ID));
		for (File project : made == null ? new File[0] : made) {
			FileUtils.deleteDirectory(project);
		}
	}

	/** a user put in by InsertUser (password pw); initialised: the password set, as NEST does at the user's first web login */
	public static String user(String prefix, boolean initialised) throws Throwable {
		String id = prefix + ID;
		SparrowUserDao users = new SparrowUserDao();
		assertNull(users.insertSparrowUser(new InsertUser().parseCsv(new ByteArrayInputStream((id + ",Gui,pw,,2,,en\n").getBytes()), "UTF-8", true)));
		assertTrue(!initialised || users.updateSparrowUserPassword(users.getSparrowUser(id)));
		return id;
	}

	/** fills the login dialog, local (at == null) or online at the URL, and presses Login */
	public static void login(Shell s, String at, String user, String password) {
		Button local = button(s, l("local"));
		if (local != null) {
			local.setSelection(at == null);
			local.notifyListeners(SWT.Selection, new Event());
		}
		if (at != null) text(s, "NEST URL").setText(at);
		text(s, l("user")).setText(user);
		text(s, l("password")).setText(password);
		press(s, l("title.login"));
	}

	/** acts on the login dialog once it takes input again (its Login button enabled) */
	public static ManagerDriver retry(ManagerDriver d, Consumer<Shell> action) {
		return d.then(() -> {
			for (Shell s : DISPLAY.getShells()) {
				Button b = s.isVisible() && LOGIN.equals(s.getText()) ? button(s, l("title.login")) : null;
				if (b != null && b.isEnabled()) return () -> action.accept(s);
			}
			return null;
		});
	}

	/** the texts of the message dialog (or window) */
	public static String message(Shell s) {
		return all(s, Label.class).stream().map(Label::getText).filter(t -> !t.isEmpty()).collect(Collectors.joining("\n"));
	}

	/** records the message of the message box titled so and answers OK (one tick after it shows) */
	public static ManagerDriver answered(ManagerDriver d, String title, List<String> seen) {
		Set<Shell> shown = new HashSet<Shell>();
		return d.then(() -> {
			for (Shell s : DISPLAY.getShells()) {
				if (s.isVisible() && title.equals(s.getText()) && button(s, l("ok")) != null && !shown.add(s)) {
					return () -> { seen.add(message(s)); press(s, l("ok")); };
				}
			}
			return null;
		});
	}
}
