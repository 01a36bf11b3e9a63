/*
 * Button listener that fills a text field with a file chosen in a dialog. The dialog is seeded
 * with the field's current text and titled from the parent shell.
 */
package com.dalrinex.sparrow.whistle.manager.advance;

import com.dalrinex.sparrow.whistle.manager.util.SWTUtil;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class BrowserAdapterInclude extends SelectionAdapter {

    private Shell parent;
    private Text text;

    public BrowserAdapterInclude(Shell parent, Text text) {
        this.parent = parent;
        this.text = text;
    }

    public void widgetSelected(SelectionEvent e) {
        // The filter list offers all files first, then .h and .hpp headers; a null result keeps
        // the old text.
        String file = SWTUtil.openFileDialog(this.parent.getText(), this.text.getText(), new String[] { "*.*", "*.h", "*.hpp" }, this.parent);
        if (file != null) this.text.setText(file);
    }
}
