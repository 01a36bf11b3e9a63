package com.dalrinex.sparrow.commons.util.hash;

public class MD5HashGenerator extends HashGenerator
{
	/**
	 * MD5알고리즘의 해쉬값을 구하는 클래스
	 */
	public MD5HashGenerator()
	{
		// The name is looked up on every getValue call, so the output is 32 lowercase hex
		// characters.
		super("MD5");
	}
}
