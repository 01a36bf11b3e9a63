/*
 * Brings the database schema up to date by running an external migrate tool in the migration
 * directory, first with up and then with pending, once the PostgreSQL connection is reached. When
 * configured to, it first writes the JDBC settings from the main configuration into the migration
 * config. It then refreshes the integrity hash for that file.
 */
package com.dalrinex.sparrow.server.mgr;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.exec.CommandExecutor;
import com.dalrinex.sparrow.commons.logger.PrintLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.OSValidator;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.server.config.MigrationConfiguration;
import com.dalrinex.sparrow.whistle.command.integrity.IntegrityUtil;

import org.apache.commons.exec.CommandLine;

public class MigrationManager {
	private PgsqlManager 	pgsqlManager 	= new PgsqlManager();
	private CommandExecutor executor 		= new CommandExecutor();

	/**
	 * Migration Trying up.
	 * 
	 * @param loop (If PgSql is not connected, retry until more than 5 attempts.)
	 * @return true (Successful). false (Failed.)
	 */
	public boolean migrateUp(boolean loop) {
		boolean success = true;
		int connectCount = 0;
		
		PrintLogger.info("Migrate up....");
		
		do {
			connectCount++;
			
			/* Connect to PgSql */
			if (pgsqlManager.isConnect(connectCount)) {
				/* Check that the migration config file exists. */
				if (FileUtil.isExists(PathUtil.getMigrationConf()) == false) {
					PrintLogger.printError("Not found Migration config file : " + PathUtil.getMigrationConf());
					return false;
				} 
				
				// 설정파일 업데이트 제공 여부
				if (SparrowConfigurer.isJdbcConfUpdate()) {
					// The settings are applied before the integrity hash update, so the hash is
					// taken from the updated file.
					MigrationConfiguration migration = new MigrationConfiguration(PathUtil.getMigrationConf());
					migration.setDriver(SparrowConfigurer.getJdbcDriverClassName());
					migration.setUrl(SparrowConfigurer.getJdbcUrl());
					migration.setUsername(SparrowConfigurer.getJdbcUsername());
					migration.setPassword(SparrowConfigurer.getJdbcPassword());
					
					// 무결성 검증 파일을 업데이트
					IntegrityUtil.getInstance().updateIntegrityHash(PathUtil.getMigrationConf());
				}
				
				/* Migration */
				CommandLine commandLine = getCommandLine();
				commandLine.addArgument("up");
				
				String commandDir = PathUtil.getMigrationDir();
				// A failed up returns false right away, and pending is not run.
				if (executor.execute(commandLine, commandDir) == false) {
					PrintLogger.printError("Migrate up failed.");
					return false;
				}
				
				PrintLogger.debug("Migrate up successful.");
				
				/* Migration Pending */
				commandLine = getCommandLine();
				commandLine.addArgument("pending");
				
				if (executor.execute(commandLine, commandDir) == false) {
					PrintLogger.printError("Migrate peding failed.");
					return false;
				}
				
				PrintLogger.debug("Migrate peding successful.");
				
				// Returning here leaves the loop; success only decides whether a failed connection
				// is retried.
				return true;
			} else {
				// With loop true, a failed connection is retried after a sleep. connectCount is 6
				// on the sixth failure, so six attempts are made before giving up. With loop
				// false, one failure ends the loop.
				if (loop) {
					if (connectCount > 5) 
						success = false;
					else
						pgsqlManager.sleep();
				} else {
					success = false;
				}
			}
			
		} while (success);

		// Reached only after connecting has been given up.
		PrintLogger.printError("SPARROW PgSql has been stopped. Migrate failed.");
		
		return false;
	}
	
	/**
	 * Make commandLine(Migrate Windows and Migrate Shell).
	 * 
	 * @return CommandLine
	 */
	private CommandLine getCommandLine()
	{
		CommandLine commandLine = null;
		
		// Picks the Windows or the non-Windows migrate launcher path.
		if (OSValidator.isWindows())
			commandLine = new CommandLine(PathUtil.getMigrateCmd());
		else
			commandLine = new CommandLine(PathUtil.getMigrate());
		
		return commandLine;
	}
}
