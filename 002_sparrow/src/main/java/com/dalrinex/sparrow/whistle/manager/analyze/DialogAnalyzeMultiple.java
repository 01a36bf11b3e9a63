/*
 * Shows a modal dialog that lists, for each named project, the shell or batch commands that would
 * analyze it, and lets the user export that text as an executable script. open() builds the
 * widgets, fills the read-only text from projectList, then runs its own event loop until Close
 * disposes the shell, so the caller blocks meanwhile. Export saves exactly the text shown, in the
 * platform's file-name encoding, and on non-Windows systems marks the file executable.
 */
package com.dalrinex.sparrow.whistle.manager.analyze;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.OSValidator;
import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.manager.language.Language;
import com.dalrinex.sparrow.whistle.manager.project.Project;
import com.dalrinex.sparrow.whistle.manager.project.ProjectManager;
import com.dalrinex.sparrow.whistle.manager.util.SWTUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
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
import org.eclipse.swt.widgets.Shell;

/**
 * <p>다중 분석 팝업</p>
 */
public class DialogAnalyzeMultiple extends Dialog implements SparrowLogger {

	/**
	 * Comment prefix for the generated script: # for sh and REM for Windows batch.
	 */
	private final static String COMMENT = !Const.IS_WINDOWS ? "# " : "REM ";
	
	private List<String> projectList;

	private Shell shell;
	/**
	 * Captured in the constructor so that createContents can center the dialog on the parent.
	 */
	private Point parentLocation;
	private Point parentSize;

	private StyledText textCommand;

	public DialogAnalyzeMultiple(Shell shell, List<String> projectList) {
		super(shell);
		this.projectList = projectList;
		this.parentLocation = shell.getLocation();
		this.parentSize = shell.getSize();
	}

	/**
	 * createContents must run before initValue, which writes into the text widget that
	 * createContents creates.
	 */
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

	/**
	 * Create contents of the dialog.
	 */
	private void createContents() {
		shell = new Shell(getParent(), SWT.DIALOG_TRIM
				| SWT.APPLICATION_MODAL | SWT.RESIZE | SWT.MIN | SWT.MAX);
		shell.setText(Language.getInstance().get("analyzeAll"));
		shell.setImage(Const.IMG_LOGO);
		shell.setLayout(new FillLayout(SWT.HORIZONTAL));

		Composite comp = new Composite(shell, SWT.NONE);
		comp.setLayout(new GridLayout(1, false));

		Composite compT = new Composite(comp, SWT.NONE);
		compT.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		compT.setLayout(new GridLayout(1, false));

		textCommand = new StyledText(compT, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.READ_ONLY);
		GridData gd_textCommand = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		// These hints give the text area its initial 400 by 200 size before pack() computes the
		// shell size.
		gd_textCommand.heightHint = 200;
		gd_textCommand.widthHint = 400;
		textCommand.setLayoutData(gd_textCommand);
		textCommand.setBounds(0, 0, 69, 19);
		
		Composite compB = new Composite(comp, SWT.NONE);
		compB.setLayout(new GridLayout(2, false));
		compB.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		
		Button btnExport = new Button(compB, SWT.NONE);
		btnExport.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				eventExport();
			}
		});
		btnExport.setText(Language.getInstance().get("export"));

		Composite compClose = new Composite(compB, SWT.NONE);
		compClose.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
		compClose.setLayout(new FillLayout(SWT.HORIZONTAL));

		Button btnClose = new Button(compClose, SWT.NONE);
		btnClose.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				shell.dispose();
			}
		});
		btnClose.setText("    " + Language.getInstance().get("close") + "    ");
		shell.pack();

		shell.setLocation(SWTUtil.getCenterLocation(parentLocation, parentSize, shell.getSize()));
	}

	/**
	 * A null list shows ERROR. Otherwise names are handled in list order, and a name whose project
	 * type can't be determined is skipped with no output at all.
	 */
	private void initValue() {
		if (projectList == null) {
			textCommand.setText("ERROR");
			return;
		}

		StringBuffer sb = new StringBuffer();
		Boolean isC = null;
		// On Windows cd /d is used, so the directory change also switches drive.
		String cd = !Const.IS_WINDOWS ? "cd " : "cd /d ";

		ProjectManager projectManager = new ProjectManager();

		for (String projectName : projectList) {

			isC = projectManager.isProjectC(projectName);

			if (isC == null) {
				continue;
			}

			Project project = null;
			if (isC) {
				project = projectManager.convertProjectC(projectName);
			} else {
				project = projectManager.convertProjectJ(projectName);
			}

			sb.append("echo === ").append(projectName).append(" ===").append(Const.LINE_SEP);

			// A project without settings or a build path still gets its echo header, followed by a
			// comment line instead of commands.
			if (project == null || StringUtils.isEmpty(project.buildPath)) {
				sb.append(COMMENT).append("Not exist project setting - ").append(projectName).append(Const.LINE_SEP).append(Const.LINE_SEP);
				continue;
			}
			
			// Each project block is an echo header, a cd into the build path, the project's
			// command line and then a blank line.
			sb.append(cd).append(project.buildPath).append(Const.LINE_SEP);
			if (isC) {
				sb.append(projectManager.getShowCommand(
						projectManager.convertProjectC(projectName))).append(Const.LINE_SEP);
			} else {
				sb.append(projectManager.getShowCommand(
						projectManager.convertProjectJ(projectName))).append(Const.LINE_SEP);
			}
			sb.append(Const.LINE_SEP);
		}
		textCommand.setText(sb.toString());
	}

	private void eventExport() {
		String ext = !Const.IS_WINDOWS ? "sh" : "bat";
		String filePath = null;
		// Asks for a target until the user cancels (empty path, nothing written) or picks a name
		// that is new or confirmed for overwrite.
		while (true) {
			filePath = SWTUtil.saveFileDialog(Language.getInstance().get("export2"), "", "*." + ext, shell);
			if (StringUtils.isEmpty(filePath)) {
				return;
			}
			// The extension test ignores case, so run.SH is kept while run.txt becomes run.txt.sh.
			if (!FilenameUtils.getExtension(filePath.toLowerCase()).equals(ext)) {
				filePath = filePath + "." + ext;
			}

			File file = new File(filePath);
			if (!new File(filePath).isFile() ||
					SWTUtil.confirm(Language.getInstance().get("msg.confirmSaveAs"), file.getName() + " " + Language.getInstance().get("msg.overwritefile"))) {
				break;
			}
		}
		
		String encoding = null; 
		// The JVM's file-name encoding is preferred; only when that property is absent does it
		// fall back to EUC-KR on Windows or UTF-8 elsewhere.
		encoding = System.getProperty("sun.jnu.encoding");
		if (encoding == null) {
			if (OSValidator.isWindows()) {
				encoding = "EUC-KR";
			} else {
				encoding = "UTF-8";
			}
		}
		FileUtil.write(filePath, textCommand.getText(), encoding);
		setExecutable(new File(filePath));
		SWTUtil.info(shell.getText(), Language.getInstance().get("msg.completeExport") + Const.LINE_SEP + filePath, shell);
	}

	/**
	 * Returns true on Windows without doing anything, and false when the file is missing;
	 * otherwise it returns whether chmod +x exited with 0. An exception leaves the value at -1,
	 * which gives false.
	 */
	private boolean setExecutable(File file) {
		if (Const.IS_WINDOWS) {
			return true;
		}

		if (!file.exists()) {
			return false;
		}

		int exitValue = -1;
		try {
			Process process = Runtime.getRuntime().exec(new String[] { "chmod", "+x", file.getAbsolutePath() }, null, file.getParentFile());
			process.waitFor();
			exitValue = process.exitValue();
		} catch (IOException e) {
			logger.error(e, e);
		} catch (InterruptedException e) {
			logger.error(e, e);
		}

		return exitValue == 0;
	}
}
