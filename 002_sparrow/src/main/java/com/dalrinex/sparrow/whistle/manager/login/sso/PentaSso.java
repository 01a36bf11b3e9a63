/*
 * Wraps the SSO sdk. createEnv writes a default environment file when none exists. login points
 * the sdk at that file, checks the SSO status and, if both checks pass, verifies the employee and
 * keeps the returned user id. The two check codes are stored so the caller can inspect them
 * through the getters.
 */
package com.dalrinex.sparrow.whistle.manager.login.sso;

import com.dalrinex.sparrow.commons.util.FileUtil;
import com.penta.sso.EmpInfo;
import com.penta.sso.sdk;

import java.io.File;

public class PentaSso {
	private static final String LINE_SEP = System.getProperty("line.separator");

	private String userId;

	private int envCheck;
	private int ssoStatusCheck;

	public PentaSso() {
		// These initial values remain until login() stores the sdk's results.
		this.envCheck = -99999;
		this.ssoStatusCheck = -99999;
	}

	/**
	 * Only constructs an sdk instance, so any failure during that construction reaches the caller.
	 */
	public static void checkDll() {
		new sdk();
	}
	
	/**
	 * Returns true without writing if the file already exists; otherwise returns the result of
	 * FileUtil.write.
	 */
	public static boolean createEnv(String envPath) {

		if (new File(envPath).exists()) {
			return true;
		}

		StringBuffer sb = new StringBuffer();
		sb.append("[SSO]").append(LINE_SEP);
		sb.append("TMAX_HOST_ADDR=sso-host.example").append(LINE_SEP);
		sb.append("TMAX_HOST_PORT=26777").append(LINE_SEP);
		sb.append("TMAX_CONNECT_TIMEOUT=3").append(LINE_SEP);

		return FileUtil.write(envPath, sb.toString());
	}

	public int login(String envPath) {

		sdk s = new sdk();
		int loginResult = -99999;
		EmpInfo e = new EmpInfo();

		envCheck = s.SSO_SE_SetEnvPath(envPath);
		ssoStatusCheck = s.SSO_getSSOStatus();
		// Verification runs only when setting the path returns 0 and the status is 1. Otherwise
		// login returns -99999 and userId keeps its previous value.
		if (envCheck == 0 && ssoStatusCheck == 1) {
			loginResult = s.SSO_verifyEmp(e);

			userId = e.GetEmpNum();
		}
		return loginResult;
	}

	public String getUserId() {
		return userId;
	}

	public int getEnvCheck() {
		return envCheck;
	}

	public int getSsoStatusCheck() {
		return ssoStatusCheck;
	}
}
