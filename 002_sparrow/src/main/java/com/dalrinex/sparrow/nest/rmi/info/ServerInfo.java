/*
 * Reports the result of an engine server lookup as a status code and, when a server record is
 * given, that server's id, address, port and state. Every public constructor delegates to one
 * private constructor, which copies the record's fields only when it is non-null. A static table
 * turns the status code into a readable message. Other code reads the public fields directly; for
 * example, ProjectInfo copies engineServerId.
 */
package com.dalrinex.sparrow.nest.rmi.info;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.nest.rmi.dao.vo.EngineServerVo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ServerInfo implements Serializable {

	private static final long serialVersionUID = 4742943070417406322L;

	/**
	 * Status codes run from -1 to 5; getStatusMessage looks up its text here.
	 */
	private static final Map<Integer, String> STATUS_MESSAGE_MAP = new HashMap<Integer, String>() {  
		private static final long serialVersionUID = 8653965912851923575L;
	{
		put(-1, "Empty Engine server.");
		put(0, "Engine server found.");
		put(1, "Engine Server not found in NEST.");
		put(2, "Engine Server inactive.");
		put(3, "Engine Server is analyzing.");
		put(4, "All registerd engine server is analyzing. Please wait.");
		put(5, "Request another engine server. Please wait.");
	}};

	private int statusCode = 0;

	public boolean isServer() {
		// Only status 0, meaning a server was found, counts as having a usable server.
		return statusCode == 0;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getStatusMessage() {
		return STATUS_MESSAGE_MAP.get(statusCode) + (statusCode == 0 || statusCode == 2 || statusCode == 3 ? (" [" + ip + ":" + port + "]") : "");
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public int engineServerIndex = 0;
	public int engineServerId = 0;
	public String ip = "0.0.0.0";
	/**
	 * The default comes from the configured engine RMI registry port; a server record, when given,
	 * replaces it.
	 */
	public int port = SparrowConfigurer.getEngineRmiRegistryPort();
	public String stateCode = "1";

	public String getServerInfo() {
		return ip + ":" + port ;
	}

	public ServerInfo(){
		// With no record, index and status are both -1, so the message reads "Empty Engine
		// server." and isServer is false.
		this(-1, -1, null);

	}

	public ServerInfo(int statusCode){
		this(-1, statusCode, null);
	}

	public ServerInfo(EngineServerVo engineServerVo){
		this(-1, 0, engineServerVo);
	}
	
	public ServerInfo(int engineServerIndex, EngineServerVo engineServerVo) {
		this(engineServerIndex, 0, engineServerVo);
	}

	private ServerInfo(int engineServerIndex, int statusCode, EngineServerVo engineServerVo){
		this.engineServerIndex = engineServerIndex;
		this.statusCode = statusCode;
		
		if(engineServerVo != null){
			this.engineServerId = engineServerVo.getEngineServerId();
			this.ip = engineServerVo.getIp();
			this.port = engineServerVo.getPort();
			this.stateCode = engineServerVo.getStateCode();
		}
	}
}
