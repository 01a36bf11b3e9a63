/*
 * Runs one analysis of a given path in a modal SWT window. open takes a file lock so that only one
 * run happens at a time, builds the progress window, then on the UI thread checks the path and
 * settings and starts a JavaRunThread with the analyzer arguments. The progress widgets reach that
 * thread through a ProgressDto, and the thread also receives this analyzer. endAnalysis releases
 * the lock. On error code zero it looks up the project's last scan and wires the summary and
 * issue-list buttons to open the matching web pages. main drives all of this from the command line
 * and exits the JVM once the window closes.
 */
package com.dalrinex.sparrow.whistle.manager.shellex;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileLockUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.UrlUtil;
import com.dalrinex.sparrow.restclient.NestRestClient;
import com.dalrinex.sparrow.whistle.manager.analyze.JavaRunThread;
import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.manager.language.Language;
import com.dalrinex.sparrow.whistle.manager.preference.PreferenceManager;
import com.dalrinex.sparrow.whistle.manager.preference.Preferences;
import com.dalrinex.sparrow.whistle.manager.progress.ProgressDto;
import com.dalrinex.sparrow.whistle.manager.shellex.preference.ShellexManager;
import com.dalrinex.sparrow.whistle.manager.shellex.preference.ShellexPreference;
import com.dalrinex.sparrow.whistle.manager.util.ButtonHandleThread;
import com.dalrinex.sparrow.whistle.manager.util.SWTUtil;
import com.dalrinex.sparrow.whistle.manager.util.WidgetEnablerThread;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

public class EasyAnalyzer implements SparrowLogger {

	private Shell shell;
	private StyledText textProgress;
	private ProgressBar progressBar;
	private Label lblRatio;
	private Label lblStatus;

	private String targetPath;

	/**
	 * Filled with the four progress widgets in createContents and then handed to JavaRunThread, so
	 * it must be built before runAnalyze runs.
	 */
	private ProgressDto progressDto;

	/**
	 * Lock on one fixed file from PathUtil, so every analyzer instance shares it; it is taken in
	 * open and released only in endAnalysis.
	 */
	private FileLockUtil fileLockUtil;

	private Composite compProgress;
	private Button btnSummary;
	private Button btnIssueList;

	/** EasyAnalyzer Start. */
	public EasyAnalyzer(String targetPath) {
		// Literal replace that collapses doubled backslashes, so C:\\src\\app becomes C:\src\app.
		this.targetPath = targetPath.replace("\\\\", "\\");
		fileLockUtil = new FileLockUtil(PathUtil.getDataTempEtcEasyAnalyzerLock());
	}

	/** EasyAnalyzer Open. */
	public void open() {
		// CHECK TARGET LOCK FILE
		if (!fileLockUtil.lock()) {
			// Multiple execution is prevented
			if (targetPath.endsWith("paths.txt")) {
				// Only a path-list target gets a dialog; any other target is only logged below.
				SWTUtil.error("SPARROW", Language.getInstance().get("msg.alreadyAnalysis"), shell);
			}
			logger.error("Analysis locked. " + targetPath);
			// No window is opened and the lock is not released, since this call never acquired it.
			return;
		}

		Display display = Display.getDefault();
		createContents();
		shell.open();
		shell.layout();

		// Analysis Thread
		Thread thread = new Thread() {
			@Override
			public void run() {
				runAnalyze();
			}
		};
		// syncExec runs the Thread object as a plain Runnable on the UI thread and waits for it,
		// so runAnalyze can show dialogs and dispose the shell directly; the long work starts
		// later in JavaRunThread.
		shell.getDisplay().syncExec(thread);

		// Standard SWT event loop that ends once the shell is disposed, either by a confirmed
		// close or by runAnalyze when settings are missing.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	/**
	 * Frees the lock for any error code, but only code 0 enables the result buttons and asks the
	 * server for the project's last scan. Widget changes go through the display's syncExec and
	 * asyncExec, so this may be called from a non-UI thread.
	 */
	public void endAnalysis(int errorCode) {
		logger.debug("End Analysis.");

		fileLockUtil.release();

		if (errorCode == 0) {
			WidgetEnablerThread enablerThread = new WidgetEnablerThread(btnIssueList);
			enablerThread.setRunnable(true);
			btnIssueList.getDisplay().syncExec(enablerThread);

			enablerThread = new WidgetEnablerThread(btnSummary);
			enablerThread.setRunnable(true);
			btnSummary.getDisplay().syncExec(enablerThread);

			// Load Setting
			PreferenceManager preferenceManager = PreferenceManager.getInstance();
			Preferences preferences = preferenceManager.load();
			final String url = preferences.getUrl();
			ShellexPreference shellexPreference = ShellexManager.getInstance().load();
			// Without a shellex settings file, the scan lookup uses an empty project name.
			String projectName = (shellexPreference == null) ? "" : shellexPreference.projectName;
			// Network lookup; a null result leaves both buttons enabled with no action attached.
			final Integer scanId = new NestRestClient(url).getProjectLastScanId(projectName);

			if (scanId != null) {
				WidgetEnablerThread widgetEnablerThread = new WidgetEnablerThread(btnIssueList);
				widgetEnablerThread.setRunnable(true);
				btnIssueList.getDisplay().syncExec(widgetEnablerThread);

				widgetEnablerThread = new WidgetEnablerThread(btnSummary);
				widgetEnablerThread.setRunnable(true);
				btnSummary.getDisplay().syncExec(widgetEnablerThread);

				SelectionAdapter selectionAdapterIssue = new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						try {
							// Builds one command string. For scanId 42 that is the browser
							// command, then the protocol URL, then /defectList.spw?scanId=42; exec
							// failures are only logged.
							Runtime.getRuntime().exec(SWTUtil.getCommandOpenBrowser()
									+ new UrlUtil(url).getProtoctolUrl() + "/defectList.spw?scanId=" + scanId);
						} catch (IOException ex) {
							logger.error(ex, ex);
						}
					}
				};

				SelectionAdapter selectionAdapterSummary = new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						try {
							Runtime.getRuntime().exec(SWTUtil.getCommandOpenBrowser()
									+ new UrlUtil(url).getProtoctolUrl() + "/analysisSummaryReport.spw?scanId="
									+ scanId);
						} catch (IOException ex) {
							logger.error(ex, ex);
						}
					}
				};

				// ButtonHandleThread gets the button and its adapter; asyncExec queues it on the
				// UI thread without waiting.
				ButtonHandleThread buttonHandleThread = new ButtonHandleThread(btnIssueList, selectionAdapterIssue);
				btnIssueList.getDisplay().asyncExec(buttonHandleThread);

				buttonHandleThread = new ButtonHandleThread(btnSummary, selectionAdapterSummary);
				btnSummary.getDisplay().asyncExec(buttonHandleThread);
			}
		}
	}

	private void createContents() {
		// APPLICATION_MODAL blocks input to the application's other windows while this one is
		// open.
		shell = new Shell(SWT.APPLICATION_MODAL | SWT.MAX | SWT.MIN | SWT.CLOSE | SWT.RESIZE);
		shell.setImage(Const.IMG_LOGO);
		shell.setText("SPARROW");
		shell.setLayout(new FillLayout(SWT.HORIZONTAL));

		shell.addShellListener(new ShellListener() {

			@Override
			public void shellIconified(ShellEvent e) {
			}

			@Override
			public void shellDeiconified(ShellEvent e) {
			}

			@Override
			public void shellDeactivated(ShellEvent e) {
			}

			@Override
			public void shellClosed(ShellEvent e) {
				// Declining sets doit to false, which keeps the window open; accepting lets the
				// close go ahead and ends the event loop in open.
				if (!SWTUtil.confirm(shell.getText(), Language.getInstance().get("msg.exitShellex"))) {
					e.doit = false;
					return;
				}
			}

			@Override
			public void shellActivated(ShellEvent e) {
			}
		});

		Composite comp = new Composite(shell, SWT.NONE);
		comp.setLayout(new GridLayout(3, false));

		compProgress = new Composite(comp, SWT.NONE);
		GridLayout gl_compProgress = new GridLayout(3, false);
		gl_compProgress.marginWidth = 0;
		gl_compProgress.marginHeight = 0;
		compProgress.setLayout(gl_compProgress);
		compProgress.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

		lblRatio = new Label(compProgress, SWT.NONE);
		lblRatio.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		// Placeholder texts here and in lblStatus give pack a wide enough preferred size; both
		// labels are cleared again after shell.pack().
		lblRatio.setText("100 %");

		progressBar = new ProgressBar(compProgress, SWT.NONE);
		progressBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

		lblStatus = new Label(compProgress, SWT.NONE);
		GridData gd_lblStatus = new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1);
		lblStatus.setLayoutData(gd_lblStatus);
		lblStatus.setText("HHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHH");

		textProgress = new StyledText(comp, SWT.BORDER | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
		GridData gd_textProgress = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
		gd_textProgress.heightHint = 220;
		textProgress.setLayoutData(gd_textProgress);
		textProgress.setFont(Const.FONT_COURIER_NEW);
		textProgress.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Moves the caret to the end on every change so the view follows newly appended
				// output.
				textProgress.setSelection(textProgress.getText().length(), textProgress.getText().length());
			}
		});
		// Caps the log at 500000 characters.
		textProgress.setTextLimit(500000);

		btnSummary = new Button(compProgress, SWT.NONE);
		btnSummary.setText(Language.getInstance().get("resultSummary"));
		btnSummary.setEnabled(false);

		btnIssueList = new Button(compProgress, SWT.NONE);
		btnIssueList.setText(Language.getInstance().get("defectList"));
		btnIssueList.setEnabled(false);

		shell.pack();

		// Built after the widgets so every field it carries is already set.
		progressDto = new ProgressDto();
		progressDto.textProgress = textProgress;
		progressDto.lblRatio = lblRatio;
		progressDto.progressBar = progressBar;
		progressDto.lblStatus = lblStatus;

		lblStatus.setText("");
		lblRatio.setText("");
	}

	/**
	 * Analysis execution.
	 */
	private void runAnalyze() {
		File fileTargetPath = new File(targetPath);
		// Rejects paths that start with a backslash (such as \\server\share\src), relative paths,
		// and roots with no parent, e.g. C:\ on Windows.
		if (targetPath.startsWith("\\") || !fileTargetPath.isAbsolute() || fileTargetPath.getParent() == null) {
			SWTUtil.error("Error", Language.getInstance().get("msg.notAvailablePath") + " : " + targetPath, shell);
			return;
		}

		ShellexManager shellexManager = ShellexManager.getInstance();
		ShellexPreference shellexPreference = shellexManager.load();
		// A missing settings file or a false enable flag disposes the shell, which ends the event
		// loop in open.
		if (shellexPreference == null || !shellexPreference.enable) {
			SWTUtil.error("SPARROW", Language.getInstance().get("msg.noLoginInfo"), shell);
			shell.dispose();
			return;
		}

		// The target path doubles as the source root for Java analysis.
		String[] args = shellexManager.makeWhistleArgument(targetPath, targetPath);

		if (logger.isDebugEnabled()) {
			logger.debug("= Arguments =");
			for (String arg : args) {
				logger.debug(arg);
			}
			logger.debug("=============");
			logger.debug("Analysis Start..");
		}

		// Compile Thread
		Thread threadRun = new JavaRunThread(args, this, progressDto);
		// The analysis runs on its own thread, so the UI thread returns to the event loop and can
		// repaint progress.
		threadRun.start();
	}

	public static void main(String[] args) {

		if (logger.isDebugEnabled()) {
			logger.debug("EasyAnalyzer main. args : " + Arrays.asList(args));
		}

		// The target path comes from the second argument; the first is not read here.
		if (args.length < 2) {
			System.out.println("Error : no arguments.");
			return;
		}

		logger.info("==== START : " + args[1]);
		EasyAnalyzer analyzer = new EasyAnalyzer(args[1]);
		analyzer.open();
		logger.info("==== END : " + args[1]);

		// Exits the JVM once the window is gone, which also ends any thread still running.
		System.exit(0);
	}
}
