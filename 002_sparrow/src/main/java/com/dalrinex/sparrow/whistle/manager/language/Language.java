/*
 * Lazily creates one shared message bundle and loads the English or Korean properties resource,
 * choosing from the preference file first and then the configured language.
 */
package com.dalrinex.sparrow.whistle.manager.language;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.message.BaseMessage;

import java.io.File;

public class Language extends BaseMessage {
	private static Language instance;
	
	private Language(String language) {
		if(language == null) {
			// Read the language setting from the preference file, if present
			if(new File(Const.FILE_PREFERENCE).exists()) {
				for(String line : FileUtil.read(Const.FILE_PREFERENCE)) {
					line = line.trim();
					if(line.length() == 0 || !line.contains("=")) continue;
					
					// The key must be exactly "language", with no spaces before "=", and if
					// several lines match, the last one wins.
					if("language".equals(line.split("=")[0])) {
						language = line.split("=")[1];
					}
				}
			}
			
			if(language == null) {
				// Any configured value other than "en" (case-insensitive) selects Korean.
				language = "en".equalsIgnoreCase(SparrowConfigurer.getLanguage()) ? "English" : "Korean";
			}
		}
		
		load(language);
	}
	
	public static Language getInstance() {
		if (instance == null) {
			instance = new Language(null);
		}
		
		return instance;
	}
	
	/**
	 * The argument matters only on the first call; once an instance exists, that instance is
	 * returned unchanged.
	 */
	public static Language getInstance(String language) {
		if (instance == null) {
			instance = new Language(language);
		}
		
		return instance;
	}
	
	public void load(String language) {
		// Only the exact string "English" maps to en.properties, so "english" or null loads
		// ko.properties.
		String newLanguage = "English".equals(language) ? "en" : "ko";
		super.load(Language.class.getResource(newLanguage + ".properties"));
	}
}
