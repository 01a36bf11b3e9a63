/*
 * Collects worst-file entries in a list and writes them as a worst_files XML element, one child
 * per entry. Entries come out in the order addFile or the list supplied them.
 */
package com.dalrinex.sparrow.commons.xmlparser.metric.system;

import com.dalrinex.sparrow.commons.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * Metric 의 XML을 Parsing 하기 위한 Class
 *
 */
public class MetricSystemWorstFiles {

	private List<MetricSystemWorstFilesFile> fileList;

	/**
	 * The list starts empty, so toString works before any file is added and writes an empty
	 * element.
	 */
	public MetricSystemWorstFiles() {
		fileList = new ArrayList<MetricSystemWorstFilesFile>();
	}

	public void addFile(MetricSystemWorstFilesFile file) {
		fileList.add(file);
	}
	
	public List<MetricSystemWorstFilesFile> getFileList() {
		return fileList;
	}

	/**
	 * This replaces the list outright. toString iterates whatever list is set, so the list must
	 * not be null.
	 */
	public void setFileList(List<MetricSystemWorstFilesFile> fileList) {
		this.fileList = fileList;
	}


	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("        <worst_files>").append(Constant.LINE_SEP);
		
		// Each entry's own toString supplies its markup. A null entry is written as the text
		// "null".
		for ( MetricSystemWorstFilesFile file : fileList ) {
			sb.append(file);
		}
		sb.append("        </worst_files>").append(Constant.LINE_SEP);
		
		return sb.toString();
	}
	
}
