/*
 * Edits a list of header lines that are kept as the untyped data of a Button passed in. The
 * button's data fills the text area, and OK writes the edited text back together with a shortened
 * tooltip. The title label also shows a keyed data value of the same button. open blocks in its
 * own event loop until OK, Cancel or the close box disposes the shell.
 */
package com.dalrinex.sparrow.whistle.manager.preference;

import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.manager.language.Language;
import com.dalrinex.sparrow.whistle.manager.util.SWTUtil;

import java.util.LinkedList;
import java.util.List;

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

public class DialogSystemHeader extends Dialog {
	private Shell shell;
	private Point parentLocation;
	private Point parentSize;
	
	/**
	 * Serves as both input and output: its data is read at start, and its data and tooltip are
	 * written on OK.
	 */
	private Button button;
	private StyledText text;
	
	public DialogSystemHeader(Shell parent, Button button) {
		super(parent);
		this.parentLocation = parent.getLocation();
		this.parentSize = parent.getSize();
		this.button = button;
	}
	
	public void open() {
		createContents();
		initValue();
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	private void createContents() {
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.MIN | SWT.MAX | SWT.RESIZE | SWT.APPLICATION_MODAL);
		shell.setImage(getParent().getImage());
		shell.setText(Language.getInstance().get("systemHeaderPath"));
		shell.setLayout(new FillLayout(SWT.HORIZONTAL));
		Composite comp = new Composite(shell, SWT.NONE);
		GridLayout gl_comp = new GridLayout(2, false);
		gl_comp.verticalSpacing = 7;
		gl_comp.marginHeight = 10;
		gl_comp.marginWidth = 10;
		comp.setLayout(gl_comp);

		Label lblCompiler = new Label(comp, SWT.NONE);
		lblCompiler.setFont(Const.FONT_BOLD);
		lblCompiler.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false,
				2, 1));
		// The keyed value is cast to String, so it must be a String or null. Null is concatenated
		// as "null".
		lblCompiler.setText(Language.getInstance().get("compiler") + " : "
				+ (String) button.getData(""));

		text = new StyledText(comp, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
		text.setKeyBinding(SWT.CTRL | 'A', SWT.CTRL | 'A');
		GridData gd_text = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		// The height hint sets the initial height after pack, and grab lets the area grow on
		// resize.
		gd_text.heightHint = 150;
		text.setLayoutData(gd_text);
		
		// This invisible label fills the first cell of the last row. Its long text sets the
		// minimum width after pack and keeps OK/Cancel in the right-hand cell.
		Label lblDummy = new Label(comp, SWT.NONE);
		lblDummy.setVisible(false);
		lblDummy.setText("DUMMYDUMMYDUMMYDUMMYDUMMYDUMMYDUMMYDUMMYDUMMY");

		Composite compControl = new Composite(comp, SWT.NONE);
		compControl.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, true, false,
				1, 1));
		GridLayout gl_compControl = new GridLayout(2, true);
		gl_compControl.horizontalSpacing = 10;
		gl_compControl.marginWidth = 0;
		gl_compControl.marginHeight = 0;
		compControl.setLayout(gl_compControl);

		Button btnOk = new Button(compControl, SWT.NONE);
		btnOk.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				eventOk();
			}
		});
		btnOk.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1,
				1));
		btnOk.setText("    " + Language.getInstance().get("ok") + "    ");
		Button btnCancel = new Button(compControl, SWT.NONE);
		btnCancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				shell.dispose();
			}
		});
		btnCancel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
				false, 1, 1));
		btnCancel.setText(Language.getInstance().get("cancel"));
		shell.pack();
		shell.setLocation(SWTUtil.getCenterLocation(parentLocation, parentSize,
				shell.getSize()));
	}
	
	private void initValue(){
		// With no data the area stays empty. Non-String data would fail the cast.
		if(button.getData()!=null)
			text.setText((String) button.getData());
	}
	
	private void eventOk(){	
		List<String> list = new LinkedList<String>();
		// String.split treats Const.LINE_SEP as a regex and drops trailing empty strings, so the
		// list is used only for the tooltip. The full text is stored unsplit.
		for(String header : text.getText().split(Const.LINE_SEP)){
			list.add(header);
		}
		
		// set button's data & tooltip
		button.setData(text.getText());
		// The list prints as "[a, b]" for lines a and b. Empty text splits to one empty string and
		// prints "[]".
		String tooltipStr = list.toString();
		// Anything longer than 30 characters keeps its first 26 characters plus "...]", giving
		// exactly 30.
		if(tooltipStr.length() > 30)
			tooltipStr = tooltipStr.substring(0, 26) + "...]";
		button.setToolTipText(tooltipStr);
		
		shell.dispose();
	}
}
