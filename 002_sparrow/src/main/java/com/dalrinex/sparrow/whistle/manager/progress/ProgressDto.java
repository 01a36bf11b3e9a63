/*
 * Plain holder for the four progress widgets that ManagerProgressHandler reads and updates.
 */
package com.dalrinex.sparrow.whistle.manager.progress;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;

public class ProgressDto {

	public StyledText textProgress;
	public ProgressBar progressBar;
	public Label lblRatio,lblStatus;
	
}
