/*
 * A modal SWT dialog that creates a new project in two steps: a language page (C/C++ or
 * Java/others), then a creation page with project group, automatic or manual name, and options
 * (checker group, share/independent, extended library, max scans). Both pages live in compContent
 * and are switched by setting the StackLayout's topControl. open() builds the widgets, runs the
 * event loop until the shell is disposed, and returns newProject. Preferences decide the first
 * page, offline mode and the server URL. Creation either calls ProjectManager.makeProject when
 * offline or runs MakeProjectCommand with flag/value arguments built from the form, then logs the
 * outcome through WhistleApi.
 */
package com.dalrinex.sparrow.whistle.manager.project;

import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectVo;
import com.dalrinex.sparrow.whistle.command.MakeProjectCommand;
import com.dalrinex.sparrow.whistle.command.WhistleApi;
import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.manager.language.Language;
import com.dalrinex.sparrow.whistle.manager.main.ManagerMain;
import com.dalrinex.sparrow.whistle.manager.util.SWTUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.events.IExpansionListener;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Extends Dialog only for its parent handling; it builds and owns its own Shell in createContents.
 */
public class DialogNewProject extends Dialog {
	
	private ManagerMain main;
	private String language;
	/**
	 * Result of open(): it stays null unless eventCreate ran. It becomes a ProjectC or ProjectJ on
	 * success, or a plain Project after a failed attempt.
	 */
	private Project newProject;
	
	private Shell shell;
	private Composite compContent;
	
	private Text textProjectName;
	private Button rdoC;
	private Button rdoJ;
	
	private Composite compCreate;
	private Button rdoShare;
	private Button rdoIndependent;
	private Combo cmbCheckerGroup;
	 
	private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());
	private Combo cmbExtendedLib;
	/**
	 * Maps each checker-group combo label (name plus count) to the bare group name sent with -CG.
	 * getCheckerGroup replaces it for each language.
	 */
	private Map<String, String> mapCheckerGroup;
	private Text textMaxScans;
	
	/**
	 * Its data holds the chosen group id, with -1 meaning N/A. That value is handed to
	 * DialogSelectProjectGroup as the current selection and compared on return.
	 */
	private Label lblProjectGroup;
	/**
	 * Built lazily on the first group change and then reused.
	 */
	private Map<Integer, String> mapProjectGroupIdName;
	/**
	 * Null until a group is picked; eventCreate treats null and -1 alike as no group.
	 */
	private Integer projectGroupId;
	private Composite compLanguage;
	private Button rdoAuto;
	private Button rdoManual;
	
	// 프로젝트명을 자동완성으로 선택 여부
	private boolean selectedAuto;
	// 초기 언어
	private boolean initClang;
	
	// 최초에 팝업을 띄웠을 때의 parent 의 크기와 위치
	private Point parentSize;
	/**
	 * Captured in the constructor so the dialog is centred on the parent's geometry at creation
	 * time.
	 */
	private Point parentLocation;

	/**
	 * Create the dialog.
	 * @param parent
	 * @param main
	 * @param initClang
	 */
	public DialogNewProject(Shell parent, ManagerMain main, boolean initClang) {
		super(parent);
		this.main = main;
		this.mapCheckerGroup = new LinkedHashMap<String, String>();
		// Matches rdoAuto being selected by default, so the first switch to manual clears the name
		// field.
		this.selectedAuto = true;
		this.initClang = initClang;
		
		this.parentSize = parent.getSize();
		this.parentLocation = parent.getLocation();
	}

	/**
	 * Open the dialog.
	 * @return the result
	 */
	public Project 	open() {
		// Must run before shell.open() because it assigns the shell field.
		createContents();
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		// Blocks until the shell is disposed, which happens through Close, a successful create, or
		// the window trim.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return newProject;
	}

	/**
	 * Create contents of the dialog.
	 */
	private void createContents() {
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.MIN | SWT.APPLICATION_MODAL);
		shell.setImage(Const.IMG_LOGO);
		shell.setText(Language.getInstance().get("newProject"));
		shell.setLayout(new FillLayout(SWT.HORIZONTAL));
		
		Composite comp = new Composite(shell, SWT.NONE);
		GridLayout gl_comp = new GridLayout(1, false);
		gl_comp.marginWidth = 0;
		comp.setLayout(gl_comp);
		
		// 사용자 정보 부분
		Composite compInfo = new Composite(comp, SWT.NONE);
		GridLayout gl_compInfo = new GridLayout(1, false);
		gl_compInfo.marginLeft = 5;
		gl_compInfo.marginHeight = 0;
		compInfo.setLayout(gl_compInfo);
		Label lblLoginInfo = new Label(compInfo, SWT.NONE);
		if (ManagerMain.PREFERENCES.offline) {
			lblLoginInfo.setText(Language.getInstance().get("offlineMode"));
		} else {
			lblLoginInfo.setText(ManagerMain.PREFERENCES.getInfo());
		}
		
		// 분리선
		Label separatorComp = new Label(comp, SWT.SEPARATOR | SWT.HORIZONTAL);
		separatorComp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		
		// 프로젝트 별 내용(언어, 정보 등)이 들어가는 Wrapping Composite. StackLayout으로 화면을 전환
		compContent = new Composite(comp, SWT.NONE);
		compContent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		// Only the topControl child is shown; compLanguage and compCreate are both children and
		// keep their state while hidden.
		compContent.setLayout(new StackLayout());
		// 프로젝트 별 내용 - 언어 선택 화면
		compLanguage = new Composite(compContent, SWT.NONE);
		GridLayout gl_compLanguage = new GridLayout(2, true);
		gl_compLanguage.marginHeight = 15;
		gl_compLanguage.horizontalSpacing = 30;
		gl_compLanguage.verticalSpacing = 7;
		gl_compLanguage.marginWidth = 15;
		compLanguage.setLayout(gl_compLanguage);
		
		Label lblLanguage = new Label(compLanguage, SWT.NONE);
		lblLanguage.setFont(Const.FONT_BOLD);
		lblLanguage.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 2, 1));
		lblLanguage.setText(Language.getInstance().get("selectLanguage") + " :");
		
		// With the next empty label this fills both cells of the two-column grid, giving a blank
		// spacer row above the radios.
		new Label(compLanguage, SWT.NONE);
		
		new Label(compLanguage, SWT.NONE);
		rdoC = new Button(compLanguage, SWT.RADIO);
		rdoC.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		// Exactly one of the two radios starts selected, chosen by initClang.
		rdoC.setSelection(initClang);
		rdoC.setText("C / C++");
		
		rdoJ = new Button(compLanguage, SWT.RADIO);
		rdoJ.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		rdoJ.setText("Java / Others");
		rdoJ.setSelection(!initClang);
		
		Label separatorLang = new Label(compLanguage, SWT.SEPARATOR | SWT.HORIZONTAL);
		separatorLang.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, false, true, 2, 1));
		
		new Label(compLanguage, SWT.NONE);
		Button btnNext = new Button(compLanguage, SWT.NONE);
		btnNext.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				eventNext();
			}
		});
		btnNext.setLayoutData(new GridData(SWT.RIGHT, SWT.BOTTOM, false, false, 1, 1));
		btnNext.setText("    " + Language.getInstance().get("next") + "    ");
		
		// 프로젝트 별 내용 - 프로젝트 생성 화면
		compCreate = new Composite(compContent, SWT.NONE);
		GridLayout gl_compCreate = new GridLayout(3, false);
		gl_compCreate.marginHeight = 15;
		gl_compCreate.marginTop = 5;
		gl_compCreate.verticalSpacing = 7;
		gl_compCreate.horizontalSpacing = 10;
		gl_compCreate.marginWidth = 15;
		compCreate.setLayout(gl_compCreate);
		
		// Project Group 선택 화면
		Label lblProjectGroupL = new Label(compCreate, SWT.NONE);
		lblProjectGroupL.setText(Language.getInstance().get("projectGroup") + " :");
		
		Composite compProjectGroup = new Composite(compCreate, SWT.NONE);
		compProjectGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 2, 1));
		GridLayout gl_compProjectGroup = new GridLayout(2, false);
		gl_compProjectGroup.verticalSpacing = 0;
		gl_compProjectGroup.marginWidth = 0;
		gl_compProjectGroup.marginHeight = 0;
		compProjectGroup.setLayout(gl_compProjectGroup);
		
		lblProjectGroup = new Label(compProjectGroup, SWT.NONE);
		lblProjectGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		lblProjectGroup.setText("N/A");
		// -1 marks no project group; eventBrowseProjectGroup compares the returned id with this
		// value.
		lblProjectGroup.setData(new Integer(-1));
		Button btnBrowseProjectGroup = new Button(compProjectGroup, SWT.NONE);
		btnBrowseProjectGroup.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				eventBrowseProjectGroup();
			}
		});
		btnBrowseProjectGroup.setText(Language.getInstance().get("browse"));
		
		// Create Project '자동/수동' 선택
		Label lblCreateProject = new Label(compCreate, SWT.NONE);
		lblCreateProject.setText(Language.getInstance().get("createProject") + " :");
		
		Composite compAuto = new Composite(compCreate, SWT.NONE);
		compAuto.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		GridLayout gl_compAuto = new GridLayout(2, false);
		gl_compAuto.marginWidth = 0;
		gl_compAuto.marginHeight = 3;
		compAuto.setLayout(gl_compAuto);
		
		rdoAuto = new Button(compAuto, SWT.RADIO);
		// Each time auto is chosen, a fresh unique name is generated.
		rdoAuto.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				eventSelectAuto();
				selectedAuto = true;
			}
		});
		rdoAuto.setText(Language.getInstance().get("auto"));
		rdoAuto.setSelection(true);
		
		rdoManual = new Button(compAuto, SWT.RADIO);
		rdoManual.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Clears the field only on the switch from auto, so clicking manual again keeps a
				// name already typed.
				rdoAuto.setSelection(false);
				rdoManual.setSelection(true);
				if (selectedAuto) {
					eventSelectManual();
					selectedAuto = false;
				}
			}
		});
		rdoManual.setText(Language.getInstance().get("manual"));
		
		Label lblName = new Label(compCreate, SWT.NONE);
		lblName.setText(Language.getInstance().get("projectName") + " :");
		
		textProjectName = new Text(compCreate, SWT.BORDER);
		textProjectName.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
		// The project name is capped at 50 characters.
		textProjectName.setTextLimit(50);
		
		ExpandableComposite expandComp = formToolkit.createExpandableComposite(compCreate, ExpandableComposite.TWISTIE);
		expandComp.setBackground(expandComp.getParent().getBackground());
		// Both callbacks repack, so one toggle packs the shell twice.
		expandComp.addExpansionListener(new IExpansionListener() {
			@Override
			public void expansionStateChanged(ExpansionEvent e) {
				eventExpand();
			}
			
			@Override
			public void expansionStateChanging(ExpansionEvent e) {
				eventExpand();
			}
		});
		expandComp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 3, 1));
		formToolkit.paintBordersFor(expandComp);
		expandComp.setText(Language.getInstance().get("option"));
		Composite compOpt = new Composite(expandComp, SWT.BORDER);
		formToolkit.adapt(compOpt);
		formToolkit.paintBordersFor(compOpt);
		compOpt.setBackground(shell.getBackground());
		expandComp.setClient(compOpt);
		GridLayout gl_compOpt = new GridLayout(2, false);
		compOpt.setLayout(gl_compOpt);
		
		// 프로젝트 옵션
		Label lblCheckerGroup = new Label(compOpt, SWT.NONE);
		lblCheckerGroup.setText(Language.getInstance().get("checkerGroup") + " :");
		
		cmbCheckerGroup = new Combo(compOpt, SWT.READ_ONLY);
		cmbCheckerGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		cmbCheckerGroup.setVisibleItemCount(10);
		
		Label lblAnnotation = new Label(compOpt, SWT.NONE);
		lblAnnotation.setText(Language.getInstance().get("projectIndependent") + " :");
		
		Composite compAnno = new Composite(compOpt, SWT.NONE);
		compAnno.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		GridLayout gl_compAnno = new GridLayout(2, false);
		gl_compAnno.horizontalSpacing = 15;
		gl_compAnno.marginHeight = 0;
		compAnno.setLayout(gl_compAnno);
		
		rdoShare = new Button(compAnno, SWT.RADIO);
		rdoShare.setText(Language.getInstance().get("yes"));
		rdoIndependent = new Button(compAnno, SWT.RADIO);
		rdoIndependent.setText(Language.getInstance().get("no"));
		
		rdoShare.setSelection(ManagerMain.PREFERENCES.defaultAnnotation);
		rdoIndependent.setSelection(!ManagerMain.PREFERENCES.defaultAnnotation);
		
		Label lblExtendedLib = new Label(compOpt, SWT.NONE);
		lblExtendedLib.setText(Language.getInstance().get("extendedLib") + " :");
		
		cmbExtendedLib = new Combo(compOpt, SWT.READ_ONLY);
		cmbExtendedLib.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		cmbExtendedLib.setVisibleItemCount(10);
		
		Label lblMaxScans = new Label(compOpt, SWT.NONE);
		lblMaxScans.setText(Language.getInstance().get("maxScans") + " :");
		
		// max scan count
		textMaxScans = new Text(compOpt, SWT.BORDER);
		textMaxScans.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// Nine characters fit the upper bound of 999999999 checked in eventCreate.
		textMaxScans.setTextLimit(9);
		
		new Label(compCreate, SWT.NONE);
		Label lblDummy = new Label(compCreate, SWT.NONE);
		// Invisible but still laid out, so its text reserves a minimum width for the middle column
		// that holds the Create button.
		lblDummy.setText("DUMMYDUMMYDUMMYDU");
		lblDummy.setVisible(false);
		formToolkit.adapt(lblDummy, true, true);
		new Label(compCreate, SWT.NONE);
		Button btnBack = new Button(compCreate, SWT.NONE);
		btnBack.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false, 1, 1));
		btnBack.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				eventBack();
			}
		});
		formToolkit.adapt(btnBack, true, true);
		btnBack.setText(Language.getInstance().get("back"));
		
		Button btnCreate = new Button(compCreate, SWT.NONE);
		btnCreate.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		btnCreate.setFont(Const.FONT_BOLD);
		btnCreate.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				eventCreate();
			}
		});
		btnCreate.setText("    " + Language.getInstance().get("create") + "    ");
		
		Button btnClose = new Button(compCreate, SWT.NONE);
		btnClose.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false, 1, 1));
		btnClose.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				shell.dispose();
			}
		});
		btnClose.setText("   " + Language.getInstance().get("close") + "   ");
		
		// 언어 선택 설정에 따라서 처음 보여줄 화면 설정
		if (ManagerMain.PREFERENCES.showProject == 0) {
			((StackLayout) compContent.getLayout()).topControl = compLanguage;
		} else {
			// language must be set before showCreate and eventSelectAuto, because both read it.
			language = ManagerMain.PREFERENCES.showProject == 1 ? "c" : "java";
			showCreate();
			((StackLayout) compContent.getLayout()).topControl = compCreate;
			textProjectName.setFocus();
			eventSelectAuto();
		}
		
		// Offline, the options area and the checker combo are hidden. The getters also return
		// null, so the combos stay empty.
		if (ManagerMain.PREFERENCES.offline) {
			expandComp.setVisible(false);
			lblCheckerGroup.setVisible(false);
			cmbCheckerGroup.setVisible(false);
		}
		
		shell.pack();
		// Packing first gives the final shell size, which SWTUtil uses to centre the dialog on the
		// saved parent geometry.
		shell.setLocation(SWTUtil.getCenterLocation(parentLocation, parentSize, shell.getSize()));
	}

	private void eventSelectAuto() {
		// Disabling the checker combo also makes eventCreate skip -CG, so automatic creation never
		// sends a checker group.
		textProjectName.setEnabled(false);
		cmbCheckerGroup.setEnabled(false);
		rdoManual.setSelection(false);
		rdoAuto.setSelection(true);
		
		// Group id 0 is used in the name when no group is chosen, whether null or -1.
		int projectGroupId = 0;
		if (this.projectGroupId != null && this.projectGroupId > 0) {
			projectGroupId = this.projectGroupId;
		}
		
		String newProjectName = makeNewProjectName(projectGroupId);
		if (main.getProjectList() != null) {
			Set<String> setProjectName = new HashSet<String>();
			for (ProjectVo vo : main.getProjectList()) {
				setProjectName.add(vo.getName());
			}
			
			// Existing names are collected once, then regeneration repeats until the time-based
			// name is unused. Each retry depends on the clock's last five digits changing.
			while (setProjectName.contains(newProjectName)) {
				newProjectName = makeNewProjectName(projectGroupId);
			} 
		}
		
		textProjectName.setText(newProjectName);
	}

	/**
	 * Project 명을 생성한다.
	 * @param projectGroupId
	 * @return
	 */
	private String makeNewProjectName(int projectGroupId) {
		String time = String.valueOf(System.currentTimeMillis());
		// The last five digits of the millisecond clock form the suffix. For example, user u1,
		// group 7, language c and time ...12345 give u1_7_WMc_12345. The suffix repeats every
		// 100000 ms.
		return ManagerMain.PREFERENCES.userId + "_" + projectGroupId + "_WM" + language + "_" + time.substring(time.length() - 5, time.length());
	}

	private void eventSelectManual() {
		textProjectName.setEnabled(true);
		cmbCheckerGroup.setEnabled(true);
		// Index 0 is the entry that eventCreate treats as "no -CG".
		cmbCheckerGroup.select(0);
		textProjectName.setText("");
	}

	private void eventBrowseProjectGroup() {
		Integer selectedId = new DialogSelectProjectGroup(shell, (Integer) lblProjectGroup.getData(), main).open();
		// Null means the selection dialog was cancelled; nothing changes.
		if (selectedId == null) {
			return;
		}
		projectGroupId = selectedId;
		
		// The label and its stored id are only updated when the id differs from the one already
		// shown.
		if (!projectGroupId.equals(lblProjectGroup.getData())) {
			if (mapProjectGroupIdName == null) {
				mapProjectGroupIdName = new HashMap<Integer, String>();
				mapProjectGroupIdName.put(-1, "N/A");
				
				// Names come from main.getProjectGroupList(), with -1 seeded as N/A so the "none"
				// choice resolves too.
				for (ProjectVo vo : main.getProjectGroupList()) {
					mapProjectGroupIdName.put(vo.getProjectGroupId(), vo.getProjectGroupName());
				}
			}

			lblProjectGroup.setText(mapProjectGroupIdName.get(projectGroupId));
			lblProjectGroup.setData(selectedId);
		}
		
		// The automatic name embeds the group id, so it is rebuilt after a group change.
		if (rdoAuto.getSelection()) {
			eventSelectAuto();
		}
	}

	private void eventExpand() {
		/*
		 *  expand or contract 되는 시점에서 pack()을 실행하면
		 *  아래 부분에 이상한 row가 생기므로
		 *  입력값을 다 지우고 pack() 후 다시 set하는 방법으로 처리
		 */
		String projectName = textProjectName.getText();
		String maxScans = textMaxScans.getText();
		
		textProjectName.setText("");
		textMaxScans.setText("");
		// Packing resizes the shell to fit the expanded or collapsed option area.
		shell.pack();
		
		textProjectName.setText(projectName);
		textMaxScans.setText(maxScans);
	}

	private void eventNext() {
		// The radio choice is turned into the language code ("c" or "java") that the name, the
		// combos and -L use.
		if (rdoC.getSelection()) {
			language = "c";
		} else {
			language = "java";
		}
		
		// Going forward always regenerates the automatic name and resets to auto mode. It also
		// reloads both combos for the language, which resets their selections.
		eventSelectAuto();
		selectedAuto = true;
		showCreate();
		
		((StackLayout) compContent.getLayout()).topControl = compCreate;
		// Without layout() the StackLayout change would not be redrawn.
		compContent.layout();
		textProjectName.setFocus();
	}

	private void eventBack() {
		((StackLayout) compContent.getLayout()).topControl = compLanguage;
		compContent.layout();
	}

	private void showCreate() {
		String[] checkerItems = getCheckerGroup(language);
		// Offline both getters return null and the combos are left as they are.
		if (checkerItems != null) {
			cmbCheckerGroup.setItems(getCheckerGroup(language));
			// For the extended library, index 0 is the "-- NONE --" entry.
			cmbCheckerGroup.select(0);
		}
		String[] extendedLibItems = getExtenedLib(language);
		if (extendedLibItems != null) {
			cmbExtendedLib.setItems(getExtenedLib(language));
			cmbExtendedLib.select(0);
		}
	}

	private void eventCreate() {
		// An empty name shows a caution and keeps the dialog open.
		if (StringUtils.isEmpty(textProjectName.getText())) {
			SWTUtil.caution(Language.getInstance().get("msg.inputProject"), shell);
			return;
		}
		String maxScans = textMaxScans.getText().trim();
		if (!StringUtils.isEmpty(maxScans)) {
			boolean validMaxScan = true;
			try {
				// parseInt throws on non-numbers and overflow, which the catch turns into invalid.
				// isDigits also rejects signs, so "+5" and "-3" fail, as does "0" through the
				// lower bound, while "12" passes.
				int i = Integer.parseInt(maxScans);
				if (!NumberUtils.isDigits(maxScans)
						|| i < 1
						|| i > 999999999) {
					validMaxScan = false;
				}
			} catch (Exception e) {
				validMaxScan = false; 
			}
			if (!validMaxScan) {
				SWTUtil.caution(Language.getInstance().get("msg.isNotNumber") + " (" + maxScans + ")", shell);
				return;
			}
		}

		List<String> args = new ArrayList<String>();
		// Arguments are flag/value pairs: -P name, -L language and -U user are always sent.
		args.add("-P");
		args.add(textProjectName.getText().trim());
		args.add("-L");
		args.add(language);
		args.add("-U");
		args.add(ManagerMain.PREFERENCES.userId);
		
		// -PG is sent only when a real group is selected.
		if (projectGroupId != null && projectGroupId != -1) {
			args.add("-PG");
			args.add(projectGroupId + "");
		}
		
		// The checker group is sent only in manual mode, where the combo is enabled, and only for
		// entries after the first. The map turns the display label back into the group name.
		if (cmbCheckerGroup.getEnabled()) {
			if (cmbCheckerGroup.getSelectionIndex() > 0) {	// 첫 번째 항목이면 '-CG'를 추가하지 않는다.
				args.add("-CG");
				args.add(mapCheckerGroup.get(cmbCheckerGroup.getText()));
			}
		}
		// -DS share is added when the first radio of the independence choice ("yes") is selected.
		if (rdoShare.getSelection()) {
			args.add("-DS");
			args.add("share");
		}
		if (!StringUtils.isEmpty(ManagerMain.PREFERENCES.serverUrl)) {
			args.add("-S");
			args.add(ManagerMain.PREFERENCES.serverUrl);
		}
		// Compared with the same literal that getExtenedLib puts first, so choosing NONE sends no
		// -EL.
		if (!"-- NONE --".equals(cmbExtendedLib.getText())) { 
			args.add("-EL");
			args.add(cmbExtendedLib.getText());
		}
		if (!StringUtils.isEmpty(textMaxScans.getText())) {
			args.add("-MAX");
			args.add(textMaxScans.getText().trim());
		}
		
		// Zero means success. Offline, a false result from makeProject becomes -1; online the
		// command's return code is used as is.
		int result = 0;
		if (ManagerMain.PREFERENCES.offline) {
			if (!new ProjectManager().makeProject(textProjectName.getText(), language)) {
				result = -1;
			}
		} else {
			result = MakeProjectCommand.run(args.toArray(new String[0]), new ManagerNewProjectProgressHandler(null));
		}
		
		String serverUrl = null;
		// The log call gets a null server URL when the local preference is set.
		if (!ManagerMain.PREFERENCES.local) {
			serverUrl = ManagerMain.PREFERENCES.serverUrl;
		}
		
		if (result == 0) {
			// log
			new WhistleApi().logNewProject(serverUrl, ManagerMain.PREFERENCES.userId, textProjectName.getText(), "S", null);
			
			// Success builds a ProjectC or ProjectJ by language, and disposing the shell ends the
			// loop in open().
			if ("c".equals(language)) {
				newProject = new ProjectC();
			} else {
				newProject = new ProjectJ();
			}
			newProject.name = textProjectName.getText();
			shell.dispose();
		} else {
			// log
			new WhistleApi().logNewProject(serverUrl, ManagerMain.PREFERENCES.userId, textProjectName.getText(), "F", null);
			
			SWTUtil.error(shell.getText(), Language.getInstance().get("msg.existProject")
					+ Const.LINE_SEP + textProjectName.getText(), shell);
			// On failure the dialog stays open for another try, and a plain Project is returned if
			// it is then closed.
			newProject = new Project();
		}
	}
	
	private String[] getCheckerGroup(String language) {
		// Offline there are no checker groups; showCreate then leaves the combo untouched.
		if (ManagerMain.PREFERENCES.offline) {
			return null;
		}

		List<ProjectVo> list = main.getCheckerGroupList();
		List<String> listStr = new ArrayList<String>();
		String checkerGroup = null;
		// Replaced on each call so the lookup only holds labels for the current language.
		mapCheckerGroup = new LinkedHashMap<String, String>();
		
		if (list != null) {
			for (ProjectVo vo : list) {
				// A substring match. "java" contains both "j" and "java", so groups tagged with
				// either appear; "c" matches only "c". A null list yields an empty combo.
				if (language.contains(vo.getLanguage())) {
					checkerGroup = vo.getCheckerGroupNameAndCount();
					listStr.add(checkerGroup);
					mapCheckerGroup.put(checkerGroup, vo.getCheckerGroupName());
				}
			}
		}
		return listStr.toArray(new String[0]);
	}
	
	private String[] getExtenedLib(String language) {
		if (ManagerMain.PREFERENCES.offline) {
			return null;
		}
		
		String languageCode = null;
		
		// The server expects "j" for Java; "c" is passed unchanged.
		if ("java".equals(language)) {
			languageCode = "j";
		} else {
			languageCode = language;
		}

		// The list is fetched from the server on every call, using the configured server URL.
		List<ProjectVo> list = new WhistleApi().getProjectExtendedLib(languageCode, ManagerMain.PREFERENCES.serverUrl
				, new ManagerNewProjectProgressHandler(null), null);
		List<String> listStr = new ArrayList<String>();
		// Built from pieces into "-- NONE --", the exact text eventCreate checks to omit -EL.
		listStr.add("-- " + "NONE" + " --");
		
		if (list != null) {
			String str = null;
			for (ProjectVo vo : list) {
				if (language.contains(vo.getLanguage())) {
					str = vo.getExtendedLibraryName();
					// Entries with no library name are skipped.
					if (str != null ) {
						listStr.add(str);
					}
				}
			}
		}

		return listStr.toArray(new String[0]);
	}
}
