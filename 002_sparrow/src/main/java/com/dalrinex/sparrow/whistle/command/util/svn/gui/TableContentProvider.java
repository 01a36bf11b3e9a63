package com.dalrinex.sparrow.whistle.command.util.svn.gui;

import org.eclipse.jface.viewers.ArrayContentProvider;

/**
 * SWT Table content: the FileInfoDto[] input, one row a file.
 */
public class TableContentProvider extends ArrayContentProvider {
}
