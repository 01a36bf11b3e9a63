/*
 * Lazily creates one shared message table from valid_<language>.properties beside this class,
 * reading the language once at the first getInstance.
 */
package com.dalrinex.sparrow.whistle.message;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;

public class ValidMessage extends BaseMessage {
	private static ValidMessage instance;
	

	private ValidMessage() {
		super( ValidMessage.class.getResource( "valid_" + SparrowConfigurer.getLanguage() + ".properties" ) );
	}
	
	
	public static ValidMessage getInstance(){
		if( instance == null ) instance = new ValidMessage();
		
		return instance;
	}
}
