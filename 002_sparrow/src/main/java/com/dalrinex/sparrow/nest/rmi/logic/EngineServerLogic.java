/*
 * Wraps the engine server DAO and an in-memory EngineServerManager: the server list is read from
 * the database once, at construction, and handed to the manager, which then serves selection and
 * state-update requests. Registration only writes through the DAO and never touches the manager,
 * while getEngineServerList queries the DAO on every call.
 */
package com.dalrinex.sparrow.nest.rmi.logic;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.nest.rmi.dao.EngineServerDao;
import com.dalrinex.sparrow.nest.rmi.dao.vo.EngineServerVo;
import com.dalrinex.sparrow.nest.rmi.info.ServerInfo;

import java.util.List;

public class EngineServerLogic  implements SparrowLogger {

	private EngineServerDao engineServerDao;
	private EngineServerManager serverManager;
	
	public EngineServerLogic() {
		engineServerDao = new EngineServerDao();
		serverManager = new EngineServerManager(engineServerDao.selectServerList());
	}

	/**
	 * True only when the manager really changed the state; it returns null both for a rejected
	 * ServerInfo and when the state already matches, so an unchanged state also yields false.
	 */
	public boolean updateEngineServerState(ServerInfo serverInfo, String state) {
		return serverManager.updateEngineServerState(serverInfo, state) != null;
	}
	
    /**
     * buildPath is not passed on; only the nest IP, project id and checkOnly flag reach the
     * manager.
     */
    public ServerInfo getEngineServer(String nestIp, String projectId, String buildPath, boolean checkOnly) {
		return serverManager.getServerInfo(nestIp, projectId, checkOnly);
	}

	/**
	 * registry engine server information to nest database for remote.
	 *
	 * @param engineServerVo engine server information
	 * @return processing result(true:success, false:failed)
	 */
	public boolean registryEngineServer(EngineServerVo engineServerVo) {
		try{
			List<EngineServerVo> list = engineServerDao.selectServerList();

			if(list != null){
				boolean contains = false;
				for(EngineServerVo vo : list){
					if(vo.getIp().equals(engineServerVo.getIp())){
						if(vo.getPort() == engineServerVo.getPort()){
							contains = true;
						}else{
							engineServerDao.deleteEngineServer(vo);
						}
					}
				}
				if(contains){
					logger.info("This EngineServer("+engineServerVo.getIp()+":"+engineServerVo.getPort()+") is already registered");
					return true;
				}
			}
			return engineServerDao.insertEngineServer(engineServerVo);
		}catch (Exception e) {
			logger.error("registryEngineServer failed.", e);
			return false;
		}
	}
	
	public List<EngineServerVo> getEngineServerList() {
		return engineServerDao.selectServerList();
	}


}
