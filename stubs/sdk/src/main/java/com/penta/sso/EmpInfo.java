/*
 * STAND-IN for the Penta SSO SDK's employee record (com.penta.sso.EmpInfo); see sdk.
 */
package com.penta.sso;

public class EmpInfo {
	private String empNum;

	public String GetEmpNum() {
		return empNum;
	}

	void setEmpNum(String empNum) {
		this.empNum = empNum;
	}
}
