/*
 * A modal SWT dialog that reassigns one project's checker group for a single language and shows
 * the checkers each group enables. open stops at once in offline mode; otherwise it builds the
 * widgets with createContents, fills them with initValue, then runs the event loop until the shell
 * is disposed and returns isModifed. The combo shows "name and count" labels, and two maps convert
 * between those labels and plain group names. Group ids are resolved by scanning main's checker
 * group list. Choosing a group lists its checker names, and refresh reloads every list and
 * rebuilds the combo.
 */
package com.dalrinex.sparrow.whistle.manager.project;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectVo;
import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.manager.language.Language;
import com.dalrinex.sparrow.whistle.manager.main.ManagerMain;
import com.dalrinex.sparrow.whistle.manager.util.DelayWidgetEnablerThread;
import com.dalrinex.sparrow.whistle.manager.util.SWTUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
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
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class DialogModifyChecker extends Dialog implements SparrowLogger {

	private Shell shell;
	private ManagerMain main;
	private Point parentLocation;
	private Point parentSize;

	private String language;
	private Integer checkerGroupId;
	private String projectName;
	/**
	 * Checker names of the project's current group, set by initValue.
	 */
	private String[] items;

	private List checkerList;
	private Combo cmbCheckerGroup;

	/**
	 * Group id to the ids of its enabled checkers, taken from CheckerInfo for this language; a
	 * null map makes getEnableCheckerArr return "ERROR".
	 */
	private Map<Integer, java.util.List<Integer>> mapChecker;
	private Map<Integer, String> mapCheckerIdName;
	/**
	 * Combo label to group name; mapGroupToCombo holds the reverse. Both get entries only for
	 * groups of this language and are never cleared, so a refresh overwrites keys but keeps labels
	 * that vanished.
	 */
	private Map<String, String> mapComboToGroup;
	private Map<String, String> mapGroupToCombo;

	/**
	 * Returned by open; set after a confirmed modification and also after any refresh.
	 */
	private boolean isModifed = false;

	private ToolItem toolRefresh;

	/**
	 * @wbp.parser.constructor
	 */
	public DialogModifyChecker(Shell parent, String projectName, Integer checkerGroupId, String language, ManagerMain main) {
		super(parent);

		this.projectName = projectName;
		this.checkerGroupId = checkerGroupId;
		this.language = language;
		this.main = main;

		parentLocation = parent.getLocation();
		parentSize = parent.getSize();

		mapComboToGroup = new HashMap<>();
		mapGroupToCombo = new HashMap<>();

		// The shell is built here so that open's offline branch can use it as the error parent and
		// dispose it without createContents having run.
		shell = new Shell(getParent(), SWT.SHELL_TRIM | SWT.BORDER | SWT.APPLICATION_MODAL);
	}

	/**
	 * Blocks until the shell is disposed by OK, Cancel or closing the window.
	 */
	public boolean open() {
		// unable to use in offline mode
		if (ManagerMain.PREFERENCES.offline) {
			SWTUtil.error("ERROR", Language.getInstance().get("msg.nest.cant"), shell);
			shell.dispose();
			return false;
		}

		createContents();
		initValue();

		shell.open();
		shell.layout();

		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}

		return isModifed;
	}

	private void createContents() {
		// shell
		shell.setImage(Const.IMG_LOGO);
		shell.setText(Language.getInstance().get("modifyCheckerGroup") + " - " + projectName);
		shell.setLayout(new FillLayout(SWT.HORIZONTAL));

		Composite comp = new Composite(shell, SWT.NONE);
		GridLayout gl_comp = new GridLayout(1, false);
		gl_comp.verticalSpacing = 0;
		gl_comp.marginHeight = 0;
		gl_comp.marginWidth = 0;
		comp.setLayout(gl_comp);

		Composite compT = new Composite(comp, SWT.NONE);
		GridLayout gl_compT = new GridLayout(3, false);
		gl_compT.verticalSpacing = 10;
		gl_compT.marginWidth = 15;
		gl_compT.marginHeight = 15;
		compT.setLayout(gl_compT);
		GridData gd_compT = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gd_compT.heightHint = 400;
		compT.setLayoutData(gd_compT);
		Label lblCheckerGroup = new Label(compT, SWT.NONE);
		lblCheckerGroup.setFont(Const.FONT_BOLD);
		lblCheckerGroup.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblCheckerGroup.setText(Language.getInstance().get("checkerGroup") + " :");

		cmbCheckerGroup = new Combo(compT, SWT.READ_ONLY);
		cmbCheckerGroup.setVisibleItemCount(10);
		cmbCheckerGroup.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				eventModifyCheckerGroup(((Combo) e.getSource()).getText());
			}
		});
		cmbCheckerGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		ToolBar toolBar = new ToolBar(compT, SWT.RIGHT | SWT.FLAT);
		toolRefresh = new ToolItem(toolBar, SWT.NONE);
		toolRefresh.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				eventRefresh();
			}
		});
		toolRefresh.setImage(Const.IMG_REFRESH);
		toolRefresh.setToolTipText(Language.getInstance().get("refresh"));

		checkerList = new List(compT, SWT.BORDER | SWT.V_SCROLL);
		checkerList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));

		// separator
		Label sep = new Label(comp, SWT.HORIZONTAL | SWT.SEPARATOR);
		sep.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		// bottom buttons
		Composite compB = new Composite(comp, SWT.NONE);
		compB.setLayout(new GridLayout(4, true));
		compB.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, true, false, 1, 1));

		new Label(compB, SWT.NONE);
		new Label(compB, SWT.NONE);

		Button btnOk = new Button(compB, SWT.NONE);
		btnOk.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnOk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				eventOk();
			}
		});
		btnOk.setText("    " + Language.getInstance().get("modify") + "    ");

		Button btnCancel = new Button(compB, SWT.NONE);
		btnCancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				shell.dispose();
			}
		});
		btnCancel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnCancel.setText("    " + Language.getInstance().get("close") + "    ");

		// A long dummy entry makes pack size the shell wide enough for long labels; it is removed
		// before the real entries are added. Centering uses the size after packing.
		cmbCheckerGroup.add("DUMMYDUMMYDUMMYDUMMYDUMMYDUMMYDUMMY"); // for width
		shell.pack();
		cmbCheckerGroup.removeAll();

		shell.setLocation(SWTUtil.getCenterLocation(parentLocation, parentSize, shell.getSize()));
	}

	private void initValue() {

		mapChecker = CheckerInfo.getCheckerInfo(language).getMapChecker();
		mapCheckerIdName = CheckerInfo.getCheckerInfo(language).getMapCheckerIdName();

		for (ProjectVo vo : main.getCheckerGroupList()) {
			if (vo.getLanguage().equals(language)) {
				cmbCheckerGroup.add(vo.getCheckerGroupNameAndCount());
				mapComboToGroup.put(vo.getCheckerGroupNameAndCount(), vo.getCheckerGroupName());
				mapGroupToCombo.put(vo.getCheckerGroupName(), vo.getCheckerGroupNameAndCount());
			}
		}

		// select current project checker group
		cmbCheckerGroup.select(cmbCheckerGroup.indexOf(mapGroupToCombo.get(getCheckerGroup(checkerGroupId))));
		// The list is filled from the project's group id directly, not from the combo text.
		items = getEnableCheckerArr(checkerGroupId);
		applyChecker(items);
	}

	private void eventOk() {
		// no change
		if (checkerGroupId.equals(getCheckerGroupId(mapComboToGroup.get(cmbCheckerGroup.getText())))) {
			shell.dispose();
			return;
		}
		if (SWTUtil.confirm(shell.getText(), Language.getInstance().get("msg.modifyCheckerGroup"))) {
			// Waits one second on the UI thread after the request before marking the change and
			// closing.
			new ProjectManager().modifyProjectCheckerGroup(projectName, getCheckerGroupId(mapComboToGroup.get(cmbCheckerGroup.getText())));
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				logger.error(e,e);
			}
			isModifed = true;
			shell.dispose();
		}
	}

	/**
	 * Returns a single "ERROR" entry when either map is missing or the id is unknown, and an empty
	 * array when the group has no checkers. Otherwise it returns names sorted alphabetically; for
	 * example, ids 7 and 3 named "NullCheck" and "ArrayBound" give ["ArrayBound", "NullCheck"].
	 */
	private String[] getEnableCheckerArr(Integer checkerGroupId) {
		if (mapChecker == null) {
			return new String[] { "ERROR" };
		}
		java.util.List<Integer> listEnableCheckerInt = mapChecker.get(checkerGroupId);
		if (listEnableCheckerInt == null || mapCheckerIdName == null) {
			return new String[] { "ERROR" };
		}
		java.util.List<String> listEnableCheckerStr = new ArrayList<String>();
		for (Integer i : listEnableCheckerInt) {
			listEnableCheckerStr.add(mapCheckerIdName.get(i)); 
		}
		// This branch is needed: toArray into the one-slot array with an empty list would give a
		// one-element array holding null rather than an empty one.
		if (listEnableCheckerStr.size() == 0) {
			return new String[] {};
		} else {
			Collections.sort(listEnableCheckerStr);
			return listEnableCheckerStr.toArray(new String[] { "" });
		}
	}

	private void eventModifyCheckerGroup(String checkerGroup) {
		// Text that is not a known label, such as an empty combo text, is ignored.
		String temp = mapComboToGroup.get(checkerGroup);
		if (temp == null) {
			return;
		}

		// Looks the id up by name and this dialog's language; a null or negative id leaves the
		// list as it is.
		Integer checkerGroupId = getCheckerGroupId(temp);
		if (checkerGroupId != null && checkerGroupId >= 0) {
			String[] items = getEnableCheckerArr(checkerGroupId);
			applyChecker(items);
		}
	}

	private void eventRefresh() {
		// The button is disabled and handed to DelayWidgetEnablerThread, which is started before
		// the reload begins.
		toolRefresh.setEnabled(false);
		new DelayWidgetEnablerThread(toolRefresh).start();

		// The combo must be emptied because initValue adds every matching group again.
		cmbCheckerGroup.removeAll();

		ProjectManager projectManager = new ProjectManager();
		// main's lists are replaced first, then CheckerInfo for this language, because initValue
		// reads both.
		this.main.setCheckerGroupList(projectManager.getCheckerGroupList());
		this.main.setProjectGroupList(projectManager.getProjectGroupList());
		this.main.setProjectList(projectManager.getProjectList());

		CheckerInfo.refresh(language);

		initValue();
		// Marks the dialog as modified even when the group itself did not change.
		isModifed = true;
	}

	/**
	 * A null array leaves the list's current items in place.
	 */
	private void applyChecker(String[] items) {
		if (items != null) {
			checkerList.setItems(items);
		}
	}
	
	/**
	 * Returns the id of the first group whose name and language match, or null if none does.
	 */
	private Integer getCheckerGroupId(String checkerGroup) {
		for (ProjectVo vo : main.getCheckerGroupList()) {
			if (checkerGroup.equals(vo.getCheckerGroupName()) && language.equals(vo.getLanguage())) {
				return vo.getCheckerGroupId();
			}
		}
		return null;
	}
	
	/**
	 * Matches on id alone, ignoring language; returns an empty string when no group has that id.
	 */
	private String getCheckerGroup(Integer checkerGroupId) {
		for (ProjectVo vo : main.getCheckerGroupList()) {
			if (checkerGroupId.equals(vo.getCheckerGroupId())) {
				return vo.getCheckerGroupName();
			}
		}
		return "";
	}
	
}
