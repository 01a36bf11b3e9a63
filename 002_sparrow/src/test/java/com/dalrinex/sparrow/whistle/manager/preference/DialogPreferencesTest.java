package com.dalrinex.sparrow.whistle.manager.preference;

import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.all;
import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.l;
import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.menu;
import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.press;
import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.select;
import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.manager.language.Language;
import com.dalrinex.sparrow.whistle.manager.main.ManagerDriver;
import com.dalrinex.sparrow.whistle.manager.main.ManagerMain;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Preferences from the Whistle Manager's window: language (after the restart it asks for), paths and system headers. */
class DialogPreferencesTest {
	private static final Path HEADERS = Path.of(PathUtil.getSparrowHome(), "system_header_path.xml");
	private static final Path PREFERENCE = Path.of(Const.FILE_PREFERENCE);
	private final Preferences before = PreferenceManager.getInstance().load();
	private final String configuration = PathUtil.getSparrowConf();
	private final Map<Path, String> kept = new HashMap<Path, String>();
	@TempDir
	Path dir;

	@BeforeEach
	void keep() throws IOException {
		// OK also writes the CCS options and the Code Warrior path of the shared home
		for (Path p : List.of(PREFERENCE, HEADERS, Path.of(Const.FILE_CCSC_OPT), Path.of(Const.FILE_CCSC_SED), Path.of(Const.FILE_CODE_WARRIOR))) kept.put(p, Files.exists(p) ? Files.readString(p) : null);
	}

	@AfterEach
	void restore() throws IOException {
		for (Map.Entry<Path, String> e : kept.entrySet()) {
			if (e.getValue() == null) Files.deleteIfExists(e.getKey());
			else Files.writeString(e.getKey(), e.getValue());
		}
		System.setProperty("sparrow.configuration", configuration);
		SparrowConfigurer.initLoad();
		Preferences p = ManagerMain.PREFERENCES;
		p.language = p.initLanguage = before.language;
		p.antHome = before.antHome;
		p.mapSystemHeader = before.mapSystemHeader;
		Language.getInstance().load(before.language);
	}

	/** the words the window shows: labels, buttons, tabs and menus */
	private static void words(Shell s, Set<String> words) {
		all(s, Label.class).forEach(c -> words.add(c.getText().trim()));
		all(s, Button.class).forEach(c -> words.add(c.getText().trim()));
		all(s, TabFolder.class).forEach(f -> { for (TabItem i : f.getItems()) words.add(i.getText().trim()); });
		words(s.getMenuBar(), words);
	}

	private static void words(Menu menu, Set<String> words) {
		for (MenuItem i : menu.getItems()) {
			words.add(i.getText().split("\t")[0].trim());
			if (i.getMenu() != null) words(i.getMenu(), words);
		}
	}

	private static Properties language(String name) throws IOException {
		Properties p = new Properties();
		p.load(Language.class.getResourceAsStream(name + ".properties"));
		return p;
	}

	@Test
	void koreanRelabelsTheWholeWindowAfterTheRestart() throws IOException {
		Set<String> english = new TreeSet<String>(), korean = new TreeSet<String>();
		ManagerDriver d = new ManagerDriver();
		d.onMain(s -> { words(s, english); menu(s, l("menu.preferences")); })
				.on(l("preferences"), s -> { all(s, Combo.class).get(0).setText("Korean"); press(s, l("ok")); })
				.on(l("restart"), s -> press(s, l("yes")))
				.onMain(s -> { words(s, korean); s.dispose(); }).run();
		assertTrue(Files.readString(PREFERENCE).contains("language=Korean"));
		Properties en = language("en"), ko = language("ko");
		Set<String> translated = new TreeSet<String>(), left = new TreeSet<String>(korean);
		for (String key : en.stringPropertyNames()) {
			if (!en.getProperty(key).equals(ko.getProperty(key))) translated.add(en.getProperty(key).trim());
		}
		english.retainAll(translated);
		left.retainAll(translated);
		assertTrue(english.size() > 20, english.toString());
		assertEquals(Set.of(), left);
		assertTrue(korean.contains(ko.getProperty("menu.file")) && korean.contains(ko.getProperty("offlineMode").trim()), korean.toString());
	}

	@Test
	void pathsAndSystemHeadersAreWritten() throws IOException {
		Path conf = Files.copy(Path.of(PathUtil.getSparrowConf()), dir.resolve("sparrow.properties"));
		System.setProperty("sparrow.configuration", conf.toString());
		List<String> shown = new ArrayList<String>();
		ManagerDriver d = new ManagerDriver();
		d.onMain(s -> menu(s, l("menu.preferences")))
				.on(l("preferences"), s -> {
					select(s, DialogPreferences.ANT);
					shown.add(text(s, l("msg.antHome")).getText());
					text(s, l("msg.antHome")).setText("/opt/ant");
					select(s, DialogPreferences.SYSTEM_HEADER);
					all(s, Text.class).get(0).setText("gcc");
					press(s, "...");
				})
				.on(l("systemHeaderPath"), s -> { all(s, StyledText.class).get(0).setText("/usr/include\n/usr/local/include"); press(s, l("ok")); })
				.on(l("preferences"), s -> press(s, l("ok")))
				.onMain(s -> s.dispose()).run();
		assertEquals("/opt/ant", SparrowConfigurer.getAntHome());
		assertEquals(List.of(before.antHome), shown);
		assertTrue(Files.readString(conf).contains("\nant.home=/opt/ant\n"));
		assertEquals(Map.of("gcc", List.of("/usr/include", "/usr/local/include")), PreferenceManager.getInstance().loadSystemHeader(HEADERS.toString()));
		assertTrue(Files.readString(PREFERENCE).contains("language=" + before.language));
	}
}
