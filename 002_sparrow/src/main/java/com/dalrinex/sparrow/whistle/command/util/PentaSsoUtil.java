/*
 * Checks whether the local user can sign in through the PentaSso module and is known to the NEST
 * server, then prints the outcome as JSON and exits with its result code. login stops at the first
 * failing step and returns a map built by result. The code in that map tells which step failed,
 * from -1 for a missing URL setting to -5 for a user unknown to NEST, with 0 on success.
 */
package com.dalrinex.sparrow.whistle.command.util;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.json.WhistleJsonParser;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.UrlUtil;
import com.dalrinex.sparrow.restclient.NestRestClient;
import com.dalrinex.sparrow.whistle.manager.login.sso.PentaSso;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class PentaSsoUtil implements SparrowLogger {
    
    /**
     * 펜타 SSO 로그인 체크
     *  - nest 접속 가능 여부
     *  - 펜타 인증 정보 생성
     *  - 펜타 SSO 인증
     *  - nest 인증 유저와 펜타 SSO 인증 유저 연동 여부
     *  
     * @return - resultCode  : 결과 코드
     *           userId      : 사용자 계정
     *           errorMsg    : 에러 메세지
     *           url         : nest 접속 URL
     */
    private Map<String, Object> login() {
        // Every later step depends on this URL; an empty or null value returns code -1 before any
        // native or network call.
        String nestUrl = SparrowConfigurer.getWhistleManagerPentaSsoKbUrl();
        
        if (StringUtils.isEmpty(nestUrl)) {
            return result(-1, "whistle.manager.penta.sso.kb.url 설정값이 없습니다.");
        }
        
        // Penta SSO 체크
        try {
            // Only UnsatisfiedLinkError is caught and turned into code -2; other errors propagate
            // out of login and main.
            PentaSso.checkDll();
        } catch (UnsatisfiedLinkError e) {
            logger.error(e,e);
            return result(-2, "Penta SSO 모듈 로딩에 실패하였습니다." + Constant.LINE_SEP + e.getMessage());
        }
        
        // nest 접속 여부
        nestUrl = new UrlUtil(nestUrl).getProtoctolUrl();
        NestRestClient nestRestClient = new NestRestClient(nestUrl);
        
        // Connectivity is checked before the SSO login, so an unreachable server returns -3 before
        // the environment file is touched.
        if (!nestRestClient.connect()) {
            return result(-3, "NEST 접속에 실패하였습니다. : " + nestUrl);
        }
        
        // 펜타 인증 정보 생성 및 SSO 인증
        String envPath = new File(PathUtil.getSparrowHome(), "tmax.env").getPath();
        PentaSso.createEnv(envPath);
        PentaSso pentaSso = new PentaSso();
        
        int loginResult = pentaSso.login(envPath);
        int envCheck = pentaSso.getEnvCheck();
        int ssoStatusCheck = pentaSso.getSsoStatusCheck();
        String ssoUserId = pentaSso.getUserId();
        
        logger.info("PentaSSO loginResult    : " + loginResult);
        logger.info("PentaSSO envCheck       : " + envCheck);
        logger.info("PentaSSO ssoStatusCheck : " + ssoStatusCheck);
        logger.info("PentaSSO userId         : " + ssoUserId);
        
        // A non-zero login result returns -4, with all diagnostic values in the message and the
        // reported user id, which may be null.
        if (loginResult != 0) {
            StringBuffer sb = new StringBuffer();
            sb.append("SSO 인증에 실패하였습니다.").append(Constant.LINE_SEP);
            sb.append("loginResult : ").append(loginResult).append(Constant.LINE_SEP);
            sb.append("envCheck : ").append(envCheck).append(Constant.LINE_SEP);
            sb.append("ssoStatusCheck : ").append(ssoStatusCheck).append(Constant.LINE_SEP);
            sb.append("userId : ").append(ssoUserId);
            
            return result(-4, ssoUserId, sb.toString());
        }
        
        // nest 연동유저 체크
        List<Map<String, String>> nestUser = nestRestClient.getUserList(Arrays.asList(ssoUserId));
        
        if ((nestUser == null) || (nestUser.size() == 0)) {
            return result(-5, ssoUserId, "NEST에 아이디가 존재하지 않습니다. : " + ssoUserId);
        }
        
        return result(0, ssoUserId, null);
    }
    
    /**
     * Builds the ordered map that main serializes; url is read from the configuration again on
     * each call, so it is null or empty when the setting is missing.
     */
    private Map<String, Object> result(int resultCode, String userId, String errorMsg) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        
        result.put("resultCode", resultCode);
        result.put("userId", userId);
        result.put("errorMsg", errorMsg);
        
        String url = SparrowConfigurer.getWhistleManagerPentaSsoKbUrl();
        
        if (!StringUtils.isEmpty(url)) {
            url = new UrlUtil(url).getProtoctolUrl();
        }
        
        result.put("url", url);
        
        return result;
    }
    
    private Map<String, Object> result(int resultCode, String errorMsg) {
        return result(resultCode, null, errorMsg);
    }
    
    public static void main(String[] args) throws IOException {
        // login check
        Map<String, Object> result = new PentaSsoUtil().login();
        String json = WhistleJsonParser.writeValueAsString(result);
        logger.info("result : " + json);
        System.out.println(json);
        
        // The result code becomes the process exit status; on POSIX systems negative codes appear
        // modulo 256, so -1 shows as 255.
        System.exit((Integer) result.get("resultCode"));
    }
}
