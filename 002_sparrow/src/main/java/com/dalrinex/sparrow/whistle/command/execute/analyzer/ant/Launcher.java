package com.dalrinex.sparrow.whistle.command.execute.analyzer.ant;

import org.apache.tools.ant.Main;

/**
 * Runs Ant through Ant's own launcher (ant.home/lib on the class path), with this class as Ant's main,
 * so that the build's exit status reaches System.exit (and the caller's security manager) unchanged.
 */
public class Launcher extends Main {

	private static int exitStatus;

	@Override
	protected void exit(int exitCode) {
		exitStatus = exitCode;
	}

	public static void main(String[] args) {
		String[] launchArgs = new String[args.length + 2];
		launchArgs[0] = "-main";
		launchArgs[1] = Launcher.class.getName();
		System.arraycopy(args, 0, launchArgs, 2, args.length);
		exitStatus = 0;
		org.apache.tools.ant.launch.Launcher.main(launchArgs);
		if (exitStatus != 0) {
			System.exit(exitStatus);
		}
	}
}
