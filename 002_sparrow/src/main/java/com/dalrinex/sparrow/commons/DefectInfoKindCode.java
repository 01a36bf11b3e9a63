package com.dalrinex.sparrow.commons;

public enum DefectInfoKindCode {
	general(1),source(2),sink(3);

	private int code;

	private DefectInfoKindCode(int code){
		this.code=code;
	}

	public int getCode() {
		return this.code;
	}


}
