package com.dalrinex.sparrow.restclient.dto;

/**
 * NEST REST 응답 본문 { "data" : ... }.
 */
public class ResultDto {
	private Object data;

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
