/*
 * Chooses an engine server for a nest request from an in-memory list of EngineServerVo rows, and
 * keeps each row's state code in step with the database. getServerInfo picks a strategy from
 * configuration flags. With unlimited clients on one network it returns a reachable, random or
 * most-resourced server. With unlimited clients on multiple networks it returns the server whose
 * IP shares the longest prefix with the nest IP. Otherwise it probes servers and moves them
 * between Wait, Dead and Busy. ServerInfo.engineServerIndex is a position in this list, so the
 * list order must not change between selection and a state update.
 */
package com.dalrinex.sparrow.nest.rmi.logic;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.engine.rmi.service.EngineService;
import com.dalrinex.sparrow.engine.rmi.service.impl.EngineServiceImplRemote;
import com.dalrinex.sparrow.nest.rmi.dao.EngineServerDao;
import com.dalrinex.sparrow.nest.rmi.dao.vo.EngineServerVo;
import com.dalrinex.sparrow.nest.rmi.info.ServerInfo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.math.RandomUtils;

/**
 * EngineServerManager's server infomartion management.
 * */
public class EngineServerManager implements SparrowLogger{

	/**
	 * Set while a selection runs and cleared in getServerInfo's finally block; getServerInfo
	 * sleeps in 300 ms steps while it is set.
	 */
	private boolean workingGetServerInfo;
	
	private List<EngineServerVo> engineServerList;
	/**
	 * Map from candidate server to the value its engine reports from getSystemResource; it is
	 * recreated on every getServerInfo call.
	 */
	private Map<ServerInfo, Long> mapEngineServerResource;
	/**
	 * constructor
	 *
	 * @param engineServerList engine server list
	 * */
	public EngineServerManager(List<EngineServerVo> engineServerList) {
		// A null list becomes an empty one, so getServerInfo returns new ServerInfo(1) instead of
		// failing.
		if(engineServerList == null) {
			this.engineServerList = new ArrayList<EngineServerVo>();
		}else {
			this.engineServerList = engineServerList;
		}
		workingGetServerInfo = false;
	}
	
    public synchronized EngineServerVo updateEngineServerState(ServerInfo serverInfo, String state) {
    	// A null ServerInfo or an index of -1 is rejected before the list is touched.
    	if(serverInfo == null || serverInfo.engineServerIndex == -1) {
    		return null;
    	}
		EngineServerVo engineServerVo = engineServerList.get(serverInfo.engineServerIndex);
		// The database write and the in-memory change happen only when the state differs, which is
		// why an unchanged state returns null.
		if(!state.equals(engineServerVo.getStateCode())) {
			new EngineServerDao().updateEngineServerState(serverInfo.engineServerId, state);
			if(engineServerVo != null) {
				engineServerVo.setStateCode(state);
			}
			engineServerList.set(serverInfo.engineServerIndex, engineServerVo);
			return engineServerVo;
		}
		return null;
	}
    
    public synchronized ServerInfo getServerInfo(String nestIp, String projectId, boolean checkOnly) {
    	while(workingGetServerInfo) {
    		try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				// An interrupt is only logged, and the wait loop keeps going.
				logger.error(e, e);
			}
    	}
    	workingGetServerInfo = true;
		try {
	    	if(engineServerList.isEmpty()) {
	    		return new ServerInfo(1);
	    	}

	    	logger.debug("[EngineServerManager] getServerInfo projectId["+projectId+"]");
	    	logger.debug("[EngineServerManager] Engine Rmi Unlimited Client : " + SparrowConfigurer.isEngineRmiUnlimitedClient());

	    	mapEngineServerResource = new LinkedHashMap<ServerInfo, Long>();
	    	
			if(SparrowConfigurer.isEngineRmiUnlimitedClient() && !SparrowConfigurer.isWhistleMultiNetwork()){
				// Returns the first server that accepts a TCP connection; if none does, entry 0 is
				// returned anyway.
				if(checkOnly) {
					// Engine Server 중 사용가능한 하나를 리턴함..
					for(int i=0;i < engineServerList.size();i++){
						EngineServerVo engineServerVo = engineServerList.get(i);
						if(ping(engineServerVo.getIp(), engineServerVo.getPort())) {
							return new ServerInfo(i, engineServerVo);
						}
					}
					return new ServerInfo(0, engineServerList.get(0));
				}else {
					ServerInfo retServerInfo = null;
					if(engineServerList.size() == 0){
						retServerInfo = null;
					}else if(engineServerList.size() == 1) {
						retServerInfo = new ServerInfo(0, engineServerList.get(0));
					}else{
						int randomIndex = RandomUtils.nextInt() % engineServerList.size();
						if(SparrowConfigurer.isNestRmiSelectRandomEngine()) {
							if(engineServerList.size() > 1) {
								logger.debug("[EngineServerManager] Select random engine server " + randomIndex);
							}
							retServerInfo = new ServerInfo(randomIndex, engineServerList.get(randomIndex));
						}else {
							// Each server is asked remotely for its system resource, in shuffled
							// order; that order is also the map's iteration order, since the map
							// is a LinkedHashMap.
							for (Integer i : shuffle(engineServerList.size())) {
								ServerInfo serverInfo = new ServerInfo(i, engineServerList.get(i));
								EngineService engineService =
										new EngineServiceImplRemote(serverInfo, null, PathUtil.getClientTrustStore());
								mapEngineServerResource.put(serverInfo, engineService.getSystemResource());
								logger.debug("[EngineServerManager] : " + serverInfo.getServerInfo() + " : " + mapEngineServerResource.get(serverInfo));
							}
							long maxSystemResource = 0;
							ServerInfo maxResourceServerInfo = null;
							// Takes the first entry, then replaces it only on a strictly larger
							// value, so among equal values the earliest in shuffled order wins.
							// Example: values 50, 80, 80 pick the second entry.
							for(ServerInfo serverInfo : mapEngineServerResource.keySet()) {
								if(maxResourceServerInfo == null || maxSystemResource < mapEngineServerResource.get(serverInfo)) {
									maxSystemResource = mapEngineServerResource.get(serverInfo);
									maxResourceServerInfo = serverInfo;
								}
							}
							retServerInfo = maxResourceServerInfo;
						}
					}
					logger.debug("[EngineServerManager] : return "+retServerInfo.getServerInfo() + "  : " + mapEngineServerResource.get(retServerInfo));
					return retServerInfo;
				}
			}else if(SparrowConfigurer.isEngineRmiUnlimitedClient() && SparrowConfigurer.isWhistleMultiNetwork()){
				//nest server ip 와 engine server ip 최장일치
				ServerInfo multiNetworkServerInfo = null;
				int maxMatchLength = 0;
				for(int i=0;i < engineServerList.size();i++){
					ServerInfo serverInfo = new ServerInfo(i, engineServerList.get(i));
					int matchLength = matchPrefixLength(serverInfo.ip, nestIp);
					if(matchLength >= maxMatchLength){
						maxMatchLength = matchLength;
						multiNetworkServerInfo = serverInfo;
					}
				}
				return multiNetworkServerInfo;
			}else{
				//nest server ip 와 engine server ip 최장일치
				ServerInfo multiNetworkServerInfo = null;
				int maxMatchLength = 0;
				for(int i=0;i < engineServerList.size();i++){
					ServerInfo serverInfo = new ServerInfo(i, engineServerList.get(i));
					EngineServerVo vo = engineServerList.get(i);
					// Multi-network without unlimited clients uses the same prefix match and
					// leaves state codes untouched.
					if(SparrowConfigurer.isWhistleMultiNetwork()){
						int matchLength = matchPrefixLength(serverInfo.ip, nestIp);
						if(matchLength >= maxMatchLength){
							maxMatchLength = matchLength;
							multiNetworkServerInfo = serverInfo;
						}
					}else{
						logger.debug(serverInfo.ip + " : " + serverInfo.port);
						// A Dead server that answers only moves to Wait and is not returned on
						// this call. A Wait server that fails moves to Dead. Only a Wait server
						// that answers is marked Busy and returned.
						boolean ping = ping(serverInfo.ip, serverInfo.port);
						if(serverInfo.stateCode.equals("1") && ping) {//Dead 인데 ping 성공하면 Wait 로 상태를 변경..
							updateEngineServerState(serverInfo, "0");//Wait
						}else if (serverInfo.stateCode.equals("0") && !ping) {//Wait 인데 ping 실패하면 Dead 로 상태를 변경..
							updateEngineServerState(serverInfo, "1");//Dead
						}else if (serverInfo.stateCode.equals("0")){
							logger.info("Assign Engine : " + serverInfo.ip + ":" + serverInfo.port);
							updateEngineServerState(serverInfo, "2");//Busy
							return serverInfo;
						}else if("2".equals(vo.getStateCode())) {
							EngineService engineService = new EngineServiceImplRemote(serverInfo, null, PathUtil.getClientTrustStore());
							if(!engineService.isAnalyzing()) {
								logger.info("Force Assign Engine : " + serverInfo.ip + ":" + serverInfo.port);
								return serverInfo;
							}
						}
					}
				}
				if(multiNetworkServerInfo != null){
					return multiNetworkServerInfo;
				}
				logger.debug("NestCommand.getWhistleServer projectId["+projectId+"] not found.");
			}

			// Only the last branch can fall through to here, when no server was assigned there.
			return new ServerInfo(4);
		} finally {
			// Cleared on every exit, including early returns and exceptions, so later calls do not
			// wait forever.
			workingGetServerInfo = false;
			logger.debug("NestCommand.getWhistleServer projectId["+projectId+"] end.");
		}
    }
    
    private boolean ping(String ip, int port) {
		Socket socket = null;
		try {
			socket = new Socket();
			// One-second connect timeout; any IOException, such as a refusal or timeout, is logged
			// and yields false, and the socket is closed in finally.
			socket.connect(new InetSocketAddress(ip, port), 1000);
			return socket.isConnected();
		}catch (IOException e) {
			logger.error(e,e);
		}finally {
			try {
				if(socket != null) {
					socket.close();
				}
			}catch (IOException e) {
				logger.error(e,e);
			}
		}
		return false;
    }
    
    private Collection<Integer> shuffle(int size) {
    	Set<Integer> set = new LinkedHashSet<Integer>();
    	int value = 0;
    	int i = 0;
    	while(i<size) {
			// Draws random indices until each of 0..size-1 has been added once, giving a
			// permutation in insertion order; a repeated draw does not advance i. A size of 0
			// returns an empty set.
			value = RandomUtils.nextInt() % size;
			if(set.contains(value)) {
				continue;
			}
			set.add(value);
			i++;
    	}
		return set;
	}

	/**
     * 두 IP가 얼마나 일치하는가를 계산
     * */
    private int matchPrefixLength(String ip, String nestIp) {
        if (ip == null) return 0;
        if (nestIp == null) return 0;

        int length = ip.length();
        if (nestIp.length() < length) {
            length = nestIp.length();
        }
        for (int i = 0; i < length; i++) {
            if (ip.charAt(i) != nestIp.charAt(i)) {
                return i;
            }
        }
        return length;
    }
}
