/*
 * Turns a string or a file's bytes into a hex digest with the MessageDigest algorithm named at
 * construction, and is the base that CRC32HashGenerator overrides. The file path reads 8192-byte
 * chunks, optionally strips carriage returns, and feeds each chunk to the digest; changeHexString
 * then renders the result. Checked failures, such as an unknown algorithm or an I/O error, are
 * logged through the logger inherited from SparrowLogger and yield null instead of an exception.
 */
package com.dalrinex.sparrow.commons.util.hash;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashGenerator implements SparrowLogger
{
	private String algorithm;
	
	/**
	 * algorithm 이름을 받아들여서 새로운 클래스를 만든다.
	 * @param algorithm
	 */
	public HashGenerator(String algorithm)
	{
		this.algorithm = algorithm;
	}
	
	/**
	 * Leaves algorithm null; CRC32HashGenerator reaches this through its implicit constructor and
	 * overrides both methods that read algorithm.
	 */
	protected HashGenerator()
	{
		
	}
	
	/**
	 * 문자열에 대해 해쉬문자열을 얻어낸다.
	 * 
	 * @param str
	 * @return
	 */
    public String getValue(String str)
	{
		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			md.update(str.getBytes());
			return changeHexString(md.digest());
		} catch (NoSuchAlgorithmException e) {
			logger.error(e, e);
		}
		
		return null;
	}
	
    /**
     * 파일에 대한 해쉬문자열을 얻어낸다.
     * 
     * @param file
     * @return
     */
	public String getValue(File file)
	{
		// Dispatches dynamically, so on a CRC32HashGenerator this reaches that class's override.
		return getValue(file, false);
	}
	
	/**
	 * 파일에 대한 해쉬문자열을 얻어내는데 unixLinesep값이 true일 경우 파일안의 문자열에 '\r'문자를 무시한 hash값만 추출한다. 
	 * 
	 * @param file
	 * @param unixLinesep
	 * @return
	 */
	public String getValue(File file, boolean unixLinesep)
	{
		InputStream is = null;
		
		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);

			is = new FileInputStream(file);

			byte[] buffer = new byte[8192];
			int readLen = -1;
			
			byte[] newBuffer = new byte[buffer.length];
			int newReadLen = -1;

			while ((readLen = is.read(buffer)) != -1)
			{
				if(unixLinesep == true)
				{
					newReadLen = 0;
					for(int i = 0; i < readLen; i++)
					{
						if(buffer[i] == '\r')
							continue;
						newBuffer[newReadLen++] = buffer[i];
					}

					md.update(newBuffer, 0, newReadLen);
				}
				else
				{
					md.update(buffer, 0, readLen);
				}
			}
			return changeHexString(md.digest());

		} catch (NoSuchAlgorithmException e) {
			logger.error(e, e);
		} catch (IOException e) {
			logger.error(e, e);
		} finally {
			try {
				if(is != null) is.close();
			} catch (IOException e) {
				logger.error(e, e);
			}
		}

		return null;
	}
	
	private String changeHexString(byte[] byteArray)
	{
		if(byteArray == null) return null;
		
		StringBuilder sb = new StringBuilder();

		for(byte b : byteArray)
		{
			// Masking before the shift keeps sign extension out: byte 0xAB gives "a" then "b", so
			// each byte becomes two lowercase digits and a 16-byte MD5 digest becomes 32
			// characters.
			sb.append(hexChr((b & 0xF0) >> 4)).append(hexChr(b & 0x0F));
		}

		return sb.toString();
	}
	
	private String hexChr(int i)
	{
		return Integer.toHexString(i & 0xF);
	}

}
