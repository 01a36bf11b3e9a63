package com.dalrinex.sparrow.commons.xmlparser.alarm.comment;

import com.dalrinex.sparrow.commons.Constant;

public class AlarmDefect {
	private AlarmDefectRule 	rule;
	private String				prjName;
	private String				did;
	private AlarmDefectLoc 		loc;
	private AlarmDefectTodo		todo;


	public AlarmDefectRule getRule() {
		return rule;
	}
	public void setRule(AlarmDefectRule rule) {
		this.rule = rule;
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
	public AlarmDefectTodo getTodo() {
		return todo;
	}
	public void setTodo(AlarmDefectTodo todo) {
		this.todo = todo;
	}

	public String getPrjName() {
		return prjName;
	}

	public void setPrjName(String prjName) {
		this.prjName = prjName;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("    <defect>").append(Constant.LINE_SEP);
		
		// rule
		sb.append(this.rule.toString());
		
		// prj_name
		sb.append("        <prj_name>").append(this.prjName).append("</prj_name>").append(Constant.LINE_SEP);		
		// did
		sb.append("        <did>").append(this.did).append("</did>").append(Constant.LINE_SEP);
		
		// loc 
		sb.append(this.loc.toString());
		// todo 
		sb.append(this.todo.toString());
		
		sb.append("    </defect>").append(Constant.LINE_SEP);
		return sb.toString();
	}
}
