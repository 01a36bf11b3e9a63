/*
 * Models one numbered info element that may carry a call, a variable or a constant, and renders it
 * as an elem element whose order attribute is always written.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.common;

import com.dalrinex.sparrow.commons.Constant;

public class AlarmInfoElem {
	private String 						order;
	private AlarmInfoElemCall 			call;
	private AlarmInfoElemVariable 		variable;
	private AlarmInfoElemConstant		constant;
	
	public String getOrder() {
		return order;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	public AlarmInfoElemCall getCall() {
		return call;
	}
	public void setCall(AlarmInfoElemCall call) {
		this.call = call;
	}
	public AlarmInfoElemVariable getVariable() {
		return variable;
	}
	public void setVariable(AlarmInfoElemVariable variable) {
		this.variable = variable;
	}
	public AlarmInfoElemConstant getConstant() {
		return constant;
	}
	public void setConstant(AlarmInfoElemConstant constant) {
		this.constant = constant;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {		
		StringBuffer sb = new StringBuffer();
		sb.append("        <elem order=\"").append(this.order).append("\">").append(Constant.LINE_SEP);
		
		// The call is written whenever it is set, but variable and constant are exclusive in the
		// output: with both set only the variable appears, and the constant is written only when
		// variable is null.
		if (this.call != null){
			sb.append(this.call.toString());
		}
		if (this.variable != null)
			sb.append(this.variable.toString());
		else if (this.constant != null) {
			sb.append(this.constant.toString());
		}

		sb.append("        </elem>").append(Constant.LINE_SEP);
		
		return sb.toString();		
	}
}
