/*
 * Rebuilds the main window's C and J project trees on a background thread. Offline, it scans local
 * project directories and files each one under C or J by the first letter of its language file.
 * Online, it fetches project, checker-group and project-group lists, sorts them, stores them on
 * main, creates each project locally and adds tree items. Every widget change goes through
 * syncExec. The run stops whenever a root tree item has been disposed. At the end it sorts and
 * expands the trees, brings the tree composite to the front and re-enables the menu, tool and
 * popup items.
 */
package com.dalrinex.sparrow.whistle.manager.main;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectVo;
import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.manager.language.Language;
import com.dalrinex.sparrow.whistle.manager.project.CheckerInfo;
import com.dalrinex.sparrow.whistle.manager.project.FileFilterProject;
import com.dalrinex.sparrow.whistle.manager.project.ProjectManager;
import com.dalrinex.sparrow.whistle.manager.util.DelayWidgetEnablerThread;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Project List load thread
 * 
 * 
 */
public class LoadProjectThread extends Thread implements SparrowLogger{

	private ManagerMain main;
	/**
	 * True on the first load: the widgets are enabled with zero delay and checker info is not
	 * refreshed.
	 */
	private boolean init;

	/**
	 * These fields carry values into and out of the syncExec runnables. syncExec waits for each
	 * runnable to finish, so each iteration's value is used before the next one overwrites it.
	 */
	private ProjectVo projectVo;
	private File tempFile;
	private TreeItem tempTi;

	private ProjectManager projectManager;

	public LoadProjectThread(ManagerMain main, boolean init) {
		this.main = main;
		this.init = init;
		projectManager = new ProjectManager();
	}

	@Override
	public void run() {
		Thread thread = null;
		
		// A disposed root item means the tree is gone, so there is nothing to rebuild.
		if(main.getTreeItemC()!=null && main.getTreeItemC().isDisposed()) {
			return;
		}
		
		if(main.getTreeItemJ()!=null && main.getTreeItemJ().isDisposed()) {
			return;
		}
		/*
		 * make progress & tree
		 */
		if (ManagerMain.PREFERENCES.offline) {
			/*
			 * load project lists from local
			 */

			/*
			 * clear
			 */
			if (main.getTreeItemC() != null) {
				// The Thread object is used only as a Runnable for syncExec and is never started.
				thread = new Thread() {
					public void run() {
						main.getTreeItemC().removeAll();
					}
				};
				main.getTreeItemC().getDisplay().syncExec(thread);
			}

			if (main.getTreeItemJ() != null) {
				thread = new Thread() {
					public void run() {
						main.getTreeItemJ().removeAll();
					}
				};
				main.getTreeItemJ().getDisplay().syncExec(thread);
			}

			/*
			 * make
			 */
			File[] files = new File(Const.DIR_DATA_PROJECT).listFiles();
			// listFiles returns null when the data directory is missing or cannot be read.
			if (files != null) {
				File[] fileLanguages = null;
				
				// An exception abandons the remaining directories after logging; items already
				// added stay in the tree.
				try {
					for (File file : files) {
						tempFile = file;
						fileLanguages = file.listFiles(new FileFilterProject());
						// Directories with zero or several matching language files are skipped.
						if (fileLanguages != null && fileLanguages.length == 1) {
							/*
							 * make C
							 */
							if ("c".equals(fileLanguages[0].getName().substring(0, 1))) {
								if (main.getTreeItemC() == null) {
									continue;
								}

								thread = new Thread() {
									public void run() {
										tempTi = new TreeItem(main.getTreeItemC(), SWT.NONE);
										tempTi.setFont(Const.FONT_NORMAL);
									}
								};
								main.getTreeItemC().getDisplay().syncExec(thread);

							} else
							/*
							 * make J
							 */
							{
								if (main.getTreeItemJ() == null) {
									continue;
								}

								thread = new Thread() {
									public void run() {
										tempTi = new TreeItem(main.getTreeItemJ(), SWT.NONE);
										tempTi.setFont(Const.FONT_NORMAL);
									}
								};
								main.getTreeItemJ().getDisplay().syncExec(thread);
							}

							// tempTi is the item just created by the preceding syncExec, so it
							// gets this directory's name.
							if(tempTi != null) {
								thread = new Thread() {
									public void run() {
										tempTi.setText(tempFile.getName());
									}
								};
								tempTi.getDisplay().syncExec(thread);
							}
						}
					}
				} catch (Exception e ) {
					logger.error(e, e);
				}
			}

		} else {

			/*
			 * load project lists from nest
			 */

			List<ProjectVo> projectList = projectManager.getProjectList();
			if (projectList != null) {
				// Sorts by name with String.compareTo, which is case-sensitive; the tree items are
				// re-sorted case-insensitively later.
				Collections.sort(projectList, new Comparator<ProjectVo>() {
					public int compare(ProjectVo p1, ProjectVo p2) {
						
						if(p1 == null) {
							return 0;
						}

						return p1.getName().compareTo(p2.getName());
					}
				});
			}

			main.setProjectList(projectList);
			List<ProjectVo> checkerGroupList = projectManager.getCheckerGroupList();
			if (checkerGroupList != null) {
				Collections.sort(checkerGroupList, new Comparator<ProjectVo>() {

					// Groups with a null or 0 id sort before the others, and the rest are ordered
					// by their name-and-count text. For example, id 0 against id 5 returns -1.
					public int compare(ProjectVo p1, ProjectVo p2) {
						if(p1 == null) {
							return 0;
						}
						
						if (p1.getCheckerGroupId() == null || p1.getCheckerGroupId().equals(0)) {
							return -1;
						}

						if (p2.getCheckerGroupId() == null || p2.getCheckerGroupId().equals(0)) {
							return 1;
						}
						
						return p1.getCheckerGroupNameAndCount().compareTo(p2.getCheckerGroupNameAndCount());
					}
				});
			}

			main.setCheckerGroupList(checkerGroupList);
			main.setProjectGroupList(projectManager.getProjectGroupList());

			// Checker info is refreshed for both languages only on reloads, not on the first load.
			if (!init) {
				/*
				 * refresh checker info
				 */
				CheckerInfo.refresh("c");
				CheckerInfo.refresh("j");
			}

			// A null list means the fetch failed. The message is shown and the run ends, so the
			// trees keep their old items and no widgets are re-enabled.
			if (main.getProjectList() == null) {
				thread = new Thread() {
					public void run() {
						main.showMessage(Language.getInstance().get("msg.nest.cant"));
					}
				};
				main.getTextProgress().getDisplay().syncExec(thread);
				return;
			}

			/*
			 * clear
			 */
			if (main.getTreeItemC() != null) {
				thread = new Thread() {
					public void run() {
						main.getTreeItemC().removeAll();
					}
				};
				// The item may have been disposed since the null check, so syncExec is skipped in
				// that case.
				if(!main.getTreeItemC().isDisposed()) {
					main.getTreeItemC().getDisplay().syncExec(thread);
				}
			}

			if (main.getTreeItemJ() != null) {
				thread = new Thread() {
					public void run() {
						main.getTreeItemJ().removeAll();
					}
				};
				if(!main.getTreeItemJ().isDisposed()) {
					main.getTreeItemJ().getDisplay().syncExec(thread);
				}
			}

			/*
			 * make
			 */
			if (main.getProjectList().size() == 0) {
				thread = new Thread() {
					public void run() {
						main.showMessage(Language.getInstance().get("msg.nest.empty"));
					}
				};

				main.getTextProgress().getDisplay().syncExec(thread);
			} else {
				for (ProjectVo vo : main.getProjectList()) {
					projectVo = vo;
					// makeProject runs for every project, but only languages "c" and "j" get a
					// tree item.
					projectManager.makeProject(vo.getName(), vo.getLanguage());

					if ("c".equals(vo.getLanguage())) {

						if (main.getTreeItemC() == null) {
							continue;
						}

						thread = new Thread() {
							public void run() {
								TreeItem ti = new TreeItem(main.getTreeItemC(), SWT.NONE);
								ti.setFont(Const.FONT_NORMAL);
								ti.setText(projectVo .getName());
							}
						};
						if(!main.getTreeItemC().isDisposed()) {
							main.getTreeItemC().getDisplay().syncExec(thread);
						}
					} else if ("j".equals(vo.getLanguage())) {

						if (main.getTreeItemJ() == null) {
							continue;
						}

						thread = new Thread() {
							public void run() {
								TreeItem ti = new TreeItem(main.getTreeItemJ(), SWT.NONE);
								ti.setFont(Const.FONT_NORMAL);
								ti.setText(projectVo .getName());
							}
						};
						if(!main.getTreeItemJ().isDisposed()) {
							main.getTreeItemJ().getDisplay().syncExec(thread);
						}
					}
				}
			}
		}
		
		// Checked again after the long fetch and build, because the window may have been closed in
		// the meantime.
		if(main.getTreeItemC()!=null && main.getTreeItemC().isDisposed()) {
			return;
		}
		
		if(main.getTreeItemJ()!=null && main.getTreeItemJ().isDisposed()) {
			return;
		}
		
		if (main.getTreeItemC() != null) {
			thread = new Thread() {
				public void run() {
					sortTreeItem(main.getTreeItemC());
					main.getTreeItemC().setExpanded(true);
				}
			};
			main.getTreeItemC().getDisplay().syncExec(thread);
		}
		
		if (main.getTreeItemJ() != null) {
			thread = new Thread() {
				public void run() {
					sortTreeItem(main.getTreeItemJ());
					main.getTreeItemJ().setExpanded(true);
				}
			};
			main.getTreeItemJ().getDisplay().syncExec(thread);
		}
		
		if(main.getTreeItemC()!=null && main.getTreeItemC().isDisposed()) {
			return;
		}
		
		if(main.getTreeItemJ()!=null && main.getTreeItemJ().isDisposed()) {
			return;
		}

		// With a StackLayout, setting topControl and then calling layout() shows the tree
		// composite in place of whatever was on top.
		thread = new Thread() {
			public void run() {
				((StackLayout) main.getCompLC().getLayout()).topControl = main.getCompTree();
				main.getCompLC().layout();
			}
		};
		main.getCompLC().getDisplay().syncExec(thread);

		// On the first load every item is enabled with delay 0; later loads use the one-argument
		// constructor's delay. Clean is enabled only when online.
		if (init) {
			new DelayWidgetEnablerThread(main.getMenuNewProject(),0).start();
			new DelayWidgetEnablerThread(main.getMenuRefresh(),0).start();
			if(!ManagerMain.PREFERENCES.offline) {
				new DelayWidgetEnablerThread(main.getMenuClean(),0).start();
			}
			new DelayWidgetEnablerThread(main.getToolRefresh(),0).start();
			new DelayWidgetEnablerThread(main.getToolNew(),0).start();
			new DelayWidgetEnablerThread(main.getPopupRefresh(),0).start();
			new DelayWidgetEnablerThread(main.getPopupNewProject(),0).start();

		} else {
			new DelayWidgetEnablerThread(main.getMenuNewProject()).start();
			new DelayWidgetEnablerThread(main.getMenuRefresh()).start();
			if(!ManagerMain.PREFERENCES.offline) {
				new DelayWidgetEnablerThread(main.getMenuClean()).start();
			}
			new DelayWidgetEnablerThread(main.getToolRefresh()).start();
			new DelayWidgetEnablerThread(main.getToolNew()).start();
			new DelayWidgetEnablerThread(main.getPopupRefresh()).start();
			new DelayWidgetEnablerThread(main.getPopupNewProject()).start();
		}

		// The C tree is sorted and expanded a second time, after the enabler threads have been
		// started.
		if (main.getTreeItemC() != null) {
			thread = new Thread() {
				public void run() {
					sortTreeItem(main.getTreeItemC());
					main.getTreeItemC().setExpanded(true);
				}
			};
			main.getTreeItemC().getDisplay().syncExec(thread);
		}
	}
	
	/**
	 * Rebuilds the children in case-insensitive text order: it collects their texts, sorts them,
	 * removes all the items and recreates them with the normal font. Only the text is kept. For
	 * example, "beta" and "Alpha" come out as "Alpha", "beta".
	 */
	private void sortTreeItem(TreeItem node) {
		if (node == null || node.getItemCount() == 0) {
			return;
		}
		
		TreeItem[] items = node.getItems();
		List<String> list = new LinkedList<String> ();
		for (TreeItem ti : items) {
			list.add(ti.getText());
		}

		Collections.sort(list, new Comparator<String> () {

			@Override
			public int compare(String o1, String o2) {
				return o1.toLowerCase().compareTo(o2.toLowerCase());
			}
		});
		
		
		TreeItem item = null;
		// removeAll disposes the old items, so only the collected texts survive.
		node.removeAll();
		for (String str : list) {
			item = new TreeItem(node, SWT.NONE);
			item.setFont(Const.FONT_NORMAL);
			item.setText(str);
		}
	}
}
