/*
 * Orders single-entry maps by the first value their iteration yields; an empty map, a null value
 * or any other exception makes the pair compare as equal.
 */
package com.dalrinex.sparrow.whistle.manager.project;

import java.util.Comparator;
import java.util.Map;

public class MapComparator implements Comparator<Map<Integer, String>> {
	@Override
	public int compare(Map<Integer, String> m1, Map<Integer, String> m2) {
		try {
			String s1 = null;
			String s2 = null;
			
			for (String a : m1.values()) {
				s1 = a;
				break;
			}
			
			for (String a : m2.values()) {
				s2 = a;
				break;
			}
			
			return s1.compareTo(s2);
		} catch (Exception e) {
			return 0;
		}
	}
}
