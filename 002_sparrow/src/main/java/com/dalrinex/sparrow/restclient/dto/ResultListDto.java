package com.dalrinex.sparrow.restclient.dto;

import java.util.List;

/**
 * NEST REST 목록 응답. 오류가 있으면 errorMsg 가, 없으면 list 가 채워진다.
 */
public class ResultListDto<T> {
	private String errorMsg;
	private List<T> list;

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}
}
