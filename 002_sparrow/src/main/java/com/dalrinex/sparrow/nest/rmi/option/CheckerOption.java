/*
 * Serializable pair of a CheckerVo list and an alias string, built by CheckerOptionMaker.make,
 * which passes only checkers with an option type and reads the alias only when the language name
 * contains "j".
 */
package com.dalrinex.sparrow.nest.rmi.option;

import com.dalrinex.sparrow.nest.rmi.dao.vo.CheckerVo;

import java.io.Serializable;
import java.util.List;

public class CheckerOption implements Serializable{
	private static final long serialVersionUID = 2470886642811956401L;
	private List<CheckerVo> checkerOptionList;
	private String alias;
	
	public CheckerOption(List<CheckerVo> listChecker, String alias) {
		this.checkerOptionList = listChecker;
		this.alias = alias;
	}
	
	public List<CheckerVo> getCheckerOptionList() {
		return checkerOptionList;
	}
	public void setCheckerOptionList(List<CheckerVo> checkerOptionList) {
		this.checkerOptionList = checkerOptionList;
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
}
