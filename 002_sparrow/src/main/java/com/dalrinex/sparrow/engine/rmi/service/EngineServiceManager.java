/*
 * Picks the engine service for a handler. The language code is "c" for WhistleHandler, "j" for
 * WhistleJavaHandler and null otherwise. The remote path is taken only when the configuration
 * enables remote analysis for that handler type. The server comes from the handler's engine RMI
 * URL or from the nest service. A nest status code of 1 yields a local service marked empty.
 * Otherwise the nest is polled until it names a server. A null result means the nest could not be
 * reached or returned no server info.
 */
package com.dalrinex.sparrow.engine.rmi.service;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.UrlUtil;
import com.dalrinex.sparrow.engine.rmi.service.impl.EngineServiceImplLocal;
import com.dalrinex.sparrow.engine.rmi.service.impl.EngineServiceImplRemote;
import com.dalrinex.sparrow.nest.rmi.dao.vo.EngineServerVo;
import com.dalrinex.sparrow.nest.rmi.info.ServerInfo;
import com.dalrinex.sparrow.nest.rmi.service.NestService;
import com.dalrinex.sparrow.nest.rmi.service.NestServiceManager;
import com.dalrinex.sparrow.whistle.argument.handler.SparrowHandler;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleHandler;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleJavaHandler;

import org.apache.commons.lang.StringUtils;

public class EngineServiceManager implements SparrowLogger {


	public EngineService getEngineService(SparrowHandler SparrowHandler, String projectId, boolean checkOnly) {
		String language = null;

		if (SparrowHandler instanceof WhistleHandler) {
			language = "c";
		}
		else if(SparrowHandler instanceof WhistleJavaHandler) {
			language = "j";
		}

		logger.debug("[TIME] getEngineService..");
		
		// In remote engine mode, take the engine server from the RMI setting or from the nest server
		if(SparrowConfigurer.isEngineAnalyzeRemote() && SparrowHandler instanceof WhistleHandler
				|| SparrowConfigurer.isEngineAnalyzeRemoteJava() && SparrowHandler instanceof WhistleJavaHandler) {
			
			int loopCount = 0;
			ServerInfo serverInfo = null;
			
			logger.debug("[TIME] getEngineServerInfo..");
			if (!StringUtils.isEmpty(SparrowHandler.getEngineRmi())) {
				UrlUtil urlUtil = new UrlUtil(SparrowHandler.getEngineRmi());
				// A port that is not numeric throws NumberFormatException out of this method.
				serverInfo = new ServerInfo( new EngineServerVo(urlUtil.getIp(), Integer.parseInt(urlUtil.getPort()), "0") );
			}
			else {
				NestService nestService = new NestServiceManager().getService(SparrowHandler);
				if (nestService == null) {
					//nest service is not available
					return null;
				}
				serverInfo = nestService.getEngineServerInfo(
						SparrowHandler.getServerIp(), projectId, SparrowHandler.getBuildPath(), checkOnly);
				if (serverInfo == null) {
					return null;
				}
			}
			
			logger.debug("[TIME] getEngineServerInfo..end");

			// Status code 1 from the nest means no server is available, so the caller gets a local
			// service with isEmpty() true.
			if( serverInfo != null && serverInfo.getStatusCode() == 1) {
				EngineServiceImplLocal engineService = new EngineServiceImplLocal(language);
				engineService.setEmpty(true); //there is no available server
				return engineService;
			} else {
				// In check-only mode no message is printed here, but polling below still prints
				// its messages.
				if ( !checkOnly) {
					SparrowHandler.getProgressHandler().print("- Registered engine server : " 
							+ serverInfo.getStatusMessage());
				}
				
				NestService nestClientIF = null;
				
				//Find engine!
				while (serverInfo != null && !serverInfo.isServer()) {
					try {
						// An interrupt is logged and polling goes on.
						Thread.sleep(5000); //Delay
					} catch (InterruptedException e) {
						logger.debug(e, e);
					}
					
					nestClientIF = new NestServiceManager().getService(SparrowHandler); 
					
					if(nestClientIF == null){
						//nest service is not available
						return null;
					}
					
					serverInfo = nestClientIF.getEngineServerInfo(
							 SparrowHandler.getServerIp(), projectId, SparrowHandler.getBuildPath(), checkOnly);
				   
					if (serverInfo == null) {
						return null;
					}
					SparrowHandler.getProgressHandler().print("- Check registered engine server[" + ++loopCount + "] : " 
								+ serverInfo.getStatusMessage());
				}
			}

			// Reached with a server chosen, either from the RMI URL or from the nest.
			return new EngineServiceImplRemote(serverInfo, language, PathUtil.getClientTrustStore());
		}

		logger.debug("[TIME] getEngineService..end");
		// Handlers of other types land here with a null language, which the local service treats
		// as Java in analyze().
		return new EngineServiceImplLocal(language);
	}
}
