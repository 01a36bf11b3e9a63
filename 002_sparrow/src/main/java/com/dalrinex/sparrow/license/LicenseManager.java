/*
 * Answers license questions locally or through a remote service. An empty license URL selects the
 * local path, which checks the license XML through LicenseInfo; any other URL routes isConnect,
 * isCheck and getLicenseInfo to a NestRestClient. reset blanks the certification element of the
 * license XML.
 */
package com.dalrinex.sparrow.license;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.restclient.NestRestClient;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.SubnodeConfiguration;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.lang.StringUtils;

public class LicenseManager implements SparrowLogger{
	private boolean localLicense;
	public NestRestClient nestRestClient;
	
	public LicenseManager() {
		// Neither local nor holding a client, so isConnect returns false.
		this.localLicense = false;
	}
	
	public LicenseManager(String licenseUrl){
		this.localLicense = StringUtils.isEmpty(licenseUrl); 
		
		if(!localLicense) {
			nestRestClient = new NestRestClient(licenseUrl);
		}
	}
	
	public boolean isConnect(){
		if(localLicense) return true;
		
		return nestRestClient != null && nestRestClient.connect(); 
	}
	
	public boolean isCheck(String language) {
		if(localLicense) return isCheckLocal(language);
		
		return nestRestClient.isLicenseCheck(language);
	}
	
	private boolean isCheckLocal(String language) {
		try {
			//checking license file
			if(LicenseInfo.loadLicense(PathUtil.getSparrowLicenseXml()) != 0){
				return false;
			}
			
			//checking license
			if(LicenseInfo.getMaxLine() > 0){
				return true;
			}else if("c".equals(language)){
				if(LicenseInfo.getCMaxLine() < 1) return false;
			}else if("j".equals(language)){
				if(LicenseInfo.getJavaMaxLine() < 1) return false;
			}
			
			return true;
		}catch(UnsatisfiedLinkError ule){
			return false;
		}
	}
	
	public LicenseInfoDto getLicenseInfo(String userId, String language, String msgLang){
		if(localLicense){
			
			LicenseInfoDto licenseInfoDto = new LicenseInfoDto();
			
			if(!isCheck(language)){
				licenseInfoDto.setCode(-1);
				return licenseInfoDto;
			}
			
			//checking license
			licenseInfoDto.setMaxLine(LicenseInfo.getMaxLine());
			
			// With no combined limit the language-specific one is used; a language other than "c"
			// or "j" keeps maxLine at 0 and gets code -2.
			if(licenseInfoDto.getMaxLine() == 0){
				if("c".equals(language)){
					licenseInfoDto.setMaxLine(LicenseInfo.getCMaxLine());
				}else if("j".equals(language)){
					licenseInfoDto.setMaxLine(LicenseInfo.getJavaMaxLine());
				}else{
					licenseInfoDto.setCode(-2);
				}
			}
			
			return licenseInfoDto;
		}
		
		return nestRestClient.getLicense(userId, language, msgLang);
	}
	


	/**
	 * xml reset
	 */
	public boolean reset(){
		return reset(PathUtil.getSparrowLicenseXml());
	}
	
	public boolean reset(String licenseXmlPath) {
		XMLConfiguration xmlConf = null;
		try {
			xmlConf = new XMLConfiguration(StringUtils.isEmpty(licenseXmlPath) ? PathUtil.getSparrowLicenseXml() : licenseXmlPath);
			((SubnodeConfiguration) xmlConf.configurationsAt("certification").get(0)).getRootNode().setValue("");
			xmlConf.save();
		}catch (ConfigurationException e) {
			return false;
		}
		return true;
	}
	

}
