package com.dalrinex.sparrow.commons.config;

import com.dalrinex.sparrow.commons.logger.PrintLogger;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.NetAddressUtil;
import com.dalrinex.sparrow.commons.util.OSValidator;
import com.dalrinex.sparrow.commons.util.PathUtil;

import java.io.File;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.lang.StringUtils;

/**
 * sparrow 설정 파일의 설정들을 
 * 가지고 있는 Class.
 * 
 */
public class SparrowConfigurer implements SparrowLogger, PropertyKey {
	
	/** 설정 내용을 가지고 있는 변수 */
	private static PropertiesConfiguration config;
	
	/** 설정 로딩 여부 */
	private static boolean loading;
	
	/* static 변수 초기화 */
	static {
		// Runs once, when the class is first used, so any getter call loads the default
		// configuration file before returning.
		initLoad();
	}
	
	//-------------------------------------------------------------------------
	// 환경 설정 초기화 및 변경
	//-------------------------------------------------------------------------	

	public static boolean initLoad(){
		// Loads from the default location given by PathUtil.getSparrowConf().
		return initLoad(PathUtil.getSparrowConf());
	}
	
	/**
	 * Reloading replaces the shared configuration for every caller in the JVM.
	 */
	public static boolean initLoad(String configFilename){
		// The flag is cleared first, so a missing or unreadable file reports false. The previous
		// config object is not cleared, though, so getters keep serving the old values after a
		// failed reload.
		loading = false;
		
		// 파일이 존재하는 경우에만 로딩
		if(FileUtil.isExists(configFilename)){
			try {
				config = new PropertiesConfiguration("file:///" + configFilename);
				
				loading = true;
			} catch (ConfigurationException e) {
				// A parse failure is logged but not rethrown. The caller learns of it only through
				// the false return.
				logger.error(e,e);
			}
		}
		
		return loading;
	}
	
	/**
	 * Reports the result of the most recent initLoad, printing an error message when that load
	 * failed.
	 */
	public static boolean isLoaging(){
		
		if(!loading){
			PrintLogger.printError("sparrow.configuration file loading failed : " + PathUtil.getSparrowConf());
		}
		
		return loading;
	}
	
	/**
	 * Empties the loaded properties in place without touching the loading flag. isLoaging stays
	 * true, and all getters fall back to their defaults afterwards.
	 */
	public static void clear(){
		if(config != null){
			config.clear();
		}
	}
	
	public static void infiniteRefresh(){
		// The monitor receives the object currently held in config. A later initLoad assigns a new
		// object that the monitor was not given.
		PropertiesRefreshThread.startMonitor(config);
	}
	
	public static void infiniteRefreshStop(){
		PropertiesRefreshThread.stopMonitor();
	}
	
	//-------------------------------------------------------------------------
	// sparrow 설정들...
	//-------------------------------------------------------------------------	
	
	/**
	 * Encoding 정보를 가져온다.  
	 * @return Encoding 정보 
	 */
	public static String getEncoding(){
		return getConfigString("encoding", "UTF-8");
	}
	
	/**
	 * 서버 언어 설정
	 * @return language 설정 값
	 */
	public static String getLanguage(){
		return SparrowConfigurer.getConfigString("language", "en");
	}
	
	/**
	 * 언어 설정 값을 지정한다.
	 * @param msgLang
	 */
	public static void setLanguage(String msgLang){
		// Ignored when no configuration is loaded.
		if(config != null){
			config.setProperty("language", msgLang);
		}
	}
	
	////////////////////////////////////////////////////////////////////////////
	// sparrow
	////////////////////////////////////////////////////////////////////////////
	
	public static String getSparrowDataFilePath(){
		return getConfigString("sparrow.data.file.path", "data");
	}
	
	public static String getSparrowDataDbFilePath(){
		// There is no default, so callers get null when the key is absent.
		return getConfigString("sparrow.data.db.file.path", null);
	}
	
	/**
	 * Sparrow 를 SSL로 설정하는지 여부 (기본값 true)
	 */
	public static boolean isSparrowSsl(){
		return isBoolean("sparrow.ssl", true);
	}
	
	public static void setSparrowSsl(boolean ssl){
		// Ignored when no configuration is loaded.
		if(config != null){
			config.setProperty("sparrow.ssl", ssl);
		}
	}

	/**
	 * Sparrow 에서 SSL 사용 시 프로토콜 설정 정보를 반환한다. <br>
	 * 기본값은 SSL 이다.
	 * @return SSL Protocol 설정
	 */
	public static String getSparrowSslProtocol(){
		// Reads config directly rather than through getConfigString, so it needs a loaded
		// configuration and does not apply the last-value rule.
		return config.getString("sparrow.ssl.protocol", "SSL");		
	}	
	
	////////////////////////////////////////////////////////////////////////////
	// Sparrow (NEST, WHISTLE, ENGINE) Shared
	////////////////////////////////////////////////////////////////////////////
	
	/**
	 * OS Arch 정보를 가져온다.
	 */
	public static String getOsArch(){
		// When the key is unset, the architecture reported by the running JVM is used.
		return getConfigString("os.arch", OSValidator.getJVMArch());
	}
	
	
	////////////////////////////////////////////////////////////////////////////
	// NEST
	////////////////////////////////////////////////////////////////////////////
	
	public static String getNestTomcatOption() {
		return getConfigString("nest.tomcat.option");
	}
	
	public static boolean isNestWebEnable(){
		return isBoolean("nest.web.enable", true);
	}
	
	public static String getNestWebServerIp(){
		return getConfigString("nest.web.server.ip");
	}
	
	public static String getNestWebServerPort(){
		return getConfigString("nest.web.server.port", "18005");
	}
	
	public static String getNestWebConnectorHttpPort(){
		return getConfigString("nest.web.connector.http.port", "18080");
	}
	
	public static String getNestWebConnectorAjpPort(){
		return getConfigString("nest.web.connector.ajp.port", "18009");
	}
	
	public static String getNestWebConnectorRedirectPort(){
		return getConfigString("nest.web.connector.redirect.port", "18443");
	}
	
	public static String getNestWebConnectorMaxThreads(){
		return getConfigString("nest.web.connector.max.threads");
	}
	
	public static String getNestWebConnectorMaxConnections(){
		return getConfigString("nest.web.connector.max.connections");
	}
	
	public static String getNestWebConnectorAcceptCount(){
		return getConfigString("nest.web.connector.accept.count");
	}
	
	public static Integer getNestWebXms(){
		// -1 means unset or unparsable.
		return getInteger("nest.web.xms", -1);
	}		
	
	public static Integer getNestWebXmx(){
		return getInteger("nest.web.xmx", -1);
	}	
	
	public static Integer getNestWebMaxPerm(){
		return getInteger("nest.web.max.perm", -1);
	}	
	
	public static Integer getNestWebSessionTimeout(){
		// Null when unset or not a number.
		return getInteger("nest.web.session.timeout");
	}
	
	public static String getNestWebUncheckLoginId(){
		return getConfigString("nest.web.uncheck.login.id");
	}
	
	/**
	 * Checker Reference 오프라인 설정 여부
	 */
	public static boolean isNestWebCheckerRefOffline(){
		return isBoolean("nest.web.checker.ref.offline", false);
	}
	
	/**
	 * 로그인 페이지에서 사용자 목록을 화면에 표시할지 여부 결정
	 */
	public static boolean isNestWebLoginUserlistShow(){
		return isBoolean("nest.web.login.userlist.show", false);
	}
	
	public static String getNestWebCsvEncoding(){
		return getConfigString("nest.web.csv.encoding", "UTF-8");
	}	
	
	public static boolean isNestWebCsvEncodingUtf8Bom() {
		return isBoolean("nest.web.csv.encoding.utf8.bom", true);
	} 
	
	public static int getNestWebCsvMaxLine(){
		// Unparsable values fall back to 20000 before the cap is applied.
		int maxLine = getInteger("nest.web.csv.max.line", 20000);
		// Values above 1,000,000 are capped. Smaller values, including zero and negatives, pass
		// through unchanged.
		if(maxLine > 1000000){
			maxLine = 1000000;
			logger.debug("Csv Maximum Line is " + maxLine);
		}
		return maxLine;
	}
	
	public static int getNestWebDeleteScanRemainder(){
		return getInteger("nest.web.delete.scan.remainder", -1);
	}
	
	/**
	 * 결함 제외 신청 기능을 사용할지 여부 표기
	 */
	public static boolean isNestWebDefectExclusionRequest(){
		return isBoolean("nest.web.defect.exclusion.request", false);
	}
	
	/**
	 * 패스워드 패턴 체크 수준을 표기한다.<br>
	 * level 설정이 있으면 그 값을, 없으면 check 설정에 따라
	 * 미설정 : 1, true : complex 설정 시 2 아니면 1, 그 외 : 0 을 반환한다.
	 * @return int : 패턴 체크 수준
	 */
	public static int getNestWebPasswordPatternCheckLevel(){
		// Both keys are read up front. The level key wins whenever it is present at all, even with
		// an empty value.
		String check = getConfigString("nest.web.password.pattern.check");
		String checkLevel = getConfigString("nest.web.password.pattern.check.level");
		
		if(checkLevel != null){	// 1순위: level value
			// The value is unboxed straight into the int return.
			return getInteger("nest.web.password.pattern.check.level");
		}else{
			// Priority order: the level key, then check. With neither key set the result is 1.
			// check=true with complex=true gives 2, check=true alone gives 1, and any other check
			// value gives 0. The comparison is case-sensitive, so "TRUE" gives 0.
			if(check == null){	// 2순위: check value
				return 1;
				
			}else if("true".equals(check)){
				
				if(isBoolean("nest.web.password.pattern.complex", false)){
					return 2;
				}else{
					return 1;
				}
				
			}else{	// "false" or other value
				return 0;
			}
		}		
	}
	
	public static int getNestWebPasswordUsedStorageCount(){
		return getInteger("nest.web.password.used.storage.count", 3);
	}
	
	public static boolean isNestWebPasswordModifyPeriodically(){
		return isBoolean("nest.web.password.modify.periodically", true);
	}
	
	/**
	 * 실험 기능 페이지를 표시할지 여부를 설정한다.
	 * @return boolean
	 */
	public static boolean isNestWebShowExperimentalPage(){
		return isBoolean("nest.web.show.experimental.page", false);
	}
	
	/**
	 * HWP 리포트 문서 형식 사용 여부를 설정한다.
	 * @return boolean
	 */
	public static boolean isNestWebReportHwp(){
		return isBoolean("nest.web.report.hwp", false);
	}

	/**
	 * JSON 리포트 문서 형식 사용 여부를 설정한다.
	 * @return boolean
	 */
	public static boolean isNestWebReportJson() {
		return isBoolean("nest.web.report.json", false);
	}
	
	/**
	 * 허용된 address 만 접속가능하게 제한할지에 관한 값
	 * - 기본값은 sparrow.ssl 설정을 따른다
	 */
	public static boolean isNestWebRestrictIp(){
		// When unset, this follows sparrow.ssl, which itself defaults to true. It is therefore on
		// unless one of the two keys turns it off.
		return isBoolean("nest.web.restrict.ip", isSparrowSsl());
	}
	
	/**
	 * 체커 레퍼런스 사이트 정보를 가져옴.
	 * 
	 * @return String
	 */
	public static String getNestWebReportCheckerReference() {
		return getConfigString("nest.web.report.checker.reference");
	}
	
	/** 엑셀 내보내기의 필터링 기능 설정값 */
	public static boolean isNestWebExportFillter() {
		return isBoolean("nest.web.export.fillter", false);
	}
	
	/** 엑셀 내보내기의 open 기능 설정값 */
	public static boolean isNestWebExportOpen() {
		return isBoolean("nest.web.export.open", false);
	}
	
	public static boolean isNestWebWordPrevious() {
		return isBoolean("nest.web.word.previous", false);
	}
	
	public static boolean isNestWebWordBatch() {
		return isBoolean("nest.web.word.batch", false);
	}
	
	public static boolean isNestWebPdfLink() {
		return isBoolean("nest.web.pdf.link", true);
	}
	
	public static boolean isNestWebExcelSourceCode() {
		return isBoolean("nest.web.excel.source.code", true);
	}
	
	public static int getNestWebExcelMaxLine(){
		int maxLine = getInteger("nest.web.excel.max.line", 20000);
		// Values above 65535 are capped. Smaller values pass through unchanged.
		if(maxLine > 65535){
			maxLine = 65535;
			logger.debug("Excel Maximum Line is " + maxLine);
		}
		return maxLine;
	}
	
	/** KISA 형식 엑셀 사용 여부 */
	public static boolean isNestWebKisaExcel(){
		return isBoolean("nest.web.kisa.excel", false);
	}
	
	/**
	 * 중간 관리자가 생성한 체커 그룹 보기 권한을 축소할지 여부
	 */
	@Deprecated
	public static boolean isNestWebMiddleAdminReducePerm(){
		return isBoolean("nest.web.middle.admin.reduce.perm", false);
	}
	
	/** 청구 내역서 리포트 사용 여부 */
	public static boolean isNestWebBillingReport(){
		return isBoolean("nest.web.billing.report", false);
	} 
	
	/** 통계 상세 표시 여부 */
	public static boolean isNestWebStatisticsDetail(){
		return isBoolean("nest.web.statistics.detail", false);
	}
	
	/** 통계 false positive 데이터 표시 여부 */
	public static boolean isNestWebStatisticsFalseShow(){
		return isBoolean("nest.web.statistics.false.show", false);
	} 
	
	/** 알림판의 HTML 편집 기능 사용 여부 */
	public static boolean isNestWebBoardHtmlEditable(){
		return isBoolean("nest.web.board.html.editable", true);
	}
	
	/** 프로젝트 최대 스캔 수 설정 */
	public static String getNestWebDefaultMaxScan(){
		return getConfigString("nest.web.default.max.scan", null);
	}
	
	/** 소거된 결함 표시 여부 */
	public static boolean isNestWebShowEliminatedDefects(){
		return isBoolean("nest.web.show.eliminated.defects", false);
	}
	
	/** File Group 관련 페이지 표시 여부 */
	public static boolean isNestWebShowFileGroupPage(){
		return isBoolean("nest.web.show.file.group.page", false);
	}
	
	/** 고급 이슈 필터링 사용 여부 */
	public static boolean isNestWebAdvancedIssueFiltering() {
		return isBoolean("nest.web.advanced.issue.filtering", false);
	}
	
	/** Engine Server 상태 확인 시 Socket 사용 여부 */
	public static boolean isNestWebEngineServerCheckSocket(){
		return isBoolean("nest.web.engine.server.check.socket", true);
	}
	
	/** 일별 File report 경로를 지정함  */
	public static String getNestWebDailyFileReportPath(){
		return getConfigString("nest.web.daily.file.report.path");
	}
	
	/**
	 * 일별 File defect report 경로를 지정함
	 */
	public static String getNestWebDailyFileDefectReportPath(){
		return getConfigString("nest.web.daily.file.defect.report.path");
	}
	
	/**
	 * 사용자 미사용 기간 lock 기능
	 * 
	 * @return 미사용 기간(일) 0이면 미사용.
	 * 
	 */
	public static int getNestWebUserUsedLockDay() {
		return getInteger("nest.web.user.used.lock.day", 0);
	}
	
	/** 분석 결과 xml 다운로드 시 필터링 여부. false : 전체 다운, true : 필터링해서 다운. */
	public static boolean isNestWebDownloadAnalyzeResultXmlFilter() {
		return isBoolean("nest.web.download.analyze.result.xml.filter", false);
	}
	
	// jdbc 연결에 대한 pool 설정
	
	public static int getNestWebJdbcInitialSize() {
		// The JDBC pool getters call config directly, not the helpers. They need a loaded
		// configuration, and the last-value and quiet-fallback rules above do not apply to them.
		return config.getInt("nest.web.jdbc.initial.size", 5);
	}
	
	public static int getNestWebJdbcMinIdle() {
		return config.getInt("nest.web.jdbc.min.idle", 20);
	}
	
	public static int getNestWebJdbcMaxActive() {
		return config.getInt("nest.web.jdbc.max.active", 20);
	}
	
	public static int getNestWebJdbcMaxIdle() {
		return config.getInt("nest.web.jdbc.max.idle", 20);
	}
	
	
	// 이슈 리플레이 기능 사용 여부
	
	public static boolean isNestWebIssueReplay(){
		// Reads config directly, like the pool settings above, so it needs a loaded configuration.
		return config.getBoolean("nest.web.issue.replay", false);
	}
	
	public static boolean isNestWebFileInfoOpenPage(){
		return config.getBoolean("nest.web.file.info.open.page", true);
	}
	
	public static boolean isNestWebOpenPageLogoShow() {
		return config.getBoolean("nest.web.open.page.logo.show", false);
	}
	
	// 매니저 편집 권한 설정
	
	public static boolean isNestWebManagerEditCheckerGroup(){
		return config.getBoolean("nest.web.manager.edit.checker.group", true);
	}
	
	public static boolean isNestWebManagerEditProjectGroup(){
		return config.getBoolean("nest.web.manager.edit.project.group", true);
	}
	
	public static boolean isNestWebManagerEditUserManagement(){
		return config.getBoolean("nest.web.manager.edit.user.management", true);
	}
	
	// VCS(Subversion, Git 등) 연계 기능 사용 여부
	
	public static boolean isNestWebVcsIntegration() {
		return config.getBoolean("nest.web.vcs.integration", false);
	}
	
	////////////////////////////////////////////////////////////////////////////
	// 분산 처리
	////////////////////////////////////////////////////////////////////////////	
	
	/**
	 * RMI 서버 구동 여부를 결정한다. 
	 * @return boolean
	 */
	public static boolean isNestRmiServerStartup(){
		return isBoolean("nest.rmi.server.startup", false);
	}
	
	/**
	 * RMI 객체의 포트번호를 가져온다.
	 * @return int RMI Service Port 
	 */
	public static int getNestRmiServicePort(){
		return getInteger("nest.rmi.service.port", 10099);
	}
	
	/**
	 * RMI Registry의 포트 번호를 가져온다.
	 * @return int RMI Registry Port
	 */
	public static int getNestRmiRegistryPort(){
		return getInteger("nest.rmi.registry.port", 10100);
	}
	
	/**
	 * RMI Registry 연결 오류가 발생한 경우 종료할지 여부 결정
	 * @return boolean
	 */
	public static boolean isNestRmiEndByRegistryError(){
		return isBoolean("nest.rmi.end.by.registry.error", false);
	}
	
	/**
	 * insert 를 batch 로 처리할지 여부를 결정한다. <br>
	 * @return boolean
	 */
	public static boolean isNestRmiInsertBatch() {
		return isBoolean("nest.rmi.insert.batch", true);
	}
	
	/**
	 * 원격 insert 를 batch 로 처리할지 여부를 결정한다. <br>
	 * @return boolean
	 */
	public static boolean isNestRmiInsertBatchRemote() {
		return isBoolean("nest.rmi.insert.batch.remote", false);
	}
	
	/**
	 * 이슈 csv 파일 저장 경로
	 * @return String
	 */
	public static String getSaveIssueCsvPath(){
		return getConfigString("save.issue.csv.path");
	}
	
	/**
	 * 이슈 csv 저장 시 결함 판정 내역 포함 여부
	 * @return boolean 
	 */
	public static boolean isSaveIssueCsvDeterminant(){
		return isBoolean("save.issue.csv.determinant", false);
	}
	
	////////////////////////////////////////////////////////////////////////////
	// NEST, WHISTLE, ENGINE 관련 설정들...
	////////////////////////////////////////////////////////////////////////////
	
	/**
	 * 파일 인코딩 자동 판별 시 사용할 국가 설정 값을 가져온다.
	 * 
	 * @return String
	 */
	public static String getSparrowAutoEncodingNation(){
		return getConfigString("sparrow.auto.encoding.nation", null);
	}
	
	/**
	 * 파일 해쉬 값을 구할 때 줄바꿈을 unix 형식으로 처리할 지 여부 설정
	 * @return boolean
	 */
	public static boolean isNestFileHashUnixLinesep(){
		return isBoolean("nest.file.hash.unix.linesep", false);
	}
	
	/**
	 * RMI 관련 ip를 가져온다.<br>
	 * <li>서버 ip 주소 설정을 명시하지 않는다면 자동으로 찾는다.</li>
	 * @return String Ip Address
	 */
	public static String getRmiServerIp(){
		// The default argument is evaluated before the lookup, so the local address is resolved
		// even when rmi.server.ip is set.
		return getConfigString("rmi.server.ip", new NetAddressUtil().getIpAddress());
	}

	/**
	 * public ip address 를 얻는다. 설정이 없으면 RMI 서버 ip 를 사용한다.
	 * @return String Ip Address
	 */
	public static String getRmiPublicIp(){
		// Falls back through two levels: rmi.public.ip, then rmi.server.ip, then the detected
		// local address.
		return getConfigString("rmi.public.ip", getRmiServerIp());
	}
	
	public static boolean isNestPgsqlEnable(){
		return isBoolean("nest.pgsql.enable", true);
	}
	
	public static String getNestPgsqlPath(){
		return getConfigString("nest.pgsql.path");
	}
	
	public static String getNestPgsqlLogPath(){
		return getConfigString("nest.pgsql.log.path");
	}
	
	public static boolean isNestPgsqlRemote(){
		return isBoolean("nest.pgsql.remote", false);
	}
	
	public static int getNestPgsqlLogSize(){
		return getInteger("nest.pgsql.log.size", 0);
	}
	
	/**
	 * log 파일 사이즈 설정 값(MB)을 byte 단위로 가져온다.
	 * 기본 값은 0 이다.
	 */
	public static int getNestPgsqlLogSizeMb(){
		// Converts megabytes to bytes. A setting of 10 gives 10 * 1024 * 1024 = 10485760, and
		// unset gives 0.
		return getNestPgsqlLogSize()*1024*1024;
	}
	
	public static boolean isNestUploadZip() {
		return isBoolean("nest.upload.zip", false);
	}

	/**
	 * WHISTLE RMI 접속 시 Ip Address 를 사용하도록 하기 위한 설정 여부 <br/>
	 */
	public static boolean isNestRedirectDns() {
		return isBoolean("nest.redirect.dns", false);
	}
	
	/**
	 * 사용자 통계(log)를 보기 위한 페이지 사용 여부
	 * 
	 */
	public static boolean isNestWebAnalysis() {
		return isBoolean("nest.web.analysis", false);
	}
	
	public static String getNestWebCloudLicenseServerUrl(){
		return getConfigString("nest.web.cloud.license.server.url");
	}

	public static String getNestWebAwsLicenseServerUrl(){
		return getConfigString("nest.web.aws.license.server.url");
	}

	/**
	 * Web 분석데이터가 저장될 경로를 설정한다.
	 */
	public static String getSparrowDataWebAnalysisPath() {
		return getConfigString("sparrow.data.web.analysis.path", "data/project");
	}

	
	/**
	 * 외부 sbuild 경로를 지정.
	 */
	public static String getWhistleSbuildPath(){
		return getConfigString("whistle.sbuild.path");
	}
	
	/**
	 * ctags 경로를 지정.
	 */
	public static String getWhistleCtagsPath(){
		return getConfigString("whistle.ctags.path");
	}
	
	/** ctags 커맨드 최대 길이 */
	public static int getWhistleCtagsCommandLength(){
		return getInteger("whistle.ctags.command.length", 30000);
	}
	
	/**
	 * 분석 대상 파일들의 출력 여부 지정<br>
	 * @return boolean [true]사용, [false]미사용
	 */
	public static boolean isWhistlePrintTargetFiles(){
		return isBoolean("whistle.print.target.files", true);
	}
	
	/**
	 * 워트슬 매니저 minimal 설정 여부
	 */
	public static boolean isWhistleManagerMinimal(){
		return isBoolean("whistle.manager.minimal", true);
	}
	
	/**
	 * 워트슬 매니저 lock 유효 시간
	 */
	public static int getWhistleManagerLockTime(){
		return getInteger("whistle.manager.lock.time", 10);
	}
	
	/**
	 * 워트슬이 다중 유저 작업이 가능한지 여부
	 */
	public static boolean isWhistleMultiUser(){
		return isBoolean("whistle.multi.user", false);
	}
	
	/**
	 * KEIL 사용 시 preprocess 스크립트 사용 여부
	 * 
	 */
	public static boolean isWhistleKeilPrepScript(){
		return isBoolean("whistle.keil.prep.script", false);
	}
	
	/**
	 * 엔진에서 오류 출력 시 워트슬의 종료 여부 지정한다. 
	 * 
	 */
	public static boolean isWhistleEndByEngineError() {
		return isBoolean("whistle.end.by.engine.error", false);
	}

	/**
	 * Engine RMI 서버 구동 여부를 결정한다. 
	 * 
	 * @return boolean
	 */
	public static boolean isEngineRmiServerStartup(){
		return isBoolean("engine.rmi.server.startup", false);
	}
	
	/**
	 * RMI 객체의 포트번호를 가져온다.
	 * @return int RMI Service Port 
	 */
	public static int getEngineRmiServicePort(){
		return getInteger("engine.rmi.service.port", 10199);
	}
	
	/**
	 * RMI Registry의 포트 번호를 가져온다.
	 * @return int RMI Registry Port
	 */
	public static int getEngineRmiRegistryPort(){
		return getInteger("engine.rmi.registry.port", 10200);
	}
	
	/**
	 * 엔진에서 분석 시 원격으로 분석할지 여부
	 */
	public static boolean isEngineAnalyzeRemote(){
		return isBoolean("engine.analyze.remote", false);
	}
	
	/**
	 * JAVA 분석 시 원격으로 분석할지 여부
	 */
	public static boolean isEngineAnalyzeRemoteJava(){
		return isBoolean("engine.analyze.remote.java", false);
	}
	
	/**
	 * ENGINE 설치 경로를 지정해준다. 
	 */
	public static String getEnginePath(){
		return getConfigString("engine.path");
	}
	
	public static int getEngineSummaryHistory(){
		return getInteger("engine.summary.history", 0);
	}
	public static String getEngineOpus1KillTimeout(){
		return getConfigString("engine.opus1.kill.timeout", "600");
	}
	public static String getEngineOpus1FuncTimeout(){
		return getConfigString("engine.opus1.func.timeout", "20");
	}
	
	/**
	 * Stack 크기를 지정한다
	 */
	public static String getEngineJavaXss(){
		return getConfigString("engine.java.xss", "16m");
	}
	
	/**
	 * Memory 최대 사용량을 지정한다
	 */
	public static String getEngineJavaXmx(){
		return getConfigString("engine.java.xmx", "1024m");
	}
	
	/**
	 * XML 임계치를 가져온다.
	 * @return String
	 */
	public static String getEngineXmlThreshold(){
		return getConfigString("engine.java.xml.threshold", "100");
	}
	
	/**
	 * 메트릭 분석 여부
	 */
	public static boolean isEngineAnalyzeMetric(){
		return isBoolean("engine.analyze.metric", false);
	}
	
	/**
	 * EDG 중간성공률 판단 기준 설정 값을 가져온다.
	 * <pre>
	 * 예 )
	 *	engine.edg.stop.success.ratio=90	=>	90%
	 * </pre>
	 * @return int
	 */
	public static int getEngineEdgStopSuccessRatio(){
		return getInteger("engine.edg.stop.success.ratio", 0);
	}
	
	/**
	 * Horus 사용 여부<br>
	 * @return boolean [true]사용, [false]미사용(기본)
	 */
	public static boolean isEngineHorusEnable() {
		return isBoolean("engine.horus.enable", false);
	}
	
	////////////////////////////////////////////////////////////////////////////	
	// JDBC
	////////////////////////////////////////////////////////////////////////////
	public static String getJdbcDriverClassName(){
		return getConfigString("jdbc.driverClassName");
	}
	public static String getJdbcUrl(){
		return getConfigString("jdbc.url");
	}
	public static String getJdbcUrlIpPort() {
		String url = getJdbcUrl();
		if(url == null)
			return null;
		String ipPort = null;
		try {
			// A URL without '/' makes lastIndexOf return -1, so substring throws. The exception is
			// logged and null is returned.
			ipPort = url.substring(0, url.lastIndexOf("/"));
		} catch(Exception e) {
			logger.debug(e);
		}			
		return ipPort;
	}

	public static String getJdbcIp() {
		String url = getJdbcUrl();
		if(url == null)
			return null;
		String port = null;
		try {
			// Takes the text between "//" and the last ':'. For the example URL above, that is
			// "dbhost". A URL with no ':' after "//" throws and returns null.
			port = String.valueOf(url.substring(url.indexOf("//") + 2, url.lastIndexOf(":")));
		} catch(Exception e) {
			logger.error(e);
		}
		return port;
	}

	public static String getJdbcPort(){
		String url = getJdbcUrl();
		if(url == null)
			return null;
		String port = null;
		try {
			// The text between the last ':' and the last '/' must parse as an int. "5432" passes,
			// and anything non-numeric yields null.
			port = String.valueOf(Integer.parseInt(url.substring(url.lastIndexOf(":") + 1, url.lastIndexOf("/"))));
		} catch(Exception e) {
			logger.debug(e);
		}
		return port;
	}
	public static String getJdbcDbname(){
		String url = getJdbcUrl();
		if(url == null)
			return null;
		// No guard here. A URL without '/' returns the whole string, because lastIndexOf gives -1
		// and the substring starts at 0.
		return url.substring(url.lastIndexOf("/") + 1);
	}
	public static String getJdbcUsername(){
		return getConfigString("jdbc.username");
	}
	public static String getJdbcPassword(){
		return getConfigString("jdbc.password");
	}
	public static boolean isJdbcConfUpdate(){
		return isBoolean("jdbc.conf.update", true);
	}
	
	////////////////////////////////////////////////////////////////////////////
	// All Path
	////////////////////////////////////////////////////////////////////////////
	
	public static String getMsvc6BinPath(){
		// Forward slashes become the platform separator. On Windows, "C:/VC/bin" becomes
		// "C:\VC\bin". On Unix-like systems the path is unchanged. The same pattern applies to the
		// tool paths below.
		String path = getConfigString("msvc6.bin.path");
		if (path == null) return null;
		else return path.replace("/", File.separator);
	}
	public static String getMsvc8BinPath(){
		String path = getConfigString("msvc8.bin.path");
		if (path == null) return null;
		else return path.replace("/", File.separator);
	}
	public static String getMsvc9BinPath(){
		String path = getConfigString("msvc9.bin.path");
		if (path == null) return null;
		else return path.replace("/", File.separator);
	}
	public static String getMsvc10BinPath(){
		String path = getConfigString("msvc10.bin.path");
		if (path == null) return null;
		else return path.replace("/", File.separator);
	}
	public static String getMsvc11BinPath(){
		String path = getConfigString("msvc11.bin.path");
		if (path == null) return null;
		else return path.replace("/", File.separator);
	}
	public static String getMsvc12BinPath(){
		String path = getConfigString("msvc12.bin.path");
		if (path == null) return null;
		else return path.replace("/", File.separator);
	}
	public static String getMsvc14BinPath(){
		String path = getConfigString("msvc14.bin.path");
		if (path == null) return null;
		else return path.replace("/", File.separator);
	}
	public static String getMsvc15BinPath(){
		String path = getConfigString("msvc15.bin.path");
		if (path == null) return null;
		else return path.replace("/", File.separator);
	}
	public static String getPcwPath(){
		String path = getConfigString("pcw.path");
		if (path == null) return null;
		else return path.replace("/", File.separator);
	}

	public static String getCcs3Path(){
		String path = getConfigString("ccs3.path");
		if (path == null) return null;
		else return path.replace("/", File.separator);
	}	
	public static String getCcs5Path(){
		String path = getConfigString("ccs5.path");
		if (path == null) return null;
		else return path.replace("/", File.separator);
	}
	public static String getWindriverPath(){
		String path = getConfigString("windriver.path");
		if (path == null) return null;
		else return path.replace("/", File.separator);
	}
	public static String getVxworksVersion(){
		return getConfigString("vxworks.version");
	}
	
	public static String getAntHome(){
		// The ANT_HOME environment variable is used only when ant.home is missing or empty, and
		// null is returned when neither is set.
		String path = getConfigString("ant.home", System.getenv("ANT_HOME"));
		if (path == null) return null;
		else return path.replace("/", File.separator);
	}
	////////////////////////////////////////////////////////////////////////////
	// WHISTLE 
	////////////////////////////////////////////////////////////////////////////
	
	/**
	 * 워트슬 매니저 SSO kb url 설정 값
	 */
	public static String getWhistleManagerPentaSsoKbUrl(){
		return getConfigString("whistle.manager.penta.sso.kb.url");
	}
	
	//////////////////////////////////////////////////////////////////////////////
	// NEST, ENGINE 설정들...
	//////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Default User 설정 정보 <br>
	 * @return String
	 */
	public static String getDefaultUser(){
		return getConfigString("default.user");
	}
	
	/**
	 * 라이센스 체크 전처리 생략 여부.
	 */
	public static boolean isSkipLicensechkPrep(){
		return isBoolean("skip.licensechk.prep", false);
	}
	
	/**
	 * 해더 추출을 하지 않을 것인지에 대한 여부 설정
	 */
	public static boolean isSkipHeaderExtract(){
		return isBoolean("skip.header.extract", false);
	}
	
	/**
	 * 모든 해더 추출을 하지 않을 것인지에 대한 여부 설정
	 */
	public static boolean isSkipAllHeaderExtract(){
		return isBoolean("skip.all.header.extract", false);
	}
	
	/**
	 * sparrow 백업을 무제한으로 할 것인지에 대한 값 설정
	 */
	public static boolean isUnlimitedSparrowBackup(){
		return isBoolean("unlimited.sparrow.backup", false);
	}
	
	/**
	 * Engine 분석 시 멀티코어 사용 여부
	 */
	public static boolean isEngineMultiCore(){
		return isBoolean("engine.multicore", true);
	}
	
	/**
	 * Engine 서버로 접근하는 rmi 의 갯수를 제한하지 않도록 처리함.
	 */
	public static boolean isEngineRmiUnlimitedClient() {
		return isBoolean("engine.rmi.unlimited.client", true);
	}

	/**
	 * Engine RMI 에 접근하는 동시 접속 갯수 설정값을 가져온다.
	 */
	public static int getEngineRmiSimultaneousCount() {
		return getInteger("engine.rmi.simultaneous.count", 0);
	}
	
	/**
	 * WHISTLE 다중 네트워크 설정 여부
	 */
	public static boolean isWhistleMultiNetwork() {
		return isBoolean("whistle.multi.network", false);
	}
	
	/**
	 * WHISTLE 이 engine 과의 접속을 유지할지 여부
	 */
	public static boolean isWhistleEngineConnectionUphold() {
		return isBoolean("whistle.engine.connection.uphold", false);
	}
	
	/**
	 * WHISTLE 이 NEST 과의 접속을 유지할지 여부
	 */
	public static boolean isWhistleNestConnectionUphold() {
		return isBoolean("whistle.nest.connection.uphold", false);
	}
	
	/**
	 * lineCount 작업 시 jsp 파일 처리 여부 <br>
	 * - true : jsp 처리<br>
	 * - false : jsp 제외 처리
	 */
	public static boolean isWhistleLinecountJsp() {
		return isBoolean("whistle.linecount.jsp", true);
	}
	
	/**
	 * 무결성 검사 기능 on/off
	 */
	public static boolean isIntegrityInspection() {
		return isBoolean("integrity.inspection", true);
	}
	
	/**
	 * Whistle File 에 대한 해쉬 알고리즘 설정 (기본 SHA1)
	 */
	public static String getWhistleFileHash(){
		return getConfigString("whistle.file.hash", "SHA1");
	}

	
	/**
	 * 디버그 모드 여부
	 */
	public static boolean isDebug(){
		return isBoolean("debug", false);
	}
	
	/**
	 * 빌드 타임아웃 지정
	 */
	public static long getWhistleBuildTimeout() {
		// 0 is returned when unset or unparsable.
		return getLong("whistle.build.timeout", 0L);
	}
	
	/**
	 * java 경로 허용 여부 체크 설정
	 */
	public static boolean isWhistleJavaTolerancePath() {
		return isBoolean("whistle.java.tolerance.path", false);
	}
	
	/**
	 * Whistle 에서 분석 결과 보기 URL 을 표시할지 여부
	 */
	public static boolean isWhistleShowAnalysisReportUrl() {
		return isBoolean("whistle.show.analysis.report.url", false);
	}
	
	/**
	 * machine learning 설정 값을 가져온다.<br>
	 * [true]사용, [false]미사용
	 */
	public static Boolean isSparrowMachineLearning(){
		// The boxed return comes from isBoolean, so it is never null.
		return isBoolean("sparrow.machine.learning", false);
	}
	
	/**
	 * 알람 클러스터링 설정 값을 가져온다.<br>
	 * [true]사용, [false]미사용
	 */
	public static Boolean isSparrowAlarmClustering(){
		return isBoolean("sparrow.alarm.clustering", false);
	}
	
	/**
	 * 체커 설정에 없는 defect 코드 upload 여부 설정
	 */
	public static Boolean isWhistleUploadUnknownDefect(){
		return isBoolean("whistle.upload.unknown.defect", false);
	}
	
	/**
	 * whistle.remove.sparrow 설정 값을 가져온다.
	 */
	public static Boolean isWhistleRemoveSparrow() {
		return isBoolean("whistle.remove.sparrow", false);
	}
	/**
	 * whistle client 를 실행할 때 컬러 출력을 사용할 것인지 여부
	 */
	public static Boolean isWhistleCommandColor() {
		return isBoolean("whistle.command.color", true);
	}
	
	/**
	 * hudson 플러그인 사용 여부 체크 플래그
	 */
	public static boolean isHudsonPlugin() {
		return isBoolean("hudson.plugin", false);
	}
	
	/**
	 * 엔진을 무작위로 선택할지 여부
	 */
	public static boolean isNestRmiSelectRandomEngine(){
		return isBoolean("nest.rmi.select.random.engine", false);
	}
	
	/**
	 * Whistle 에서 Tomcat 종료 시 catalina 사용 유무
	 */
	public static boolean isWhistleTomcatShutdownCatalina(){
		return isBoolean("whistle.tomcat.shutdown.catalina", false);
	}
	
	/**
	 * 결함 예외 승인자 설정<br>
	 * true일때는 모든 결재자를, false 일때는 대표승인자로만 체크한다.
	 */
	public static boolean isNestWebExceptionApproverAll() {
		return isBoolean("nest.web.exception.approver.all", false);
	}

	/**
	 * 결함 제외 신청 결재 2단계 설정
	 */
	public static boolean isNestWebTwoStepApproval() {
		return isBoolean("nest.web.two.step.approval", false);
	}

	/**
	 * SAMS 설정
	 */
	public static boolean isNestWebAutoeverSams() {
		return isBoolean("nest.web.autoever.sams", false);
	}

	/**
	 * 유의미한 Suggestion (제언) 항목만 선별하여 표시하는 기능
	 */
	public static boolean isNestWebShowActiveSuggestion() {
		return isBoolean("nest.web.show.active.suggestion", true);
	}
	
	/**
	 * 메트릭 엑셀 설정 항목
	 */
	public static boolean isNestWebDapaMetricExcel() {
		return isBoolean("nest.web.dapa.metric.excel", false);
	}
	
	/**
	 * USB KEY 각각의 파라미터 값을 가져온다.<br>
	 * 
	 */
	public static String getUsbKey1(){
		return getConfigString("usb.key1", null);
	}
	
	public static String getUsbKey2(){
		return getConfigString("usb.key2", null);
	}
	
	/**
	 * PCMS 사용자 아이디
	 */
	public static String getPcmsUserId(){
		return getConfigString("pcms.user.id", null);
	}

	/**
	 * PCMS 기능을 사용하는 경우에 해당 저장소 경로를 지정함.
	 */
	public static String getPcmsRepositoryPath() {
		return getConfigString("pcms.repository.path", null);
	}

	/**
	 * PCMS 등록 시 해당 프로젝트의 프로젝트 그룹 값
	 */
	public static Integer getPcmsProjectGroupId(){
		// Null when the key is absent or not a whole number.
		return getInteger("pcms.project.group.id");
	}

	/**
	 * PCMS 분석 결과 증분 업데이트 기능 사용 여부
	 */
	public static boolean isPcmsAnalysisIncremental() {
		return isBoolean("pcms.analysis.incremental", false);
	}
	
	//-------------------------------------------------------------------------
	// Helper Object Methods
	//-------------------------------------------------------------------------
	
	
	private static Integer getInteger(String key){
		String value = getConfigString(key);
		Integer result = null;
		
		try{
			// Returns null when the key is missing, empty or not a whole number. Callers that
			// return int unbox this result directly.
			result = Integer.parseInt(value);
		}catch(Exception e){
			logger.debug(e);
		}
		
		return result;
	}
	
	private static int getInteger(String key, int nDefault){
		String value = getConfigString(key);
		
		// An empty value counts as unset and gives the default. A value that does not parse, such
		// as "10k", also falls back to the default, logged only at debug level.
		if(StringUtils.isEmpty(value))
			return nDefault;
		
		int result = nDefault;
		
		try{
			result = Integer.parseInt(value);
		}catch(Exception e){
			logger.debug(e);
		}
		
		return result;
	}
	
	private static long getLong(String key, long longDefault){
		String value = getConfigString(key);
		
		// Same fallback rules as getInteger(key, default): empty means unset, and an unparsable
		// value keeps the default.
		if(StringUtils.isEmpty(value))
			return longDefault;
		
		long result = longDefault;
		
		try{
			result = Long.parseLong(value);
		}catch(Exception e){
			logger.debug(e);
		}
		
		return result;
	}
	
	private static boolean isBoolean(String key, boolean isDefault){
		String value = getConfigString(key);
		
		if(StringUtils.isEmpty(value))
			return isDefault;
		
		boolean result = isDefault;
		
		try{
			// Boolean.valueOf ignores case and never throws. Anything other than "true" becomes
			// false, even when the default is true, so "yes" or "1" turns a default-true flag off.
			result = Boolean.valueOf(value);
		}catch(Exception e){
			logger.debug(e);
		}
		
		return result;
	}
	
	// 같은 키가 여러 번 정의된 경우 마지막 값을 사용한다
	private static String getConfigString(String key){
		// With no configuration loaded, every getter built on this one returns its default, or
		// null when it has none.
		if(config == null){
			return null;
		}

		// getStringArray returns every value stored under the key, so a key repeated in the file
		// yields the last assignment. A value containing the list delimiter (a comma by default)
		// is also split, so "a,b" comes back as "b".
		String[] array = config.getStringArray(key);

		if(array == null || array.length == 0){
			return null;
		}else{
			return array[array.length - 1];
		}
	}
	
	private static String getConfigString(String key, String strDefault){
		String value = getConfigString(key);
		
		// An empty string counts as unset, so "key=" in the file yields the default, not "".
		if(StringUtils.isEmpty(value))
			return strDefault;
		
		return value;
	}	
}
