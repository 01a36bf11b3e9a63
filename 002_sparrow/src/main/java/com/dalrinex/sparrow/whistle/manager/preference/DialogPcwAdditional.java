/*
 * Shows a modal, resizable window with two multi-line text areas that are read from and written
 * back to a DialogPreferences object as its CcscOpt and CcscSed strings. open builds the widgets,
 * fills them from the preferences, and then runs its own event loop until the shell is disposed,
 * so the caller is blocked until then. OK stores both texts and closes. Cancel closes without
 * storing. Restore Default only replaces what the two areas show, and the new text is stored only
 * if OK follows.
 */
package com.dalrinex.sparrow.whistle.manager.preference;

import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.manager.language.Language;
import com.dalrinex.sparrow.whistle.manager.util.SWTUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class DialogPcwAdditional extends Dialog {
	/**
	 * Supplies and receives both text values. Only the two-argument constructor sets it.
	 */
	private DialogPreferences dialogPreferences;
	private Shell shell;
	/**
	 * Captured once at construction, so the shell is centred on where the parent was at that
	 * moment, not when open runs.
	 */
	private Point parentLocation;
	private Point parentSize;

	private StyledText textCcscOpt;
	private StyledText textCcscSed;

	/**
	 * Leaves dialogPreferences and the parent geometry unset.
	 */
	public DialogPcwAdditional(Shell parent) {
		super(parent);
	}

	public DialogPcwAdditional(DialogPreferences dialogPreferences, Shell parent) {
		super(parent);
		this.dialogPreferences = dialogPreferences;
		this.parentLocation = parent.getLocation();
		this.parentSize = parent.getSize();
	}

	/**
	 * createContents must run before initValue because initValue writes into the text widgets it
	 * creates.
	 */
	public void open() {
		createContents();
		initValue();
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		// Dispatches events for the whole display and sleeps when none are queued. It returns only
		// after OK, Cancel or the close box disposes the shell.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	private void createContents() {
		// APPLICATION_MODAL blocks input to the application's other windows while this shell is
		// open.
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.MIN | SWT.MAX | SWT.RESIZE | SWT.APPLICATION_MODAL);
		shell.setImage(getParent().getImage());
		shell.setText(Language.getInstance().get("pcwAdditional"));
		shell.setLayout(new FillLayout(SWT.HORIZONTAL));

		Composite comp = new Composite(shell, SWT.NONE);
		GridLayout gl_comp = new GridLayout(1, false);
		gl_comp.marginWidth = 10;
		gl_comp.marginHeight = 10;
		comp.setLayout(gl_comp);
		
		Label lblCcscOpt = new Label(comp, SWT.NONE);
		lblCcscOpt.setText(Language.getInstance().get("msg.ccscOpt"));

		// Both text areas grab extra space in both directions, so they share any height gained
		// when the window is resized.
		textCcscOpt = new StyledText(comp, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
		textCcscOpt.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		// The action value CTRL|'A' equals StyledText's select-all action, so Ctrl+A selects the
		// whole text.
		textCcscOpt.setKeyBinding(SWT.CTRL | 'A', SWT.CTRL | 'A');
		
		// Empty labels serve as spacer rows in the one-column grid.
		new Label(comp, SWT.NONE);
		
		Label lblCcscSed = new Label(comp, SWT.NONE);
		lblCcscSed.setText(Language.getInstance().get("msg.ccscSed"));
		
		textCcscSed = new StyledText(comp, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
		textCcscSed.setKeyBinding(SWT.CTRL | 'A', SWT.CTRL | 'A');
		textCcscSed.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		new Label(comp, SWT.NONE);
		
		// Two-column row: Restore Default sits on the left, and the OK/Cancel group is pushed
		// right by SWT.RIGHT with horizontal grab.
		Composite composite = new Composite(comp, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		GridLayout gl_composite = new GridLayout(2, false);
		gl_composite.marginWidth = 0;
		gl_composite.marginHeight = 0;
		composite.setLayout(gl_composite);
		
		Button btnRestoreDefault = new Button(composite, SWT.NONE);
		btnRestoreDefault.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				eventRestoreDefault();
			}
		});
		
		btnRestoreDefault.setText(Language.getInstance().get("restoreDefault"));
		
		Composite compControl = new Composite(composite, SWT.NONE);
		compControl.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
		// Equal-width columns give OK and Cancel the same width.
		compControl.setLayout(new GridLayout(2, true));

		Button btnOk = new Button(compControl, SWT.NONE);
		btnOk.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnOk.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				eventOk();
			}
		});
		// The padding spaces widen OK, and the equal columns widen Cancel to match.
		btnOk.setText("    " + Language.getInstance().get("ok") + "    ");

		Button btnCancel = new Button(compControl, SWT.NONE);
		btnCancel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnCancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				shell.dispose();
			}
		});
		btnCancel.setText(Language.getInstance().get("cancel"));

		// Placeholder text is set before pack so the computed size fits one line of this width and
		// seven lines of height (six newlines give seven lines). initValue overwrites it
		// afterwards.
		textCcscOpt.setText("DUMMYDUMMYDUMMYDUMMYDUMMYDUMMYDUMMYDUMMY\n\n\n\n\n\n");
		textCcscSed.setText("\n\n\n\n\n\n");
		
		shell.pack();
		shell.setLocation(SWTUtil.getCenterLocation(parentLocation, parentSize, shell.getSize()));
	}
	
	/**
	 * Null values become empty strings because StyledText.setText rejects null.
	 */
	private void initValue(){
		String ccscOpt = dialogPreferences.getCcscOpt();
		String ccscSed = dialogPreferences.getCcscSed();
		if(ccscOpt == null)
			ccscOpt = "";
		if(ccscSed == null)
			ccscSed = "";
		textCcscOpt.setText(ccscOpt);
		textCcscSed.setText(ccscSed);
	}
	
	/**
	 * Stores the texts exactly as typed, including line separators, without any checks.
	 */
	private void eventOk(){
		dialogPreferences.setCcscOpt(textCcscOpt.getText());
		dialogPreferences.setCcscSed(textCcscSed.getText());
		shell.dispose();
	}
	
	/**
	 * Each default entry goes on its own line joined with Const.LINE_SEP, and the last line also
	 * ends with the separator. Nothing reaches the preferences unless OK is pressed afterwards.
	 */
	private void eventRestoreDefault(){
		StringBuilder sb;
		
		sb = new StringBuilder();
		sb.append("--gcc").append(Const.LINE_SEP);
		sb.append("-w").append(Const.LINE_SEP);
		sb.append("-e").append(Const.LINE_SEP);
		sb.append("9999").append(Const.LINE_SEP);
		sb.append("-Dsizeof(X)=1").append(Const.LINE_SEP);
		sb.append("-Dint1=int").append(Const.LINE_SEP);
		sb.append("-Dint8=int").append(Const.LINE_SEP);
		sb.append("-Dint16=int").append(Const.LINE_SEP);
		sb.append("-Dint32=int").append(Const.LINE_SEP);
		textCcscOpt.setText(sb.toString());
		
		sb = new StringBuilder();
		// Replaces every line from one containing #ROM through the next line containing } with a
		// single space.
		sb.append("/\\#ROM/,/}/s/.*/ /g").append(Const.LINE_SEP);
		sb.append("").append(Const.LINE_SEP);
		// Each blank-separated group of three works in steps. Trace "#bit x = PORTA.3": the first
		// line wraps it as "____#bit x = PORTA.3____", the second makes it "int x = PORTA.3____",
		// and the third makes it "int x = 0;".
		sb.append("s/#bit *[A-Za-z_0-9]* *=.*\\.[0-9]*/____&____/g").append(Const.LINE_SEP);
		sb.append("s/____#bit/int/g").append(Const.LINE_SEP);
		sb.append("s/[A-Za-z0-9_]*\\.[0-9]*____/0;/g").append(Const.LINE_SEP);
		sb.append("").append(Const.LINE_SEP);
		sb.append("s/#BIT *[A-Za-z_0-9]* *=.*\\.[0-9]*/____&____/g").append(Const.LINE_SEP);
		sb.append("s/____#BIT/int/g").append(Const.LINE_SEP);
		sb.append("s/[A-Za-z0-9_]*\\.[0-9]*____/0;/g").append(Const.LINE_SEP);
		sb.append("").append(Const.LINE_SEP);
		sb.append("s/#WORD *[A-Za-z_0-9]* *=.*\\.[0-9]*/____&____/g").append(Const.LINE_SEP);
		sb.append("s/____#WORD/int/g").append(Const.LINE_SEP);
		sb.append("s/[A-Za-z0-9_]*\\.[0-9]*____/0;/g").append(Const.LINE_SEP);
		sb.append("").append(Const.LINE_SEP);
		sb.append("s/#word *[A-Za-z_0-9]* *=.*\\.[0-9]*/____&____/g").append(Const.LINE_SEP);
		sb.append("s/____#word/int/g").append(Const.LINE_SEP);
		sb.append("s/[A-Za-z0-9_]*\\.[0-9]*____/0;/g").append(Const.LINE_SEP);
		sb.append("").append(Const.LINE_SEP);
		sb.append("s/#BYTE *[A-Za-z_0-9]* *=.*\\.[0-9]*/____&____/g").append(Const.LINE_SEP);
		sb.append("s/____#BYTE/int/g").append(Const.LINE_SEP);
		sb.append("s/[A-Za-z0-9_]*\\.[0-9]*____/0;/g").append(Const.LINE_SEP);
		sb.append("").append(Const.LINE_SEP);
		sb.append("s/#byte *[A-Za-z_0-9]* *=.*\\.[0-9]*/____&____/g").append(Const.LINE_SEP);
		sb.append("s/____#byte/int/g").append(Const.LINE_SEP);
		sb.append("s/[A-Za-z0-9_]*\\.[0-9]*____/0;/g").append(Const.LINE_SEP);
		sb.append("").append(Const.LINE_SEP);
		// This variant needs no dot. "#byte x = 5" becomes "____#byte x = 5____", then "int x =
		// 5____", then "int x = 0;".
		sb.append("s/#byte *[A-Za-z_0-9]* *= *[0-9A-Za-z_]*/____&____/g").append(Const.LINE_SEP);
		sb.append("s/____#byte/int/g").append(Const.LINE_SEP);
		sb.append("s/[A-Za-z0-9_]*____/0;/g").append(Const.LINE_SEP);
		sb.append("").append(Const.LINE_SEP);
		// Any keyword still left, wherever it appears, becomes int.
		sb.append("s/#byte/int/g").append(Const.LINE_SEP);
		sb.append("s/#word/int/g").append(Const.LINE_SEP);
		sb.append("s/#bit/int/g").append(Const.LINE_SEP);
		sb.append("s/#BYTE/int/g").append(Const.LINE_SEP);
		sb.append("s/#BIT/int/g").append(Const.LINE_SEP);
		sb.append("s/#WORD/int/g").append(Const.LINE_SEP);
		textCcscSed.setText(sb.toString());
	}
	
}
