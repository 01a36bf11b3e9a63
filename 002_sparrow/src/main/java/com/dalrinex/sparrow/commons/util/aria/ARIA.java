/*
 * Command-line entry point that runs ARIAEngine.ARIA_test and ignores any exception.
 */
package com.dalrinex.sparrow.commons.util.aria;

public class ARIA
{
	public static void main(String[] args)
	{
		try
		{
			ARIAEngine.ARIA_test();
		} catch (Exception e)
		{
		}
	}
}
