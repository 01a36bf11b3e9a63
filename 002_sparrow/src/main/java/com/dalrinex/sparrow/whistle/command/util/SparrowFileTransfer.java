/*
 * Command-line front end that uploads a local file to a server, or downloads a file from it,
 * through WhistleApi, showing progress with a ProgressCommand. main splits off the execute
 * directory, reads -M, -S, -F and the optional -T, resolves relative paths against that directory,
 * and then dispatches to upload or download by mode. Success or failure is printed in color, and a
 * failure points to the util log under the Sparrow home.
 */
package com.dalrinex.sparrow.whistle.command.util;

import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.OSValidator;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.whistle.command.WhistleApi;
import com.dalrinex.sparrow.whistle.command.progress.Color;
import com.dalrinex.sparrow.whistle.command.progress.ProgressCommand;

import java.io.File;

public class SparrowFileTransfer {
	
	private static final String UPLOAD = "upload";
	private static final String DOWNLOAD = "download";
	
	/**
	 * Without a -T value the overload that takes no target path is used; otherwise targetFile is
	 * passed on exactly as typed, without resolving it locally.
	 */
	private boolean upload(File file, String targetFile, String serverUrl)
	{
		if(targetFile == null) {
			return new WhistleApi().uploadFile(serverUrl, file, new ProgressCommand());
		} else {
			return new WhistleApi().uploadFile(serverUrl, file, targetFile, new ProgressCommand());
		}
	}
	
	/**
	 * Asks the server for downloadFile and writes it to targetFile, which main has already made
	 * absolute.
	 */
	private boolean download(String downloadFile, String targetFile, String serverUrl)
	{		
		return new WhistleApi().downloadFile(serverUrl, downloadFile, targetFile, new ProgressCommand());
	}
	
	public static void main(String[] ar)
	{
		File file		= null;
		String serverUrl= null;
		String mode	= null;
		String executePath = null;
		String targetFile = null;
		
		String[] param = null;
		// On Windows every argument is an option and the working directory serves as the execute
		// path. Elsewhere the first argument is the execute path and the rest are copied into
		// param.
		if(OSValidator.isWindows()) {
			if(ar.length == 0) {
				Color.println("\u001b[33;1m", "Usage : sparrow-file-transfer.exe -M [up|down] -S [ServerURL] -F [File]");
				return;
			}
			executePath = new File(System.getProperty("user.dir")).getAbsolutePath(); // Executed path
			param = ar;
		} else {
			if(ar.length <= 1) {
				Color.println("\u001b[33;1m", "Usage : sparrow-file-transfer.sh -M [up|down] -S [ServerURL] -F [File] (-T [TargetFile])");
				return;
			}
			executePath = new File(ar[0]).getAbsolutePath(); // Executed path
			param = new String[ar.length - 1];
			System.arraycopy(ar, 1, param, 0, ar.length - 1);
		}

		try
		{
			// Each recognised option consumes the next argument as its value, so a trailing option
			// with no value raises the caught index error. A repeated option overwrites the
			// earlier value, and unknown arguments are skipped.
			for(int i=0;i<param.length;i++)
			{
				if("-M".equals(param[i]))
				{
					i = i+1;
					mode = param[i];
				}
				else if("-S".equals(param[i]))
				{
					i = i+1;
					serverUrl = param[i];
				}
				else if("-F".equals(param[i]))
				{
					i = i+1;
					// A relative -F path is resolved against the execute path: data/a.txt with
					// execute path /work becomes /work/data/a.txt.
					if(new File(param[i]).isAbsolute())
						file = new File(param[i]);
					else
						file = new File(executePath, param[i]);
				}
				else if("-T".equals(param[i]))
				{
					i = i+1;
					targetFile = param[i];
				}
			}
		}
		catch(ArrayIndexOutOfBoundsException e)
		{
			Color.println("\u001b[31;1m", "Arguments error.");
			return;
		}

		if(mode == null || serverUrl == null || file == null)
		{
			Color.println("\u001b[31;1m", "Arguments error.");
			return;
		}
		
		// The mode is matched as a substring of "upload" or "download", with upload tested first.
		// So up selects upload, down selects download, and load, found in both, selects upload.
		if(UPLOAD.contains(mode))
		{
			// Only an upload needs the local file to exist, because a download uses just its name.
			if(!file.exists())
			{
				System.out.println("Not exist file : " + file.getAbsolutePath());
				return;
			}
			
			if(new SparrowFileTransfer().upload(file, targetFile, serverUrl))
			{
				System.out.println();
				System.out.println();
				Color.println("\u001b[32;1m", "File upload complete.");
				if(targetFile == null) {
					Color.println("\u001b[33;1m", "Server path - [sparrow_home]/data/upload/"+file.getName());
				} else {
					Color.println("\u001b[33;1m", "Server path - "+targetFile);
				}
			}
			else
			{
				Color.println("\u001b[31;1m", "File upload failed.");
				Color.println("\u001b[31;1m", "See " + FileUtil.path(PathUtil.getSparrowHome()+"/logs/sparrow-util.log"));
			}
		}
		else if(DOWNLOAD.contains(mode))
		{
			// A download sends only the name part of -F, so -F dir/a.txt asks for a.txt. The local
			// target defaults to that name inside the execute path.
			if(targetFile == null) {
				// default target file : [execute path]/[down file name]
				targetFile = new File(executePath, file.getName()).getAbsolutePath();
			} else {
				if(new File(targetFile).isAbsolute()) {
					// absolute path
					targetFile = new File(targetFile).getAbsolutePath();
				} else {
					// relative path : [execute path]/[relative path]
					targetFile = new File(executePath, targetFile).getAbsolutePath();
				}
			}
			
			if(new SparrowFileTransfer().download(file.getName(), targetFile, serverUrl))
			{
				System.out.println();
				System.out.println();
				Color.println("\u001b[32;1m", "File download complete.");
				if(targetFile == null) {
					// default target path
					Color.println("\u001b[33;1m", "Download path - " + executePath+File.separator+file.getName());
				} else {
					Color.println("\u001b[33;1m", "Download path - " + targetFile);
				}
			}
			else
			{
				Color.println("\u001b[31;1m", "File download failed.");
				Color.println("\u001b[31;1m", "See " + FileUtil.path(PathUtil.getSparrowHome()+"/logs/sparrow-util.log"));
			}
		}
		else
		{
			Color.println("\u001b[31;1m", "-M [up|down]");
			return;
		}
	}

}
