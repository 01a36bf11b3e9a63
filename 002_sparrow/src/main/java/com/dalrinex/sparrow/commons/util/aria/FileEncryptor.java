/*
 * Encrypts or decrypts one file into another with AriaUtil's byte-array methods and the built-in
 * key. Each call checks both files with valid, reads the source into one array sized to its
 * length, transforms it, then replaces the target after creating its parent directories. A
 * one-byte file is copied unchanged in both directions. When AriaUtil returns null, nothing is
 * written and the call returns normally.
 */
package com.dalrinex.sparrow.commons.util.aria;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileEncryptor
{
	/**
	 * 파일을 암호화
	 * 
	 * @param 	source	- 암호화할 파일 경로
	 * @param 	target 	- 암호화된 파일 경로
	 * @throws	IOException
	 */
	public static void encrypt(String source, String target) throws IOException
	{
		// Null paths are reported as IOException before any File is created.
		if (source == null || target == null)
		{
			throw new IOException("input is null");
		}
		encrypt(new File(source), new File(target));
	}
	
	/**
	 * 파일을 암호화
	 * 
	 * @param 	source	- 암호화할 파일
	 * @param 	target 	- 암호화된 파일
	 * @throws	IOException
	 */
	public static void encrypt(File source, File target) throws IOException
	{
		// Validation runs first, so a missing source, a directory, or an oversized file fails
		// before any reading.
		valid(source, target);

		FileInputStream fin = null;
		// The int cast keeps the full length because valid rejects anything above
		// Integer.MAX_VALUE.
		int size = (int) source.length();
		byte[] buffer = new byte[size];
		byte[] encryptData = null;

		try
		{
			fin = new FileInputStream(source);
			fin.read(buffer);
			// A one-byte file is passed through unencrypted; decrypt applies the same rule, so the
			// byte round-trips. An empty file still goes to AriaUtil.
			if (buffer.length == 1)
			{
				encryptData = buffer;
			}
			else
			{
				encryptData = AriaUtil.encrypt(buffer);
			}
		}
		catch (IOException e)
		{
			throw e;
		}
		finally
		{
			/* stream close */
			try
			{
				if (fin != null)
				{
					fin.close();
				}
			}
			catch (IOException e)
			{
				throw e;
			}
		}

		// A null result from AriaUtil leaves the target as it was.
		if (encryptData != null)
		{
			FileOutputStream fout = null;

			try
			{
				/* 디렉토리 생성 */
				if (target.getParentFile() != null)
				{
					target.getParentFile().mkdirs();
				}

				/* 파일이 이미 있다면 */
				if (target.exists() && target.isFile())
				{
					// An existing regular file at the target is deleted, then recreated by the
					// stream below.
					target.delete();
				}

				fout = new FileOutputStream(target);
				fout.write(encryptData, 0, encryptData.length);
			}
			catch (IOException e)
			{
				throw e;
			}
			finally
			{
				/* stream close */
				if (fout != null)
				{
					try
					{
						fout.close();
					}
					catch (IOException e)
					{
						throw e;
					}
				}
			}
		}
	}
	
	/**
	 * 파일을 복호화
	 * 
	 * @param 	source	- 암호화된 파일 경로
	 * @param 	target 	- 복호화할 파일 경로
	 * @throws	IOException
	 */
	public static void decrypt(String source, String target) throws IOException
	{
		if (source == null || target == null)
		{
			throw new IOException("input is null");
		}
		decrypt(new File(source), new File(target));
	}
	
	/**
	 * 파일을 복호화
	 * 
	 * @param 	source	- 암호화된 파일
	 * @param 	target 	- 복호화할 파일
	 * @throws	IOException
	 */
	public static void decrypt(File source, File target) throws IOException
	{
		// Same checks as encrypt, so the same inputs are rejected in both directions.
		valid(source, target);

		FileInputStream fin = null;
		int size = (int) source.length();
		byte[] data = null;

		try
		{
			byte[] buffer = new byte[size];
			fin = new FileInputStream(source);
			fin.read(buffer);
			// Mirrors encrypt's rule: a one-byte file was never encrypted, so it is copied back
			// unchanged.
			if (buffer.length == 1)
			{
				data = buffer;
			}
			else
			{
				// AriaUtil.decrypt(byte[]) decrypts this buffer in place and returns the unpadded
				// copy.
				data = AriaUtil.decrypt(buffer);
			}
		}
		catch (IOException e)
		{
			throw e;
		}
		finally
		{
			/* stream close */
			try
			{
				if (fin != null)
				{
					fin.close();
				}
			}
			catch (IOException e)
			{
				throw e;
			}
		}

		if (data != null)
		{
			FileOutputStream fout = null;

			try
			{
				/* 디렉토리 생성 */
				if (target.getParentFile() != null)
				{
					target.getParentFile().mkdirs();
				}
				/* 파일이 이미 있다면 */
				if (target.exists() && target.isFile())
				{
					target.delete();
				}

				fout = new FileOutputStream(target);
				fout.write(data, 0, data.length);
			}
			catch (IOException e)
			{
				throw e;
			}
			finally
			{
				/* stream close */
				if (fout != null)
				{
					try
					{
						fout.close();
					}
					catch (IOException e)
					{
						throw e;
					}
				}
			}
		}
	}

	/**
	 * Checks run in order: nulls, source existence, source not a directory, target not a
	 * directory, and size. A target that does not exist yet is accepted.
	 */
	private static void valid(File source, File target) throws IOException
	{
		if (source == null)
		{
			throw new IOException("source file is null");
		}
		if (target == null)
		{
			throw new IOException("target file is null");
		}
		if (!source.exists())
		{
			throw new IOException(source + " is not exists");
		}
		if (source.isDirectory())
		{
			throw new IOException(source + " is a directory");
		}
		if (target.exists() && target.isDirectory())
		{
			throw new IOException(target + " file is a directory");
		}
		// source.length() is a long; rejecting larger values lets callers size an int array from
		// it.
		if(source.length() > Integer.MAX_VALUE)
		{
			throw new IOException(source + " size is too big (Integer.MAX_VALUE : "
					+ Integer.MAX_VALUE
					+ ", input file size : " + source.length() + ")");
		}
	}
}
