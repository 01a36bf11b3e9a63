/*
 * Fixes the digest algorithm to MD5 and hands out one lazily created shared instance.
 */
package com.dalrinex.sparrow.commons.util.hash;

public class MD5HashGenerator extends HashGenerator {
	private static MD5HashGenerator instance;

	public MD5HashGenerator() {
		super("MD5");
	}

	public static MD5HashGenerator getInstance() {
		if (instance == null) {
			instance = new MD5HashGenerator();
		}
		return instance;
	}
}
