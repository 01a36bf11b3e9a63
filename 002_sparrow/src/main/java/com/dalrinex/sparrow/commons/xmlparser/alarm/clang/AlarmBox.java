/*
 * Holds one box of a clang alarm: its bid, a location, an event, a call, a branch and a secondary
 * part. The null-safe getters return empty text or null when a part is absent. The event checks
 * classify the box from its bid prefix alone.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.clang;

import com.dalrinex.sparrow.commons.Constant;

public class AlarmBox {
	private String bid;
	private AlarmBoxLocation bloc;
	private AlarmBoxEvent event;
	private AlarmBoxCall call;
	private AlarmBoxBranch branch;
	private AlarmBoxSecondary secondary;
	
	/**
	 * Never returns null: an absent event gives empty text, and AlarmBoxEvent.getMsg itself turns
	 * a null msg into empty text.
	 */
	public String getEventMsg(){
		if(this.event == null){
			return "";
		}
		return this.event.getMsg();
	}
	/**
	 * Follows the same null-to-empty rule, by way of AlarmBoxLocation.getExp.
	 */
	public String getBlocExp(){
		if(this.bloc == null){
			return "";
		}
		return this.bloc.getExp();
	}
	
	// bid prefix "1." marks a source, "2." a sink, anything else another event
	public boolean isSourceEvent(){
		// Throws NullPointerException if bid was never set. For example, "1.4" is a source and
		// "2.0" a sink, while "12.3" is neither because it does not start with "1.".
		return this.bid.startsWith("1.");
	}
	public boolean isSinkEvent(){
		return this.bid.startsWith("2.");
	}
	public boolean isOtherEvent(){
		return !isSourceEvent() && !isSinkEvent();
	}
	
	/**
	 * Returns null rather than an empty object when there is no event, so callers must check
	 * before reading cid or bid.
	 */
	public AlarmBoxEventNext getEventNext(){
		if(this.event == null){
			return null;
		}
		return this.event.getNext();
	}
	
	public String getBid() {
		return bid;
	}
	public void setBid(String bid) {
		this.bid = bid;
	}
	public AlarmBoxLocation getBloc() {
		return bloc;
	}
	public void setBloc(AlarmBoxLocation bloc) {
		this.bloc = bloc;
	}
	public AlarmBoxEvent getEvent() {
		return event;
	}
	public void setEvent(AlarmBoxEvent event) {
		this.event = event;
	}
	public AlarmBoxCall getCall() {
		return call;
	}
	public void setCall(AlarmBoxCall call) {
		this.call = call;
	}
	public AlarmBoxBranch getBranch() {
		return branch;
	}
	public void setBranch(AlarmBoxBranch branch) {
		this.branch = branch;
	}
	public AlarmBoxSecondary getSecondary() {
		return secondary;
	}
	public void setSecondary(AlarmBoxSecondary secondary) {
		this.secondary = secondary;
	}
	@Override
	public String toString() {
		// Parts print in the order bid, bloc, event, branch, call, secondary, so branch comes
		// before call even though the fields are declared the other way round.
		StringBuffer sb = new StringBuffer();
		sb.append("    <box>").append(Constant.LINE_SEP);
		if(this.bid != null){
			sb.append("        <bid>"+bid+"</bid>").append(Constant.LINE_SEP);
		}
		if(this.bloc != null){
			sb.append(this.bloc.toString());
		}
		if(this.event != null){
			sb.append(this.event.toString());
		}
		if(this.branch != null){
			sb.append(this.branch.toString());
		}
		if(this.call != null){
			sb.append(this.call.toString());
		}
		if(this.secondary != null){
			sb.append(this.secondary.toString());
		}
		sb.append("    </box>").append(Constant.LINE_SEP);
		return sb.toString();
	}
}
