/*
 * Fixes the digest algorithm to SHA-1 and hands out one lazily created shared instance via
 * getInstance.
 */
package com.dalrinex.sparrow.commons.util.hash;

public class SHA1HashGenerator extends HashGenerator {
	private static SHA1HashGenerator instance;

	public SHA1HashGenerator() {
		super("SHA-1");

	}

	public static SHA1HashGenerator getInstance() {
		if (instance == null) {
			instance = new SHA1HashGenerator();
		}
		return instance;
	}
}
