package com.dalrinex.sparrow.commons.util.aria;

import java.util.Arrays;

/**
 * ANSI X.923 패딩: 0x00 을 채우고 마지막 byte 에 패딩 길이(1 ~ blockSize)를 쓴다.
 */
public class BlockPadding
{
	private static final BlockPadding instance = new BlockPadding();

	public static BlockPadding getInstance()
	{
		return instance;
	}

	public byte[] addPadding(byte[] source, int blockSize)
	{
		int paddingCnt = blockSize - source.length % blockSize;
		byte[] result = Arrays.copyOf(source, source.length + paddingCnt);
		result[result.length - 1] = (byte) paddingCnt;
		return result;
	}

	/**
	 * 패딩이 올바르지 않으면 (키가 다르거나 패딩 없는 데이터) 그대로 돌려준다.
	 */
	public byte[] removePadding(byte[] source, int blockSize)
	{
		if (source.length == 0 || source.length % blockSize != 0)
		{
			return source;
		}
		int paddingCnt = source[source.length - 1] & 0xFF;
		if (paddingCnt < 1 || paddingCnt > blockSize)
		{
			return source;
		}
		for (int i = source.length - paddingCnt; i < source.length - 1; i++)
		{
			if (source[i] != 0x00)
			{
				return source;
			}
		}
		return Arrays.copyOf(source, source.length - paddingCnt);
	}
}
