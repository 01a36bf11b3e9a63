/*
 * Shows a modal SWT dialog that lets the user move a named project into a different project group,
 * or into no group, picked from a tree built from the manager's cached project-group list. open()
 * builds the widgets in createContents, fills them in initValue, then runs the event loop until
 * the shell is disposed, and returns whether a change or a refresh happened. initValue works out
 * root groups and child sets from each group's parent id, and makeTree adds items recursively,
 * recording each one in listTreeItem for the select and expand loops. The unselect checkbox
 * disables the tree and means "no group". eventModify calls ProjectManager only when the chosen id
 * differs from the starting one and the user confirms.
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
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class DialogModifyProjectGroup extends Dialog implements SparrowLogger {
	/**
	 * Pause after sending the modification; it runs on the UI thread, so the dialog stays frozen
	 * for one second before it closes.
	 */
	private static final long SLEEP_NEST_RESPONSE = 1000L;
	/**
	 * Field initializers run after super(parent), so getParent() already returns the parent shell
	 * here; APPLICATION_MODAL blocks input to other windows while this one is open.
	 */
	private Shell shell = new Shell(getParent(), SWT.SHELL_TRIM | SWT.BORDER | SWT.APPLICATION_MODAL);
	/**
	 * Parent bounds are captured once in the constructor and used only to centre the dialog after
	 * pack.
	 */
	private Point parentLocation;
	private Point parentSize;
	private ManagerMain main;
	private ToolItem toolRefresh;
	
	/**
	 * Every item made by makeTree, parents before their children; initValue replaces the list on
	 * each fill.
	 */
	private List<TreeItem> listTreeItem;
	/**
	 * Id to name for every group seen; it is never cleared, so a refresh overwrites names but
	 * keeps entries for ids that no longer exist.
	 */
	private Map<Integer, String> mapProjectGroupIdName;
	
	/**
	 * Group the project had when the dialog opened; null means it had no group.
	 */
	private Integer projectGroupId;
	private Tree tree;
	private Button btnOk;
	private Button chkUnselect;
	private Button btnCancel;
	private Label lblProjectGroup;
	private String projectName;
	private String language;
	/**
	 * Value returned by open(); set by a confirmed modification or by any refresh.
	 */
	private boolean isModifed;
	
	public DialogModifyProjectGroup(Shell parent, String projectName, Integer projectGroupId, String language, ManagerMain main) {
		super(parent);
		this.projectName = projectName;
		this.projectGroupId = projectGroupId;
		this.language = language;
		this.main = main;
		this.parentLocation = parent.getLocation();
		this.parentSize = parent.getSize();
		this.mapProjectGroupIdName = new HashMap<Integer, String>();
	}
	
	/**
	 * Returns false at once when offline, after showing the error and disposing the shell.
	 * createContents must run before initValue, because initValue writes into the label, tree and
	 * checkbox it creates.
	 */
	public boolean open() {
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
		// Blocks until the shell is disposed by the close button, the window frame or eventModify.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) display.sleep();
		}
		return isModifed;
	}
	
	/**
	 * A three-column grid holds the current-group label row and the tree panel, which spans all
	 * three columns. Below it come a separator and the button row.
	 */
	private void createContents() {
		shell.setImage(Const.IMG_LOGO);
		shell.setText(Language.getInstance().get("modifyProjectGroup") + " - " + projectName);
		shell.setLayout(new FillLayout(SWT.HORIZONTAL));
		
		Composite comp = new Composite(shell, SWT.NONE);
		GridLayout gl_comp = new GridLayout(1, false);
		gl_comp.horizontalSpacing = 0;
		gl_comp.verticalSpacing = 0;
		gl_comp.marginWidth = 0;
		gl_comp.marginHeight = 0;
		comp.setLayout(gl_comp);
		
		Composite compT = new Composite(comp, SWT.NONE);
		GridData gd_compT = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gd_compT.heightHint = 300;
		compT.setLayoutData(gd_compT);
		
		GridLayout gl_compT = new GridLayout(3, false);
		gl_compT.marginWidth = 15;
		gl_compT.marginHeight = 15;
		compT.setLayout(gl_compT);
		
		Label lblProjectGroupL = new Label(compT, SWT.NONE);
		lblProjectGroupL.setFont(Const.FONT_BOLD);
		lblProjectGroupL.setText(Language.getInstance().get("projectGroup") + " :");
		
		lblProjectGroup = new Label(compT, SWT.NONE);
		lblProjectGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// Empty filler for the third column, so the tree panel starts on a new row.
		new Label(compT, SWT.NONE);
		
		Composite compTree = new Composite(compT, SWT.BORDER);
		GridLayout gl_compTree = new GridLayout(1, false);
		gl_compTree.horizontalSpacing = 0;
		gl_compTree.verticalSpacing = 0;
		gl_compTree.marginWidth = 0;
		gl_compTree.marginHeight = 0;
		compTree.setLayout(gl_compTree);
		
		compTree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		
		// Header strip above the tree, holding the unselect checkbox on the left and the
		// refresh/expand/collapse toolbar pushed to the right.
		Composite compUnselect = new Composite(compTree, SWT.NONE);
		compUnselect.setBackground(SWTUtil.getColor("b0c4de"));
		GridLayout gl_compUnselect = new GridLayout(2, false);
		gl_compUnselect.marginLeft = 5;
		gl_compUnselect.marginWidth = 0;
		gl_compUnselect.marginHeight = 1;
		compUnselect.setLayout(gl_compUnselect);
		
		compUnselect.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		chkUnselect = new Button(compUnselect, SWT.CHECK);
		chkUnselect.setBackground(chkUnselect.getParent().getBackground());
		chkUnselect.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				eventCheckUnselect((Button)e.getSource());
			}
		});
		chkUnselect.setText(Language.getInstance().get("unselect"));
		chkUnselect.setForeground(SWTUtil.getColor("5957dd"));
		
		Composite compToolbar = new Composite(compUnselect, SWT.NONE);
		compToolbar.setBackground(compToolbar.getParent().getBackground());
		compToolbar.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
		GridLayout gl_compToolbar = new GridLayout(1, false);
		gl_compToolbar.marginWidth = 0;
		gl_compToolbar.verticalSpacing = 0;
		gl_compToolbar.horizontalSpacing = 0;
		gl_compToolbar.marginHeight = 0;
		compToolbar.setLayout(gl_compToolbar);
		
		ToolBar toolBar = new ToolBar(compToolbar, SWT.RIGHT | SWT.FLAT);
		toolBar.setBackground(toolBar.getParent().getBackground());
		toolRefresh = new ToolItem(toolBar, SWT.NONE);
		toolRefresh.setImage(Const.IMG_REFRESH);
		toolRefresh.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				eventRefresh();
			}
		});
		toolRefresh.setToolTipText(Language.getInstance().get("refresh"));
		
		ToolItem toolExpand = new ToolItem(toolBar, SWT.NONE);
		toolExpand.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				expandAllTree(true);
			}
		});
		toolExpand.setImage(Const.IMG_ALL_EXPAND);
		toolExpand.setToolTipText(Language.getInstance().get("expandAll"));
		
		ToolItem toolCollapse = new ToolItem(toolBar, SWT.NONE);
		toolCollapse.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				expandAllTree(false);
			}
		});
		toolCollapse.setImage(Const.IMG_ALL_COLLAPSE);
		toolCollapse.setToolTipText(Language.getInstance().get("collapseAll"));
		
		Composite compBar = new Composite(compTree, SWT.NONE);
		compBar.setBackground(SWTUtil.getColor("808080"));
		GridData gd_compBar = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		gd_compBar.heightHint = 2;
		compBar.setLayoutData(gd_compBar);
		compBar.setLayout(new FillLayout(SWT.HORIZONTAL));
		
		tree = new Tree(compTree, SWT.FULL_SELECTION | SWT.VIRTUAL);
		tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		// Each tree selection stores the chosen group id as the OK button's data, through
		// eventSelectTree.
		tree.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				eventSelectTree();
			}
		});
		tree.setFocus();
		
		Label separator = new Label(comp, SWT.SEPARATOR | SWT.HORIZONTAL);
		separator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Composite compB = new Composite(comp, SWT.NONE);
		compB.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		GridLayout gl_compB = new GridLayout(3, false);
		gl_compB.horizontalSpacing = 10;
		compB.setLayout(gl_compB);
		
		// GridLayout still lays out an invisible control, so this hidden 40-character label fills
		// the first column, pushes both buttons to the right and widens the dialog.
		Label lblDummy = new Label(compB, SWT.NONE);
		StringBuilder sb = new StringBuilder();
		for (int i = 0 ; i < 40 ; i++) { sb.append("Q"); }
		lblDummy.setText(sb.toString());
		lblDummy.setVisible(false);
		
		btnOk = new Button(compB, SWT.NONE);
		btnOk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				eventModify();
			}
		});
		btnOk.setText("    " + Language.getInstance().get("modify") + "    ");
		
		btnCancel = new Button(compB, SWT.NONE);
		btnCancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				shell.close();
			}
		});
		btnCancel.setText("    " + Language.getInstance().get("close") + "    ");
		
		// Pack first so the shell has its final size before it is centred over the parent.
		shell.pack();
		shell.setLocation(SWTUtil.getCenterLocation(parentLocation, parentSize, shell.getSize()));

	}
	
	private void eventSelectTree() {
		btnOk.setData(selectedProjectGroupId());
	}
	
	/**
	 * Walks every recorded item, leaves included; works on the items from the latest initValue.
	 */
	private void expandAllTree(boolean expand) {
		for (TreeItem ti : listTreeItem) {
			ti.setExpanded(expand);
		}
	}
	
	private void initValue() {
		List<ProjectVo> listProjectGroup = main.getProjectGroupList();
		
		Map<Integer, Integer> mapChildParent = new HashMap<Integer, Integer>();
		Map<Integer, Set<Integer> > mapIdChildren = new HashMap<Integer, Set<Integer>>();
		List<Integer> listRootId = new ArrayList<Integer>();
		
		final Map<Integer, String> mapIdName = new HashMap<Integer, String>();
		
		// A null list leaves the tree empty and listRootId empty.
		if (listProjectGroup != null) {
			for (ProjectVo vo : listProjectGroup) {
				mapChildParent.put(vo.getProjectGroupId(), vo.getProjectGroupParentId());
				mapProjectGroupIdName.put(vo.getProjectGroupId(), vo.getProjectGroupName());
				
				// Only groups with a null parent become roots. A group whose parent id is missing
				// from the list is neither a root nor reachable from one, so it is never shown.
				if (vo.getProjectGroupParentId() == null) {
					listRootId.add(vo.getProjectGroupId());
					mapIdName.put(vo.getProjectGroupId(), vo.getProjectGroupName());
				}
			}
			
			// Builds parent to children sets, e.g. groups 1 (root), 2 (parent 1) and 3 (parent 1)
			// give {1: {2, 3}}.
			for (ProjectVo vo : listProjectGroup) {
				Integer parentId = mapChildParent.get(vo.getProjectGroupId());
				if (parentId != null) {
					Set<Integer> setChildren = mapIdChildren.get(parentId);
					if (setChildren == null) {
						setChildren = new HashSet<Integer>();
						mapIdChildren.put(parentId, setChildren);
					}
					setChildren.add(vo.getProjectGroupId());
				}
			}
		}
		
		listTreeItem = new ArrayList<TreeItem>();
		
		// Sorts roots by name; a null name throws inside the try and the pair compares as equal
		// (0).
		Collections.sort(listRootId, new Comparator<Integer>(){
			public int compare(Integer i1, Integer i2) {
				try { return mapIdName.get(i1).compareTo(mapIdName.get(i2)); } catch(Exception e) {}
				return 0;
			}
		});
		for (Integer rootId : listRootId) {
			makeTree(rootId, mapIdChildren, null);
		}
		
		// Shows the unselect text when the project has no group, otherwise the name of its current
		// group.
		if (projectGroupId == null) {
			lblProjectGroup.setText(Language.getInstance().get("unselect"));
		} else {
			lblProjectGroup.setText(mapProjectGroupIdName.get(projectGroupId));
		}
		
		// makeTree stores an Integer on every item, so the cast holds; with a null projectGroupId,
		// equals never matches and nothing is selected. Only root items are expanded, so children
		// start hidden.
		for (TreeItem ti : listTreeItem) {
			if (((Integer)ti.getData()).equals(projectGroupId)) {
				tree.select(ti);
			}
			
			if (listRootId.contains(ti.getData())) {
				ti.setExpanded(true);
			}
		}
		
		// Repacks the label so its size fits the new text.
		lblProjectGroup.pack();
		
		// Initial state follows the starting group: no group means the box is checked and the tree
		// disabled.
		chkUnselect.setSelection(projectGroupId == null);
		tree.setEnabled(projectGroupId != null);
	}
	
	/**
	 * A null parent item makes a bold top-level item; otherwise a child of the given item.
	 * Children are wrapped as one-entry id-to-name maps, sorted with MapComparator and recursed in
	 * that order, so recursion depth equals tree depth.
	 */
	private void makeTree(Integer id, Map<Integer, Set<Integer>> mapIdChildren, TreeItem treeItem) {
		if (treeItem == null) {
			treeItem = new TreeItem(tree, SWT.NONE);
			treeItem.setFont(Const.FONT_BOLD);
		} else {
			treeItem = new TreeItem(treeItem, SWT.NONE);
		}
		
		listTreeItem.add(treeItem);
		treeItem.setData(id);
		treeItem.setText(mapProjectGroupIdName.get(id));
		
		if (mapIdChildren.get(id) != null) {
			List<Map<Integer, String> > list = new ArrayList<Map<Integer,String>>();
			for (Integer childId : mapIdChildren.get(id)) {
				Map<Integer, String> map = new HashMap<Integer, String>();
				map.put(childId, mapProjectGroupIdName.get(childId));
				list.add(map);
			}
			Collections.sort(list, new MapComparator());
			for (Map<Integer, String> map : list) {
				for (Integer childId : map.keySet()) {
					makeTree(childId, mapIdChildren, treeItem);
				}
			}
		}
	}
	
	/**
	 * Records the user's choice before the tree is cleared, reloads the checker group, project
	 * group and project lists into main, and rebuilds through initValue. initValue resets the
	 * checkbox and tree to the original group's state, so the steps after it restore the user's
	 * own choice.
	 */
	private void eventRefresh() {
		eventSelectTree();
		Integer selected = null;
		boolean unselected = chkUnselect.getSelection();
		if (!unselected) {
			selected = selectedProjectGroupId();
		}
		
		// Prevent event during refresh
		toolRefresh.setEnabled(false);
		new DelayWidgetEnablerThread(toolRefresh).start();
		
		tree.removeAll();
		ProjectManager projectManager = new ProjectManager();
		main.setCheckerGroupList(projectManager.getCheckerGroupList());
		main.setProjectGroupList(projectManager.getProjectGroupList());
		main.setProjectList(projectManager.getProjectList());
		
		initValue();
		// Set even when nothing changed, so open() reports true after any refresh.
		isModifed = true;
		
		// Both branches put the checkbox back to its recorded state and then sync the tree's
		// enabled state to it.
		if (unselected) {
			chkUnselect.setSelection(true);
			eventCheckUnselect(chkUnselect);
		} else {
			chkUnselect.setSelection(false);
			eventCheckUnselect(chkUnselect);
		}
		
		// E.g. the user had group 7 selected: if 7 still exists it is reselected and the tree
		// enabled; if it vanished, the box is checked and the tree disabled, so OK would clear the
		// group.
		if (selected != null) {
			for (TreeItem ti : listTreeItem) {
				if (selected.equals(ti.getData())) {
					tree.select(ti);
					chkUnselect.setSelection(false);
					eventCheckUnselect(chkUnselect);
					return;
				}
			}
			chkUnselect.setSelection(true);
			eventCheckUnselect(chkUnselect);
		}
	}
	
	/**
	 * Without SWT.MULTI at most one item is selected; returns its Integer data, or null when
	 * nothing is selected.
	 */
	private Integer selectedProjectGroupId() {
		TreeItem[] treeItems = tree.getSelection();
		if (treeItems != null && treeItems.length > 0) {
			TreeItem ti = treeItems[0];
			if (ti.getData() != null) {
				if (ti.getData() instanceof Integer) {
					return (Integer) ti.getData();
				}
			}
		}
		return null;
	}
	
	/**
	 * A checked box disables the tree but keeps its selection, so unchecking it brings the earlier
	 * choice back.
	 */
	private void eventCheckUnselect(Button chk) {
		tree.setEnabled(!chk.getSelection());
	}
	
	/**
	 * Null-safe equality: two nulls are equal, while null and a value are not.
	 */
	private boolean equalsInteger(Integer first, Integer second) {
		if (first == null && second == null) return true;
		if (first == null && second != null) return false;
		if (first != null && second == null) return false;
		return first.equals(second);
	}
	
	/**
	 * An unchecked box with no selection shows a caution and leaves the dialog open. If the new id
	 * (null when the box is checked) equals the starting id, the dialog closes with no server
	 * call. Otherwise, after confirmation, the project is moved, e.g. starting group 5 with the
	 * box checked sends null. Declining keeps the dialog open.
	 */
	private void eventModify() {
		if (!chkUnselect.getSelection() && selectedProjectGroupId() == null) {
			SWTUtil.caution(Language.getInstance().get("msg.selectProjectGroup"), shell);
			return;
		}
		
		Integer newProjectGroupId = null;
		if (!chkUnselect.getSelection()) {
			newProjectGroupId = selectedProjectGroupId();
		}
		
		if (!equalsInteger(newProjectGroupId, projectGroupId)) {
			if (SWTUtil.confirm(shell.getText(), Language.getInstance().get("msg.modifyProjectGroup"))) {
				new ProjectManager().modifyProjectGroup(projectName, newProjectGroupId, language);
				try {
					// An interrupt during the pause is only logged; the flag is still set and the
					// dialog still closes.
					Thread.sleep(SLEEP_NEST_RESPONSE);
				} catch (InterruptedException e) {
					logger.error(e, e);
				}
				isModifed = true;
				shell.dispose();
			}
		} else {
			shell.dispose();
		}
	}

}
