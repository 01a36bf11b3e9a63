package com.dalrinex.sparrow.license;

/**
 * 라이선스 조회 결과: code (0 정상, 음수 실패), msg, 분석 가능한 최대 라인 수, 사용 기간.
 */
public class LicenseInfoDto {
	private int code;
	private String msg;
	private int maxLine;
	private String dateFrom;
	private String dateTo;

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

	public int getMaxLine() {
		return maxLine;
	}

	public void setMaxLine(int maxLine) {
		this.maxLine = maxLine;
	}

	public String getDateFrom() {
		return dateFrom;
	}

	public void setDateFrom(String dateFrom) {
		this.dateFrom = dateFrom;
	}

	public String getDateTo() {
		return dateTo;
	}

	public void setDateTo(String dateTo) {
		this.dateTo = dateTo;
	}
}
