package com.dalrinex.sparrow.commons.util;

/**
 * Writes arrays as PostgreSQL array literals ("{1.0,2.0}"), "" for null.
 */
public class ArrayUtil {

	private ArrayUtil() {
	}

	public static String toString(Object[] array) {
		if (array == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < array.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(array[i] == null ? "NULL" : array[i]);
		}
		return sb.append('}').toString();
	}
}
