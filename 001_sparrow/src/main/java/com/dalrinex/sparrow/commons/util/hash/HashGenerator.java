/*
 * Turns a string, or a file's bytes, into a lowercase hex digest using the MessageDigest algorithm
 * named at construction; subclasses fix that name and hand out a shared instance. File input is
 * read in 8 KB chunks and can skip carriage returns so line-ending style doesn't change the
 * result. An unknown algorithm or a read failure is logged and yields null.
 */
package com.dalrinex.sparrow.commons.util.hash;

import com.dalrinex.sparrow.commons.logger.CommonLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashGenerator implements CommonLogger {
	private String algorithm;

	public HashGenerator(String algorithm) {
		this.algorithm = algorithm;
	}

	/**
	 * Leaves algorithm null; meant for subclasses such as CRC32HashGenerator that override the
	 * methods reading it.
	 */
	protected HashGenerator() {

	}

	/**
	 * algorithm으로 String hash value를 구한다.
	 * 
	 * @param s
	 * @return
	 */
	public String getValue(String s) {
		// The string's bytes come from the platform default charset, so the same text can hash
		// differently across platforms.
		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			md.update(s.getBytes());
			return changeHexString(md.digest());
		} catch (NoSuchAlgorithmException e) {
			logger.error(e, e);
			return null;
		}
	}

	/**
	 * algorithm으로 File hash value를 구한다.
	 * 
	 * @param file
	 * @return
	 */
	public String getValue(File file) {
		return getValue(file, false);
	}

	/**
	 * algorithm으로 File hash value를 구한다.
	 * 
	 * @param file
	 * @param filterNewLine
	 * @return
	 */
	public String getValue(File file, boolean filterNewLine) {

		InputStream fis = null;

		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);

			fis = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int numOfBytesRead = -1;
			byte[] filterBuffer = new byte[buffer.length];
			int numOfFilterBytesRead = -1;

			while ((numOfBytesRead = fis.read(buffer)) != -1) {
				if (filterNewLine == true) {
					numOfFilterBytesRead = 0;
					// filterBuffer is as long as buffer and receives at most numOfBytesRead bytes,
					// so it cannot overflow.
					for (int i = 0; i < numOfBytesRead; i++) {
						if (buffer[i] != 13)
							filterBuffer[numOfFilterBytesRead++] = buffer[i];
					}
					md.update(filterBuffer, 0, numOfFilterBytesRead);
				} else {
					md.update(buffer, 0, numOfBytesRead);
				}
			}
			return changeHexString(md.digest());
		} catch (NoSuchAlgorithmException e) {
			logger.error(e, e);
			return null;
		} catch (IOException e) {
			logger.error(e, e);
			return null;
		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (IOException e) {
				logger.error(e, e);
			}
		}
	}

	private String changeHexString(byte[] data) {
		if (data == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			// Each byte gives two hex digits, high nibble first; the masks undo sign extension, so
			// byte -1 gives ff and byte 10 gives 0a.
			sb.append(hexChr((b & 0xF0) >> 4)).append(hexChr(b & 0x0F));
		}
		return sb.toString();
	}

	private String hexChr(int b) {
		return Integer.toHexString(b & 0xF);
	}
}
