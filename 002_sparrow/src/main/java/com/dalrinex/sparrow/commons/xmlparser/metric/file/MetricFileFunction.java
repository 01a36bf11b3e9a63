/*
 * Holds one function's metric values as the text read from its XML element, without numeric
 * parsing, and writes them back as an indented function element. Each field matches a snake_case
 * element with the same letters, so ocr_optr fills ocrOptr, through the property names given in
 * FileMetricParser. The name also serves as the key under which MetricFile stores the function.
 */
package com.dalrinex.sparrow.commons.xmlparser.metric.file;

import com.dalrinex.sparrow.commons.Constant;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Plain bean with no validation; every setter accepts any string, including null.
 */
public class MetricFileFunction {
	/**
	 * Used as the map key by MetricFile.putMapFunction, so changing it after insertion does not
	 * move the entry.
	 */
	private String name;
	/**
	 * Values are kept as String so empty or non-numeric element text survives unchanged; a value
	 * never present in the XML stays null.
	 */
	private String dOptr;
	private String dOprd;
	private String ocrOptr;
	private String ocrOprd;
	private String cpntLen;
	private String cpntVol;
	private String cpntVoca;
	private String prgLv;
	private String prgDif;
	private String cpntEff;
	private String prgTime;
	private String itgCon;
	private String dlvBug;
	private String exitPnt;
	private String stmtNum;
	private String strcLv;
	private String uncondNum;
	private String gotoNum;
	private String dcsStmt;
	private String avgStmt;
	private String langScope;
	private String lvNum;
	private String paramNum;
	private String callNum;
	private String callbyNum;
	private String cyclomatic;
	private String entryPtr;
	private String execLines;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Two accessor pairs exist for dOptr and dOprd. Under JavaBeans naming, setDOptr defines a
	 * property spelled DOptr because its first two letters are capitals. Both pairs read and write
	 * the same fields, so either spelling works from Java code.
	 */
	public String getDOptr() {
		return dOptr;
	}
	public void setDOptr(String dOptr) {
		this.dOptr = dOptr;
	}
	public String getDOprd() {
		return dOprd;
	}
	public void setDOprd(String dOprd) {
		this.dOprd = dOprd;
	}
	/**
	 * These lower-case d forms are the ones whose JavaBeans property names equal the dOptr and
	 * dOprd names registered by the parser.
	 */
	public String getdOptr() {
		return dOptr;
	}
	public void setdOptr(String dOptr) {
		this.dOptr = dOptr;
	}
	public String getdOprd() {
		return dOprd;
	}
	public void setdOprd(String dOprd) {
		this.dOprd = dOprd;
	}
	public String getOcrOptr() {
		return ocrOptr;
	}
	public void setOcrOptr(String ocrOptr) {
		this.ocrOptr = ocrOptr;
	}
	public String getOcrOprd() {
		return ocrOprd;
	}
	public void setOcrOprd(String ocrOprd) {
		this.ocrOprd = ocrOprd;
	}
	public String getCpntLen() {
		return cpntLen;
	}
	public void setCpntLen(String cpntLen) {
		this.cpntLen = cpntLen;
	}
	public String getCpntVol() {
		return cpntVol;
	}
	public void setCpntVol(String cpntVol) {
		this.cpntVol = cpntVol;
	}
	public String getCpntVoca() {
		return cpntVoca;
	}
	public void setCpntVoca(String cpntVoca) {
		this.cpntVoca = cpntVoca;
	}
	public String getPrgLv() {
		return prgLv;
	}
	public void setPrgLv(String prgLv) {
		this.prgLv = prgLv;
	}
	public String getPrgDif() {
		return prgDif;
	}
	public void setPrgDif(String prgDif) {
		this.prgDif = prgDif;
	}
	public String getCpntEff() {
		return cpntEff;
	}
	public void setCpntEff(String cpntEff) {
		this.cpntEff = cpntEff;
	}
	public String getPrgTime() {
		return prgTime;
	}
	public void setPrgTime(String prgTime) {
		this.prgTime = prgTime;
	}
	public String getItgCon() {
		return itgCon;
	}
	public void setItgCon(String itgCon) {
		this.itgCon = itgCon;
	}
	public String getDlvBug() {
		return dlvBug;
	}
	public void setDlvBug(String dlvBug) {
		this.dlvBug = dlvBug;
	}
	public String getExitPnt() {
		return exitPnt;
	}
	public void setExitPnt(String exitPnt) {
		this.exitPnt = exitPnt;
	}
	public String getStmtNum() {
		return stmtNum;
	}
	public void setStmtNum(String stmtNum) {
		this.stmtNum = stmtNum;
	}
	public String getStrcLv() {
		return strcLv;
	}
	public void setStrcLv(String strcLv) {
		this.strcLv = strcLv;
	}
	public String getUncondNum() {
		return uncondNum;
	}
	public void setUncondNum(String uncondNum) {
		this.uncondNum = uncondNum;
	}
	public String getDcsStmt() {
		return dcsStmt;
	}
	public void setDcsStmt(String dcsStmt) {
		this.dcsStmt = dcsStmt;
	}
	public String getAvgStmt() {
		return avgStmt;
	}
	public void setAvgStmt(String avgStmt) {
		this.avgStmt = avgStmt;
	}
	public String getLangScope() {
		return langScope;
	}
	public void setLangScope(String langScope) {
		this.langScope = langScope;
	}
	public String getLvNum() {
		return lvNum;
	}
	public void setLvNum(String lvNum) {
		this.lvNum = lvNum;
	}
	public String getParamNum() {
		return paramNum;
	}
	public void setParamNum(String paramNum) {
		this.paramNum = paramNum;
	}
	public String getCallNum() {
		return callNum;
	}
	public void setCallNum(String callNum) {
		this.callNum = callNum;
	}
	public String getCallbyNum() {
		return callbyNum;
	}
	public void setCallbyNum(String callbyNum) {
		this.callbyNum = callbyNum;
	}
	/**
	 * The gotoNum accessors sit here rather than beside uncondNum; declaration order affects
	 * neither parsing nor output, which follows toString.
	 */
	public String getGotoNum() {
		return gotoNum;
	}
	public void setGotoNum(String gotoNum) {
		this.gotoNum = gotoNum;
	}
	public String getCyclomatic() {
		return cyclomatic;
	}
	public void setCyclomatic(String cyclomatic) {
		this.cyclomatic = cyclomatic;
	}
	public String getEntryPtr() {
		return entryPtr;
	}
	public void setEntryPtr(String entryPtr) {
		this.entryPtr = entryPtr;
	}
	public String getExecLines() {
		return execLines;
	}
	public void setExecLines(String execLines) {
		this.execLines = execLines;
	}
	
	@Override
	public String toString() {
		// Twelve- and sixteen-space indentation nests this output inside MetricFile's functions
		// block. Only the name passes through escapeXml, so a name like a<b prints as a&lt;b.
		// Every other value is appended as stored, and a null one is written as the text null by
		// StringBuffer.append.
		StringBuffer sb = new StringBuffer();
		sb.append("            <function").append(">").append(Constant.LINE_SEP);
		sb.append("                <name>").append(StringEscapeUtils.escapeXml(name)).append("</name>").append(Constant.LINE_SEP);
		sb.append("                <d_optr>").append(dOptr).append("</d_optr>").append(Constant.LINE_SEP);
		sb.append("                <d_oprd>").append(dOprd).append("</d_oprd>").append(Constant.LINE_SEP);
		// Output order follows the field list rather than the parser's registration order, so
		// ocr_optr prints before ocr_oprd although the parser registers ocr_oprd first.
		sb.append("                <ocr_optr>").append(ocrOptr).append("</ocr_optr>").append(Constant.LINE_SEP);
		sb.append("                <ocr_oprd>").append(ocrOprd).append("</ocr_oprd>").append(Constant.LINE_SEP);
		sb.append("                <cpnt_len>").append(cpntLen).append("</cpnt_len>").append(Constant.LINE_SEP);
		sb.append("                <cpnt_vol>").append(cpntVol).append("</cpnt_vol>").append(Constant.LINE_SEP);
		sb.append("                <cpnt_voca>").append(cpntVoca).append("</cpnt_voca>").append(Constant.LINE_SEP);
		sb.append("                <prg_lv>").append(prgLv).append("</prg_lv>").append(Constant.LINE_SEP);
		sb.append("                <prg_dif>").append(prgDif).append("</prg_dif>").append(Constant.LINE_SEP);
		sb.append("                <cpnt_eff>").append(cpntEff).append("</cpnt_eff>").append(Constant.LINE_SEP);
		sb.append("                <prg_time>").append(prgTime).append("</prg_time>").append(Constant.LINE_SEP);
		sb.append("                <itg_con>").append(itgCon).append("</itg_con>").append(Constant.LINE_SEP);
		sb.append("                <dlv_bug>").append(dlvBug).append("</dlv_bug>").append(Constant.LINE_SEP);
		sb.append("                <exit_pnt>").append(exitPnt).append("</exit_pnt>").append(Constant.LINE_SEP);
		sb.append("                <stmt_num>").append(stmtNum).append("</stmt_num>").append(Constant.LINE_SEP);
		sb.append("                <strc_lv>").append(strcLv).append("</strc_lv>").append(Constant.LINE_SEP);
		sb.append("                <uncond_num>").append(uncondNum).append("</uncond_num>").append(Constant.LINE_SEP);
		// goto_num is printed between uncond_num and dcs_stmt, which matches the order in which
		// the parser registers them.
		sb.append("                <goto_num>").append(gotoNum).append("</goto_num>").append(Constant.LINE_SEP);
		sb.append("                <dcs_stmt>").append(dcsStmt).append("</dcs_stmt>").append(Constant.LINE_SEP);
		sb.append("                <avg_stmt>").append(avgStmt).append("</avg_stmt>").append(Constant.LINE_SEP);
		sb.append("                <lang_scope>").append(langScope).append("</lang_scope>").append(Constant.LINE_SEP);
		sb.append("                <lv_num>").append(lvNum).append("</lv_num>").append(Constant.LINE_SEP);
		sb.append("                <param_num>").append(paramNum).append("</param_num>").append(Constant.LINE_SEP);
		sb.append("                <call_num>").append(callNum).append("</call_num>").append(Constant.LINE_SEP);
		sb.append("                <callby_num>").append(callbyNum).append("</callby_num>").append(Constant.LINE_SEP);
		sb.append("                <cyclomatic>").append(cyclomatic).append("</cyclomatic>").append(Constant.LINE_SEP);
		sb.append("                <entry_ptr>").append(entryPtr).append("</entry_ptr>").append(Constant.LINE_SEP);
		// exec_lines is the only element left out entirely when null, whereas every other value
		// prints null text.
		if(execLines != null ) {
			sb.append("                <exec_lines>").append(execLines).append("</exec_lines>").append(Constant.LINE_SEP);
		}
		sb.append("            </function").append(">").append(Constant.LINE_SEP);
		
		return sb.toString();
	}
}
