/*
 * Shows a modal dialog in which the user picks one project group from a tree built from main's
 * project group list, or ticks the unselect box to choose none. open() builds the widgets, fills
 * the tree through initValue and makeTree, then runs the event loop until the shell is disposed
 * and returns projectGroupId. The chosen id travels through btnOk's data: tree selection writes
 * it, and eventOk copies it into projectGroupId, or -1 when unselect is ticked, before disposing
 * the shell. Cancel or closing the window leaves projectGroupId at the id passed to the
 * constructor. Refresh reloads the lists from a new ProjectManager into main and rebuilds the
 * tree.
 */
package com.dalrinex.sparrow.whistle.manager.project;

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
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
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
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class DialogSelectProjectGroup extends Dialog {
	private Shell shell;
	private Point parentLocation;
	private Point parentSize;

	private ManagerMain main;
	
	private ToolItem toolRefresh; 
	/**
	 * Every TreeItem created by makeTree, in creation order; used to find the preselected item and
	 * to expand or collapse all, and reassigned on each initValue run.
	 */
	private List<TreeItem> listTreeItem;
	/**
	 * Id to display name for all groups, filled by initValue and read by makeTree for item texts;
	 * it is never cleared, so a refresh overwrites entries id by id.
	 */
	private Map<Integer, String> mapProjectGroupIdName;
	
	/**
	 * Holds the id passed in until eventOk overwrites it; open() returns it, so Cancel returns the
	 * original id and OK with unselect ticked returns -1.
	 */
	private Integer projectGroupId;
	private Tree tree;
	 
	private Button btnOk;
	private Button chkUnselect;
	private MenuItem menuSelect;
	
	/**
	 * Only creates the shell and records the parent's location and size for centring; the widgets
	 * are built later in open(). selecteId may be null or -1 for no current group.
	 */
	public DialogSelectProjectGroup(Shell parent, Integer selecteId, ManagerMain main) {
		super(parent);
		
		shell = new Shell(getParent(), SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM | SWT.MIN | SWT.MAX | SWT.RESIZE);
		
		parentLocation = parent.getLocation();
		parentSize = parent.getSize();
		
		this.main = main;
		this.projectGroupId = selecteId;
		
		mapProjectGroupIdName = new HashMap<Integer, String>();
	}
	
	/**
	 * Blocks in the SWT event loop until the shell is disposed by OK, the context menu, Cancel or
	 * the window close button; createContents must run before initValue because initValue writes
	 * to tree, btnOk and chkUnselect.
	 */
	public Integer open() {
		createContents();
		initValue();
		
        shell.open();
        shell.layout();
        
        Display display = getParent().getDisplay();
        while (!shell.isDisposed()) {
                if (!display.readAndDispatch())
                        display.sleep();
        }
        
        return projectGroupId;
	}
	
	private void createContents() {
		shell.setImage(Const.IMG_LOGO);
		shell.setText(Language.getInstance().get("selectProjectGroup"));
		shell.setLayout(new FillLayout(SWT.HORIZONTAL));
		
		Composite comp = new Composite(shell, SWT.NONE);
		comp.setLayout(new GridLayout(1, false));
		
		Composite compT = new Composite(comp, SWT.NONE);
		GridLayout gl_compT = new GridLayout(1, false);
		gl_compT.marginWidth = 15;
		gl_compT.marginHeight = 15;
		gl_compT.verticalSpacing = 3;
		gl_compT.horizontalSpacing = 3;
		compT.setLayout(gl_compT);
		GridData gd_compT = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gd_compT.heightHint = 300;
		compT.setLayoutData(gd_compT);
		
		Composite compTree = new Composite(compT, SWT.BORDER);
		compTree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		GridLayout gl_compTree = new GridLayout(1, false);
		gl_compTree.verticalSpacing = 0;
		gl_compTree.marginWidth = 0;
		gl_compTree.marginHeight = 0;
		compTree.setLayout(gl_compTree);
		 
		Composite compUnselect = new Composite(compTree, SWT.NONE);
		compUnselect.setBackground(SWTUtil.getColor("b0c4de"));
		compUnselect.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		GridLayout gl_compUnselect = new GridLayout(2, false);
		gl_compUnselect.marginWidth = 0;
		gl_compUnselect.marginLeft = 5;
		gl_compUnselect.marginHeight = 1;
		compUnselect.setLayout(gl_compUnselect);
		
		chkUnselect = new Button(compUnselect, SWT.CHECK);
		chkUnselect.setBackground(chkUnselect.getParent().getBackground());
		chkUnselect.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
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
		
		ToolBar toolBar = new ToolBar(compToolbar, SWT.FLAT | SWT.RIGHT);
		toolBar.setBackground(toolBar.getParent().getBackground());
		toolRefresh = new ToolItem(toolBar, SWT.NONE);
		toolRefresh.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				eventRefresh();
			}
		});
		toolRefresh.setImage(Const.IMG_REFRESH);
		
		ToolItem toolExpand = new ToolItem(toolBar, SWT.NONE);
		toolExpand.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				expandAllTree(true);
			}
		});
		toolExpand.setImage(Const.IMG_ALL_EXPAND);
		
		ToolItem toolCoallpse = new ToolItem(toolBar, SWT.NONE);
		toolCoallpse.setImage(Const.IMG_ALL_COLLAPSE);
		toolCoallpse.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				expandAllTree(false);
			}
		});
		
		chkUnselect.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				eventCheckUnselect((Button) e.getSource());
			}
		});
		// Ticked by default here; initValue later sets it from projectGroupId.
		chkUnselect.setSelection(true);
		
		Composite compBar = new Composite(compTree, SWT.NONE);
		compBar.setBackground(SWTUtil.getColor("808080"));
		GridData gd_compBar = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		gd_compBar.heightHint = 2;
		compBar.setLayoutData(gd_compBar);
		compBar.setLayout(new FillLayout(SWT.HORIZONTAL));
		
		tree = new Tree(compTree, SWT.VIRTUAL | SWT.FULL_SELECTION);
		tree.addMenuDetectListener(new MenuDetectListener() {
			@Override
			public void menuDetected(MenuDetectEvent e) {
				// Select in the context menu is enabled only when exactly one item is selected; it
				// runs the same eventOk as the OK button.
				menuSelect.setEnabled(tree.getSelectionCount() == 1);
			}
		});
		tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		Menu menu = new Menu(tree);
		tree.setMenu(menu);
		
		menuSelect = new MenuItem(menu, SWT.NONE);
		menuSelect.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				eventOk();
			}
		});
		menuSelect.setText(Language.getInstance().get("select"));
		tree.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				eventSelectTree();
			}
		});
		tree.setFocus();
		
		Composite compB = new Composite(comp, SWT.NONE);
		compB.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		compB.setLayout(new GridLayout(2, false));
	
		// invisible placeholder that keeps the dialog wide enough
		Label lblDummy = new Label(compB, SWT.NONE);
		lblDummy.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		// The width comes from the measured text of forty characters; setVisible(false) hides the
		// label but GridLayout still reserves its size because no exclude flag is set.
		StringBuilder sb = new StringBuilder();
		for (int i = 0 ; i < 40 ; i++) {
			sb.append("Q");
		}
		lblDummy.setText(sb.toString());
		lblDummy.setVisible(false);
		
		Composite compControl = new Composite(compB, SWT.NONE);
		compControl.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
		GridLayout gl_compControl = new GridLayout(3, false);
		gl_compControl.marginWidth = 0;
		gl_compControl.marginHeight = 0;
		compControl.setLayout(gl_compControl);
		
		btnOk = new Button(compControl, SWT.NONE);
		btnOk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				eventOk();
			}
		});
		
		btnOk.setText("    " + Language.getInstance().get("ok") + "    ");
		// -1 is the no-choice value: if the user unticks unselect but never selects an item,
		// eventOk returns -1.
		btnOk.setData(-1);
		
		Button btnCancel = new Button(compControl, SWT.NONE);
		btnCancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				shell.dispose();
			}
		});
		btnCancel.setText("    " + Language.getInstance().get("cancel") + "    ");
		
		new Label(compControl, SWT.NONE);
		
		// Packs first so the shell size is known, then centres the shell over the parent using the
		// location and size recorded in the constructor.
		shell.pack();
		shell.setLocation(SWTUtil.getCenterLocation(parentLocation, parentSize, shell.getSize()));
	}
	
	/**
	 * Two passes over the groups: the first records each id's parent and name and collects roots
	 * whose parent is null, the second groups ids into a child set under their parent. Ids whose
	 * parent never appears in the list are not reached from any root, so they get no tree item; a
	 * null list yields an empty tree.
	 */
	private void initValue() {
		List<ProjectVo> listProjectGroup = main.getProjectGroupList();
		Map<Integer, Integer> mapChildParent = new HashMap<Integer, Integer>();
		Map<Integer, Set<Integer>> mapIdChildren = new HashMap<Integer, Set<Integer>>();
		final List<Integer> listRootId = new ArrayList<Integer>();
		final Map<Integer, String> mapIdName = new HashMap<Integer, String>();
		
		if (listProjectGroup != null) {
			for (ProjectVo vo : listProjectGroup) {
				mapChildParent.put(vo.getProjectGroupId(), vo.getProjectGroupParentId());
				mapProjectGroupIdName.put(vo.getProjectGroupId(), vo.getProjectGroupName());
				
				if (vo.getProjectGroupParentId() == null) {
					listRootId.add(vo.getProjectGroupId());
					mapIdName.put(vo.getProjectGroupId(), vo.getProjectGroupName());
				}
			}
			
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
		
		// Roots are sorted by name; if either name is null compareTo throws and the comparator
		// reports the pair as equal.
		Collections.sort(listRootId, new Comparator<Integer>() {
			@Override
			public int compare(Integer i1, Integer i2) {
				try {
					return mapIdName.get(i1).compareTo(mapIdName.get(i2));
				} catch (Exception e) {
					return 0;
				}
			}
		});
			
		for (Integer rootId : listRootId) {
			makeTree(rootId, mapIdChildren, null);
		}
		
		// Example: projectGroupId 7 selects the item whose data is 7 and puts 7 into btnOk's data,
		// so OK without a new click returns 7. Only root items are expanded here.
		for (TreeItem ti : listTreeItem) {
			if (((Integer) ti.getData()).equals(projectGroupId)) {
				tree.select(ti);
				btnOk.setData(ti.getData());
			} 
			
			if (listRootId.contains(ti.getData())) {
				ti.setExpanded(true);
			}
		}
		
		// null or -1 ticks unselect and disables the tree; any other id leaves the tree enabled.
		// The Integer is unboxed for the -1 test only after the null check has failed.
		chkUnselect.setSelection(projectGroupId == null || projectGroupId == -1);
		tree.setEnabled(! chkUnselect.getSelection());
	}
	
	/**
	 * Depth-first: creates an item under treeItem, or a bold top-level item when treeItem is null,
	 * stores the id as its data, then recurses into the children sorted by name. Each child is
	 * wrapped in a single-entry map so MapComparator can sort by its name; children {4:"Beta",
	 * 9:"Alpha"} become items Alpha then Beta.
	 */
	private void makeTree(Integer id, Map<Integer, Set<Integer>> mapIdChildren, TreeItem treeItem) {
		if (treeItem == null) {
			treeItem = new TreeItem(tree, SWT.NONE);
			treeItem.setFont(Const.FONT_BOLD);
		} else {
			treeItem = new TreeItem(treeItem, SWT.NONE);
		}
		
		// Added before the children are built, so listTreeItem ends up in preorder.
		listTreeItem.add(treeItem);
		treeItem.setData(id);
		treeItem.setText(mapProjectGroupIdName.get(id));
		
		if (mapIdChildren.get(id) != null) {
			List<Map<Integer, String>> list = new ArrayList<Map<Integer, String>>();
			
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
	
	private void expandAllTree(boolean b) {
		for (TreeItem ti : listTreeItem) {
			ti.setExpanded(b);
		}
	}
	
	/**
	 * Disables the refresh tool item and hands it to DelayWidgetEnablerThread, clears the tree,
	 * stores fresh checker group, project group and project lists from a new ProjectManager in
	 * main, then rebuilds from main's new project group list. initValue then resets the unselect
	 * box from projectGroupId, which still holds the constructor's id.
	 */
	private void eventRefresh() {
		toolRefresh.setEnabled(false);
		new DelayWidgetEnablerThread(toolRefresh).start();
		
		tree.removeAll();
		
		ProjectManager projectManager = new ProjectManager();
		main.setCheckerGroupList(projectManager.getCheckerGroupList());
		main.setProjectGroupList(projectManager.getProjectGroupList());
		main.setProjectList(projectManager.getProjectList());
		
		initValue();
	}
	
	/**
	 * Copies the first selected item's id into btnOk's data; the tree has no SWT.MULTI style, so
	 * at most one item can be selected.
	 */
	private void eventSelectTree() {
		TreeItem[] treeItems = tree.getSelection();
		
		if (treeItems != null && treeItems.length > 0) {
			TreeItem ti = treeItems[0];
			
			if (ti.getData() != null && ti.getData() instanceof Integer) {
				btnOk.setData(ti.getData());
			}
		}
	}
	
	/**
	 * Ticking disables the tree so no group can be picked; btnOk's data is kept, so unticking
	 * again restores the earlier pick.
	 */
	private void eventCheckUnselect(Button chk) {
		tree.setEnabled(! chk.getSelection());
	}
	
	/**
	 * Starts from -1 and takes btnOk's data only when unselect is unticked; with the box ticked it
	 * returns -1 even if item 7 was selected. Disposing the shell ends the loop in open().
	 */
	private void eventOk() {
		projectGroupId = -1;
		
		if (! chkUnselect.getSelection()) {
			if (btnOk.getData() != null) {
				projectGroupId = (Integer) btnOk.getData();
			}
		}
		
	    shell.dispose();
	}
}
