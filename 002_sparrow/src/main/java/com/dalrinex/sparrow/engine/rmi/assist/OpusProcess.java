/*
 * Finds a running process whose executable name contains a given text, using the Sigar process
 * listing inherited from Ps, and sends signals to it. The matched pid is cached in a field, where
 * -1 means unknown. pidCheck reloads the pid before each kill, so a process that started later can
 * still be found. monitor ties this to a scan: it interrupts the process when a stop is requested,
 * or when the progress file in the project folder did not grow between two calls.
 */
package com.dalrinex.sparrow.engine.rmi.assist;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.engine.rmi.run.Opus1;

import java.io.File;

import org.hyperic.sigar.Sigar;
import org.hyperic.sigar.SigarException;
import org.hyperic.sigar.SigarPermissionDeniedException;
import org.hyperic.sigar.cmd.Ps;

public class OpusProcess extends Ps implements SparrowLogger {
	/**
	 * Length of the progress file seen by the previous monitor call. It starts at 0, so an empty
	 * file found on the first call already counts as stalled.
	 */
	private long progressFileLength = 0;
	private long pid = -1;
	private String targetProcessName;
	private String projectPath;

	public OpusProcess(String processName) {
		this(processName, null);
	}

	public OpusProcess(String processName, String projectPath) {
		// Lowercased here and compared against lowercased executable names, so matching ignores
		// case.
		targetProcessName = processName.toLowerCase();
		this.projectPath = projectPath;
		loadPid();
	}

	public void loadPid() {
		logger.debug("loadPid..");
		long[] pidList = null;
		pid = -1;
		
		try {
			pidList = proxy.getProcList();
		} catch (SigarException se) {
			logger.error("Exception find process info for " + pid + ": " + se.getMessage(), se);
			return;
		}

		logger.debug("Find process..");
		String processName = null;
		boolean find = false;

		// Stops at the first process, in Sigar's list order, whose executable name contains the
		// target; processes whose details cannot be read are logged and skipped.
		for (long pid : pidList) {
			try {
				processName = sigar.getProcExe(pid).getName();
				
				if (processName != null && processName.toLowerCase().contains(targetProcessName)) {
					logger.debug("find : " + targetProcessName + "  [pid - " + pid + "]");
					this.pid = pid;
					find = true;
					break;
				}
			} catch (SigarPermissionDeniedException spde) {
				logger.debug("Exception find opus1 process info for " + pid + ": " + spde.getMessage());
			} catch (SigarException se) {
				logger.debug("Exception find opus1 process info for " + pid + ": " + se.getMessage());
			}
		}

		if (!find) {
			logger.debug("Connot found [" + targetProcessName + "] Process.");
		}
	}

	/**
	 * pid 가 존재하는지 확인.
	 */
	private boolean pidCheck() {
		logger.debug("pidCheck.. " + this.pid);

		if (pid == -1) {
			loadPid();
		}

		return pid != -1;
	}

	/**
	 * pid에 지정한 이름의 신호를 보낸다.
	 */
	public void kill(String sigName) {
		if (!pidCheck()) { return; }

		// getSigNum maps a signal name such as "INT" to its number before delegating to the int
		// overload.
		int sigNum = Sigar.getSigNum(sigName);
		
		logger.info("OpusProcess kill pid[" + pid + "], " + sigName + "[" + sigNum + "]");
		
		kill(sigNum);
	}

	public void kill(int sigNum) {
		logger.debug("try kill.. " + targetProcessName + " : " + sigNum);
		
		if (!pidCheck()) { return; }
		try {
			logger.info("Kill["+sigNum+"] pid : " + pid);
			sigar.kill(pid, sigNum);
		} catch (SigarException se) {
			logger.error("Exception engine monitor for " + pid + ": " + se.getMessage(), se);
			// Resetting to -1 makes the next call look the process up again, in case it exited or
			// was restarted.
			pid = -1;
		}
	}

	public void monitor(Opus1 opus1, String scanId) {
		// Without a project path there is no progress file to watch, which is always the case for
		// the one-argument constructor.
		if (projectPath == null) { return; }
		if (!pidCheck()) { return; }

		// 사용자가 중지요청을 하면 Opus1 프로시스를 중지시킨다.
		if (opus1.isStop(scanId)) {
			opus1.stopProcess(0, scanId);

			logger.info("OpusProcess stop.");
			kill("INT");
		}

		logger.debug("monitor...");
		File opusProgressFile = new File(projectPath, ".sparrow_progress");
		if (!FileUtil.isFile(opusProgressFile)) { return; }
		
		logger.debug("progressFileLength : " + opusProgressFile.length());

		// For example, 4096 bytes now and 4096 at the previous call means nothing was written in
		// between, so the process is interrupted.
		if (progressFileLength == opusProgressFile.length()) {
			kill("INT");
		}

		progressFileLength = opusProgressFile.length();
	}

	//디버깅용 인터럽트 메소드
	public void debugRun(String processName) throws Exception {
		String name = null;
		long p = 0;
		
		for (long pid : proxy.getProcList()) {
			try {
				name = sigar.getProcExe(pid).getName();
				if (name.contains(processName)) {
					System.out.println(name + " : " + pid);
					p = pid;
				}
			} catch (Exception e) {
				logger.debug(e);
			}
		}

		// p holds the last matching pid in list order, with 0 meaning none was found; unlike
		// loadPid, the name match here is case-sensitive.
		if (p != 0) {
			sigar.kill(p, "INT");
		}
	}
}
