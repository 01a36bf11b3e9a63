/*
 * An SWT modal dialog for editing a project's advanced analysis options. It covers exclude paths,
 * build options and the JSP extension. The constructor fixes the dialog position and the project's
 * option directory. open() builds the widgets, copies the current ProjectJ values into them and
 * then runs the event loop until the shell is disposed. OK writes the widget values back into the
 * ProjectJ and closes the dialog. Cancel closes it without writing. Restore Default empties the
 * widgets and deletes option files on disk straight away.
 */
package com.dalrinex.sparrow.whistle.manager.advance;

import com.dalrinex.sparrow.commons.OptionFileType;
import com.dalrinex.sparrow.commons.util.StringUtil;
import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.manager.language.Language;
import com.dalrinex.sparrow.whistle.manager.project.ProjectJ;
import com.dalrinex.sparrow.whistle.manager.util.SWTUtil;

import java.io.File;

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
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

public class DialogAdvancedJ extends Dialog {
	private Shell shell;
	private Point location;
	/**
	 * Returned by open(). The debug button can swap it for the object DialogDebugJ returns, and
	 * eventOk writes into whichever object is held at that moment.
	 */
	private ProjectJ projectJ;
	
	/**
	 * Directory holding this project's option files, ending in a separator so file names can be
	 * appended directly; eventClear deletes files from it.
	 */
	private String optDir;
	
	private Text textJspExt;
	private Button chkPrepJar;
	private Button chkWithoutClass;
	private Button chkAutoPackage;
	private StyledText textExcludePath;
	private Button chkExcludeExtract;
	
	public DialogAdvancedJ(Shell parent, ProjectJ project) {
		super(parent);
		this.projectJ = project;
		// Places the dialog at a position derived from the parent's location, applied in
		// createContents.
		this.location = SWTUtil.getSubLocation(parent.getLocation());
		this.optDir = Const.DIR_DATA_PROJECT + project.name + File.separator + "opt" + File.separator;
	}
	
	public ProjectJ open() {

		// createContents must run before initValue, because initValue writes into widgets that are
		// only created here.
		createContents();
		initValue();

		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		// Blocks here until OK or Cancel disposes the shell, so the caller gets projectJ only
		// after the dialog has closed.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		
		return projectJ;
	}

	private void createContents() {
		// APPLICATION_MODAL keeps the rest of the application from taking input while this dialog
		// is open.
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.MIN | SWT.MAX | SWT.RESIZE | SWT.APPLICATION_MODAL);
		shell.setImage(Const.IMG_LOGO);
		shell.setText(Language.getInstance().get("advancedTitle")+" - "+this.projectJ.name);
		shell.setLocation(location);
		shell.setLayout(new FillLayout(SWT.HORIZONTAL));
		
		Composite comp = new Composite(shell, SWT.NONE);
		comp.setLayout(new GridLayout(1, false));
		
		TabFolder tab = new TabFolder(comp, SWT.NONE);
		tab.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1));

		Composite compChecker = new Composite(tab, SWT.BORDER);
		compChecker.setData("");
		Composite compJar = new Composite(tab, SWT.BORDER);
		compJar.setData("");
		
		// 제외 패턴
		TabItem tabExcludePath = new TabItem(tab, SWT.NONE);
		tabExcludePath.setText(Language.getInstance().get("excludePath"));
		Composite compExcludePath = new Composite(tab, SWT.NONE);
		tabExcludePath.setControl(compExcludePath);
		compExcludePath.setLayout(new GridLayout(1, false));
		
		textExcludePath = new StyledText(compExcludePath, SWT.BORDER);
		textExcludePath.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1));
		// The stored list uses the platform path separator and is shown one entry per line; with
		// ':' as separator, "a:b" appears as two lines a and b.
		textExcludePath.setText(projectJ.excludePath.replace(File.pathSeparator, Const.LINE_SEP));
		
		chkExcludeExtract = new Button(compExcludePath, SWT.CHECK);
		chkExcludeExtract.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false, 1, 1));
		chkExcludeExtract.setText(Language.getInstance().get("msg.excludeExtract"));
		// This checkbox takes its value here rather than in initValue.
		chkExcludeExtract.setSelection(projectJ.excludeAnalysisTarget);		

		// 기타
		TabItem tabEtc = new TabItem(tab, SWT.NONE);
		tabEtc.setText(Language.getInstance().get("etc"));
		Composite compEtc = new Composite(tab, SWT.NONE);
		tabEtc.setControl(compEtc);
		GridLayout gl_compEtc = new GridLayout(1, false);
		gl_compEtc.marginWidth = 15;
		gl_compEtc.marginHeight = 15;
		compEtc.setLayout(gl_compEtc);
		
		// 빌드 옵션 설정 영역
		Group groupBuild = new Group(compEtc, SWT.NONE);
		GridLayout gl_groupBuild = new GridLayout(1, false);
		gl_groupBuild.marginHeight = 10;
		gl_groupBuild.marginWidth = 10;
		groupBuild.setLayout(gl_groupBuild);
		groupBuild.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false, 1, 1));
		groupBuild.setText("  "+Language.getInstance().get("buildOption")+"  ");
		
		// 빌드 스크립트로 분석 대상 패키징(please re-build) 클래스 제외하고 분석
		chkPrepJar = new Button(groupBuild, SWT.CHECK);
		chkPrepJar.setText(Language.getInstance().get("prepJar"));

		chkWithoutClass = new Button(groupBuild, SWT.CHECK);
		chkWithoutClass.setText(Language.getInstance().get("analysisSource"));

		chkAutoPackage = new Button(groupBuild, SWT.CHECK);
		chkAutoPackage.setText(Language.getInstance().get("autoPackage"));
		
		// JSP 설정 영역
		Group groupJsp = new Group(compEtc, SWT.NONE);
		GridLayout gl_groupJsp = new GridLayout(1, false);
		gl_groupJsp.marginWidth = 10;
		gl_groupJsp.marginHeight = 10;
		groupJsp.setLayout(gl_groupJsp);
		groupJsp.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1));
		groupJsp.setText("  Jsp  ");
		
		Label lblJspExt = new Label(groupJsp, SWT.NONE);
		lblJspExt.setText(Language.getInstance().get("msg.jspExt"));
		
		textJspExt = new Text(groupJsp, SWT.BORDER);
		textJspExt.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false, 1, 1));
		
		new Label(compEtc, SWT.NONE);
		
		Button btnDebug = new Button(compEtc, SWT.NONE);
		btnDebug.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Runs a nested modal dialog and keeps whatever ProjectJ it returns, so later
				// edits on this dialog apply to that object.
				projectJ = new DialogDebugJ(shell, projectJ).open();
			}
		});
		btnDebug.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
		btnDebug.setText(Language.getInstance().get("debug"));
		
		Composite compControl = new Composite(comp, SWT.NONE);
		compControl.setLayout(new GridLayout(2, false));
		compControl.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false, 1, 1));
		
		Composite compDummy = new Composite(compControl, SWT.NONE);
		compDummy.setLayout(new GridLayout(2, false));
		
		Button btnClear = new Button(compDummy, SWT.NONE);
		btnClear.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				eventClear();
			}
		});
		btnClear.setText(Language.getInstance().get("restoreDefault"));
		
		// This label stays hidden, but its text still sets its size, which pads the left cell next
		// to Restore Default.
		Label lblDummy = new Label(compDummy, SWT.NONE);
		lblDummy.setVisible(false);
		lblDummy.setText("DUMMYDUMMYDUMMY");
		
		Composite compBtn = new Composite(compControl, SWT.NONE);
		compBtn.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		// Equal-width columns make OK and Cancel the same size; the spaces around the Cancel label
		// widen both.
		GridLayout gl_compBtn = new GridLayout(2, true);
		gl_compBtn.marginWidth = 0;
		gl_compBtn.marginHeight = 0;
		gl_compBtn.horizontalSpacing = 15;
		compBtn.setLayout(gl_compBtn);
		
		Button btnOk = new Button(compBtn, SWT.NONE);
		btnOk.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				eventOk();
			}
		});
		btnOk.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, false, false, 1, 1));
		btnOk.setText(Language.getInstance().get("ok"));
		
		Button btnCancel = new Button(compBtn, SWT.NONE);
		btnCancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Closes without copying any widget values back, although a ProjectJ swapped in by
				// the debug dialog stays in place.
				shell.dispose();
			}
		});
		btnCancel.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, false, false, 1, 1));
		btnCancel.setText("   "+Language.getInstance().get("cancel")+"   ");
		
		shell.pack();
	}
	
	private void initValue(){
		// Assumes projectJ.jspExt is non-null, since it is passed straight to setText.
		textJspExt.setText(projectJ.jspExt);
		
		chkPrepJar.setSelection(projectJ.prepJar);
		chkWithoutClass.setSelection(projectJ.withoutClass);
		chkAutoPackage.setSelection(projectJ.autoPackage);
	}
	
	private void eventOk(){
		// The extension is trimmed, so typing " jspx " stores "jspx".
		projectJ.jspExt = textJspExt.getText().trim();
		
		// A checkbox that is disabled saves false whatever its check state, so only enabled boxes
		// can turn an option on.
		projectJ.prepJar = chkPrepJar.isEnabled() && chkPrepJar.getSelection();
		projectJ.withoutClass = chkWithoutClass.isEnabled() && chkWithoutClass.getSelection();
		projectJ.autoPackage = chkAutoPackage.isEnabled() && chkAutoPackage.getSelection();
		// The one-entry-per-line text is passed through StringUtil.convertSeparatedPath before it
		// is stored back in excludePath.
		projectJ.excludePath = StringUtil.convertSeparatedPath(textExcludePath.getText());
		projectJ.excludeAnalysisTarget = chkExcludeExtract.getSelection();
		
		// Disposing the shell ends the loop in open(), which then returns projectJ.
		shell.dispose();
	}
		
	private void eventClear() {
		// If the user declines, the method returns and leaves both the widgets and the files
		// untouched.
		if (!SWTUtil.confirm(
				Language.getInstance().get("restoreDefault"),
				Language.getInstance().get("msg.resotreDefault")))
			return;
		
		// Only the widgets are reset here; projectJ keeps its old values until OK copies these
		// cleared values back.
		textJspExt.setText("");
		textExcludePath.setText("");

		chkPrepJar.setSelection(false);
		chkWithoutClass.setSelection(false);
		chkAutoPackage.setSelection(false);
		
		// 옵션 파일 삭제
		deleteOpt(optDir + OptionFileType.FINCHOPT_SEM.getFilename());
		deleteOpt(optDir + OptionFileType.FINCHOPT_SYN.getFilename());
		deleteOpt(optDir + OptionFileType.COMCHK_OPT.getFilename());
	}
	
	private void deleteOpt(String filename) {
		File file = new File(filename);
		// A missing file is skipped, and the result of delete() is ignored, so a failed deletion
		// passes silently.
		if (file.exists())
			file.delete();
	}
}
