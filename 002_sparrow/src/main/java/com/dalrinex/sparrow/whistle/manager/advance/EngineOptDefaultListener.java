/*
 * Greys a text field while its content exactly equals the default string kept in its widget data,
 * and turns it black once the two differ. Sources that are not Text, and fields without String
 * data, are ignored.
 */
package com.dalrinex.sparrow.whistle.manager.advance;

import com.dalrinex.sparrow.whistle.manager.constant.Const;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

public class EngineOptDefaultListener implements ModifyListener {

	@Override
	public void modifyText(ModifyEvent e) {
		if (!(e.getSource() instanceof Text)) {
			return;
		}
		Text text = (Text) e.getSource();
		
		if (!(text.getData() instanceof String)) {
			return;
		}
		
		if (text.getText().equals(text.getData())) {
			text.setForeground(Const.COLOR_DARK_GRAY);
		}else {
			text.setForeground(Const.COLOR_BLACK);
		}
	}

}
