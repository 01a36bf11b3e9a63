/*
 * Generic result carrier: an int code where 0 means success, an optional payload of type E, a
 * message, a string map, time logs, and analyzing and waiting status. Most constructors chain to
 * the four-argument one, and any field not given stays null, false or 0.
 */
package com.dalrinex.sparrow.whistle.command.lib.vo;

import com.dalrinex.sparrow.whistle.command.time.TimeLogDto;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ResultObject <E> implements Serializable {

	private static final long serialVersionUID = 3123469976134656100L;

	private int result;
	private E object;
	private String addMessage;
	private Map<String, String> map;
	private List<TimeLogDto> listTimeLog;
	private boolean analyzing;
	private Integer waiting;
	
	/**
	 * Returns this so that setting the payload can be chained straight after construction.
	 */
	public ResultObject<E> setObject(E object) {
		this.object = object;
		return this;
	}

	public ResultObject() {
		this(0, null, null, null);
	}
	
	public ResultObject(E object) {
		this(0, object, null, null);
	}

	public ResultObject(int result) {
		this(result, null, null, null);
	}

	public ResultObject(int result, String addMessage) {
		this(result, null, addMessage, null);
	}

	public ResultObject(int result, Map<String, String> map) {
		this(result, null, null, map);
	}

	public ResultObject(int result, String addMessage, Map<String, String> map) {
		this(result, null, addMessage, map);
	}

	public ResultObject(int result, E object, String addMessage, Map<String, String> map) {
		this.result = result;
		this.object = object;
		this.addMessage = addMessage;
		this.map = map;
	}
	
	/**
	 * Copies only the code, the message and the same Map instance, not the payload, time logs or
	 * status, so the copy can carry a different payload type.
	 */
	public ResultObject(ResultObject<?> resultObject) {
		this.result = resultObject.result;
		this.addMessage = resultObject.addMessage;
		this.map = resultObject.map;
	}

	public boolean isSuccess() {
		// Only 0 counts as success; any other code, negative ones included, is a failure.
		return result == 0;
	}

	public List<TimeLogDto> getListTimeLog() {
		return listTimeLog;
	}

	public void setListTimeLog(List<TimeLogDto> listTimeLog) {
		this.listTimeLog = listTimeLog;
	}

	public int getResult() {
		return result;

	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getAddMessage() {
		return addMessage;
	}

	public void setAddMessage(String addMessage) {
		this.addMessage = addMessage;
	}

	public Map<String, String> getMap() {
		return map;
	}

	public void setMap(Map<String, String> map) {
		this.map = map;
	}

	public E getObject() {
		return object;
	}

	public boolean isAnalyzing() {
		return analyzing;
	}

	public void setAnalyzing(boolean analyzing) {
		this.analyzing = analyzing;
	}

	public Integer getWaiting() {
		return waiting;
	}

	public void setWaiting(Integer waiting) {
		this.waiting = waiting;
	}
}
