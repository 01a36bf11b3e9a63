/*
 * Shows a resizable, non-modal help window that loads the help URL from ManagerMain.PREFERENCES
 * into an embedded SWT Browser. createContents() builds a 1024 by 600 shell. If creating the
 * Browser throws an Error, a message and a clickable URL text take its place and browser stays
 * null. open() then shows the shell, calls connectHelp(), which loads the page only when a browser
 * exists, and pumps events until the shell is disposed. isDisposed() and setFocus() let callers
 * check for an open instance and raise it.
 */
package com.dalrinex.sparrow.whistle.manager.help;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.manager.language.Language;
import com.dalrinex.sparrow.whistle.manager.main.ManagerMain;
import com.dalrinex.sparrow.whistle.manager.util.SWTUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Cursor;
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

public class DialogHelp extends Dialog implements SparrowLogger {
	
	private Shell shell;
	
	/**
	 * These are captured in the constructor for positioning, so later moves of the parent are not
	 * reflected.
	 */
	private Point parentLocation;
	private Point parentSize; 
	
	private Browser browser;
	private Button btnOk;
	
	public DialogHelp(Shell parent) {
		super(parent);
		
		this.parentLocation = parent.getLocation();
		this.parentSize = parent.getSize();
	}
	
	public void open() {
		this.createContents();
		
		shell.open();
		shell.layout();
		
		// This runs after the shell is opened; in the fallback path browser is null and it does
		// nothing.
		this.connectHelp();
		
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
			
		}
	}
	
	private void createContents() {
		// Unlike the About dialog, no modal flag is set, so the main window stays usable while
		// help is open.
		shell = new Shell(getParent(), SWT.BORDER | SWT.TITLE | SWT.CLOSE | SWT.MAX | SWT.MIN | SWT.RESIZE);
		// The size is fixed rather than packed, and the location computed at the end of this
		// method uses these 1024 by 600 dimensions.
		shell.setSize(1024, 600);
		shell.setImage(Const.IMG_LOGO);
		shell.setText(Language.getInstance().get("help"));
		shell.setLayout(new FillLayout(SWT.HORIZONTAL));
		
		Composite comp = new Composite(shell, SWT.NONE);
		GridLayout gl_comp = new GridLayout(1, false);
		gl_comp.verticalSpacing = 0;
		gl_comp.marginWidth = 0;
		gl_comp.marginHeight = 0;
		comp.setLayout(gl_comp);
		
		Composite compContent = new Composite(comp, SWT.NONE);
		// SWT signals a failure to create the Browser by throwing an Error (SWTError), which the
		// catch below handles.
		try {
			compContent.setLayout(new FillLayout(SWT.HORIZONTAL));
			compContent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			
			browser = new Browser(compContent, SWT.NONE);
		}
		catch(Error e) {
			// No embedded browser available: show the help URL as a clickable link instead
			compContent.setLayout(new GridLayout(1, false));
			compContent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			compContent.setBackground(Const.COLOR_WHITE);
			
			String msg = Const.LINE_SEP + Language.getInstance().get("notOS") + Const.LINE_SEP + Language.getInstance().get("openUrl") + "." + Const.LINE_SEP;
			String url = ManagerMain.PREFERENCES.getHelpUrl();
			
			StyledText textMsg = new StyledText(compContent, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP);
			textMsg.setBackground(textMsg.getParent().getBackground());
			textMsg.setText(msg);
			
			StyledText textUrl = new StyledText(compContent, SWT.READ_ONLY | SWT.WRAP);
			// Focus is sent to the OK button so the read-only URL never shows a caret; btnOk is
			// assigned later in this method, before the shell is opened and any focus event can
			// arrive.
			textUrl.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
					btnOk.setFocus();
				}
			});
			// Any selection is collapsed at once so the link text cannot be highlighted.
			textUrl.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					((StyledText) e.getSource()).setSelection(0, 0);
				}
			});
			textUrl.addMouseListener(new MouseListener() {
				@Override
				public void mouseUp(MouseEvent e) {
				}
				
				@Override
				public void mouseDown(MouseEvent e) {
					String url = ((StyledText) e.getSource()).getText();
					
					try {
						// The command prefix from SWTUtil is joined directly to the URL text and
						// run as one string; failures are only logged, and the dialog stays open.
						Runtime.getRuntime().exec(SWTUtil.getCommandOpenBrowser() + url);
					}
					catch(Exception ex) {
						logger.error(ex, ex);
					}
				}
				
				@Override
				public void mouseDoubleClick(MouseEvent e) {
				}
			});
			textUrl.setBackground(textUrl.getParent().getBackground());
			textUrl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true, 1, 1));
			// The hand cursor and blue text make the URL look like a link.
			textUrl.setCursor(new Cursor(shell.getDisplay(), SWT.CURSOR_HAND));
			textUrl.setForeground(SWTUtil.getColor("0000FF"));
			textUrl.setText(url);
		}
		
		Label label = new Label(comp, SWT.SEPARATOR | SWT.HORIZONTAL);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Composite compControl = new Composite(comp, SWT.NONE);
		GridLayout gl_compControl = new GridLayout(1, false);
		gl_compControl.marginHeight = 7;
		gl_compControl.marginWidth = 7;
		compControl.setLayout(gl_compControl);
		compControl.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		
		// btnOk is stored in a field because the focus listener above refers to it.
		btnOk = new Button(compControl, SWT.NONE);
		btnOk.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				shell.dispose();
			}
		});
		btnOk.setText("    " + Language.getInstance().get("ok") + "    ");
		
		shell.setLocation(SWTUtil.getCenterLocation(this.parentLocation, this.parentSize, shell.getSize()));
	}

	private void connectHelp() {
		if(this.browser != null) {
			this.browser.setUrl(ManagerMain.PREFERENCES.getHelpUrl());
		}		
	}
	
	/**
	 * This is valid only after open() has run createContents(); before that, shell is null.
	 */
	public boolean isDisposed() {
		return shell.isDisposed();
	}
	
	public void setFocus() {
		shell.setFocus();
	}
}
