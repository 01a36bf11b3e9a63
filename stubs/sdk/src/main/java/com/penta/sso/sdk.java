/*
 * STAND-IN for the Penta SSO SDK (com.penta.sso.sdk, a native sign-in client that is not
 * available here). Only the members the product calls. The SSO "session" is read from the
 * tmax.env file the product writes: the agent is up when the file names TMAX_HOST_ADDR, and
 * the signed-in employee is EMP_NUM from that file, else the desktop session's user.
 */
package com.penta.sso;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class sdk {
	private Properties env;

	/** @return 0 when the environment file was read, -1 otherwise */
	public int SSO_SE_SetEnvPath(String envPath) {
		File file = new File(envPath);
		if (!file.isFile()) {
			return -1;
		}
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			p.load(in);
		} catch (IOException e) {
			return -1;
		}
		env = p;
		return 0;
	}

	/** @return 1 when an SSO host is configured, 0 otherwise */
	public int SSO_getSSOStatus() {
		return env != null && env.getProperty("TMAX_HOST_ADDR", "").trim().length() > 0 ? 1 : 0;
	}

	/** @return 0 and fills the employee number when a session user is known, -1 otherwise */
	public int SSO_verifyEmp(EmpInfo emp) {
		if (SSO_getSSOStatus() != 1) {
			return -1;
		}
		String user = env.getProperty("EMP_NUM", System.getProperty("user.name"));
		if (user == null || user.trim().length() == 0) {
			return -1;
		}
		emp.setEmpNum(user.trim());
		return 0;
	}
}
