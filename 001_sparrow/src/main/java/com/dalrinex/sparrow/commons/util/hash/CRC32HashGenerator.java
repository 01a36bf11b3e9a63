/*
 * Computes CRC-32 checksums of files and strings as eight uppercase hex digits. Both HashGenerator
 * entry points that would use a MessageDigest are overridden here, so the algorithm name left
 * unset by the protected constructor is never read. The inherited getValue(File) reaches the file
 * overload here with filtering off.
 */
package com.dalrinex.sparrow.commons.util.hash;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

public class CRC32HashGenerator extends HashGenerator {
	private static CRC32HashGenerator instance;

	/**
	 * CRC32. CR 문자 제거.
	 */
	@Override
	public String getValue(File file, boolean filterNewLine) {

		FileInputStream fis = null;

		try {
			Checksum crc32 = new CRC32();

			fis = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int numOfBytesRead = -1;
			byte[] filterBuffer = new byte[buffer.length];
			int numOfFilterBytesRead = -1;

			while ((numOfBytesRead = fis.read(buffer)) >= 0) {
				if (filterNewLine == true) {
					// CR 문자 제거
					numOfFilterBytesRead = 0;
					// Drops every byte 13 (carriage return), so CRLF and LF line endings give the
					// same checksum; each byte is tested on its own, so buffer boundaries don't
					// matter.
					for (int i = 0; i < numOfBytesRead; i++) {
						if (buffer[i] != 13)
							filterBuffer[numOfFilterBytesRead++] = buffer[i];
					}
					crc32.update(filterBuffer, 0, numOfFilterBytesRead);
				} else {
					crc32.update(buffer, 0, numOfBytesRead);
				}
			}
			// %08X zero-pads the 32-bit value, e.g. 0x1A2B becomes 00001A2B.
			return String.format("%08X", crc32.getValue());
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

	@Override
	public String getValue(String s) {
		if (s == null) {
			return null;
		}
		CRC32 crc32 = new CRC32();
		crc32.update(s.getBytes());

		return String.format("%08X", crc32.getValue());
	}

	public static CRC32HashGenerator getInstance() {
		if (instance == null) {
			instance = new CRC32HashGenerator();
		}
		return instance;
	}
}
