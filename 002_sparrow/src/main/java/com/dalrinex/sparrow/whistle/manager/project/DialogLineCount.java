/*
 * Shows a modal SWT dialog with one directory field per source language, and counts lines of code
 * in those directories. open() builds the widgets, fills the fields from projectJ when one is
 * given, then runs the event loop until the shell is disposed. The Execute button calls
 * eventExecute, which checks that every filled-in path exists. It then maps each language's
 * extension collection to its directory, passes that map to DialogComputer, and shows the returned
 * per-key LineDto map in DialogResult. The Text fields are shared state: BrowseAdapter instances
 * write into them, and initValue and eventExecute read and write them.
 */
package com.dalrinex.sparrow.whistle.manager.project;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.ext.ExtManager;
import com.dalrinex.sparrow.commons.ext.ExtType;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.manager.language.Language;
import com.dalrinex.sparrow.whistle.manager.lock.ManagerLocker;
import com.dalrinex.sparrow.whistle.manager.util.SWTUtil;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * 소스코드의 라인 수를 확인하는 다이얼로그
 * Curation하고 있는 프로젝트가 있을 경우 경로를 가져옴
 */
public class DialogLineCount extends Dialog implements SparrowLogger {
	
	/**
	 * Created in createContents, so it stays null until open() runs; BrowseAdapter and the child
	 * dialogs use it as their parent.
	 */
	private Shell shell;
	/**
	 * The parent's location and size are captured once at construction and used only to center
	 * this shell after pack.
	 */
	private Point parentLocation;
	private Point parentSize;

	//전달 인자
	private ManagerLocker managerLocker;
	/**
	 * May be null, in which case initValue leaves every path field empty.
	 */
	private ProjectJ projectJ;
	// -- end

	private Text textJava;
	private Text textJsp;
	private Text textSql;
	private Text textHtml;
	private Text textObjc;
	private Text textPhp;
	private Text textCs;
	private Text textAsp;
	private Text textAbap;

	/**
	 * eventExecute walks this composite's children to validate paths, so any Text added here is
	 * checked for existence.
	 */
	private Composite compPath;

	/**
	 * The parent geometry is read here, not in open(), so if the parent moves between construction
	 * and open() the dialog centers on the old position.
	 */
	public DialogLineCount(Shell parent, ProjectJ projectJ, ManagerLocker managerLocker) {
		super(parent);

		this.projectJ = projectJ;
		this.managerLocker = managerLocker;

		//부모 창의 위치/크기 저장 (가운데 배치용)
		parentLocation = parent.getLocation();
		parentSize = parent.getSize();
	}

	/**
	 * Blocks the caller until the shell is disposed. createContents must come before initValue
	 * because initValue writes into Text fields that createContents creates.
	 */
	public void open() {
		createContents();
		initValue();
		shell.open();
		shell.layout();

		Display display = getParent().getDisplay();
		// Standard SWT loop: dispatch pending events, and sleep when none are queued, until the
		// window closes.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	private void createContents() {

		// APPLICATION_MODAL blocks input to the application's other windows while this one is
		// open.
		shell = new Shell(getParent(), SWT.SHELL_TRIM | SWT.BORDER | SWT.APPLICATION_MODAL);
		shell.setImage(Const.IMG_LOGO);
		shell.setText(Language.getInstance().get("lineCount"));
		shell.setLayout(new FillLayout(SWT.HORIZONTAL));

		Composite comp = new Composite(shell, SWT.NONE);
		comp.setLayout(new GridLayout(1, false));

		// TOP --------------------------------------------------------------------------------
		Composite compT = new Composite(comp, SWT.NONE);
		compT.setLayout(new FillLayout(SWT.HORIZONTAL));
		compT.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

		Label lblTitle = new Label(compT, SWT.NONE);
		lblTitle.setText("SPARROW Line Counter");
		lblTitle.setFont(Const.FONT_BIG);

		//라벨 구분선
		Label separatorTop = new Label(comp, SWT.HORIZONTAL | SWT.SEPARATOR);
		separatorTop.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		//BOTTOM --------------------------------------------------------------------------------
		Composite compB = new Composite(comp, SWT.NONE);
		compB.setLayout(new GridLayout(1, false));
		compB.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		Composite compPath = new Composite(compB, SWT.NONE);
		// Three columns per row: label, text field, browse button. Each language adds exactly
		// these three widgets in that order, so adding or dropping one shifts every later row in
		// the grid.
		compPath.setLayout(new GridLayout(3, false));
		compPath.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		// Stored in the field so eventExecute can reach the Text children after this method
		// returns.
		this.compPath = compPath;

		//JavaPath
		Label lblJava = new Label(compPath, SWT.NONE);
		lblJava.setText(Language.getInstance().get("javaSourcePath"));
		textJava = new Text(compPath, SWT.BORDER);
		textJava.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		Button btnBrowseJava = new Button(compPath, SWT.NONE);
		btnBrowseJava.setText(Language.getInstance().get("browse"));

		//JspPath
		Label lblJsp = new Label(compPath, SWT.NONE);
		lblJsp.setText(Language.getInstance().get("jspPath"));
		textJsp = new Text(compPath, SWT.BORDER);
		textJsp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		Button btnBrowseJsp = new Button(compPath, SWT.NONE);
		btnBrowseJsp.setText(Language.getInstance().get("browse"));

		//SqlPath
		Label lblSql = new Label(compPath, SWT.NONE);
		lblSql.setText(Language.getInstance().get("otherPath"));
		textSql = new Text(compPath, SWT.BORDER);
		textSql.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		Button btnBrowseSql = new Button(compPath, SWT.NONE);
		btnBrowseSql.setText(Language.getInstance().get("browse"));

		//Html
		Label lblHtml = new Label(compPath, SWT.NONE);
		lblHtml.setText(Language.getInstance().get("htmlPath"));
		textHtml = new Text(compPath, SWT.BORDER);
		textHtml.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		Button btnBrowseHtml = new Button(compPath, SWT.NONE);
		btnBrowseHtml.setText(Language.getInstance().get("browse"));

		//Objc
		Label lblObjc = new Label(compPath, SWT.NONE);
		lblObjc.setText(Language.getInstance().get("objcPath"));
		textObjc = new Text(compPath, SWT.BORDER);
		textObjc.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		Button btnBrowseObjc = new Button(compPath, SWT.NONE);
		btnBrowseObjc.setText(Language.getInstance().get("browse"));

		//Php
		Label lblPhp = new Label(compPath, SWT.NONE);
		lblPhp.setText(Language.getInstance().get("phpPath"));
		textPhp = new Text(compPath, SWT.BORDER);
		textPhp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		Button btnBrowsePhp = new Button(compPath, SWT.NONE);
		btnBrowsePhp.setText(Language.getInstance().get("browse"));

		//Cs
		Label lblCs = new Label(compPath, SWT.NONE);
		lblCs.setText(Language.getInstance().get("csPath"));
		textCs = new Text(compPath, SWT.BORDER);
		textCs.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		Button btnBrowseCs = new Button(compPath, SWT.NONE);
		btnBrowseCs.setText(Language.getInstance().get("browse"));

		//Asp
		Label lblAsp = new Label(compPath, SWT.NONE);
		lblAsp.setText(Language.getInstance().get("aspPath"));
		textAsp = new Text(compPath, SWT.BORDER);
		textAsp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		Button btnBrowseAsp = new Button(compPath, SWT.NONE);
		btnBrowseAsp.setText(Language.getInstance().get("browse"));

		//Abap
		Label lblAbap = new Label(compPath, SWT.NONE);
		lblAbap.setText(Language.getInstance().get("abapPath"));
		textAbap = new Text(compPath, SWT.BORDER);
		textAbap.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		Button btnBrowseAbap = new Button(compPath, SWT.NONE);
		btnBrowseAbap.setText(Language.getInstance().get("browse"));


		// Each adapter is bound to one Text and to the separated extension list of one ExtType; it
		// receives the row's label text and a localized browse prompt.
		BrowseAdapter adapterJava = new BrowseAdapter(shell, managerLocker, lblJava.getText(),
			Language.getInstance().get("browse.javaPath"), textJava, ExtManager.getSeparatedExt(ExtType.JAVA));
		BrowseAdapter adapterJsp = new BrowseAdapter(shell, managerLocker, lblJsp.getText(),
			Language.getInstance().get("browse.jspPath"), textJsp, ExtManager.getSeparatedExt(ExtType.JSP));
		BrowseAdapter adapterSql = new BrowseAdapter(shell, managerLocker, lblSql.getText(),
			Language.getInstance().get("browse.otherPath"), textSql, ExtManager.getSeparatedExt(ExtType.SQL));
		BrowseAdapter adapterHtml = new BrowseAdapter(shell, managerLocker, lblHtml.getText(),
			Language.getInstance().get("browse.htmlPath"), textHtml, ExtManager.getSeparatedExt(ExtType.HTML));
		BrowseAdapter adapterObjc = new BrowseAdapter(shell, managerLocker, lblObjc.getText(),
			Language.getInstance().get("browse.objcPath"), textObjc, ExtManager.getSeparatedExt(ExtType.OBJC));
		BrowseAdapter adapterPhp = new BrowseAdapter(shell, managerLocker, lblPhp.getText(),
			Language.getInstance().get("browse.phpPath"), textPhp, ExtManager.getSeparatedExt(ExtType.PHP));
		BrowseAdapter adapterCs = new BrowseAdapter(shell, managerLocker, lblCs.getText(),
			Language.getInstance().get("browse.csPath"), textCs, ExtManager.getSeparatedExt(ExtType.CS));
		BrowseAdapter adapterAsp = new BrowseAdapter(shell, managerLocker, lblAsp.getText(),
			Language.getInstance().get("browse.aspPath"), textAsp, ExtManager.getSeparatedExt(ExtType.ASP));
		BrowseAdapter adapterAbap = new BrowseAdapter(shell, managerLocker, lblAbap.getText(),
				Language.getInstance().get("browse.abapPath"), textAbap, ExtManager.getSeparatedExt(ExtType.ABAP));

		// Every adapter is registered as both a selection listener and a mouse listener on its own
		// button.
		btnBrowseJava.addSelectionListener(adapterJava);
		btnBrowseJava.addMouseListener(adapterJava);
		btnBrowseJsp.addSelectionListener(adapterJsp);
		btnBrowseJsp.addMouseListener(adapterJsp);
		btnBrowseSql.addSelectionListener(adapterSql);
		btnBrowseSql.addMouseListener(adapterSql);
		btnBrowseHtml.addSelectionListener(adapterHtml);
		btnBrowseHtml.addMouseListener(adapterHtml);
		btnBrowseObjc.addSelectionListener(adapterObjc);
		btnBrowseObjc.addMouseListener(adapterObjc);
		btnBrowsePhp.addSelectionListener(adapterPhp);
		btnBrowsePhp.addMouseListener(adapterPhp);
		btnBrowseCs.addSelectionListener(adapterCs);
		btnBrowseCs.addMouseListener(adapterCs);
		btnBrowseAsp.addSelectionListener(adapterAsp);
		btnBrowseAsp.addMouseListener(adapterAsp);
		btnBrowseAbap.addSelectionListener(adapterAbap);
		btnBrowseAbap.addMouseListener(adapterAbap);

		//라벨 구분선
		Label separatorBottom = new Label(compB, SWT.HORIZONTAL | SWT.SEPARATOR);
		separatorBottom.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Composite compBtn = new Composite(compB, SWT.NONE);
		compBtn.setLayout(new GridLayout(1, false));
		compBtn.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));

		Button btnExecute = new Button(compBtn, SWT.NONE);
		// The anonymous listener uses DialogLineCount.this so eventExecute runs on this dialog
		// instance.
		btnExecute.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				DialogLineCount.this.eventExecute();
			}
		});
		// The lookup key itself includes the surrounding spaces, so the Language resource must
		// define the padded string exactly.
		btnExecute.setText(Language.getInstance().get("    execute    "));


		// -- pack, location
		textJava.setText("HHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHH");
		shell.pack();
		textJava.setText("");
		// Centering must follow pack(), since it needs the final shell size.
		shell.setLocation(SWTUtil.getCenterLocation(parentLocation, parentSize, shell.getSize()));
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	//	PRIVATE METHOD ENTRY - START
	//
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * 화면 초기 데이터 설정
	 */
	private void initValue() {
		// Without a project, all nine fields start empty and the user supplies paths by typing or
		// browsing.
		if (projectJ == null)
			return;

		// SWT's Text.setText rejects null, so every path field of projectJ must be non-null here;
		// an empty string simply leaves the field blank.
		textJava.setText(projectJ.sourcePath);
		textJsp.setText(projectJ.jspPath);
		textSql.setText(projectJ.sqlPath);
		textHtml.setText(projectJ.htmlPath);
		textObjc.setText(projectJ.objcPath);
		textPhp.setText(projectJ.phpPath);
		textCs.setText(projectJ.csPath);
		textAsp.setText(projectJ.aspPath);
		textAbap.setText(projectJ.abapPath);
	}

	/**
	 * 라인카운팅 실행
	 */
	private void eventExecute() {
		//각각의 패스 중 하나라도 존재하지 않는 경로가 있으면 실행하지 않음
		StringBuffer sbError = new StringBuffer();
		//checking
		for (Control control : compPath.getChildren()) {
			// Only Text children are checked; the labels and browse buttons in the same composite
			// are skipped.
			if (control instanceof Text) {
				String value = ((Text)control).getText();
				// Empty fields are allowed and skipped. A value of only spaces is not empty here,
				// so it goes through File.exists on the untrimmed text. For example, "C:/src"
				// passes if that directory exists, while "C:/nosuch" is appended to the error
				// list.
				if (!StringUtils.isEmpty(value) && !new File(value).exists())
					sbError.append(value).append(Constant.LINE_SEP);
			}
		}

		// Every missing path is collected before this point, so one caution dialog lists all of
		// them and no counting starts.
		if (sbError.length() > 0) {
			SWTUtil.caution(Language.getInstance().get("msg.notExistPath") + Const.LINE_SEP + Const.LINE_SEP
					+ sbError.toString(), shell);
			return;
		}

		//input
		Map<Collection<String>, File> mapInputPath = new HashMap<Collection<String>, File>();
		// Only fields that are non-blank after trimming contribute an entry. The key is that
		// language's extension collection from ExtManager.getExt, and the value is the trimmed
		// path. If all fields are blank, the map is empty but is still passed on.
		if (!textJava.getText().trim().isEmpty())
			mapInputPath.put(ExtManager.getExt(ExtType.JAVA), new File(textJava.getText().trim()));
		if (!textJsp.getText().trim().isEmpty())
			mapInputPath.put(ExtManager.getExt(ExtType.JSP), new File(textJsp.getText().trim()));
		if (!textSql.getText().trim().isEmpty())
			mapInputPath.put(ExtManager.getExt(ExtType.SQL), new File(textSql.getText().trim()));
		if (!textHtml.getText().trim().isEmpty())
			mapInputPath.put(ExtManager.getExt(ExtType.HTML), new File(textHtml.getText().trim()));
		if (!textObjc.getText().trim().isEmpty())
			mapInputPath.put(ExtManager.getExt(ExtType.OBJC), new File(textObjc.getText().trim()));
		if (!textPhp.getText().trim().isEmpty())
			mapInputPath.put(ExtManager.getExt(ExtType.PHP), new File(textPhp.getText().trim()));
		if (!textCs.getText().trim().isEmpty())
			mapInputPath.put(ExtManager.getExt(ExtType.CS), new File(textCs.getText().trim()));
		if (!textAsp.getText().trim().isEmpty())
			mapInputPath.put(ExtManager.getExt(ExtType.ASP), new File(textAsp.getText().trim()));
		// After this last entry, the map is handed to DialogComputer. A null result from its
		// open() skips the DialogResult popup; otherwise the popup shows the returned map.
		if (!textAbap.getText().trim().isEmpty())
			mapInputPath.put(ExtManager.getExt(ExtType.ABAP), new File(textAbap.getText().trim()));


		//run
		Map<String, LineDto> resultMap = new DialogComputer(shell, mapInputPath).open();

		//result popup
		if (resultMap != null)
			new DialogResult(shell, resultMap).open();
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	//	PRIVATE METHOD END
	//
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
}
