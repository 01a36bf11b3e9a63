package com.dalrinex.sparrow.commons.config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;

/**
 * Build-time version numbers, read from the git repository of the source tree (sparrow.home).
 */
public class VersionConfigGenerator implements SparrowLogger {

	/**
	 * @return the number of commits of the source tree
	 */
	public String getCommitCount() {
		return git("rev-list", "--count", "HEAD");
	}

	/**
	 * @return the short id of the source tree's last commit
	 */
	public String getBuildId() {
		return git("rev-parse", "--short", "HEAD");
	}

	private String git(String... args) {
		String[] command = new String[args.length + 1];
		command[0] = "git";
		System.arraycopy(args, 0, command, 1, args.length);
		String home = System.getProperty("sparrow.home", ".");
		try {
			Process process = new ProcessBuilder(command).directory(new File(home)).start();
			try (InputStream in = process.getInputStream()) {
				String out = IOUtils.toString(in, StandardCharsets.UTF_8).trim();
				return process.waitFor() == 0 ? out : null;
			}
		} catch (IOException e) {
			logger.error("git failed : " + e.getMessage());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return null;
	}
}
