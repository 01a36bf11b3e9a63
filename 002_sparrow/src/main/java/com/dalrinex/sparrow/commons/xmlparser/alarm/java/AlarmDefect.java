/*
 * Holds one alarm defect record as plain string fields plus an AlarmDefectLoc, filled through
 * setters and read back through getters. toString renders the record as an indented defect XML
 * fragment. It writes a child element only for each field that is not null, and it hands the
 * location block to AlarmDefectLoc.toString. The output has no XML declaration or root, so it is
 * only a fragment meant to sit inside a larger document.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.java;

import com.dalrinex.sparrow.commons.Constant;

/**
 * Defect XML을 저장하는 클래스<br>
 * Store Defect XML information
 * 
 *
 */
public class AlarmDefect {
	
	private String prjName;
	private String did;
	private AlarmDefectLoc loc;
	private String category;
	private String rule;
	private String rank;
	private String cid;
	private String eid;
	private String description;
	private String example;
	
	public String getExample() {
		return example;
	}
	public void setExample(String example) {
		this.example = example;
	}
	public String getPrjName() {
		return prjName;
	}
	public void setPrjName(String prjName) {
		this.prjName = prjName;
	}
	public String getDid() {
		return did;
	}
	public void setDid(String did) {
		this.did = did;
	}
	public AlarmDefectLoc getLoc() {
		return loc;
	}
	public void setLoc(AlarmDefectLoc loc) {
		this.loc = loc;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getRule() {
		return rule;
	}
	public void setRule(String rule) {
		this.rule = rule;
	}
	public String getRank() {
		return rank;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getEid() {
		return eid;
	}
	public void setEid(String eid) {
		this.eid = eid;
	}
	/**
	 * Writes elements in a fixed order: prj_name, did, loc, category, rule, rank, cid, eid. Null
	 * fields are skipped entirely, so an object with only did set yields three lines: the open
	 * tag, the did element and the close tag. description and example are held but never written
	 * here. Values are appended as given, without the StringUtil.convertCdata step that
	 * AlarmDefectLoc applies to class and func.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("    <defect>")
						.append(Constant.LINE_SEP);
		
		if(prjName != null) {
			sb.append("      <prj_name>")
							.append(prjName)
							.append("</prj_name>")
							.append(Constant.LINE_SEP);
		}
		
		if(did != null) {
			sb.append("      <did>")
							.append(did)
							.append("</did>")
							.append(Constant.LINE_SEP);
		}
		
		// The location fragment carries its own six-space indent and line separators, so it is
		// appended whole between did and category.
		if(loc != null) {
			sb.append(loc.toString());
		}
		
		if(category != null) {
			sb.append("      <category>")
							.append(category)
							.append("</category>")
							.append(Constant.LINE_SEP);
		}
		
		if(rule != null) {
			sb.append("      <rule>")
							.append(rule)
							.append("</rule>")
							.append(Constant.LINE_SEP);
		}
		
		if(rank != null) {
			sb.append("      <rank>")
							.append(rank)
							.append("</rank>")
							.append(Constant.LINE_SEP);
		}
		
		if(cid != null) {
			sb.append("      <cid>")
							.append(cid)
							.append("</cid>")
							.append(Constant.LINE_SEP);
		}
		
		if(eid != null) {
			sb.append("      <eid>")
							.append(eid)
							.append("</eid>")
							.append(Constant.LINE_SEP);
		}
		
		sb.append("    </defect>")
						.append(Constant.LINE_SEP);
		return sb.toString();
	}
}
