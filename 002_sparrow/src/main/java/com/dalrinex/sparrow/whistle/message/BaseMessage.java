/*
 * Wraps an Apache Commons PropertiesConfiguration loaded from a URL and looks up message texts by
 * string key or numeric code; subclasses choose the resource.
 */
package com.dalrinex.sparrow.whistle.message;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;

import java.net.URL;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;

public class BaseMessage implements SparrowLogger {
	
	private PropertiesConfiguration config;
	
	
	public BaseMessage(){};
	
	public BaseMessage( URL url ){
		load( url );
	}
	
	
	/**
	 * properties 파일 로드
	 */
	public void load( URL url ){
		try {
			config = new PropertiesConfiguration();
			// Delimiter parsing is off so commas in a message stay in one value instead of
			// splitting it into a list.
			config.setDelimiterParsingDisabled( true );
			config.load( url );
		} catch (ConfigurationException e) {
			// On failure the error is logged and config keeps the empty configuration, so lookups
			// return null.
			logger.error( e, e );
		}
	}
	
	/**
	 * properties 내 key 값에 해당하는 문구 반환
	 */
	public String get( String key ){
		StringBuffer sb = new StringBuffer();
		
		char c = 0;
		boolean isInsertedKey = false;
		// Each space in key adds a space, while the trimmed key is looked up once at its first
		// non-space character, so " title " gives a space, the text and a space.
		for( int i = 0; i < key.length(); i++ ){
			c = key.charAt( i );
			
			if( c == ' ' ){
				sb.append( " " );
			} else if( isInsertedKey == false ){
				sb.append( getConfigString( key.trim() ) );
				isInsertedKey = true;
			}
		}
		
		return sb.toString();
	}
	
	public String get( Integer errorCode ){
		return getConfigString( String.valueOf( errorCode ) );
	}
	
	
	private String getConfigString( String key ){
		// Null comes back before load has run, as after the no-argument constructor.
		if( config == null ) return null;
		
		return config.getString( key );
	}
}
