/*
 * Maps engine-server records to named mapper statements: listing servers, a parameterless init
 * update, insert, delete and a state change, each write returning the boolean reported by the
 * inherited helpers.
 */
package com.dalrinex.sparrow.nest.rmi.dao;

import com.dalrinex.sparrow.nest.rmi.dao.vo.EngineServerVo;

import java.util.List;

public class EngineServerDao extends BaseDao {
		
	public List<EngineServerVo> selectServerList() {
		return (List<EngineServerVo>) selectList("mapper.EngineServer.selectServerList");
	}

	public boolean updateInitEngineServer() {
		return update("mapper.EngineServer.updateInitEngineServer", null);
	}
	
	public boolean insertEngineServer(EngineServerVo serverVo) {
		return update("mapper.EngineServer.insertEngineServer", serverVo);
	}
	
	public boolean deleteEngineServer(EngineServerVo serverVo) {
		return delete("mapper.EngineServer.deleteEngineServer", serverVo);
	}

	/**
	 * Builds a parameter object holding only the id and state code, so no other field is set for
	 * the statement; it runs through the insert helper.
	 */
	public boolean updateEngineServerState(int engineServerId, String stateCode) {
		EngineServerVo vo = new EngineServerVo();
		vo.setEngineServerId(engineServerId);
		vo.setStateCode(stateCode);
		return insert("mapper.EngineServer.updateEngineServerState", vo);
	}
}
