/*
 * STAND-IN for the NEST web application (served by Tomcat in the product; not in the first commit):
 * the endpoints the product's REST and XML-RPC clients call, answered from the settings and the NEST
 * database through the product's DAOs and logic classes (NestWebMapper.xml holds the queries they lack).
 * The licence is always refused: the licence library is not here.
 */
package com.dalrinex.sparrow.nest.web;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.LogConstant;
import com.dalrinex.sparrow.commons.OptionFileType;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.csv.Csv;
import com.dalrinex.sparrow.commons.csv.CsvFactory;
import com.dalrinex.sparrow.commons.incremental.IncDataDto;
import com.dalrinex.sparrow.commons.incremental.IncResDto;
import com.dalrinex.sparrow.commons.json.WhistleJsonParser;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.UserEncrypter;
import com.dalrinex.sparrow.commons.util.XmlUtil;
import com.dalrinex.sparrow.commons.util.aria.AriaUtil;
import com.dalrinex.sparrow.commons.util.zip.ZipFileInfo;
import com.dalrinex.sparrow.commons.util.zip.ZipUtil;
import com.dalrinex.sparrow.commons.xmlparser.alarm.pmd.Pmd;
import com.dalrinex.sparrow.commons.xmlparser.alarm.pmd.PmdFile;
import com.dalrinex.sparrow.commons.xmlparser.alarm.pmd.PmdFileViolation;
import com.dalrinex.sparrow.nest.rmi.dao.DefectDao;
import com.dalrinex.sparrow.nest.rmi.dao.DefectDefinitionDao;
import com.dalrinex.sparrow.nest.rmi.dao.LogDao;
import com.dalrinex.sparrow.nest.rmi.dao.ProjectDao;
import com.dalrinex.sparrow.nest.rmi.dao.ProjectFileDao;
import com.dalrinex.sparrow.nest.rmi.dao.ScanDao;
import com.dalrinex.sparrow.nest.rmi.dao.SparrowUserDao;
import com.dalrinex.sparrow.nest.rmi.dao.SqlSessionFactoryManager;
import com.dalrinex.sparrow.nest.rmi.dao.vo.DefectDefinitionVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.DefectLevelDto;
import com.dalrinex.sparrow.nest.rmi.dao.vo.DefectVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.LogVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectFileVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectUserVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ScanVo;
import com.dalrinex.sparrow.nest.rmi.logic.FileInfoLogic;
import com.dalrinex.sparrow.nest.rmi.logic.NestLogic;
import com.dalrinex.sparrow.nest.rmi.logic.ProjectLogic;
import com.dalrinex.sparrow.nest.rmi.logic.ScanLogic;
import com.dalrinex.sparrow.restclient.dto.ResultDto;
import com.dalrinex.sparrow.whistle.command.util.dto.ProjectUserDto;
import com.dalrinex.sparrow.whistle.manager.language.Language;
import com.dalrinex.sparrow.whistle.message.BaseMessage;
import com.dalrinex.sparrow.whistle.message.ErrorMessage;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.ibatis.builder.xml.XMLMapperBuilder;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class NestWebController implements SparrowLogger {

	private static final int LICENSE_FAILED = -201;
	private static final int NOT_EXIST_USER = -29;
	private static final int EXPIRED_USER = -70;
	private static final int NOT_INITIALIZED_USER = -80;
	private static final int ADD_APPROVER_FAILED = -247;
	/** the result XML's <bug> fields, then the status users gave the determinant (DefectDefinitionLogic's codes) */
	private static final String[] CSV_COLUMNS = { "issueId", "type", "level", "fileName", "line", "function", "engineCode", "isNewWarning", "defectStatus", "comments", "author" };
	private static final String[] STATUS = { "Uninspected", "To.be.fixed", "Exclusion", "", "Pending", "Fixed", "In.progress" };

	private final NestWebServer server;

	NestWebController(NestWebServer server) {
		this.server = server;
	}

	/**
	 * @param path the request path without ".json"
	 * @param in query, form and JSON body parameters
	 * @return the answer (a String is sent as it is), null: not served
	 */
	Object answer(String path, Map<String, Object> in, String body, HttpExchange exchange) throws Exception {
		switch (path) {
		case "/connect":
			return result(true);
		case "/licenseCheck":
			return result(false);
		case "/license":
			return result(license(str(in, "msgLang")));
		case "/xmlrpc.spw":
			return xmlRpc(body);
		case "/rmi/port":
			return Collections.singletonMap("port", SparrowConfigurer.getNestRmiRegistryPort());
		case "/whistle/uploadZip":
			return result(SparrowConfigurer.isNestUploadZip());
		case "/login":
			return result(login(in, exchange));
		case "/logout":
			return result(log(str(in, "userId"), LogConstant.CATEGORY_CODE_AUTH, str(in, "dataCategory"), null, LogConstant.ACTION_CODE_AUTH_LOG_OUT, true, exchange));
		case "/scancnt":
			// the scan-count licence (true: analyses counted, null: none in force): refused as the others are
			return result(false);
		case "/getExcludeCommentRegex":
			// neither the settings nor the schema hold comment patterns: none to exclude
			return result(Collections.emptyList());
		case "/engine/jniMemory":
			return result(jniMemory(str(in, "projectName")));
		case "/getDefectListCsv":
			Map<String, Object> csvScan = scanRow(str(in, "scanId"));
			return result(csvScan == null ? null : defectCsv(str(in, "sparrowUserId"), csvScan, false, exchange));
		case "/saveDefectListCsv":
			return result(saveDefectCsv(str(in, "sparrowUserId"), scanRow(str(in, "scanId")), exchange));
		case "/engineInfo":
			String[] jars = new File(PathUtil.getWhistlePath(), "engine" + File.separator + "lib").list((dir, file) -> file.endsWith(".jar"));
			return Collections.singletonMap("list", new TreeSet<String>(Arrays.asList(jars == null ? new String[0] : jars)));
		case "/user/list":
			return Collections.singletonMap("list", users((Collection<?>) in.get("list")));
		case "/file/nameListDueDay":
			return result(noAnalysisFiles(Integer.parseInt(str(in, "dueDay")), (List<?>) in.get("listFileName")));
		case "/fileInfos":
			List<Object> infos = new ArrayList<Object>();
			for (Object o : (List<?>) in.get("list")) {
				Map<String, String> info = fileInfo(str((Map<?, ?>) o, "file"), str((Map<?, ?>) o, "hash"));
				info.put("key", str((Map<?, ?>) o, "key"));
				infos.add(info);
			}
			return result(infos);
		case "/fileInfo":
			return Collections.singletonMap("fileInfo", fileInfo(str(in, "file"), str(in, "hash")));
		case "/project/user/add/approver":
			return result(addApprover(((Number) in.get("projectId")).intValue(), str(in, "sparrowUserId"), str(in, "msgLang")));
		case "/incremental/engineList":
			IncResDto engines = new IncResDto();
			engines.setIncEngineList(FileUtil.readStr(PathUtil.getEngineConfPath() + Constant.INC_ENGINE_LIST));
			return engines;
		case "/incremental/outputData":
			return incremental(in, true);
		case "/incremental/fileList":
			return incremental(in, false);
		case "/incremental/xmlFiles":
			return xmlFiles(scan(str(in, "scanId")), (List<?>) in.get("incDatas"));
		case "/incremental/checkerGroupHash":
			ScanVo hashScan = scan(str(in, "scanId"));
			String hash = hashScan == null ? null : FileUtil.readStr(PathUtil.getDataAnalyzeResultOptionFilesPath(hashScan.getProjectId(), hashScan.getScanId()) + OptionFileType.CHECKERS_HASH.getFilename());
			return hash == null ? "" : hash;
		case "/shutdown":
			return result(shutdown(str(in, "key"), exchange));
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		switch (path.substring(0, path.lastIndexOf('/') + 1)) {
		case "/project/get/":
			ScanVo last = new ScanLogic().getScan(name, null).getData();
			return last == null ? Collections.emptyMap() : Collections.singletonMap("scanId", last.getScanId());
		case "/scan/get/last/":
			Map<String, String> lastScan = lastScan(name);
			return lastScan == null ? Collections.emptyMap() : result(lastScan);
		case "/defect/list/pmd/":
			ResultDto pmd = new ResultDto();
			pmd.setData(pmd(Integer.valueOf(name)));
			return pmd;
		case "/scan/hyundaiAutoeverReport/":
			// the SAMS report's format is nowhere in the product: no report
			return result(null);
		}
		Matcher rest = Pattern.compile("/scan/(\\d+)/info|/checkerGroup/(\\d+)/(\\w+)/referenceEnable").matcher(path);
		if (rest.matches()) {
			return result(rest.group(1) != null ? scanInfoXml(rest.group(1)) : checkerReferences(Integer.parseInt(rest.group(2)), rest.group(3)));
		}
		return null;
	}

	private static Map<String, Object> result(Object result) {
		return Collections.singletonMap("result", result);
	}

	private static String str(Map<?, ?> map, String key) {
		Object value = map.get(key);
		return value == null ? null : value.toString();
	}

	/** a message of error_<msgLang>.properties, in the configured language when there is none for msgLang */
	private static String message(String msgLang, int code) {
		URL url = msgLang == null ? null : ErrorMessage.class.getResource("error_" + msgLang + ".properties");
		return (url == null ? ErrorMessage.getInstance() : new BaseMessage(url)).get(String.valueOf(code));
	}

	private static Map<String, Object> license(String msgLang) {
		Map<String, Object> license = new LinkedHashMap<String, Object>();
		license.put("from", "");
		license.put("to", "");
		license.put("line", 0);
		license.put("code", LICENSE_FAILED);
		license.put("msg", message(msgLang, LICENSE_FAILED));
		return license;
	}

	/** XML-RPC publisher.*: ping answers, the licence is refused, other methods fail */
	private static String xmlRpc(String body) {
		Matcher methodName = Pattern.compile("<methodName>\\s*([^<\\s]*)").matcher(body);
		String method = methodName.find() ? methodName.group(1) : "";
		List<String> params = new ArrayList<String>();
		for (Matcher param = Pattern.compile("<param>\\s*<value>\\s*(?:<string>)?([^<]*)").matcher(body); param.find();) {
			params.add(StringEscapeUtils.unescapeXml(param.group(1)));
		}
		String answer;
		if ("publisher.ping".equals(method) || "publisher.isLicenseCheck".equals(method)) {
			answer = "<params><param><value><boolean>" + (method.endsWith("ping") ? 1 : 0) + "</boolean></value></param></params>";
		} else if ("publisher.getLicenseInfo".equals(method)) {
			StringBuilder struct = new StringBuilder();
			for (Map.Entry<String, Object> entry : license(params.size() > 3 ? params.get(3) : null).entrySet()) {
				struct.append("<member><name>").append(entry.getKey()).append("</name><value><string>")
					.append(StringEscapeUtils.escapeXml(entry.getValue().toString())).append("</string></value></member>");
			}
			answer = "<params><param><value><struct>" + struct + "</struct></value></param></params>";
		} else {
			answer = "<fault><value><struct><member><name>faultCode</name><value><int>-1</int></value></member><member><name>faultString</name>"
				+ "<value><string>No such method: " + StringEscapeUtils.escapeXml(method) + "</string></value></member></struct></value></fault>";
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodResponse>" + answer + "</methodResponse>";
	}

	private Map<String, Object> login(Map<String, Object> in, HttpExchange exchange) {
		String userId = str(in, "userId");
		String password = str(in, "password");
		Map<?, ?> user = userId == null ? null : (Map<?, ?>) mapper(session -> session.selectOne("nest.web.getUserPassword", userId));
		NestLogic nestLogic = new NestLogic();
		int code = 1;
		String msg = "";
		if (user == null) {
			code = NOT_EXIST_USER;
		} else if (password == null || user.get("salt") == null
				|| !UserEncrypter.getInstance().getCryptedPassword(str(user, "salt"), password).equals(str(user, "password"))) {
			code = -1;
			msg = labels(str(in, "msgLang")).get("loginFail");
		} else if (nestLogic.isExpirationDate(userId)) {
			code = EXPIRED_USER;
		} else if (!nestLogic.isInitialized(userId)) {
			code = NOT_INITIALIZED_USER;
		}
		if (code < 0 && msg.isEmpty()) {
			msg = message(str(in, "msgLang"), code);
		}
		log(userId, LogConstant.CATEGORY_CODE_AUTH, str(in, "dataCategory"), null, LogConstant.ACTION_CODE_AUTH_LOG_IN, code > 0, exchange);
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("code", code);
		result.put("msg", msg);
		return result;
	}

	/** the Whistle Manager's texts in the language (ko or en) */
	private static BaseMessage labels(String language) {
		return new BaseMessage(Language.class.getResource(("ko".equals(language) ? "ko" : "en") + ".properties"));
	}

	private static boolean log(String userId, String categoryCode, String dataCategory, Integer dataId, String actionCode, boolean success, HttpExchange exchange) {
		LogVo logVo = new LogVo();
		logVo.setCategoryCode(categoryCode);
		logVo.setDataCategory(dataCategory);
		logVo.setDataId(dataId);
		logVo.setActionCode(actionCode);
		logVo.setActionResultCode(success ? LogConstant.ACTION_RESULT_CODE_SUCCESS : LogConstant.ACTION_RESULT_CODE_FAIL);
		logVo.setSparrowUserId(userId);
		logVo.setIpAddress(exchange.getRemoteAddress().getAddress().getHostAddress());
		return new LogDao().insertLog(logVo);
	}

	/** all users, or those of the ids given */
	private static List<Object> users(Collection<?> ids) {
		List<Object> users = new ArrayList<Object>();
		for (Object user : mapper(session -> session.selectList("nest.web.getUserList"))) {
			if (ids == null || ids.isEmpty() || ids.contains(((Map<?, ?>) user).get("sparrowUserId"))) {
				users.add(user);
			}
		}
		return users;
	}

	/** adds the user to the project (ProjectDao's project user); null or the error message */
	private static String addApprover(int projectId, String userId, String msgLang) {
		if (new SparrowUserDao().getSparrowUserId(userId) == null) {
			return message(msgLang, NOT_EXIST_USER) + " : " + userId;
		}
		ProjectUserVo member = new ProjectUserVo();
		member.setProjectId(projectId);
		member.setSparrowUserId(userId);
		ProjectUserDto add = new ProjectUserDto();
		add.setProjectId(projectId);
		add.setAddUserId(userId);
		ProjectDao projectDao = new ProjectDao();
		return projectDao.getProjectRoleUser(member) != null || projectDao.insertProjectUser(add) ? null : message(msgLang, ADD_APPROVER_FAILED);
	}

	/** the files of the list (paths or names) whose name no scan of the last dueDay days has analysed */
	private static List<String> noAnalysisFiles(int dueDay, List<?> files) {
		Map<String, Object> param = new HashMap<String, Object>();
		List<String> names = new ArrayList<String>();
		for (Object file : files) {
			names.add(new File(file.toString().replace('\\', '/')).getName());
		}
		param.put("dueDay", dueDay);
		param.put("names", names);
		List<?> analysed = names.isEmpty() ? names : mapper(session -> session.selectList("nest.web.getAnalysedFileNames", param));
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < names.size(); i++) {
			if (!analysed.contains(names.get(i))) {
				result.add(files.get(i).toString());
			}
		}
		return result;
	}

	/** FileInfoLogic's "file|hash|url|certifiedCode" of the file's last scan, with its defect counts by level */
	private static Map<String, String> fileInfo(String file, String hash) {
		ProjectLogic projectLogic = new ProjectLogic();
		ProjectFileVo last = file == null ? null : projectLogic.getLastProjectFile(new File(file.replace('\\', '/')).getName(), hash);
		DefectLevelDto level = last == null ? null : projectLogic.getDefectLevelFromFile(last);
		String serverAddr = SparrowConfigurer.getRmiServerIp() + ":" + SparrowConfigurer.getNestWebConnectorHttpPort();
		String info = new FileInfoLogic().getFileInfo(serverAddr, file, hash, last, level);
		int code = info.lastIndexOf('|');
		int url = info.lastIndexOf('|', code - 1);
		int hashAt = info.lastIndexOf('|', url - 1);
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("file", info.substring(0, hashAt));
		map.put("hash", info.substring(hashAt + 1, url));
		map.put("url", info.substring(url + 1, code));
		map.put("certifiedCode", info.substring(code + 1));
		int[] levels = level == null ? new int[5] : new int[] { level.getLv1(), level.getLv2(), level.getLv3(), level.getLv4(), level.getLv5() };
		for (int i = 0; i < levels.length; i++) {
			map.put("lv" + (i + 1), String.valueOf(levels[i]));
		}
		return map;
	}

	private static Map<String, String> lastScan(String projectName) {
		ScanVo scan = new ScanLogic().getScan(projectName, null).getData();
		if (scan == null) {
			return null;
		}
		Map<String, String> map = new LinkedHashMap<String, String>();
		Object[] values = { scan.getProjectName(), scan.getScanId(), scan.getSparrowUserId(), scan.getStartedTime(), scan.getEndedTime(),
				scan.getFiles(), scan.getBuildLoc(), scan.getAllDefects(), scan.getNewDefects() };
		String[] keys = { "project", "scanId", "user", "startedTime", "endedTime", "files", "buildLoc", "allDefects", "newDefects" };
		for (int i = 0; i < keys.length; i++) {
			map.put(keys[i], values[i] == null ? "" : values[i] instanceof Date ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(values[i]) : values[i].toString());
		}
		return map;
	}

	/** the scan's defects as PMD XML: a file per source file, a violation per defect */
	private static String pmd(Integer scanId) {
		Map<String, PmdFile> files = new LinkedHashMap<String, PmdFile>();
		for (DefectVo defect : new DefectDao().getDefectDownloadList(scanId)) {
			PmdFile file = files.computeIfAbsent(defect.getProjectFilePath(), path -> new PmdFile());
			file.setName(defect.getProjectFilePath());
			PmdFileViolation violation = new PmdFileViolation();
			violation.setBeginline(String.valueOf(defect.getLine()));
			violation.setRule(defect.getTypeCode());
			violation.setMethod(defect.getFunc());
			violation.setPriority(String.valueOf(defect.getRisk()));
			violation.setDeterminant(defect.getDeterminant());
			violation.setViolation(defect.getExp());
			file.addViolation(violation);
		}
		Pmd pmd = new Pmd();
		files.values().forEach(pmd::putFile);
		return pmd.toString();
	}

	/** the scan's columns and its project's name and language, null if there is no such scan */
	private static Map<String, Object> scanRow(String scanId) throws IOException {
		String json = scanId == null || !scanId.matches("\\d+") ? null : mapper(session -> session.selectOne("nest.web.getScanInfo", Integer.valueOf(scanId)));
		return json == null ? null : WhistleJsonParser.readValue(json, Map.class);
	}

	/** the scan as a <scan> element of its columns */
	private static String scanInfoXml(String scanId) throws IOException {
		Map<String, Object> row = scanRow(scanId);
		if (row == null) {
			return null;
		}
		Element scan = new Element("scan");
		row.forEach((column, value) -> XmlUtil.setElement(scan, column, value == null ? "" : value.toString()));
		return new XMLOutputter(Format.getPrettyFormat()).outputString(new Document(scan));
	}

	/**
	 * the scan's defects (at most nest.web.csv.max.line) as an Office CSV, with the status, comments and author of their
	 * determinants if asked; the export is logged for the user
	 */
	private static String defectCsv(String userId, Map<String, Object> scan, boolean definitions, HttpExchange exchange) {
		Integer scanId = (Integer) scan.get("scan_id");
		Map<String, DefectDefinitionVo> defined = new HashMap<String, DefectDefinitionVo>();
		for (DefectDefinitionVo definition : definitions ? new DefectDefinitionDao().getDefectDefinitionList((Integer) scan.get("project_id")) : new ArrayList<DefectDefinitionVo>()) {
			defined.put(definition.getDeterminant(), definition);
		}
		BaseMessage labels = labels(SparrowConfigurer.getLanguage());
		int columns = definitions ? CSV_COLUMNS.length : CSV_COLUMNS.length - 3;
		Csv csv = CsvFactory.createOfficeCsv();
		for (int col = 0; col < columns; col++) {
			csv.add(0, col, CSV_COLUMNS[col]);
		}
		List<DefectVo> defects = new DefectDao().getDefectDownloadList(scanId);
		for (int row = 1; row <= Math.min(defects.size(), SparrowConfigurer.getNestWebCsvMaxLine()); row++) {
			DefectVo defect = defects.get(row - 1);
			DefectDefinitionVo definition = defined.get(defect.getDeterminant());
			Object[] values = { defect.getDefectId(), defect.getTypeCode(), defect.getRisk(), defect.getProjectFilePath(), defect.getLine(), defect.getFunc(),
					defect.getEngineType() == null ? null : defect.getEngineCode(), "0".equals(defect.getStatusCode()) ? 1 : 0,
					labels.get("code.Status." + STATUS[definition == null ? 0 : Integer.parseInt(definition.getClassificationCode())]),
					definition == null ? null : definition.getComments(), definition == null ? null : definition.getAuthor() };
			for (int col = 0; col < columns; col++) {
				csv.add(row, col, values[col] == null ? null : values[col].toString());
			}
		}
		log(userId, LogConstant.CATEGORY_CODE_DATA, LogConstant.DATA_CATEGORY_DEFECT, scanId, LogConstant.ACTION_CODE_DATA_EXPORT, true, exchange);
		return csv.getContents();
	}

	/** the CSV, with the determinants' statuses if save.issue.csv.determinant, as <save.issue.csv.path>/<project>_<scanId>.csv in nest.web.csv.encoding */
	private static boolean saveDefectCsv(String userId, Map<String, Object> scan, HttpExchange exchange) {
		String dir = SparrowConfigurer.getSaveIssueCsvPath();
		if (scan == null || StringUtils.isEmpty(dir)) {
			return false;
		}
		String encoding = SparrowConfigurer.getNestWebCsvEncoding();
		String bom = "UTF-8".equalsIgnoreCase(encoding) && SparrowConfigurer.isNestWebCsvEncodingUtf8Bom() ? "\uFEFF" : "";
		String csv = defectCsv(userId, scan, SparrowConfigurer.isSaveIssueCsvDeterminant(), exchange);
		return FileUtil.write(new File(dir, scan.get("project_name") + "_" + scan.get("scan_id") + ".csv").getPath(), bom + csv, encoding);
	}

	/** the checkers the group enables in the language, each with its references (CheckerReferenceVo) */
	private static List<Object> checkerReferences(int checkerGroupId, String language) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("checkerGroupId", checkerGroupId);
		param.put("language", language);
		return mapper(session -> session.selectList("nest.web.getCheckerGroupReferences", param));
	}

	/** the JNI memory result (opus1.jni_memory.out) that the C project's last scan keeps with its result XMLs */
	private static String jniMemory(String projectName) {
		ScanVo last = projectName == null ? null : new ScanLogic().getScan(projectName, null).getData();
		File out = last == null ? null : new File(PathUtil.getDataAnalyzeResultXmlPath(last.getProjectId(), last.getScanId()), Constant.OPUS1_JNI_OUT);
		return out != null && out.isFile() ? FileUtil.readStr(out) : null;
	}

	private static ScanVo scan(String scanId) {
		return scanId == null ? null : new ScanDao().getScanById(scanId);
	}

	/** the scan's engine outputs (inc_output.dat of the engines asked, or of all) or its files and their hashes */
	private static IncResDto incremental(Map<String, Object> in, boolean outputData) throws IOException {
		IncResDto res = new IncResDto();
		ScanVo scan = scan(str(in, "scanId"));
		if (scan == null) {
			return res;
		}
		res.setScanId(scan.getScanId());
		res.setProjectId(scan.getProjectId());
		if (!outputData) {
			Map<String, String> files = new LinkedHashMap<String, String>();
			for (ProjectFileVo file : new ProjectFileDao().getProjectFileByScanId(String.valueOf(scan.getScanId()))) {
				files.put(file.getPath(), file.getFileHash());
			}
			res.setFileList(files);
			return res;
		}
		List<?> names = (List<?>) in.get("engineNames");
		File[] dirs = new File(PathUtil.getDataAnalyzeResultPath(scan.getProjectId(), scan.getScanId()), "incremental").listFiles(File::isDirectory);
		List<IncDataDto> datas = new ArrayList<IncDataDto>();
		for (File dir : dirs == null ? new File[0] : dirs) {
			File output = new File(dir, Constant.INC_OUTPUT_FILE);
			if (output.isFile() && (names == null || names.isEmpty() || names.contains(dir.getName()))) {
				IncDataDto data = new IncDataDto();
				data.setEngineName(dir.getName());
				data.setBase64data(Base64.getEncoder().encodeToString(Files.readAllBytes(output.toPath())));
				datas.add(data);
			}
		}
		res.setIncDatas(datas);
		return res;
	}

	/** the scan's result XMLs of the engines asked (xml_files/<engine>, jf_* as finch_*) but those naming a file to analyse again, zipped */
	private static IncResDto xmlFiles(ScanVo scan, List<?> incDatas) throws IOException {
		List<ZipFileInfo> xmls = new ArrayList<ZipFileInfo>();
		for (Object o : scan == null || incDatas == null ? Collections.emptyList() : incDatas) {
			String engine = str((Map<?, ?>) o, "engineName").replace("jf_", "finch_");
			List<?> exclude = (List<?>) ((Map<?, ?>) o).get("excludeFiles");
			File[] files = new File(PathUtil.getDataAnalyzeResultXmlPath(scan.getProjectId(), scan.getScanId()), engine).listFiles(File::isFile);
			for (File xml : files == null ? new File[0] : files) {
				String text = FileUtil.readStr(xml);
				if (text != null && (exclude == null || exclude.stream().noneMatch(file -> text.contains(file.toString())))) {
					xmls.add(new ZipFileInfo(engine, xml));
				}
			}
		}
		IncResDto res = new IncResDto();
		if (!xmls.isEmpty()) {
			File zip = File.createTempFile("prev_xml_files", ".zip");
			ZipUtil.zip(zip, xmls, null, null);
			res.setBase64XmlFiles(Base64.getEncoder().encodeToString(Files.readAllBytes(zip.toPath())));
			zip.delete();
		}
		return res;
	}

	/** the key TomcatShutdownClient sends: ARIA-encrypted "<uuid>SPW<uuid>", from this machine only */
	private boolean shutdown(String key, HttpExchange exchange) {
		String plain = key == null ? null : AriaUtil.decrypt(key);
		if (!exchange.getRemoteAddress().getAddress().isLoopbackAddress() || plain == null
				|| !plain.matches("[0-9a-f-]{36}SPW[0-9a-f-]{36}")) {
			logger.warn("Shutdown refused: " + exchange.getRemoteAddress());
			return false;
		}
		new Thread(server::stop).start();
		return true;
	}

	private interface Query<T> {
		T run(SqlSession session);
	}

	/** runs a query of NestWebMapper.xml */
	private static <T> T mapper(Query<T> query) {
		try (SqlSession session = factory().openSession()) {
			return query.run(session);
		}
	}

	/** the product's MyBatis configuration, with NestWebMapper.xml added once */
	private static synchronized SqlSessionFactory factory() {
		SqlSessionFactory factory = SqlSessionFactoryManager.getInstance();
		Configuration configuration = factory.getConfiguration();
		if (!configuration.isResourceLoaded("NestWebMapper.xml")) {
			new XMLMapperBuilder(NestWebController.class.getResourceAsStream("NestWebMapper.xml"), configuration, "NestWebMapper.xml", configuration.getSqlFragments()).parse();
		}
		return factory;
	}
}
