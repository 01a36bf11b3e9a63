/*
 * Calls a cloud license server to issue a license, read a member's status and request a license
 * extension. Each method posts a parameter map through getJsonByJson from the RestClient parent
 * and returns the reply's result object. A null reply and an IOException both give null, with the
 * exception logged, so the return value alone does not tell the two cases apart.
 */
package com.dalrinex.sparrow.restclient;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.commons.io.FilenameUtils;

/**
* 클라우드
*
*/
public class KTCloudRestClient extends RestClient {

    public KTCloudRestClient(String serverUrl) {
        super(serverUrl, 0);
    }
    
    public JSONObject getCloudLicense(String memberNo, String memberId, String systemId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("memberNo", memberNo);
        map.put("memberId", memberId);
        map.put("systemId", systemId);
        try {
            JSONObject jsonObject = getJsonByJson("/licenseIssuance", map);
            if(jsonObject == null){
                return null;
            }
            // Only the nested result object is returned; anything else at the top level of the
            // reply is dropped.
            return jsonObject.getJSONObject("result");
        } catch (IOException e) {
            logger.error(e, e);
            return null;
        }
    }
    
    public JSONObject getCloudMemberStatus(String memberNo) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("memberNo", memberNo);
        try {
            JSONObject jsonObject = getJsonByJson("/memberStatus", map);
            if(jsonObject == null){
                return null;
            }
            return jsonObject.getJSONObject("result");
        } catch (IOException e) {
            logger.error(e, e);
            return null;
        }
    }
    
    public JSONObject requestExtendLicense(String memberNo, String memberId, Integer instanceClass) {
        // The map holds Objects here, so instanceClass is sent as an Integer, while the other two
        // calls send only strings.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("memberNo", memberNo);
        map.put("memberId", memberId);
        map.put("instanceClass", instanceClass);
        try {
            JSONObject jsonObject = getJsonByJson("/requestExtendLicense", map);
            if(jsonObject == null){
                return null;
            }
            return jsonObject.getJSONObject("result");
        } catch (IOException e) {
            logger.error(e, e);
            return null;
        }
    }
    
    /**
     * Manual check. When sparrow.home is not set, it is pointed at the parent of the working
     * directory, and the policy, logging and configuration properties are set from it before the
     * server URL is read from SparrowConfigurer.
     */
    public static void main(String[] args) {
        String sparrowHome = System.getProperty("sparrow.home");
        String USER_DIR = "user.dir";
        
        if(sparrowHome == null){
            // FilenameUtils.normalize resolves the "..", so the home path becomes the working
            // directory's parent and keeps its trailing separator.
            sparrowHome = FilenameUtils.normalize(System.getProperty(USER_DIR) + File.separator + ".." + File.separator);
            System.setProperty("sparrow.home", sparrowHome);
            System.setProperty("java.security.policy", sparrowHome + "whistle\\conf\\policy");
            System.setProperty("log4j.configuration", "file:" + sparrowHome + "whistle\\conf\\log4j-whistle.properties");
            System.setProperty("sparrow.configuration", sparrowHome + File.separator + "sparrow.properties");
        }
        System.out.println(new KTCloudRestClient(SparrowConfigurer.getNestWebCloudLicenseServerUrl()).requestExtendLicense("000000", "sampleuser", 2));;
    }
}
