/*
 * Encrypts and decrypts strings and byte arrays with ARIAEngine in 16-byte blocks, using the
 * built-in KEY unless a key is passed in. Data is padded with BlockPadding, and each block is run
 * through the engine on its own and copied back into the same array. Strings travel as Base64
 * text. The public methods catch every exception and return null instead.
 */
package com.dalrinex.sparrow.commons.util.aria;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;

public class AriaUtil
{
	/**
	 * The key size in bits is derived from this array's length at each call: 16 bytes gives 128.
	 */
	private static final byte[] KEY = "CHANGE_ME_KEY_16".getBytes();
	/**
	 * Drives both the padding and the block loops.
	 */
	private static final int ARIA_BLOCK_SIZE = 16;

	/**
	 * 스트링을 암호화
	 * 
	 * @param 	data 	- 암호화할 스트링
	 * @return			- 암호화된 스트링
	 */
	public static String encrypt(String data)
	{
		return encrypt(data, null);
	}
	
	/**
	 * 스트링을 암호화
	 * 
	 * @param 	data 		- 암호화할 스트링
	 * @param 	charset 	- 캐릭터셋, null일 경우 플랫폼의 기본 인코딩을 사용함
	 * @return				- 암호화된 스트링
	 */
	public static String encrypt(String data, String charset)
	{
		// Returns null on any failure, for example null data or an unknown charset name.
		try
		{
			return encrypt(data, KEY, KEY.length * 8, charset);
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	/**
	 * byte[]을 암호화
	 * 
	 * @param 	data	- 암호화할 목록
	 * @return			- 암호화된 목록
	 */
	public static byte[] encrypt(byte[] data)
	{
		try
		{
			return encrypt(data, KEY, KEY.length * 8);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * 암호화된 스트링을 복호화
	 * 
	 * @param 	data 	- 암호화된 스트링
	 * @return			- 복호화된 스트링
	 */
	public static String decrypt(String data)
	{
		return decrypt(data, null);
	}
	
	/**
	 * 암호화된 스트링을 복호화
	 * 
	 * @param 	data		- 암호화된 스트링
	 * @param 	charset		- 캐릭터셋, null일 경우 플랫폼의 기본 인코딩을 사용함
	 * @return				- 복호화된 스트링
	 */
	public static String decrypt(String data, String charset)
	{
		try
		{
			// Special case: when the result has exactly KEY.length characters, ends with 0x0F, and
			// characters 1 through length-2 are all NUL, only the first character is returned. For
			// example, "A" followed by 14 NULs and 0x0F gives "A"; any other result comes back
			// unchanged. A null inner result fails on length() and ends as null.
			String decryptData = decrypt(data, KEY, KEY.length * 8, charset);
			if(decryptData.length() == KEY.length && decryptData.charAt(KEY.length-1) == (byte)0x0F)
			{
				char c = 0x00;
				for (int i=1; i < decryptData.length()-1; i ++) 
				{
					c = decryptData.charAt(i);		
					if (c != 0x00) 
					{
						return decryptData;
					}
				}
				return String.valueOf(decryptData.charAt(0));
			}
			return decryptData;
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	/**
	 * 암호화된 스트링을 복호화
	 * 
	 * @param 	data 		- 암호화된 스트링
	 * @param 	charset		- 캐릭터셋, null일 경우 플랫폼의 기본 인코딩을 사용함
	 * @param 	key			- 복호화 키
	 * @return				- 복호화된 스트링
	 */
	public static String decrypt(String data, String charset, byte[] key) {
		try {
			// Uses the caller's key, with its size in bits taken from its length, and skips the
			// single-character trimming done in decrypt(data, charset).
			return decrypt(data, key, key.length * 8, charset);
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * 암호화된 byte[]을 복호화
	 * 
	 * @param 	data	- 암호화된 목록
	 * @return			- 복호화된 목록
	 */
	public static byte[] decrypt(byte[] data)
	{
		try
		{
			return decrypt(data, KEY, KEY.length * 8);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * The block count uses integer division, so only whole 16-byte blocks reach the engine; the
	 * padding step is what supplies whole blocks.
	 */
	private static String encrypt(String data, byte[] key, int keySize, String charset) throws UnsupportedEncodingException, InvalidKeyException
	{
		byte[] encrypt = null;
		if (charset == null)
		{
			encrypt = BlockPadding.getInstance().addPadding(data.getBytes(), ARIA_BLOCK_SIZE);
		}
		else
		{
			encrypt = BlockPadding.getInstance().addPadding(data.getBytes(charset), ARIA_BLOCK_SIZE);
		}

		ARIAEngine engine = new ARIAEngine(keySize);
		engine.setKey(key);
		engine.setupEncRoundKeys();

		int blockCount = encrypt.length / ARIA_BLOCK_SIZE;

		for (int i = 0; i < blockCount; i++)
		{
			byte[] buffer = new byte[ARIA_BLOCK_SIZE];
			System.arraycopy(encrypt, i * ARIA_BLOCK_SIZE, buffer, 0, ARIA_BLOCK_SIZE);
	
			// The engine returns the block, which is copied back at the same offset, so the padded
			// array becomes the ciphertext in place. If padding yields 32 bytes, blocks sit at
			// offsets 0 and 16.
			buffer = engine.encrypt(buffer, 0);
			System.arraycopy(buffer, 0, encrypt, i * ARIA_BLOCK_SIZE, buffer.length);
		}
		// The package's Base64 turns the ciphertext into text; decrypt reverses this with
		// Base64.toByte.
		return Base64.toString(encrypt);
	}
	
	private static byte[] encrypt(byte[] data, byte[] key, int keySize) throws UnsupportedEncodingException, InvalidKeyException
	{
		byte[] encrypt = BlockPadding.getInstance().addPadding(data, ARIA_BLOCK_SIZE);

		ARIAEngine engine = new ARIAEngine(keySize);
		engine.setKey(key);
		engine.setupEncRoundKeys();

		int blockCount = encrypt.length / ARIA_BLOCK_SIZE;
		for (int i = 0; i < blockCount; i++)
		{
			byte[] buffer = new byte[ARIA_BLOCK_SIZE];
			System.arraycopy(encrypt, i * ARIA_BLOCK_SIZE, buffer, 0, ARIA_BLOCK_SIZE);

			buffer = engine.encrypt(buffer, 0);
			System.arraycopy(buffer, 0, encrypt, i * ARIA_BLOCK_SIZE, buffer.length);
		}
		return encrypt;
	}

	private static String decrypt(String data, byte[] key, int keySize, String charset) throws UnsupportedEncodingException, InvalidKeyException
	{
		byte[] decrypt = Base64.toByte(data);

		ARIAEngine engine = new ARIAEngine(keySize);
		engine.setKey(key);
		engine.setupDecRoundKeys();

		// A null from Base64.toByte ends the call with null before any block is processed.
		if(decrypt == null)
		{
			return null;
		}
		
		int blockCount = decrypt.length / ARIA_BLOCK_SIZE;
		for (int i = 0; i < blockCount; i++)
		{
			byte[] buffer = new byte[ARIA_BLOCK_SIZE];
			System.arraycopy(decrypt, i * ARIA_BLOCK_SIZE, buffer, 0, ARIA_BLOCK_SIZE);

			buffer = engine.decrypt(buffer, 0);
			System.arraycopy(buffer, 0, decrypt, i * ARIA_BLOCK_SIZE, buffer.length);
		}

		// With no charset, the platform default decodes the bytes, matching encrypt only when both
		// run under the same default.
		if (charset == null)
		{
			return new String(BlockPadding.getInstance().removePadding(decrypt, ARIA_BLOCK_SIZE));
		}

		return new String(BlockPadding.getInstance().removePadding(decrypt, ARIA_BLOCK_SIZE), charset);
	}
	
	private static byte[] decrypt(byte[] data, byte[] key, int keySize) throws UnsupportedEncodingException, InvalidKeyException
	{
		// The caller's array is used directly, so its blocks are overwritten with plaintext before
		// the padding is removed.
		byte[] decrypt = data;

		ARIAEngine engine = new ARIAEngine(keySize);
		engine.setKey(key);
		engine.setupDecRoundKeys();

		if(decrypt == null)
		{
			return null;
		}
		
		int blockCount = decrypt.length / ARIA_BLOCK_SIZE;
		for (int i = 0; i < blockCount; i++)
		{
			byte[] buffer = new byte[ARIA_BLOCK_SIZE];
			System.arraycopy(decrypt, i * ARIA_BLOCK_SIZE, buffer, 0, ARIA_BLOCK_SIZE);

			buffer = engine.decrypt(buffer, 0);
			System.arraycopy(buffer, 0, decrypt, i * ARIA_BLOCK_SIZE, buffer.length);
		}
		return BlockPadding.getInstance().removePadding(decrypt, ARIA_BLOCK_SIZE);
	}
}
