package com.dalrinex.sparrow.nest.rmi.result;

import java.io.Serializable;

/**
 * The type Result data.
 *
 * @param <C> 리턴 될 타입.
 */
public class ResultData<C> implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 unless setErrorCode is called.
	 */
	private int errorCode;
	private C data;

	/**
	 * Gets error code.
	 *
	 * @return the error code
	 */
	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * 에러 코드 값.
	 *
	 * @param errorCode the error code
	 */
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * Gets data.
	 *
	 * @return the data
	 */
	public C getData() {
		return data;
	}

	/**
	 * 원본 데이터.
	 *
	 * @param data the data
	 */
	public void setData(C data) {
		this.data = data;
	}

	/**
	 * Gets serial version uid.
	 *
	 * @return the serial version uid
	 */
	public static long getSerialversionuid() {
		// Returns the literal 1L, the same value as serialVersionUID.
		return 1L;
	}
}
