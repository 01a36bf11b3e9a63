/*
 * Shows a modal window listing SVN file entries with their file name, status and URL, and colours
 * each row by its status text. The caller constructs the window with the collection. open() then
 * builds the widgets, fills the table through the content and label providers, and blocks in the
 * SWT event loop until the window is closed. Double-clicking or pressing Enter on a row hands that
 * row's URL to an external browser command.
 */
package com.dalrinex.sparrow.whistle.command.util.svn.gui;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.whistle.command.util.svn.FileInfoDto;
import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.manager.language.Language;
import com.dalrinex.sparrow.whistle.manager.util.SWTUtil;

import java.io.IOException;
import java.util.Collection;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * SVN 파일별 분석 상태와 URL을 보여주는 GUI
 *
 */
public class SvnErrorGui implements SparrowLogger{	
	
	/**
	 * Rows to display; may be null, in which case the table stays empty.
	 */
	private Collection<FileInfoDto> colFileInfoDto;
	private Shell shell;
	private Table table;
	private TableViewer viewer;
	
	/**
	 * Keeps the collection reference as given; the widgets are built only when open() runs.
	 */
	public SvnErrorGui(Collection<FileInfoDto> values) {
		this.colFileInfoDto = values;
		
	}

	/**
	 * Blocks the calling thread, dispatching events on the default display until the shell is
	 * disposed by the close button or the window frame.
	 */
	public void open() {
		Display display = Display.getDefault();
		createContents();
		shell.open();
		shell.layout();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}


	private void createContents() {
		// APPLICATION_MODAL blocks input to the application's other windows while this one is
		// open.
		shell = new Shell(SWT.APPLICATION_MODAL | SWT.MIN | SWT.MAX | SWT.CLOSE | SWT.RESIZE);
		shell.setImage(Const.IMG_LOGO);
		shell.setText("SPARROW "+ "SVN");
		shell.setLayout(new FillLayout(SWT.HORIZONTAL));

		Composite comp = new Composite(shell, SWT.NONE);
		comp.setLayout(new GridLayout(1, false));
	
		Composite compT = new Composite(comp, SWT.NONE);
		GridLayout gl_compT = new GridLayout(1, false);
		gl_compT.marginHeight = 0;
		gl_compT.marginWidth = 0;
		compT.setLayout(gl_compT);
		compT.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		viewer = new TableViewer(compT, SWT.BORDER | SWT.FULL_SELECTION);
		table = viewer.getTable();
		// widgetDefaultSelected fires on a double-click or Enter in the table, not on a single
		// click.
		table.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				eventSelect();
			}
		});
		
		GridData gdTable = new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1);
		gdTable.heightHint = 250;
		table.setLayoutData(gdTable);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		
		// Column order must match the indexes used in TableLabelProvider and in the colouring loop
		// below: 0 file name, 1 status, 2 URL.
		TableViewerColumn tableViewerColumnFile = new TableViewerColumn(viewer, SWT.NONE);
		TableColumn tcFile = tableViewerColumnFile.getColumn();
		tcFile.setWidth(100);
		tcFile.setText(Language.getInstance().get("fileName"));
		
		TableViewerColumn tableViewerColumnStatus = new TableViewerColumn(viewer, SWT.NONE);
		TableColumn tcStatus = tableViewerColumnStatus.getColumn();
		tcStatus.setWidth(100);
		tcStatus.setText(Language.getInstance().get("status"));
		
		TableViewerColumn tableViewerColumnUrl = new TableViewerColumn(viewer, SWT.NONE);
		TableColumn tcUrl = tableViewerColumnUrl.getColumn();
		tcUrl.setWidth(300);
		tcUrl.setText("URL");
		
		viewer.setContentProvider(new TableContentProvider());
		viewer.setLabelProvider(new TableLabelProvider());
				
		Composite compB = new Composite(comp, SWT.NONE);
		GridLayout gl_compB = new GridLayout(1, false);
		gl_compB.marginWidth = 0;
		gl_compB.marginHeight = 0;
		compB.setLayout(gl_compB);
		compB.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		
		Composite compBtn = new Composite(compB, SWT.NONE);
		compBtn.setLayout(new GridLayout(1, true));
		compBtn.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
		
		Button btnClose = new Button(compBtn, SWT.NONE);
		btnClose.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				shell.dispose();
			}
		});
		btnClose.setText("    "+Language.getInstance().get("close")+"    ");
		
		// The array is what the content provider receives as input; with a null collection the
		// viewer gets no input and shows no rows.
		if(colFileInfoDto!=null){
			viewer.setInput(colFileInfoDto.toArray(new FileInfoDto[colFileInfoDto.size()]));
		}
		// Runs after setInput so the items exist. Status is compared with the localized strings,
		// so only rows whose status text equals one of those exact words get the matching colours.
		// Any other status text gets a red background on the status cell.
		for(TableItem ti : table.getItems()){
			String status = ti.getText(1);
			if(Language.getInstance().get("shortfall").equals(status)){
				ti.setForeground(1, Const.COLOR_RED);
				ti.setForeground(2, Const.COLOR_BLUE);
			}else if(Language.getInstance().get("successAnalaysis").equals(status)){
				ti.setForeground(1, Const.COLOR_DARK_GREEN);
				ti.setForeground(2, Const.COLOR_BLUE);
			}else if(Language.getInstance().get("excludeFile").equals(status)){
				ti.setForeground(1, Const.COLOR_DARK_GRAY);
			}else if(Language.getInstance().get("noData").equals(status) ){
				// 데이터 없음은 강조하지 않는다.
			}else{
				ti.setBackground(1, Const.COLOR_RED);
			}
		}
		
		// pack sizes the window with the URL column at 300 pixels; widening it to 600 afterwards
		// does not change that initial window size.
		shell.pack();
		tcUrl.setWidth(600);
	}

	/**
	 * Acts only when exactly one row is selected, and ignores a row with an empty URL. The browser
	 * command is split on whitespace and the URL is appended as its last element, so a two-word
	 * command becomes a three-element array with the URL at index 2.
	 */
	private void eventSelect(){
		if(table.getSelection().length==1){
			TableItem ti = table.getSelection()[0];
			String url = ti.getText(2);
			if(StringUtils.isEmpty(url)){
				return;
			}else{
				try {
					String[] browserCommand = StringUtils.split(SWTUtil.getCommandOpenBrowser());
					String[] cmdArray = new String[browserCommand.length + 1];
					System.arraycopy(browserCommand, 0, cmdArray, 0, browserCommand.length);
					cmdArray[browserCommand.length] = url;
					Runtime.getRuntime().exec(cmdArray);
				} catch (IOException e) {
					// A failed launch is only logged; the window stays open.
					logger.error(e , e);
				}
			}
		}
		
	}
	

}
