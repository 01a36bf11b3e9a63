package com.dalrinex.sparrow.restclient.dto;

/**
 * NEST 로그인 결과 (code < 0 이면 실패, msg 는 그 이유).
 */
public class AuthResultDto {
	private int code;
	private String msg;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
