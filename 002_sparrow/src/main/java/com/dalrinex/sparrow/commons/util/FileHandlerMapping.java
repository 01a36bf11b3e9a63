/*
 * Maps a line to a bucket number from a polynomial hash of its first tab-separated field; a line
 * with no tokens gives 0.
 */
package com.dalrinex.sparrow.commons.util;

import java.util.StringTokenizer;

public class FileHandlerMapping {

	private static int TABLE_SIZE = 1024;

	public static int getHashKey(String line){ 
		
		int index=0;
		String token=null;
		StringTokenizer st = new StringTokenizer(line,"\t");

		if(st.hasMoreTokens()) {
			token = st.nextToken();

			for (int i = 0; i < token.length(); i++) {
				index = (31 * index) + token.charAt(i);
			}
		
			index = index % TABLE_SIZE;

			// A negative remainder r becomes -r + 1024, so -5 gives 1029; results thus lie in
			// 0..1023 or 1025..2047.
			if (index < 0) {
				index = (index * -1) + TABLE_SIZE;
			}
		}
		
		return index;
	}

	public static void main(String[] args) {
		System.out.println("HashKey : " + getHashKey("c"));
	}

}
