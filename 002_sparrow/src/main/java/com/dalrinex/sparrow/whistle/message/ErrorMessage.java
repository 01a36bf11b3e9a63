/*
 * Lazily creates one shared message table from error_<language>.properties beside this class,
 * reading the language once at the first getInstance.
 */
package com.dalrinex.sparrow.whistle.message;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;

public class ErrorMessage extends BaseMessage {
	private static ErrorMessage instance;
	

	private ErrorMessage() {
		super( ErrorMessage.class.getResource( "error_" + SparrowConfigurer.getLanguage() + ".properties" ) );
	}
	
	
	public static ErrorMessage getInstance(){
		if( instance == null ) instance = new ErrorMessage();
		
		return instance;
	}
}
