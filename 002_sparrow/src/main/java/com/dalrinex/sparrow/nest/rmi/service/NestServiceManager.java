package com.dalrinex.sparrow.nest.rmi.service;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.UrlUtil;
import com.dalrinex.sparrow.nest.rmi.service.impl.NestServiceImplLocal;
import com.dalrinex.sparrow.nest.rmi.service.impl.NestServiceImplRemote;
import com.dalrinex.sparrow.restclient.NestRestClient;
import com.dalrinex.sparrow.whistle.argument.handler.SparrowHandler;
import com.dalrinex.sparrow.whistle.command.lib.vo.ResultObject;

import org.apache.commons.lang.StringUtils;

/**
 * {@link SparrowHandler} 옵션값에 따라 실제 호출 할 {@link NestService} 객체를 생성 한다.
 *
 */
public class NestServiceManager implements SparrowLogger {
	/**
	 * Holds the RMI port from the most recent lookup. If the lookup throws first, it keeps the
	 * earlier value, or 0, and that value appears in the -6 message.
	 */
	private int nestRmiRegistryPort;

	/**
	 * Get service nest service.
	 *
	 * @param nestIp the nest ip
	 * @return the nest service
	 */
	public NestService getService(String nestIp) {
		// A non-empty address selects the RMI client; null or empty selects the in-process
		// implementation.
		if (StringUtils.isNotEmpty(nestIp)) {
			try {
				UrlUtil urlUtil = new UrlUtil(nestIp);
				// The RMI port is fetched over REST from the given ip:port before the RMI client
				// is built.
				nestRmiRegistryPort = new NestRestClient(urlUtil.getIpPort()).getRmiPort();
				return new NestServiceImplRemote(urlUtil.getIp(), nestRmiRegistryPort, PathUtil.getClientTrustStore());
			} catch (NullPointerException ne) {
				logger.error("Nest client object null.", ne);
			} catch (Exception e) {
				logger.error("Nest client Exception.", e);
			}
			// Returns null on any failure, so callers must check for it.
			return null;
		}
		return new NestServiceImplLocal();
	}

	/**
	 * Get service nest service.
	 *
	 * @param sparrowHandler the sparrow handler
	 * @return the nest service
	 */
	public NestService getService(SparrowHandler sparrowHandler) {
		if (sparrowHandler.isServer()) {
			try {
				nestRmiRegistryPort = new NestRestClient(sparrowHandler.getServerIpPort()).getRmiPort();
				return new NestServiceImplRemote(sparrowHandler.getServerIp(), nestRmiRegistryPort, PathUtil.getClientTrustStore());
			} catch (NullPointerException ne) {
				logger.error("Nest client object null.", ne);
			} catch (Exception e) {
				logger.error("Nest client Exception.", e);
			}
			return null;
		}
		return new NestServiceImplLocal();
	}

	/**
	 * Get result service result object.
	 *
	 * @param sparrowHandler the sparrow handler
	 * @return the result object
	 */
	public ResultObject<NestService> getResultService(SparrowHandler sparrowHandler) {
		NestService nestService = getService(sparrowHandler);
		// hi() proves the service is reachable before isConnect() checks the DB. The result is -5
		// when reachable but not connected, and -6 when unreachable or null.
		if (nestService != null && nestService.hi()) {
			if (!nestService.isConnect()) {
				return new ResultObject<>(-5);
			}
			// The progress handler gets the service only after both checks pass.
			sparrowHandler.getProgressHandler().setNestClientIF(nestService);
			return new ResultObject<>(nestService);
		}
		return new ResultObject<>(-6, sparrowHandler.getServerIp() + ":" + nestRmiRegistryPort);
	}
}
