package com.dalrinex.sparrow.commons.util;

/**
 * Tells the operating system and the JVM this program runs on.
 */
public class OSValidator {

	private static final String OS = System.getProperty("os.name").toLowerCase();

	private OSValidator() {
	}

	public static boolean isWindows() {
		return OS.indexOf("win") >= 0;
	}

	public static boolean isMac() {
		return OS.indexOf("mac") >= 0;
	}

	public static boolean isLinux() {
		return OS.indexOf("linux") >= 0;
	}

	public static boolean isAix() {
		return OS.indexOf("aix") >= 0;
	}

	public static boolean isHpux() {
		return OS.indexOf("hp-ux") >= 0;
	}

	public static boolean isSun() {
		return OS.indexOf("sunos") >= 0 || OS.indexOf("solaris") >= 0;
	}

	public static boolean isUnix() {
		return OS.indexOf("nix") >= 0 || OS.indexOf("nux") >= 0 || isAix() || isHpux() || isSun();
	}

	public static boolean isLinuxOrUnix() {
		return isLinux() || isUnix();
	}

	/**
	 * @return "64" on a 64-bit JVM, "32" otherwise
	 */
	public static String getJVMArch() {
		String model = System.getProperty("sun.arch.data.model");
		if (model == null) {
			model = System.getProperty("os.arch", "").contains("64") ? "64" : "32";
		}
		return "64".equals(model) ? "64" : "32";
	}

	public static String getOsUserName() {
		return System.getProperty("user.name");
	}
}
