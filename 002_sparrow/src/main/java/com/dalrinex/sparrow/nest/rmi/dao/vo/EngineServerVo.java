package com.dalrinex.sparrow.nest.rmi.dao.vo;

import java.io.Serializable;

public class EngineServerVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int engineServerId;
	private String ip;
	private int port;
	private String stateCode;

	public EngineServerVo() {
	}

	public EngineServerVo(String ip, int port, String stateCode) {
		this.ip = ip;
		this.port = port;
		this.stateCode = stateCode;
	}

	public int getEngineServerId() {
		return engineServerId;
	}

	public void setEngineServerId(int engineServerId) {
		this.engineServerId = engineServerId;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getStateCode() {
		return stateCode;
	}

	public void setStateCode(String stateCode) {
		this.stateCode = stateCode;
	}
}
