package com.dalrinex.sparrow.whistle.manager.help;

import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.all;
import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.item;
import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.l;
import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.menu;
import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.manager.main.ManagerDriver;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Label;
import org.junit.jupiter.api.Test;

/** Help and About from the Whistle Manager's window, and its lock in Offline Mode. */
class DialogHelpTest {

	@Test
	void helpAboutAndNoLockOffline() {
		List<String> seen = new ArrayList<String>();
		ManagerDriver d = new ManagerDriver();
		d.onMain(s -> { seen.add("lock " + item(s.getMenuBar(), l("menu.lock")).isEnabled()); menu(s, l("menu.help")); })
				// without WebKitGTK the help shows its address, to open in the browser
				.on(l("help"), s -> { seen.add(all(s, StyledText.class).get(1).getText()); press(s, l("ok")); })
				.onMain(s -> menu(s, l("menu.about")))
				.on(l("menu.about"), s -> { all(s, Label.class).forEach(x -> seen.add(x.getText())); press(s, l("ok")); })
				.onMain(s -> s.dispose()).run();
		assertEquals("lock false", seen.get(0));
		String url = seen.get(1);
		assertTrue(url.matches("http://[^/]+/help/index\\.html"), url);
		assertTrue(seen.stream().anyMatch(t -> t.contains(Const.VERSION_WHISTLE_MANAGER) && t.contains("All rights reserved.")), seen.toString());
	}
}
