/*
 * Runs an external command through Apache Commons Exec and blocks until it ends, printing its
 * stdout as plain lines and its stderr through Color with an ANSI color code. run returns null
 * when the process cannot start, exits non-zero, or the wait is interrupted. main builds the
 * command line from its own arguments and runs it in the JVM's working directory.
 */
package com.dalrinex.sparrow.whistle.command.util;

import com.dalrinex.sparrow.commons.command.ResultHandler;
import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.whistle.command.progress.Color;

import java.io.File;
import java.io.IOException;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.DefaultExecutor;
import org.apache.commons.exec.ExecuteWatchdog;
import org.apache.commons.exec.Executor;
import org.apache.commons.exec.PumpStreamHandler;
import org.apache.commons.exec.ShutdownHookProcessDestroyer;
import org.apache.commons.lang.StringUtils;

public class CommandExecute 
{

	public CommandExecute()
	{
		
	}
	
	public ResultHandler run(CommandLine commandLine, String workingDirectory)
	{
		Executor executor = new DefaultExecutor();
		
		ExecuteWatchdog executeWatchdog = null;
		ResultHandler resultHandler = null;
		
		RuntimeOutputStream rosOut = new RuntimeOutputStream()
		{
			
			@Override
			public void print(String line)
			{
				System.out.println(line);
			}
		};
		
		RuntimeOutputStream rosErr = new RuntimeOutputStream()
		{
			
			@Override
			public void print(String line)
			{
				Color.println("\u001B[31;1m", line);
			}
		};
		
		executor.setStreamHandler(new PumpStreamHandler(rosOut, rosErr));
		
		// Commons Exec treats any other exit value as failure: execute throws ExecuteException, an
		// IOException, so a non-zero exit ends in the catch below and returns null.
		executor.setExitValue(0);
		
		if(!StringUtils.isEmpty(workingDirectory))
		{
			executor.setWorkingDirectory(new File(workingDirectory));
		}

		// With an infinite timeout the watchdog never kills the process for taking too long.
		executeWatchdog = new ExecuteWatchdog(ExecuteWatchdog.INFINITE_TIMEOUT);
		
		executor.setWatchdog(executeWatchdog);
		
		// Registers a JVM shutdown hook so the child process is destroyed if the JVM exits while
		// it is still running.
		ShutdownHookProcessDestroyer destroyer = new ShutdownHookProcessDestroyer();
		executor.setProcessDestroyer(destroyer);
		
		try
		{
			// The synchronous execute overload blocks until the process ends and returns its exit
			// value, which is wrapped here.
			resultHandler = new ResultHandler(executor.execute(commandLine));
			
			try
			{
				resultHandler.waitFor();
			} 
			catch (InterruptedException e)
			{
				e.printStackTrace();
				return null;
			}
		} 
		catch (IOException e)
		{
			System.out.println();
			Color.println("\u001B[33;1m", "==========================================================");
			Color.println("\u001B[33;1m", e.getMessage());		
			Color.println("\u001B[33;1m", "==========================================================");
			return null;
		} 
		finally
		{
			// Both streams are closed in finally, so they are closed on every path, including the
			// two null returns.
			if(rosOut != null)
			{
				try
				{
					rosOut.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			
			if(rosErr != null)
			{
				try
				{
					rosErr.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		
		return resultHandler;
	}
	
	public static void main(String[] args)
	{
		if(args.length == 0)
		{
			Color.println("\u001B[31;1m", "Usage : sparrow-exe [command]");
			return;
		}
		
		CommandLine commandLine = new CommandLine(args[0]);
		for(int i=1; i<args.length; i++)
		{
			// Passing false for quote handling adds each argument exactly as given, without
			// wrapping it in quotes.
			commandLine.addArgument(args[i], false);
		}
		
		new CommandExecute().run(commandLine, System.getProperty("user.dir"));
	}
}
