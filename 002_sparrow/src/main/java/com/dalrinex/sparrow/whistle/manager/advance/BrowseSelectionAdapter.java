/*
 * Button listener that lets the user pick a directory for a text field. The dialog starts from the
 * field's current text and takes its title from the parent shell.
 */
package com.dalrinex.sparrow.whistle.manager.advance;

import com.dalrinex.sparrow.whistle.manager.language.Language;
import com.dalrinex.sparrow.whistle.manager.util.SWTUtil;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class BrowseSelectionAdapter extends SelectionAdapter {

	private Shell parent;
	private Text text;

	public BrowseSelectionAdapter(Shell parent, Text text) {
		this.parent = parent;
		this.text = text;
	}

	public void widgetSelected(SelectionEvent e) {
		String dir = SWTUtil.openDirDialog(this.parent.getText(), Language.getInstance().get("msg.browseHeader"), this.text.getText(), this.parent);
		// A null result leaves the field's previous text in place.
		if (dir != null) this.text.setText(dir);
	}
}
