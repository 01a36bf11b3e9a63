/*
 * Collects the numeric names of subdirectories as scan ids. The filter accepts only directories
 * whose name StringUtil.defaultInt turns into a value above zero. file adds each accepted number
 * to a list, which getScanIdList creates anew on each call and returns.
 */
package com.dalrinex.sparrow.engine.rmi.summary;

import com.dalrinex.sparrow.commons.base.BaseFileListReader;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.StringUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SummaryScanFileListReader extends BaseFileListReader {
	private List<Integer> scanIdList;
	
	public SummaryScanFileListReader() {
		super(new FileFilter(){
			@Override
			public boolean accept(File app) {
				return FileUtil.isDirectory(app) && StringUtil.defaultInt(app.getName()) > 0;
			}
		});
	}
	
	public List<Integer> getScanIdList(String dir) {
		scanIdList = new ArrayList<Integer>();
		readList(dir);
		return scanIdList;
	}	
	
	@Override
	protected boolean file(File baseFile, File beforeFile, File currentFile) {
		scanIdList.add(StringUtil.defaultInt(currentFile.getName()));
		return true;
	}
	
	void finish(File dir) {
		// Sorts in descending order, e.g. 3, 12, 7 becomes 12, 7, 3.
		Collections.sort(scanIdList, new Comparator<Integer>() {
			public int compare(Integer o1, Integer o2) {
				if(o1 != null && o2 != null) return o2.compareTo(o1);
				else return 0;
			}
		});
	}
	
}
