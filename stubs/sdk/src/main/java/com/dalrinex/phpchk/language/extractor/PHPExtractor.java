/*
 * STAND-IN for the phpchk engine jar's PHP extractor (not in the first commit). Only the
 * member the product calls: the path of the php.ini that the installed PHP loads, as
 * `php --ini` reports it.
 */
package com.dalrinex.phpchk.language.extractor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class PHPExtractor {
	private static final String LOADED = "Loaded Configuration File:";

	public String extractPHPINIPath() throws PHPExtractorException {
		try {
			Process process = new ProcessBuilder("php", "--ini").redirectErrorStream(true).start();
			String path = null;
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.startsWith(LOADED)) {
						path = line.substring(LOADED.length()).trim();
					}
				}
			}
			process.waitFor();
			if (path == null || path.length() == 0 || path.startsWith("(none)")) {
				throw new PHPExtractorException("php.ini not found");
			}
			return path;
		} catch (IOException e) {
			throw new PHPExtractorException("php not found: " + e.getMessage());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new PHPExtractorException("interrupted");
		}
	}
}
