/*
 * Binds the license checks to a native library loaded in the static initializer from the license
 * directory. The file name includes the JVM architecture, with a .dll suffix on Windows or a lib
 * prefix and .so suffix elsewhere. A load failure is printed and logged but not rethrown. The
 * class therefore still initializes, and each native method then throws UnsatisfiedLinkError when
 * called.
 */
package com.dalrinex.sparrow.license;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.OSValidator;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.whistle.command.progress.Color;

public class Licensechk implements SparrowLogger {
	static {
		String licenselib = null;
		
		if(OSValidator.isWindows()){
			licenselib = PathUtil.getSparrowLicense() + "licensechk" + OSValidator.getJVMArch() + ".dll";
		} else{
			licenselib = PathUtil.getSparrowLicense() + "liblicensechk" + OSValidator.getJVMArch() + ".so";
		}
		
		try{
			System.load(licenselib);
		}catch(UnsatisfiedLinkError ule){
			Color.println("\u001b[31;1m", "Load License library failed : " + licenselib);
			logger.error(ule,  ule);
		}
	}

	
	public static native int sparrowchk();
	public static native int loadLicense(String licenseXml);
	public static native String getDateFrom();
	public static native String getDateTo();
	public static native int getUsers();
	public static native int getClients();
	@Deprecated
	public static native int getCMaxLine();
	@Deprecated
	public static native int getJavaMaxLine();
	public static native int getMaxLine();
	public static native String getProducts();
	public static native int getScancnt();
	public static native String getValidcode();
	public static native String getOthers();
}
