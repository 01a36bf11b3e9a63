package com.dalrinex.sparrow.commons.util.aria;

/**
 * 암호문을 문자열로 옮기는 Base64 (java.util.Base64).
 */
public class Base64
{
	public static String toString(byte[] data)
	{
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	/**
	 * @return 올바른 Base64 가 아니면 null
	 */
	public static byte[] toByte(String data)
	{
		try
		{
			return java.util.Base64.getDecoder().decode(data.trim());
		}
		catch (IllegalArgumentException e)
		{
			return null;
		}
	}
}
