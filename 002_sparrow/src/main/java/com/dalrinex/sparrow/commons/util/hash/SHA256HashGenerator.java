/*
 * Fixes the digest algorithm to SHA-256 and hands out one lazily created shared instance via
 * getInstance.
 */
package com.dalrinex.sparrow.commons.util.hash;

public class SHA256HashGenerator extends HashGenerator {
	private static SHA256HashGenerator instance;

	public SHA256HashGenerator() {
		super("SHA-256");
	}

	public static SHA256HashGenerator getInstance() {
		if (instance == null) {
			instance = new SHA256HashGenerator();
		}
		return instance;
	}
}
