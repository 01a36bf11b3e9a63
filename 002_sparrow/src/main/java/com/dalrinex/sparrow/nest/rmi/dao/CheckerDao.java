/*
 * Stores checker definitions, taken from Checker and Checkers objects, and debug checkers through
 * named statements in the mapper.checker namespace, using BaseDao's one-session-per-call helpers.
 * Each write builds a value object from the checker's language and key, plus the fields that
 * statement needs. Engine, reference and section child rows are inserted one at a time, each in
 * its own autocommitted session. The loops keep going after a failed insert and return false if
 * any row failed, so rows inserted before or after a failure stay committed. Queries cast the
 * untyped results and yield null on error.
 */
package com.dalrinex.sparrow.nest.rmi.dao;

import com.dalrinex.sparrow.commons.EngineCode;
import com.dalrinex.sparrow.commons.xmlparser.checker.Checker;
import com.dalrinex.sparrow.commons.xmlparser.checker.CheckerEngine;
import com.dalrinex.sparrow.commons.xmlparser.checker.CheckerReference;
import com.dalrinex.sparrow.commons.xmlparser.checker.CheckerReferenceCategory;
import com.dalrinex.sparrow.commons.xmlparser.checker.Checkers;
import com.dalrinex.sparrow.nest.rmi.dao.vo.CheckerEngineVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.CheckerReferenceVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.CheckerSectionVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.CheckerVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectVo;
import com.dalrinex.sparrow.nest.rmi.info.ProjectInfo;
import com.dalrinex.sparrow.whistle.command.util.dto.DebugChecker;

import java.util.List;

public class CheckerDao extends BaseDao {
	/**
	 * Looks up one checker by language and key; returns null if there is no match or the query
	 * fails.
	 */
	public CheckerVo getChecker(Checker checker) {
		CheckerVo checkerVo = new CheckerVo();
		checkerVo.setLanguage(checker.getLanguage());
		checkerVo.setCheckerKey(checker.getKey());
		return (CheckerVo) selectOne("mapper.checker.getChecker", checkerVo);
	}

	/**
	 * Passes the ProjectInfo itself as the parameter object, so the mapper reads its properties
	 * directly.
	 */
	public List<CheckerVo> selectCheckerList(ProjectInfo projectInfo) {
		return (List<CheckerVo>) selectList("mapper.checker.selectCheckerList",
				projectInfo);
	}

	/**
	 * Runs the same statement as selectCheckerList, but with a bare language string, and counts
	 * the rows in memory. A failed query counts as 0.
	 */
	public int selectCheckerListCount(String language) {
		List<CheckerVo> checkerVo = (List<CheckerVo>) selectList(
				"mapper.checker.selectCheckerList", language);
		if (checkerVo == null) {
			return 0;
		}
		return checkerVo.size();
	}

	public List<CheckerVo> selectCheckers(String language) {
		return (List<CheckerVo>) selectList("mapper.checker.selectCheckers",
				language);
	}

	/**
	 * The CheckerVo serves only to carry the group id and language into the statement.
	 */
	public List<CheckerVo> selectCheckerListInEngine(int checkerGroupId, String language) {
		CheckerVo checkerVo = new CheckerVo();
		checkerVo.setCheckerGroupId(checkerGroupId);
		checkerVo.setLanguage(language);
		return (List<CheckerVo>) selectList("mapper.checker.selectCheckerListInEngine",
				checkerVo);
	}

	/**
	 * The result is a list of plain strings, so the statement's rows map to single String values.
	 * The ProjectVo carries the group id and language.
	 */
	public List<String> selectEnableCheckerList(int checkerGroupId, String language) {
		ProjectVo projectVo = new ProjectVo();
		projectVo.setCheckerGroupId(checkerGroupId);
		projectVo.setLanguage(language);
		return (List<String>) selectList("mapper.checker.selectEnableCheckerList", projectVo);
	}

	/**
	 * Copies the parsed attributes into a CheckerVo and inserts one row. Returns true only if a
	 * row was inserted.
	 */
	public boolean insertChecker(Checker checker) {
		boolean result = true;
		CheckerVo checkerVo = new CheckerVo();
		checkerVo.setLanguage(checker.getLanguage());
		checkerVo.setLang(checker.getLang());
		checkerVo.setCategory(checker.getCategory());
		checkerVo.setCheckerKey(checker.getKey());
		// The risk arrives as a string. For example, "3" becomes 3, while a null or non-numeric
		// value throws NumberFormatException before any insert.
		checkerVo.setRisk(Integer.parseInt(checker.getRisk()));
		checkerVo.setCheckerType(checker.getType());
		checkerVo.setScanYn(checker.getDefaultscan());
		// New checkers are stored with showYn set to "Y".
		checkerVo.setShowYn("Y");
		checkerVo.setOpt(checker.getOption());
		checkerVo.setEngineOrder(checker.getEngineOrder());
		
		if (!insert("mapper.checker.insertChecker", checkerVo)) {
			result = false;
		}
		return result;
	}
	
	public boolean insertCheckerGroupDesign(Checker checker) {
		return insert(
				"mapper.checker.insertCheckerGroupDesign", checker);
	}

	/**
	 * One CheckerEngineVo is reused for every engine: language and key are set once, and only the
	 * engine fields change per pass. This works because each insert runs before the next
	 * overwrite.
	 */
	public boolean insertCheckerEngine(Checker checker) {
		CheckerEngineVo vo = new CheckerEngineVo();
		vo.setLanguage(checker.getLanguage());
		vo.setCheckerKey(checker.getKey());
		boolean result = true;
		
		for (CheckerEngine engine : checker.getEngineList()) {
			// The engine name is turned into its stored code through EngineCode.getCodeByName.
			vo.setEngineCode(EngineCode.getCodeByName(engine.getName()));
			vo.setXmlFile(engine.getXmlfile());
			vo.setClassName(engine.getClassname());
			if (!insert("mapper.checker.insertCheckerEngine", vo)) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Flattens references, then categories, then names into one row per name. For example, one
	 * reference with two categories of three names each inserts six rows. A reference or category
	 * with an empty child list inserts nothing and leaves the result true.
	 */
	public boolean insertCheckerReference(Checker checker) {
		CheckerReferenceVo vo = new CheckerReferenceVo();
		vo.setLanguage(checker.getLanguage());
		vo.setCheckerKey(checker.getKey());
		boolean result = true;
		
		for (CheckerReference reference : checker.getReferenceList()) {
			vo.setReference(reference.getId());
			
			for (CheckerReferenceCategory category : reference.getCategoryList()) {
				vo.setReferenceCategory(category.getId());
				
				for (String name : category.getNameList()) {
					vo.setReferenceName(name);
					if(!insert("mapper.checker.insertCheckerReference"
								, vo)) {
						result = false;
					}
				}
			}
		}
		return result;
	}
	
	public boolean insertCheckerSection(Checker checker) {
		CheckerSectionVo vo = new CheckerSectionVo();
		vo.setLanguage(checker.getLanguage());
		vo.setCheckerKey(checker.getKey());
		boolean result = true;
		
		for (String section : checker.getSectionList()) {
			// Only the first character of each section string is stored as its code, so "A..."
			// stores "A". An empty string makes substring throw.
			vo.setSectionCode(section.substring(0, 1));
			if(!insert(
					"mapper.checker.insertCheckerSection", vo)) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Sets the same fields as insertChecker except showYn, then runs mapper.checker.updateChecker
	 * through the insert helper. Both helpers run the statement in an autocommit session and
	 * report whether the affected count was positive.
	 */
	public boolean updateChecker(Checker checker) {
		boolean result = true;
		CheckerVo checkerVo = new CheckerVo();
		checkerVo.setLang(checker.getLang());
		checkerVo.setCategory(checker.getCategory());
		checkerVo.setRisk(Integer.parseInt(checker.getRisk()));
		checkerVo.setCheckerType(checker.getType());
		checkerVo.setScanYn(checker.getDefaultscan());
		checkerVo.setOpt(checker.getOption());
		checkerVo.setLanguage(checker.getLanguage());
		checkerVo.setCheckerKey(checker.getKey());
		checkerVo.setEngineOrder(checker.getEngineOrder());
		
		if (!insert("mapper.checker.updateChecker", checkerVo)) {
			result = false;
		}
		return result;
	}
	
	/**
	 * Passes the whole Checkers object as the parameter; the mapper statement decides which rows
	 * it removes.
	 */
	public boolean deleteCheckers(Checkers checkers) {
		return delete("mapper.checker.deleteCheckers", checkers);
	}
	
	/**
	 * Removes the engine rows for a checker id. It returns false when nothing was deleted as well
	 * as on error; the reference and section deletes below behave the same way.
	 */
	public boolean deleteCheckerEngine(Integer checkerId) {
		return delete("mapper.checker.deleteCheckerEngine", checkerId);
	}
	
	public boolean deleteCheckerReference(Integer checkerId) {
		return delete(
				"mapper.checker.deleteCheckerReference", checkerId);
	}
	
	public boolean deleteCheckerSection(Integer checkerId) {
		return delete("mapper.checker.deleteCheckerSection", checkerId);
	}
	
	public boolean deleteDebugChecker(DebugChecker debugChecker) {
		return delete("mapper.checker.deleteDebugChecker", debugChecker);
	}
	
	public boolean insertDebugChecker(DebugChecker debugChecker) {
		return insert("mapper.checker.insertDebugChecker", debugChecker);
	}
	
	/**
	 * Runs with no parameter. It returns false both when no rows matched and when the statement
	 * fails.
	 */
	public boolean deleteEmptyEngineChecker() {
		return delete("mapper.checker.emptyEngineChecker", null);
	}
}
