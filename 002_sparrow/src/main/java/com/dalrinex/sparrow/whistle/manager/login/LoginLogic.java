package com.dalrinex.sparrow.whistle.manager.login;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.UrlUtil;
import com.dalrinex.sparrow.nest.rmi.service.NestService;
import com.dalrinex.sparrow.nest.rmi.service.impl.NestServiceImplLocal;
import com.dalrinex.sparrow.nest.rmi.service.impl.NestServiceImplRemote;
import com.dalrinex.sparrow.restclient.NestRestClient;
import com.dalrinex.sparrow.restclient.dto.AuthResultDto;
import com.dalrinex.sparrow.whistle.manager.language.Language;
import com.dalrinex.sparrow.whistle.manager.main.ManagerMain;

/**
 * Login Logic
 * 
 * 
 */
public class LoginLogic implements SparrowLogger {

	/**
	 * Check NEST WEB connector
	 * & heart beat of NEST RMI Server
	 * @param url				nest server server web connector
	 * @param id				user id
	 * @param pass				user password
	 * @param remote			true : remote server | false : localhost
	 * @param forceLogin		true : only check the user id exists
	 * @return					error message, or null on success
	 */
	public String login(String url, String id, String pass, boolean remote, boolean forceLogin) {

		// In local mode the given url is ignored and the loopback address with the configured web
		// connector port is used.
		if (!remote) {
			url = "127.0.0.1:" + SparrowConfigurer.getNestWebConnectorHttpPort();
		}

		UrlUtil urlUtil = new UrlUtil(url);
		NestRestClient client = new NestRestClient(urlUtil.getIpPort(), urlUtil.isSsl());

		// Forced login checks only that the server answers and that the user id exists. No
		// password is sent.
		if (forceLogin) {
			if (!client.connect()) {
				logger.info("Check NEST WEB connection...failed");
				return Language.getInstance().get("msg.connectFail");
			}

			if (!client.existUserId(id)) {
				return Language.getInstance().get("error.not.exist.user.id") + " : " + id;
			}

		} else {
			// Server messages are English only when the preference is exactly "English"; anything
			// else gets "ko".
			String msgLang = ("English".equals(ManagerMain.PREFERENCES.language) ? "en" : ("ko"));

			AuthResultDto authResultDto = client.login("UW", id, pass, msgLang);
			if (authResultDto == null) {
				logger.info("Check NEST WEB connection...failed");
				return Language.getInstance().get("msg.connectFail");
			}

			Integer resultCode = authResultDto.getCode();
			logger.info("Login result code : " + resultCode);

			// A negative code means failure, and the server's message is returned to the user as
			// is.
			if (authResultDto.getCode() < 0) {
				logger.error("Login failed : " + authResultDto.getMsg());
				return authResultDto.getMsg();
			}
		}
		
		if (forceLogin) {
			// Sets the static flag on DialogLogin only after the forced checks passed.
			DialogLogin.ssoLogin = true;
		}

		logger.info("Check NEST WEB connection...ok");

		NestService nestClientIF = null;

		if (remote) {
			/**
			 * NEST / User가 웹 로그인에 성공하더라도, 해당 WAS 가 죽어 있다면,
			 * RMI 접속시 서버에 접속되지 않으므로, 미리 HI 시도 1차 체크 로직 추가
			 */
			String ip = urlUtil.getIp();
			// The RMI registry port comes from the web connector, so it is known only after a
			// successful connect.
			Integer registryPort = client.getRmiPort();
			nestClientIF = new NestServiceImplRemote(ip, registryPort.intValue(), PathUtil.getClientTrustStore());
			logger.info("Check NEST RMI Server... - " + ip + ":" + registryPort);
			if (!nestClientIF.hi()) {
				logger.info("Check NEST RMI Server...failed : ");
				return Language.getInstance().get("msg.connectFail");
			}
			logger.info("Check NEST RMI Server...ok");

		} else {
			nestClientIF = new NestServiceImplLocal();
		}
		
		// Admin and online state are set only when every check above succeeded; null signals
		// success.
		ManagerMain.PREFERENCES.admin = nestClientIF.isAdmin(id);
		ManagerMain.PREFERENCES.offline = false;
		return null;
	}

	/**
	 * Logout
	 * @param url			nest server web connector
	 * @param id			user id
	 * @param local			true : local server | false : remote
	 */
	public void logout(String url, String id, boolean local) {
		// Note the flag here means local when true, the opposite of login's remote flag.
		if (local) {
			url = "127.0.0.1:" + SparrowConfigurer.getNestWebConnectorHttpPort();
		}

		UrlUtil urlUtil = new UrlUtil(url);
		new NestRestClient(urlUtil.getIpPort(), urlUtil.isSsl()).logout("UW", id);

		logger.info("WHISTLE MANAGER Logout.");
	}
}
