/*
 * Holds settings as public fields that PreferenceManager fills in load() and writes in its save
 * methods; field defaults and the constructor's language choice stand whenever the files lack a
 * key. The init fields keep the values present when loaded. getUrl() picks between the local
 * address and serverUrl, and getHelpUrl() and getInfo() are built from its result.
 */
package com.dalrinex.sparrow.whistle.manager.preference;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.util.UrlUtil;
import com.dalrinex.sparrow.whistle.manager.constant.Const;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 설정 정보를 담고 있는 class
 */
public class Preferences{

	/**
	 * Neither PreferenceManager method sets or writes this field, so it stays at its default here.
	 */
	public boolean offline = false;
	public String language;
	public String initLanguage;
	public int showProject = 0;
	public int initShowProject = 0;
	public boolean update = true;
	public boolean defaultAnnotation = false;
	public boolean showOnlyMyProject = false;
	public boolean initShowOnlyMyProject = false;
	public boolean local = true;	// localhost
	public String serverUrl = "";
	public String userId = "";
	public boolean admin = false;
	public String msvc6 = "";
	public String msvc8 = "";
	public String msvc9 = "";
	public String msvc10 = "";
	public String msvc11 = "";
	public String msvc12 = "";
	public String msvc14 = "";
	public String msvc15 = "";
	public String pcwPath = "";
	public String ccs3Path = "";
	public String ccs5Path = "";
	public String windriverPath = "";
	public String vxworksVersion = "";
	public String antHome = "";
	public String logFileLocation = Const.FILE_DEFAULT_LOG;

	public Map<String, List<String>> mapSystemHeader = new LinkedHashMap<String, List<String>>();

	public Preferences() {
		// A configured language of "ko", in any case, selects Korean for both the current and the
		// initial value; any other value, including null, selects English.
		if ("ko".equalsIgnoreCase(SparrowConfigurer.getLanguage())) {
			this.language = "Korean";
			this.initLanguage = "Korean";
		} else {
			this.language = "English";
			this.initLanguage = "English";
		}
	}
	
	/** Nest URL */
	public String getUrl() {
		if(this.local) {
			return "127.0.0.1:" + SparrowConfigurer.getNestWebConnectorHttpPort();
		}
		return this.serverUrl;
	}
	
	/** Help URL */
	public String getHelpUrl() {
		// The help page path is appended to the URL that UrlUtil builds from getUrl().
		return new UrlUtil(this.getUrl()).getProtoctolUrl()
				+ "/help/index.html";
	}
	
	/** Nest URL + id */
	public String getInfo() {
		return "NEST Server : " + this.getUrl()
				+ "      User ID : " + this.userId;
	}
	
}
