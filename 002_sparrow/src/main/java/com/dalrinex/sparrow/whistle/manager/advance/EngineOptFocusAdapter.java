/*
 * Refills a text field with the default string stored in its widget data when the field loses
 * focus while empty. Sources that are not Text, and fields without String data, are left alone.
 */
package com.dalrinex.sparrow.whistle.manager.advance;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.widgets.Text;

public class EngineOptFocusAdapter extends FocusAdapter{

	public void focusLost(FocusEvent e) {
		if (!(e.getSource() instanceof Text)) {
			return;
		}
		Text text = (Text) e.getSource();

		if (!(text.getData() instanceof String)) {
			return;
		}
		
		// setText fires modify events, so where EngineOptDefaultListener is attached the restored
		// default turns grey.
		if (StringUtils.isEmpty(text.getText())) {
			text.setText((String) text.getData());
		}
	}
}
