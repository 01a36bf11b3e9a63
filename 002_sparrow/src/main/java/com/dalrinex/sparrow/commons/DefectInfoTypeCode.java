package com.dalrinex.sparrow.commons;

public enum DefectInfoTypeCode {
	call(1),variable(2),constant(3);

	private int code;

	private DefectInfoTypeCode(int code){
		this.code=code;
	}

	public int getCode() {
		return this.code;
	}
}
