package com.dalrinex.sparrow.whistle.command.util.dto;

/**
 * Debug Grid에서 선택된 checker에 대한 정보를 가지고 있는 dto
 * @ClassName DebugChecker
 */
public class DebugChecker {
	/** 체커명 */
	private String name;
	
	/** 엔진명 */
	private String engine;
	
	/** 엔진이 동작하기 위한 실행옵션 */
	private String opt;
	
	private String language;
	
	/**
	 * The engine is stored as given, whereas setEngine lowercases it.
	 */
	public DebugChecker(String name, String engine, String opt, String language) {
		this.name = name;
		this.engine = engine;
		this.language = language;
		this.opt = opt;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *          the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the engine
	 */
	public String getEngine() {
		return engine;
	}

	/**
	 * @param engine
	 *          the engine to set
	 */
	public void setEngine(String engine) {
		// A null engine throws a NullPointerException here.
		this.engine = engine.toLowerCase();
	}
	
	/**
	 * @return the opt
	 */
	public String getOpt() {
		return opt;
	}

	/**
	 * @param opt
	 *          the opt to set
	 */
	public void setOpt(String opt) {
		this.opt = opt;
	}
	
	/**
	 * @return the language
	 */
	public String getLanguage() {
		return language;
	}
	
	/**
	 * engine_name을 code명으로 변환
	 */
	public String getEngineCode() {
		// This overwrites the field with its lowercase form, so getEngine also returns lowercase
		// after this call. A null engine throws a NullPointerException.
		engine = engine.toLowerCase();
		if (engine.equals("opus1")) {
			return "100";
		} else if (engine.equals("opus1pf")) {
			return "102";
		} else if (engine.equals("opus2")) {
			return "103";
		} else if (engine.equals("edg")) {
			return "150";
		} else if (engine.equals("crulechk")) {
			return "120";
		} else if (engine.equals("finch")) {
			return "200";
		} else if (engine.equals("finch_syn")) {
			return "210";
		} else if (engine.equals("finch_sem")) {
			return "211";
		} else if (engine.equals("pmd")) {
			return "201";
		} else if (engine.equals("comment") || engine.equals("comchk")) {
			return "202";
		} else if (engine.equals("pmdjsp")) { // PmdJsp Checker
			return "203";
		} else if (engine.equals("html")) {
			return "204";
		} else if (engine.equals("objchk")) {
			return "205";
		} else if (engine.equals("phpchk")) {
			return "206";
		} else if (engine.equals("cschk")) {
			return "207";
		} else if (engine.equals("sqlchk")) {
			return "208";
		} else if (engine.equals("strchk")) {
			return "209";
		} else if (engine.equals("objsem")) {
			return "212";
		} else {
			return null;
		}
	}
	
}
