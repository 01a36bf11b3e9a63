/*
 * Collects facts about the host once per process and serves them through getters: CPU model,
 * logical core count, total memory in MB, 32- or 64-bit architecture, and OS name. The constructor
 * picks the Linux or the Windows loaders. Each loader reads a /proc file or runs a system command
 * through runCommand, splits the output into lines, and takes the first matching line, falling
 * back to another source or to Unknown. On any other platform only the core count is set, and the
 * other getters return null.
 */
package com.dalrinex.sparrow.whistle.command.util;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.OSValidator;
import com.dalrinex.sparrow.commons.util.StringUtil;

import java.io.File;
import java.io.IOException;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.DefaultExecutor;
import org.apache.commons.exec.PumpStreamHandler;

public class SystemUtil implements SparrowLogger {

	private static final String UNKNOWN = "Unknown";
	
	private String  cpuInfo;
	private Integer core;
	private Long    memory; // MB
	private String  os;
	private String  arch;
	/**
	 * Cached instance, created by the first getInstance call and returned by every later call.
	 */
	private static SystemUtil systemUtil;
	
	public static SystemUtil getInstance() {
		if(systemUtil == null ){
			systemUtil = new SystemUtil();
		}
		
		return systemUtil;
	}
	
	private SystemUtil() {
		// collect cpu, memory, arch and os info for the current platform
		if(OSValidator.isLinux()) {
			cpuInfo = loadCpuInfoLinux();
			memory = loadMemoryLinux();
			arch = loadArchLinux();
			os = loadOsLinux();
		} else if(OSValidator.isWindows()) {
			cpuInfo = loadCpuInfoWindows();
			memory = loadMemoryWindows();
			arch = loadArchWindows();
			os = loadOsWindows();
		}

		// The core count comes from the JVM, so it is set on every platform.
		core = Runtime.getRuntime().availableProcessors();
	}
	
	private String loadOsLinux() {
		// runCommand returns null when the command cannot start or exits with a failure status,
		// and this method then falls back to the release file.
		String out = runCommand("lsb_release", "-a");
		
		if(out != null) {
			// Replacing \n with \r before splitting handles both CRLF and LF output, and the empty
			// pieces this leaves are skipped after trimming.
			String[] info = out.toString().replace("\n", "\r").split("\r");
			for (String i : info) {
				i = i.trim();
				if(i.startsWith("Description")) {
					try {
						// Example: "Description:  Some Linux 7" yields "Some Linux 7"; only the
						// text between the first and second colon is kept.
						return i.split(":")[1].trim();
					} catch ( Exception e ) {
						logger.error(e, e);
					}
				}
			}
		}
		
		out = FileUtil.readStr("/etc/redhat-release");
		
		if(out != null) {
			String[] info = out.toString().replace("\n", "\r").split("\r");
			return info[0];
		}
		
		return UNKNOWN;
	}
	
	private String loadOsWindows() {
		
		String out = runCommand("wmic", "os", "get", "Caption"); 
		
		if(out == null) {
			return UNKNOWN;
		}
		
		String[] info = out.toString().replace("\n", "\r").split("\r");
		for (String i : info) {
			i = i.trim();
			// The first non-empty line other than the Caption header is taken as the OS name.
			if(!"Caption".equals(i) && i.length() != 0) {
				return i;
			}
		}
		
		return UNKNOWN;
	}
	
	private String loadArchWindows() {
		String out = runCommand("wmic", "os", "get", "OSArchitecture");
		
		if(out != null) {
			String[] info = out.replace("\n", "\r").split("\r");
			for (String i : info) {
				i = i.trim();
				if(!"OSArchitecture".equals(i) && i.length() != 0) {
					// Example: a value of 64-bit maps to 64-Bit, and a value with neither 32 nor
					// 64 is returned as it stands.
					if(i.length() > 0) {
						if(i.contains("64")) {
							return "64-Bit";
						} else if(i.contains("32")) {
							return "32-Bit";
						}
						return i;
					}
				}
			}
		}
		
		// When wmic gives nothing usable, a Program Files (x86) directory is taken as 64-bit;
		// otherwise 32-Bit is assumed.
		if(new File("c:\\program files (x86)").isDirectory()) {
			return "64-Bit";
		}
		
		return "32-Bit";
	}
	
	private String loadArchLinux() {
		String out = runCommand("getconf", "LONG_BIT");
		
		if(out == null) {
			return UNKNOWN;
		}
		
		String[] info = out.replace("\n", "\r").split("\r");
		
		for (String i : info) {
			i = i.trim();
			// getconf prints 32 or 64. Any other output falls through to uname -a, where text such
			// as x86_64 gives 64-Bit.
			if("32".equals(i)) {
				return "32-Bit";
			} else if("64".equals(i)) {
				return "64-Bit";
			}
		}
		
		out = runCommand("uname", "-a");
		
		if(out == null) {
			return UNKNOWN;
		}
		
		info = out.replace("\n", "\r").split("\r");
		for (String i : info) {
			i = i.trim();
			if(i.contains("_64")) {
				return "64-Bit";
			}
		}
		
		return UNKNOWN;
	}
	
	private String loadCpuInfoLinux() {
		String out = FileUtil.readStr("/proc/cpuinfo");
		
		if(out == null) {
			return UNKNOWN;
		}
		
		String cpuInfo = null;
		String[] info = out.replace("\n", "\r").split("\r");
		for (String i : info) {
			i = i.trim();
			// Returns at the first line whose model name value is non-empty, so entries for later
			// processors are not read.
			if(i.startsWith("model name")) {
				try {
					cpuInfo = i.split(": ")[1];
				} catch ( Exception e ) {
					logger.error(e, e);
				}
			}
			
			if(cpuInfo != null && cpuInfo.length() > 0) {
				return cpuInfo;
			}
		}
			
		return UNKNOWN;
	}
	
	private String loadCpuInfoWindows() {
		String out = runCommand("wmic", "cpu", "get", "name"); 
		if(out == null) {
			return UNKNOWN;
		}
		
				
		// Pipes are also treated as line breaks, and the header, empty lines and lines starting
		// with wmic are dropped.
		String[] info = out.replace("\n", "\r").replace("|", "\r").split("\r");
		for (String i : info) {
			i = i.trim();
			if(!"Name".equals(i) && i.length() != 0 && !i.startsWith("wmic")) {
				if(i.length() > 0) {
					return i;
				}
			}
		}
		
		return UNKNOWN;
	}
	
	private Long loadMemoryLinux() {
		String out = FileUtil.readStr("/proc/meminfo");
		
		if(out == null) {
			return null;
		}
		
		Long size = null;
		String[] info = out.replace("\n", "\r").split("\r");
		for (String i : info) {
			i = i.trim();
			// Example: "MemTotal:  16384000 kB" parses to 16384000 kB, which is returned as
			// 16384000 / 1024 = 16000 MB.
			if(i.startsWith("MemTotal")) {
				try {
					size = Long.parseLong(i.split(": ")[1].trim().replace("kB", "").trim());
				} catch ( Exception e ) {
					logger.error(e, e);
				}
			}
			
			if(size != null) {
				// size == kb
				return size/1024;
			}
		}
			
		return null;
	}
	
	private Long loadMemoryWindows() {
		String out = runCommand("wmic", "memorychip", "get", "capacity"); 
		if(out == null) {
			return null;
		}
		
		Long size = null;	
		String[] info = out.replace("\n", "\r").split("\r");
		// Starts at 0, so a reply holding only the header gives 0. Each remaining line is one
		// module's capacity in bytes, and the sum is converted to MB: two modules of 8589934592
		// bytes give 17179869184 / 1024 / 1024 = 16384.
		size = 0L;
		for (String i : info) {
			i = i.trim();
			if(!"Capacity".equals(i) && i.length() != 0) {
				size = size + Long.parseLong(i);
			}
		}
		return size/1024/1024;
	}
	
	/**
	 * Runs the program named by the first argument with the rest as its arguments, and gathers
	 * standard output and standard error into one string with a line separator after each line.
	 * Returns null for no arguments or on any exception, including the executor's failure on a
	 * non-zero exit status.
	 */
	private String runCommand(String ... args) {
		if(args == null || args.length == 0) {
			return null;
		}
		
		CommandLine commandLine = new CommandLine(args[0]);
		for (int i = 1; i < args.length; i++) {
			commandLine.addArgument(args[i]);
		}

		DefaultExecutor executor = new DefaultExecutor();
		
		final StringBuffer sb = new StringBuffer();

		RuntimeOutputStream ros = null;
		try {
			ros = new RuntimeOutputStream(StringUtil.getSystemEncoding()) {
				@Override
				public void print(String line) {
					sb.append(line).append(Constant.LINE_SEP);
				}		
			};

			PumpStreamHandler streamHandler = new PumpStreamHandler(ros, ros);  
			
			executor.setStreamHandler(streamHandler);
			executor.execute(commandLine);
		} catch (Exception e) {
			logger.error(e, e);
			return null;
		} finally {
			// Closing in finally releases the stream whether or not the command succeeded.
			if ( ros != null ) {
				try {
					ros.close();
				} catch (IOException e) {
					logger.error(e, e);
				}
			}
		}
		
		return sb.toString();
	}
	
	public String getCpuInfo() {
		return cpuInfo;
	}

	public Integer getCore() {
		return core;
	}

	public Long getMemory() {
		return memory;
	}
	
	public String getArch() {
		return arch;
	}
	
	public String getOs() {
		return os;
	}

	/**
	 * Prints the five values in getter order, and every getInstance call here returns the same
	 * cached instance.
	 */
	public static void main(String[] ar) {
		System.out.println(SystemUtil.getInstance().getCpuInfo());
		System.out.println(SystemUtil.getInstance().getMemory());
		System.out.println(SystemUtil.getInstance().getCore());
		System.out.println(SystemUtil.getInstance().getArch());
		System.out.println(SystemUtil.getInstance().getOs());
	}
}
