/*
 * Starts and stops the bundled Tomcat by launching org.apache.catalina.startup.Bootstrap in a
 * separate java process. Before a start it updates the Tomcat config and web.xml. Both directions
 * decide what to do from isConnect, a plain HTTP connect to the configured port, and then poll it
 * briefly to confirm the new state. Stopping tries TomcatShutdownClient first unless configured to
 * use the Bootstrap stop command. main allows a single start or stop argument from the command
 * line.
 */
package com.dalrinex.sparrow.server.mgr;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.exec.CommandExecutor;
import com.dalrinex.sparrow.commons.logger.BootstrapCommandLogger;
import com.dalrinex.sparrow.commons.logger.BootstrapLogger;
import com.dalrinex.sparrow.commons.logger.PrintLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.NetAddressUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.server.config.TomcatConfiguration;
import com.dalrinex.sparrow.server.config.WebConfiguration;
import com.dalrinex.sparrow.whistle.command.integrity.IntegrityUtil;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.lang.StringUtils;

/**
 * Tomcat WebServer를 시작/종료하기 위해 Bootstrap 파일을 실행한다.
 *
 */
public class TomcatBootstrap {

	/**
	 * This is the number of one-second probes after start or stop, so the wait is about 2 s.
	 */
	private final int TIMEOUT = 2;

	private CommandExecutor executor = new CommandExecutor();
	private BootstrapLogger logger;

	public TomcatBootstrap(BootstrapLogger logger) {
		this.logger = logger;
	}

	
	/***
	 * tomcat WebServer를 실행한다.
	 * @return
	 */
	public boolean startup() {
		
		// Here an occupied port fails the start, whereas PgsqlManager.startup counts a running
		// server as success.
		if (isConnect()) {
			logger.printError("SPARROW Web Server " + SparrowConfigurer.getNestWebConnectorHttpPort() 
					+" port has already been used." );
			return false;
		}
		
		//Tomcat 기본 설정 업데이트
		if (!FileUtil.isExists(PathUtil.getTomcatConf())) {
			logger.printError("Not found Tomcat config file : " + PathUtil.getTomcatConf());
			return false;
		}
		// The Tomcat config is updated with this instance before every launch.
		TomcatConfiguration tomcat = new TomcatConfiguration(PathUtil.getTomcatConf());
		tomcat.update(this);
		
		//Tomcat 로그 디렉토리 생성
		File tomcatLogsDir = new File( PathUtil.getTomcatLogsDir() );
		if (!tomcatLogsDir.isDirectory()) {
			tomcatLogsDir.mkdirs();
		}
		
		// web.xml is changed only when a session timeout is configured, and the integrity hash is
		// then recomputed for the rewritten file.
		Integer nestWebSessionTimeout = SparrowConfigurer.getNestWebSessionTimeout();
		if (nestWebSessionTimeout != null) {
			WebConfiguration web = new WebConfiguration(PathUtil.getNestWebXml());
			web.setSessionTimeout(nestWebSessionTimeout);
			
			if(SparrowConfigurer.isIntegrityInspection()) {
				try {
					IntegrityUtil.getInstance().updateIntegrityHash( PathUtil.getNestWebXml() );
				} catch (Exception e) {
					logger.printStackTrace(e);
    			}
			}
		}
		
		executor = new CommandExecutor();
		logger.printInfo("Starting SPARROW Web Server...");
		if (!executor.execute(getCommandLine("start"), true)) {
			logger.printError("Starting SPARROW Web Server failed.");
			return false;
		}
		
		// Trace of the loop: probe, sleep 1 s, probe, sleep 1 s, then return false, so a server
		// slower than about 2 s counts as a failed start.
		for (int wait = 0; wait < TIMEOUT; wait++) {
			if (isConnect()) {
				return true;
			} else {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					logger.printStackTrace(e);
				}
			}
		}
		
		return false;
	}

	
	/***
	 * tomcat WebServer를 종료한다.
	 * @return
	 */
	public boolean stop() {
		if (isConnect()) {
			logger.printInfo("Stopping SPARROW Web Server...");
			// Unless Bootstrap stop is configured, TomcatShutdownClient is tried first and
			// Bootstrap stop is run only if it fails.
			if (!SparrowConfigurer.isWhistleTomcatShutdownCatalina()) {//TomcatShutdownClient 로 종료, 실패 시 Bootstrap stop 실행
				// This branch returns the shutdown result right away and skips the wait loop
				// below.
				boolean result = new TomcatShutdownClient("127.0.0.1:"+ SparrowConfigurer.getNestWebConnectorHttpPort()).shutdown();
				if (!result) {
					CommandExecutor executor = new CommandExecutor();
					result = executor.execute(getCommandLine("stop"), true);
				}
				return result;
			} else {//Bootstrap stop 실행으로 종료
				CommandExecutor executor = new CommandExecutor();
				if (!executor.execute(getCommandLine("stop"), true)) {
					logger.printError("Stopping SPARROW Web Server failed.");
					return false;
				}
			}
		} else {
			logger.printInfo("SPARROW Web Server has already been stopped.");
		}
		
		// If the server was already down, the first probe fails and true is returned at once;
		// otherwise the server has about 2 s to stop answering.
		for (int wait = 0; wait < TIMEOUT; wait++) {
			if (!isConnect()) {
				return true;
			} else {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					logger.printStackTrace(e);
				}
			}
		}

		return false;
	}

	
	/***
	 * tomcat WebServer를 실행 또는 종료하기 위해 Bootstrap File을 실행한다
	 * @param action
	 * @return
	 */
	private CommandLine getCommandLine(String action) {
		// The configured java executable runs Tomcat's Bootstrap class; action is "start" or
		// "stop".
		CommandLine commandLine = new CommandLine(PathUtil.getExecuteJavaPath());
		String nestTomcatOption = SparrowConfigurer.getNestTomcatOption();
		// A non-empty option string is split on spaces and replaces the heap flags below entirely.
		if (StringUtils.isNotEmpty(nestTomcatOption)) {
			String[] tomcatOption = nestTomcatOption.split(" ");
			for (String opt : tomcatOption) {
				commandLine.addArgument(opt);
			}
		} else {
			// For example, xms = 512 gives -Xms512m, and a value of 0 or below leaves the flag
			// out; the same holds for Xmx and MaxPermSize.
			int xms = SparrowConfigurer.getNestWebXms();
			if (xms > 0) {
				commandLine.addArgument("-Xms" + xms + "m");
			}
			int xmx = SparrowConfigurer.getNestWebXmx();
			if (xmx > 0) {
				commandLine.addArgument("-Xmx" + xmx + "m");
			}
			int maxPerm = SparrowConfigurer.getNestWebMaxPerm();
			if (maxPerm > 0) {
				commandLine.addArgument("-XX:MaxPermSize="+maxPerm+"m");
			}
		}
		commandLine.addArgument("-Djava.util.logging.config.file="+PathUtil.getTomcatDir() +File.separator+ "conf"+ File.separator+"logging.properties");
		commandLine.addArgument("-Djava.util.logging.manager=org.apache.juli.ClassLoaderLogManager");
		commandLine.addArgument("-Djava.endorsed.dirs="+PathUtil.getTomcatDir() +File.separator+"endorsed");
		commandLine.addArgument("-classpath");
		commandLine.addArgument(PathUtil.getTomcatBinDir() +File.separator+"bootstrap.jar");
		commandLine.addArgument("-Dcatalina.base=" +PathUtil.getTomcatDir() );
		commandLine.addArgument("-Dcatalina.home=" +PathUtil.getTomcatDir() );
		commandLine.addArgument("-Djava.io.tmpdir=" +PathUtil.getTomcatDir() +File.separator+"temp" );

		commandLine.addArgument("-Djava.awt.headless=true");
		commandLine.addArgument("-Djava.net.preferIPv4Stack=true");
		
		commandLine.addArgument("org.apache.catalina.startup.Bootstrap");
		commandLine.addArgument(action);
		return commandLine;
	}


	/***
	 * Tomcat Server와 연결을 확인한다
	 * @return
	 */
	public boolean isConnect() {
		boolean result = true;
	    try {
	    		String ip = null;
	    		// With SSL enabled the probe targets the server IP from getIp; otherwise, or when
	    		// no IP is found, it targets 127.0.0.1.
	    		if( SparrowConfigurer.isSparrowSsl() ) {
	    			ip = getIp();
	    		}
	    		if( StringUtils.isEmpty(ip) ) ip="127.0.0.1";
	    		
	    		PrintLogger.debug("Connecting : http://"+ip +":" + SparrowConfigurer.getNestWebConnectorHttpPort() );
	    	
		        // Only the TCP connect is attempted, with a 1 s timeout; no response is read, and
		        // any IOException counts as not running.
		        URL url = new URL("http://"+ip +":" + SparrowConfigurer.getNestWebConnectorHttpPort() );
		        URLConnection conn = url.openConnection();
		        conn.setConnectTimeout(1000);
		        conn.connect();
	    } catch (MalformedURLException e) {
	      // the URL is not in a valid form
	            result = false;
	    } catch (IOException e) {
	      // the connection couldn't be established
	            result = false;
	    }

	    if(result) {
	    	PrintLogger.debug("Connecting successful.");
	    }else {
	    	PrintLogger.debug("Connecting failed.");
	    }
	    
	    return result;
	}
	
	
	/***
	 * 서버 Network IP를 구한다
	 * @return
	 */
	public String getIp( ) {
		// The IP is taken from the web server IP, then the RMI server IP, then the local network
		// address.
		String ip = SparrowConfigurer.getNestWebServerIp();
		if (StringUtils.isEmpty(ip)) {
			ip = SparrowConfigurer.getRmiServerIp();
		}
		
		if (StringUtils.isEmpty(ip)) {
			ip = new NetAddressUtil().getIpAddress();
		}
		
		return ip;
	}
	

	/**
	 * It acts only on exactly one "start" or "stop" argument and exits with status 0 whatever the
	 * result; any other argument count returns without calling System.exit.
	 */
	public static void main(String[] args) {
		TomcatBootstrap bootstrap = new TomcatBootstrap(new BootstrapCommandLogger());
		if (args.length == 1) {
			if ("start".equals(args[0])) {
				bootstrap.startup();
			} else if ("stop".equals(args[0])) {
				bootstrap.stop();
			}
			System.exit(0);
		}
	}

}
