/*
 * Supplies cell text for the SVN table: column 0 is the file's last path segment, 1 its status and
 * 2 its URL. No images are returned, listeners are ignored, and no property change triggers a
 * relabel.
 */
package com.dalrinex.sparrow.whistle.command.util.svn.gui;

import com.dalrinex.sparrow.whistle.command.util.svn.FileInfoDto;

import java.io.File;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * SWT TableLabel 출력용
 *
 */
public class TableLabelProvider implements ITableLabelProvider {

	public void addListener(ILabelProviderListener listener) {
		
	}

	public void dispose() {
		
	}

	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	public void removeListener(ILabelProviderListener listener) {
		
	}

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	/**
	 * Elements that are not FileInfoDto yield null, and an index past 2 yields "Error". For a file
	 * "/a/b/Foo.java", column 0 shows "Foo.java".
	 */
	public String getColumnText(Object element, int columnIndex) {
		if( !(element instanceof FileInfoDto) ){
			return null;
		}
		FileInfoDto dto = (FileInfoDto) element;
		switch (columnIndex) {
		case 0:
			return new File(dto.getFile()).getName();
		case 1:
			return dto.getStatus();
		case 2:
			return dto.getUrl();
		default:
			return "Error";
		}
	}
	

}
