package com.dalrinex.sparrow.nest.rmi.dao.vo;

/**
 * Number of defects of a file by risk level (1 to 5).
 */
public class DefectLevelDto {

	private int lv1;
	private int lv2;
	private int lv3;
	private int lv4;
	private int lv5;

	public int getLv1() {
		return lv1;
	}

	public void setLv1(int lv1) {
		this.lv1 = lv1;
	}

	public int getLv2() {
		return lv2;
	}

	public void setLv2(int lv2) {
		this.lv2 = lv2;
	}

	public int getLv3() {
		return lv3;
	}

	public void setLv3(int lv3) {
		this.lv3 = lv3;
	}

	public int getLv4() {
		return lv4;
	}

	public void setLv4(int lv4) {
		this.lv4 = lv4;
	}

	public int getLv5() {
		return lv5;
	}

	public void setLv5(int lv5) {
		this.lv5 = lv5;
	}
}
