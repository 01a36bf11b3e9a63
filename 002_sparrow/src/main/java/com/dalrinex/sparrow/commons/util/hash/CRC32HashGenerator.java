/*
 * Computes a CRC-32 checksum of a file or a string and returns it as eight uppercase hex digits,
 * using the same buffered, optionally carriage-return-stripping file loop as the base class but
 * feeding a CRC32 instead of a MessageDigest.
 */
package com.dalrinex.sparrow.commons.util.hash;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

public class CRC32HashGenerator extends HashGenerator
{
    @Override
	public String getValue(File file, boolean unixLinesep)
	{
		FileInputStream fis = null;
		
		try {
			Checksum checksum = new CRC32();

			fis = new FileInputStream(file);

			byte[] buffer = new byte[8192];
			int readLen = -1;
			
			byte[] newBuffer = new byte[buffer.length];
			int newReadLen = -1;

			while ((readLen = fis.read(buffer)) >= 0)
			{
				if(unixLinesep == true)
				{
					newReadLen = 0;
					for(int i = 0; i < readLen; i++)
					{
						// Every '\r' byte is dropped, not only those before '\n', so "a\r\nb" and
						// "a\nb" give the same checksum; newBuffer cannot overflow because
						// newReadLen never exceeds readLen.
						if(buffer[i] == '\r')
							continue;
						newBuffer[newReadLen++] = buffer[i];
					}

					checksum.update(newBuffer, 0, newReadLen);
				}
				else
				{
					checksum.update(buffer, 0, readLen);
				}
			}
			
			// %08X zero-pads the value, so 0x1A2B becomes "00001A2B"; digests from the base class
			// come out in lowercase instead.
			return String.format("%08X", checksum.getValue());

		} catch(IOException ioe) {
			logger.error(ioe, ioe);
		} finally {
			try {
				if(fis != null) fis.close();
			} catch(IOException ioe) {
				logger.error(ioe, ioe);
			}
		}

		return null;
	}
	
    @Override
	public String getValue(String str)
	{
		if(str == null) return null;

		CRC32 checksum = new CRC32();
		checksum.update(str.getBytes());
		return String.format("%08X", checksum.getValue());
	}
}
