/*
 * Starts the manager UI. When sparrow.home is unset, it derives the home from the working
 * directory and sets related system properties. Unless sparrow.debug is set, it sends standard
 * output and error to append-mode log files under logs. It then opens ManagerMain windows until
 * one returns no location, restores the streams, deletes empty logs and exits.
 */
package com.dalrinex.sparrow.whistle.manager;

import com.dalrinex.sparrow.whistle.manager.main.ManagerMain;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.apache.commons.io.FilenameUtils;
import org.eclipse.swt.graphics.Point;

public class WhistleManager {

	public static void main(String[] args) throws FileNotFoundException {
		String sparrowHome = System.getProperty("sparrow.home");
		if (sparrowHome == null) {
			// A working directory of C:\sparrow\bin gives C:\sparrow\bin\..\, which normalizes to
			// C:\sparrow\; the trailing separator matters because the paths below append directly.
			sparrowHome = FilenameUtils.normalize(System.getProperty("user.dir") + File.separator + ".." + File.separator);
			System.setProperty("sparrow.home", sparrowHome);
			System.setProperty("java.security.policy", sparrowHome + "whistle\\conf\\policy");
			System.setProperty("log4j.configuration", "file:" + sparrowHome + "whistle\\conf\\log4j-whistle.properties");
			System.setProperty("sparrow.configuration", sparrowHome + File.separator + "sparrow.properties");
		}
		// Any value, even an empty one, turns debug mode on; only an absent property leaves it
		// off.
		boolean debugMode = System.getProperty("sparrow.debug") != null;
		PrintStream out = System.out;
		PrintStream err = System.err;
		File outlog = new File(sparrowHome + "/logs/" + "manager_out.log");
		File errlog = new File(sparrowHome + "/logs/" + "manager_err.log");
		// Both files are opened in append mode even in debug mode, so they are created either way;
		// autoflush pushes out each println despite the 128-byte buffer.
		PrintStream newOut = new PrintStream(new BufferedOutputStream(new FileOutputStream(outlog, true), 128), true);
		PrintStream newErr = new PrintStream(new BufferedOutputStream(new FileOutputStream(errlog, true), 128), true);
		if (!debugMode) {
			System.setOut(newOut);
			System.setErr(newErr);
		}
		Point location = new ManagerMain().open(null);

		// reopen the main window at the returned location until it is closed for good
		while (location != null) {
			location = new ManagerMain().open(location);
		}

		if (!debugMode) {
			System.setOut(out);
			System.setErr(err);
			if (newOut != null) newOut.close();
			if (newErr != null) newErr.close();
			// Runs after the close above, so length counts every written byte; a run that logged
			// nothing leaves no file behind.
			if (outlog.length() == 0) outlog.delete();
			if (errlog.length() == 0) errlog.delete();
		}
		// In debug mode the log streams were opened but never installed, so these calls are what
		// close them.
		newOut.close();
		newErr.close();
		System.exit(0);
	}
}
