/*
 * Builds and shows a modal About window for a parent shell and blocks until the user closes it.
 * The constructor records the parent's position and size. open builds the widgets through
 * createContents and then runs an SWT event loop, and the OK button disposes the shell, which ends
 * that loop. The window shows an image, a one-pixel vertical rule and the about text inside a
 * framed white panel, with a right-aligned OK button below a separator.
 */
package com.dalrinex.sparrow.server.gui;

import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.manager.util.SWTUtil;

import org.eclipse.swt.SWT;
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

public class DialogAbout extends Dialog {
	private Shell shell;
	/**
	 * Parent position and size are read once in the constructor, so the dialog is placed against
	 * where the parent was when it was constructed, not when it is opened.
	 */
	private Point parentLocation;
	private Point parentSize;
	
	public DialogAbout(Shell parent) {
		super(parent);
		this.parentLocation = parent.getLocation();
		this.parentSize = parent.getSize();
	}

	/**
	 * The shell must be built before it is opened. The loop then dispatches events, sleeping when
	 * none are queued, and returns only once the shell is disposed, either by OK or by the
	 * window's close control.
	 */
	public void open() {
		createContents();
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}
	
	private void createContents() {
		this.shell = new Shell(this.getParent(), SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM | SWT.RESIZE | SWT.MAX | SWT.MIN);
		this.shell.setImage(getParent().getImage());
		this.shell.setText("About SPARROW");
		this.shell.setLayout(new FillLayout(SWT.HORIZONTAL));
		
		Composite comp = new Composite(shell, SWT.NONE);
		GridLayout gl_comp = new GridLayout(1, false);
		gl_comp.marginWidth = 0;
		gl_comp.marginHeight = 0;
		gl_comp.verticalSpacing = 0;
		comp.setLayout(gl_comp);
		
		// The tinted composite with a 3-pixel FillLayout margin shows as a 3-pixel frame around
		// the white panel it holds.
		Composite compBorder = new Composite(comp, SWT.NONE);
		compBorder.setBackground(SWTUtil.getColor("d1dae1"));
		FillLayout fl_compBorder = new FillLayout(SWT.HORIZONTAL);
		fl_compBorder.marginWidth = 3;
		fl_compBorder.marginHeight = 3;
		compBorder.setLayout(fl_compBorder);
		compBorder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true, 1, 1));
		
		Composite compT = new Composite(compBorder, SWT.NONE);
		compT.setForeground(SWTUtil.getColor("d1dae1"));
		compT.setBackground(Const.COLOR_WHITE);
		// Three columns, left to right: image, vertical rule, text; zero horizontal spacing keeps
		// the rule flush against its neighbours.
		GridLayout gl_compT = new GridLayout(3, false);
		gl_compT.horizontalSpacing = 0;
		gl_compT.marginWidth = 0;
		gl_compT.marginHeight = 0;
		compT.setLayout(gl_compT);
		
		Composite compImg = new Composite(compT, SWT.NONE);
		compImg.setBackground(Const.COLOR_WHITE);
		GridLayout gl_compImg = new GridLayout(1, false);
		gl_compImg.marginRight = 10;
		gl_compImg.marginLeft = 15;
		gl_compImg.marginTop = 20;
		compImg.setLayout(gl_compImg);
		compImg.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true, 1, 1));
		
		Label lblImg = new Label(compImg, SWT.NONE);
		lblImg.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		lblImg.setImage(Const.IMG_SPARROW);
		
		Composite compSep = new Composite(compT, SWT.NONE);
		compSep.setBackground(Const.COLOR_WHITE);
		GridLayout gl_compSep = new GridLayout(1, false);
		gl_compSep.marginHeight = 20;
		gl_compSep.marginWidth = 0;
		compSep.setLayout(gl_compSep);
		compSep.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true, 1, 1));
		
		Composite compLine = new Composite(compSep, SWT.NONE);
		// widthHint 1 with vertical grab makes this composite a one-pixel-wide line as tall as the
		// panel, drawn by its background color and inset 20 pixels top and bottom by compSep's
		// margin.
		GridData gd_compLine = new GridData(SWT.FILL, SWT.FILL, false, true, 1, 1);
		gd_compLine.widthHint = 1;
		compLine.setLayoutData(gd_compLine);
		compLine.setBackground(SWTUtil.getColor("d1dae1"));
		
		Composite compText = new Composite(compT, SWT.NONE);
		compText.setBackground(Const.COLOR_WHITE);
		compText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		GridLayout gl_compText = new GridLayout(1, false);
		gl_compText.marginRight = 5;
		gl_compText.marginWidth = 25;
		gl_compText.marginHeight = 25;
		compText.setLayout(gl_compText);
		
		Label lblAboutSparrow = new Label(compText, SWT.NONE);
		// Copies compText's white background so the label does not show a different color behind
		// the text.
		lblAboutSparrow.setBackground(lblAboutSparrow.getParent().getBackground());
		lblAboutSparrow.setText(SWTUtil.getAboutSparrow(true));
		
		Label separator = new Label(comp, SWT.SEPARATOR | SWT.HORIZONTAL);
		separator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Composite compB = new Composite(comp, SWT.NONE);
		GridLayout gl_compB = new GridLayout(1, false);
		gl_compB.marginHeight = 10;
		gl_compB.marginWidth = 15;
		compB.setLayout(gl_compB);
		compB.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
		
		Button btnOk = new Button(compB, SWT.NONE);
		btnOk.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				DialogAbout.this.shell.dispose();
			}
		});
		btnOk.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		btnOk.setText("      OK      ");
		btnOk.setFocus();
		
		// pack must come first because the placement call below needs the shell's final computed
		// size.
		this.shell.pack();
		
		this.shell.setLocation(SWTUtil.getCenterLocation(parentLocation, parentSize, this.shell.getSize()));
	}
}
