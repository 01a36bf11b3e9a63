/*
 * Manual run that sets the sparrow.configuration property to a local properties file, then prints
 * two values from SparrowConfigurer between markers.
 */
package com.dalrinex.sparrow.commons;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;

public class WhistleTest {
	public static void main(String[] args) {
		System.setProperty("sparrow.configuration", "c:/exception/sparrow4/sparrow.properties");
	
		System.out.println("1");
		System.out.println(SparrowConfigurer.getCcs5Path());
	
		System.out.println(SparrowConfigurer.isSparrowSsl());
		System.out.println(2);
	}
}
