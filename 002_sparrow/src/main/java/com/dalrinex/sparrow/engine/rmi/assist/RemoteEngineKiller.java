/*
 * Asks every engine server registered with the nest service at serverUrl to kill the engine
 * process for a uuid. For each listed server, it builds an RMI engine service from the server's ip
 * and port and probes it with hi(). Only a server that answers is sent killEngineProcess.
 */
package com.dalrinex.sparrow.engine.rmi.assist;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.engine.rmi.service.EngineService;
import com.dalrinex.sparrow.engine.rmi.service.impl.EngineServiceImplRemote;
import com.dalrinex.sparrow.nest.rmi.dao.vo.EngineServerVo;
import com.dalrinex.sparrow.nest.rmi.info.ServerInfo;
import com.dalrinex.sparrow.nest.rmi.service.NestService;
import com.dalrinex.sparrow.nest.rmi.service.NestServiceManager;

import java.rmi.RemoteException;
import java.util.List;

public class RemoteEngineKiller implements SparrowLogger {
	public void kill(String uuid, String serverUrl) {
		logger.info("RemoteEngineKiller.kill [uuid : "+uuid+", server : "+serverUrl+"]");
		
		NestService nestService = new NestServiceManager().getService(serverUrl);
		
		try {
			List<EngineServerVo> engineServerList = nestService.getEngineServerList();
			// A null list means there are no servers, and the method returns without contacting
			// anything.
			if (engineServerList != null) {
				for (EngineServerVo engineServer : engineServerList) {
					try {
						// 엔진 서버 접속정보 취득
						ServerInfo serverInfo = new ServerInfo();
						serverInfo.ip = engineServer.getIp();
						serverInfo.port = engineServer.getPort();
						
						logger.info("Request server to kill -> rmi://" + engineServer.getIp() + ":" + engineServer.getPort()+" (UUID "+uuid+")");
						
						// 확인결과 연결되면 엔진 프로세스 종료 요청
						EngineService engineService = new EngineServiceImplRemote(serverInfo, null);
						if (engineService.hi()) {
							engineService.killEngineProcess(uuid);
							logger.info("Server kill request succeeded : rmi://" + serverInfo.ip + ":" + serverInfo.port);
						} else {
							logger.info("Can not connect to engine server : rmi://" + serverInfo.ip + ":" + serverInfo.port);
						}
					} catch(Throwable t) {
						// A failure for one server, including connection errors, is printed and
						// the loop moves on to the next server.
						t.printStackTrace();
					}
				}
			}
		} catch (RemoteException e) {
			// Only a failure to fetch the server list itself lands here, in which case no server
			// is contacted.
			logger.error(e, e);
		}
	}
}
