/*
 * Listens to an Ant build and records every javac task it sees, then writes the collected records
 * to the meta file when the build ends. For a task named javac, taskStarted has the UnknownElement
 * wrapper configure itself and unwraps it to the real Javac object. It then builds a MetaData from
 * the project name and that Javac and adds it to the list. buildFinished writes the whole list to
 * the path taken from the whistle.meta.file system property. All other build events are ignored.
 */
package com.dalrinex.sparrow.whistle.command.execute.analyzer.ant;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.whistle.command.lib.vo.MetaData;
import com.dalrinex.sparrow.whistle.command.lib.vo.MetaDataList;

import java.io.File;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.UnknownElement;
import org.apache.tools.ant.taskdefs.Javac;

public class SparrowListener implements BuildListener, SparrowLogger {

	/**
	 * whistle meta file.
	 */
	private File whistleMetaFile = new File(System.getProperty("whistle.meta.file"));
	
	/**
	 * meta data list.
	 */
	private MetaDataList metaDataList = new MetaDataList();
	
	@Override
	public void buildStarted(BuildEvent event) { }

	@Override
	public void buildFinished(BuildEvent event) {
		// The list is written only here, at the end of the build, so data added by taskStarted
		// stays in memory until then.
		metaDataList.write(FileUtil.path(whistleMetaFile));
		System.out.println("Sparrow build finished.");
		logger.info("Sparrow build finished. Whistle meta file writed. " + this.whistleMetaFile);
	}

	@Override
	public void targetStarted(BuildEvent event) { }

	@Override
	public void targetFinished(BuildEvent event) { }

	@Override
	public void taskStarted(BuildEvent event) {		
		// whistle meta data check.
		if (whistleMetaFile == null || !FileUtil.isDirectory(whistleMetaFile.getParentFile())) {
			// If the meta file's parent directory does not exist, nothing is recorded for this
			// task.
			return;
		}
		
		Task task = event.getTask();
	    if (task != null && task instanceof UnknownElement && task.getTaskName().equalsIgnoreCase("javac")) {
	    	// Configuring the UnknownElement makes Ant create and configure the real task object,
	    	// so the getRealThing call below returns a Javac with its attributes applied.
	    	task.maybeConfigure();
	    	Object taskObject = ((UnknownElement)task).getRealThing();
	    	// javac(org.apache.tools.ant.taskdefs.Javac) run. add meta.
	    	if (taskObject instanceof Javac) {
	    		MetaData metaData = new MetaData(event.getProject().getName(), (Javac)taskObject);
	    		metaDataList.addMetaDataList(metaData);
	    		logger.info("Sparrow " + event.getTask().getTaskName() + " task in meta data add : " + metaData.getData());
	    	}
	    }
	}

	@Override
	public void taskFinished(BuildEvent event) { }

	@Override
	public void messageLogged(BuildEvent event) {}
	
}
