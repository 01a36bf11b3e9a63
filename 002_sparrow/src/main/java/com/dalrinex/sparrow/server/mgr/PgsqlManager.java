/*
 * Manages the embedded PostgreSQL instance by running the initdb, createdb and pg_ctl tools and
 * probing the server over JDBC. initDb writes the decrypted JDBC password to a temporary file for
 * initdb and then writes the database config file. createDb and startup poll isConnect in a retry
 * loop until the server answers. stop and deleteDB also start from an isConnect probe to decide
 * whether pg_ctl must run. All paths and credentials come from SparrowConfigurer and PathUtil, and
 * the stored password is decrypted with AriaUtil before it is used.
 */
package com.dalrinex.sparrow.server.mgr;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.exec.CommandExecutor;
import com.dalrinex.sparrow.commons.logger.BootstrapLogger;
import com.dalrinex.sparrow.commons.logger.PrintLogger;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.OSValidator;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.aria.AriaUtil;
import com.dalrinex.sparrow.server.config.PgsqlConfiguration;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

/***
 * 지정된 설정값으로 데이터베이스를 생성, 실행, 중지한다.
 * (기능)
 *    SPARROW 데이터베이스를 생성한다.
 *    SPARROW 데이터베이스를 실행한다.
 *    SPARROW 데이터베이스를 중지한다.
 */

public class PgsqlManager implements SparrowLogger {
	
	/***
	 * 커넥션 연결 횟수를 지정한다.
	 */
	public static final int MAX_CONNECT_COUNT = 5;
	
	private CommandExecutor executor;
	private BootstrapLogger logger;
	public PgsqlManager() {
	}
	
	/**
	 * Creates the command runner for initdb, createdb and pg_ctl and keeps the logger that the
	 * lifecycle methods write to; isConnect and sleep log through PrintLogger instead.
	 */
	public PgsqlManager(BootstrapLogger logger) {
		executor = new CommandExecutor();
		this.logger = logger;
	}
	
	
	/***
	 * 데이터베이스를 초기화한다.
	 * @return
	 */
	public boolean initDb() {
		
		// Initialization runs only when the data directory is absent; an existing directory is
		// reported and counts as success.
		if (!FileUtil.isExists(PathUtil.getDataDBPath())) {
			String pwfilename = null;
			// The configured password is stored encrypted and is decrypted only when written into
			// the temporary password file below.
			if (StringUtils.isEmpty(SparrowConfigurer.getJdbcPassword())) {
				logger.printError("There is no JDBC password.");
				return false;
			} else {
				FileUtil.mkdirs(PathUtil.getDataTempEtcPath());
				pwfilename = PathUtil.getPwfileTmp();
				// Any leftover file is removed first so that the new file holds only the current
				// password.
				if (FileUtil.isExists(pwfilename)) {
					FileUtil.delete(pwfilename);
				}
				
				boolean result = false;
				BufferedWriter bw = null;
				try {
					bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
							pwfilename), "UTF-8"));
					// The decrypted password is written with no trailing newline, and initdb reads
					// the superuser password from this file through --pwfile.
					bw.write(AriaUtil.decrypt(SparrowConfigurer
							.getJdbcPassword()));
					result = true;
				} catch (Exception e) {
					logger.debug(e.getMessage());
				} finally {
					try {
						if (bw != null) {
							bw.close();
						}
					} catch (IOException e) {
						logger.debug(e.getMessage());
					}
				}
				
				// result stays false when opening or writing the file threw, so initdb is never
				// run without a password file.
				if (!result) {
					logger.printError("Creating a JDBC password file failed.");
					return false;
				}
			}
			
			// If a server already answers on the configured JDBC address, the method stops here
			// and initdb is not run.
			if (isConnect()) {
				logger.printError("SPARROW databases has already been started.");
				return false;
			}

			logger.printInfo("Initializing database...");
			
			// The cluster is created with UTF-8 encoding and no locale, and its superuser takes
			// the JDBC username and the password from the file.
			CommandLine commandLine = new CommandLine(PathUtil.getInitdb());
			commandLine.addArgument("--encoding=UTF-8");
			commandLine.addArgument("--no-locale");
			commandLine.addArgument("--pgdata=" + PathUtil.getDataDBPath()  );
			commandLine.addArgument("--username=" + SparrowConfigurer.getJdbcUsername());
			commandLine.addArgument("--pwfile=" + pwfilename);
			
			// The plaintext password file is deleted once initdb succeeds.
			if (executor.execute(commandLine)) {
				FileUtil.delete(pwfilename);
			} else {
				logger.printError("Initializing database failed.");
				return false;
			}

			// The database config file is written with the JDBC port only after initdb has created
			// the directory it lives in.
			PgsqlConfiguration pgsqlConfig = new PgsqlConfiguration(PathUtil.getDataDBPath());
			if( !pgsqlConfig.makeNewConfigFile( SparrowConfigurer.getJdbcPort() ) ) {
				logger.printError("Creating a new database config file failed.");
				return false;
			}
			
		} else {
			logger.printInfo("SPARROW databases file directory already exists.");
		}

		return true;
	}

	
	
	/***
	 * 데이터베이스를 생성한다.
	 * @return
	 */
	public boolean createDb() {
		
		// The setup config is written before polling, and the server is expected to be started
		// separately while this method waits.
		new PgsqlConfiguration(PathUtil.getDataDBPath()).makeSetupConfigFile();

		
		int connectCount = 0;
		logger.printInfo("Creating database...");
		
		// Trace of the loop: attempts 1 to 5 fail and each is followed by a 4 s sleep, then
		// attempt 6 fails and 6 > MAX_CONNECT_COUNT returns false, so it waits about 20 s at most.
		while (true) {
			connectCount++;
			
			if (isConnect(connectCount)) {
					
				CommandLine commandLine = new CommandLine(PathUtil.getCreatedb());
				commandLine.addArgument("--encoding=UTF-8");
				commandLine.addArgument("--username=" + SparrowConfigurer.getJdbcUsername() );
				commandLine.addArgument("--owner=" + SparrowConfigurer.getJdbcUsername() );
				// --port is passed only when a port is configured; otherwise createdb uses its own
				// default.
				if(!StringUtils.isEmpty(SparrowConfigurer.getJdbcPort())){
					commandLine.addArgument("--port="+SparrowConfigurer.getJdbcPort());
				}
				commandLine.addArgument(SparrowConfigurer.getJdbcDbname());
	
				// A createdb failure, including a database that already exists, is only logged as
				// a warning, and the method still returns true.
				if (!executor.execute(commandLine)) {
					logger.printInfo("Warning : Creating database failed or already exist.");
				}

				break;
				
			} else {
				// database stop, init check
				if (connectCount > MAX_CONNECT_COUNT) {
					logger.printError("SPARROW databases has been stopped.");
					return false;
				}
				sleep();
			}
		}

		return true;
	}

	
	/***
	 * 데이터베이스를 실행한다.
	 * @return
	 */
	public boolean startup() {
		
		try {
			// The temporary etc directory used by initDb is cleared on every start, and a failure
			// to delete it is only printed.
			FileUtils.deleteDirectory(new File(PathUtil.getDataTempEtcPath()));
		} catch (IOException e) {
			logger.printStackTrace(e);
		}
		
		String hostFile = null;
		
		// On any other OS hostFile stays null and the hosts check is skipped.
		if (OSValidator.isLinux()) {
			hostFile = "/etc/hosts";
		} else if (OSValidator.isWindows()) {
			hostFile = System.getenv().get("windir") + "\\System32\\drivers\\etc\\hosts";
		}
		
		if (hostFile != null && new File(hostFile).exists()) {
			List<String> hostsContents = FileUtil.read(hostFile);
			if (hostsContents != null) {
				for(String line : hostsContents) {
					line = line.trim();
					if (line.length() == 0 || line.startsWith("#")) {
						continue;
					}
					
					String[] arr = line.replace("\t", " ").split(" ");
					// A line whose first token contains ':' is an IPv6 entry and is ignored.
					if (arr != null && !arr[0].contains(":")) {
						List<String> data = Arrays.asList(arr);
						if (data.contains("127.0.0.1") || data.contains("localhost")) {
							if (data.contains("localhost") && data.contains("127.0.0.1")) {
								continue;
							}
							
							logger.printError("localhost is not 127.0.0.1. Check the /etc/hosts file.");
							logger.debug("/etc/hosts contents -> " + line);
							
							// Scanning stops at the first mismatch; the check only prints a
							// diagnostic and startup continues.
							break;
						}
					}
				}
			}
		}

		// A server that already answers counts as started, so true is returned without running
		// pg_ctl.
		if (isConnect()) {
			logger.printError("SPARROW databases " +  SparrowConfigurer.getJdbcPort()+" port has already been used." );
			return true;
		}

		if (!FileUtil.isExists(PathUtil.getDataDBPath())) {
			logger.printError("Not found database database directoy." );
			return false;
		}

		
		if (!FileUtil.isExists(PathUtil.getNestPgsqlBinPath())) {
			logger.printError("Not found database path : " + PathUtil.getNestPgsqlBinPath());
			return false;
		}

		// A leftover postmaster.pid is deleted only after the probe found no running server.
		File pid = new File(PathUtil.getDataDBPath() + File.separator+ "postmaster.pid");
		if (pid.exists()) {
			if (!pid.delete()) {
				logger.printError("Cannot delete file : " + pid.getAbsolutePath());
				return false;
			}
		}
		
		logger.printInfo("Starting SPARROW databases...");
		
		// The port and remote-access settings are rewritten only when the config update flag is
		// set, and a failed port write is reported as a permission problem.
		if (SparrowConfigurer.isJdbcConfUpdate()) {
			PgsqlConfiguration pgsqlConfig = new PgsqlConfiguration( PathUtil.getDataDBPath() );
			if (!pgsqlConfig.setPort(SparrowConfigurer.getJdbcPort())) {
				logger.printError("Permission denied : " + PathUtil.getDataDBPath());
				return false;
			}
			
			pgsqlConfig.setRemote( 
				SparrowConfigurer.isNestPgsqlRemote(),
				SparrowConfigurer.getJdbcUsername(),
				SparrowConfigurer.getJdbcIp()
			);
			
		}
				
		CommandLine commandLine = new CommandLine(PathUtil.getPgCtl());
		commandLine.addArgument("start");	
		commandLine.addArgument("--pgdata=" + PathUtil.getDataDBPath());
		commandLine.addArgument("--log=" +  PathUtil.getDbLogFile());
		commandLine.addArgument("-s");
		
		if (!executor.execute(commandLine, true)) {
			return false;
		}

		int count = 0;
		
		// This uses the same retry scheme as createDb: up to six probes with 4 s pauses between
		// them before giving up.
		while (true) {
			
			count++;
			
			if (isConnect(count)) {
				return true;
				
			} else if (count > MAX_CONNECT_COUNT) {
				return false;

			} else {
				try {
					Thread.sleep(4000);
				} catch (InterruptedException e) {
					logger.printStackTrace(e);
				}
			}
		}
	}
	
	
	
	/***
	 * 데이터베이스를 중지한다.
	 * @param showMsg 
	 * @return
	 */
	public boolean stop(boolean showMsg) {
		
		// pg_ctl stop runs only when the probe connects; a server that does not answer counts as
		// already stopped.
		if (isConnect()) {
			logger.printInfo("Stopping SPARROW databases...");
			CommandLine commandLine = new CommandLine(PathUtil.getPgCtl());
			commandLine.addArgument("stop");	
			commandLine.addArgument("--pgdata=" + PathUtil.getDataDBPath());
			commandLine.addArgument("-m");	
			commandLine.addArgument("fast");
			
			String commandDir = PathUtil.getSparrowHome();
			
			// The command runs in the SPARROW home directory; on success it falls through to
			// return true.
			if (executor.execute(commandLine, commandDir, true)) {
				
			} else {
				logger.printError("Stopping SPARROW databases failed.");
				return false;
			}
			
		} else {
			if (showMsg) {
				logger.printInfo("SPARROW databases has already been stopped.");
			}
		}
		
		return true;
	}
	
	/***
	 * 데이터베이스를 삭제한다.
	 * @return
	 */
	public boolean deleteDB() {
		
		// When stop returns false the data directory is kept and the method still returns true.
		if (stop(false)) {
			logger.printInfo("Deleting SPARROW databases...");
			if (!FileUtil.delete(PathUtil.getDataDBPath())) {
				logger.printError("Deleting SPARROW databases failed.");
				return false;
			}
		}
		
		return true;
	}
	

	
	/**
	 * A count of 0 makes a failed connection log at error level; the retry loops pass 1 or more so
	 * that their failures log at debug level.
	 */
	public boolean isConnect() {
		return isConnect(0);
	}

	
	/***
	 * 데이터베이스 접속여부를 판단한다.
	 * @param count connetion 연결 횟수
	 * @return
	 */
	public boolean isConnect(int count) {
	    Connection con = null;
	    boolean result = true;
	 
	    String driver = SparrowConfigurer.getJdbcDriverClassName();
	    
	    try {
	      Class.forName(driver);
	    }catch(Exception e) {
	    		PrintLogger.error("Driver loading failed. ("+driver+")");
	        return false; //Driver load failed.
	    }
	 
	    // The probe connects to the postgres maintenance database, so it also works before
	    // createDb has created the application database.
	    String url = SparrowConfigurer.getJdbcUrlIpPort() + "/postgres";
	    String username =  SparrowConfigurer.getJdbcUsername();
	    String password = SparrowConfigurer.getJdbcPassword();
	 
	    try {
	      // The connection is closed right after it opens; it serves only as a liveness probe.
	      con = DriverManager.getConnection(url, username, AriaUtil.decrypt( password ));
	    }catch(Exception e) {
	    		if (count == 0) {
	    			PrintLogger.error("Database connect failed. ("+url+", "+username+")");
	    		} else {
	    			PrintLogger.debug("Database connect failed. ("+url+", "+username+") / count:"+count);
	    		}
	    		
	      result = false; //Database Connect failed.
	    }finally {
	      try {
	        if(con != null) con.close();
	      }catch(Exception e) {
				  PrintLogger.error("Connection close failed");
				  // A failure to close returns false even though the connection itself succeeded.
				  return false; //Connection close failed! 
	      }
	    }
		
	    return result;
	}
	
	
	
	/**
	 * This is the 4 s pause between createDb probes; an interrupt is printed and the wait ends
	 * early.
	 */
	public void sleep() {
	  try {
	    Thread.sleep(4000);
	  } catch (InterruptedException e) {
	    PrintLogger.printStackTrace(e);
	  }
	}
	
	
	
}
