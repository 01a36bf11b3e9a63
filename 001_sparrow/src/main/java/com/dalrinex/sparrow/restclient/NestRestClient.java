/*
 * Client for the server's REST endpoints: each method builds a parameter map or query string,
 * calls the inherited getJsonByJson or getJsonByText with a path, and copies chosen fields of the
 * JSON reply into maps, lists or an AuthResultDto. Two fields set at construction shape file
 * reporting: a lower-cased set of exclusion patterns read from a file, and a code choosing the
 * hash algorithm. addFileInfo fills a list of key/file/hash maps of the kind that getFileInfos and
 * getProjectGroupFileInfos send, and those return server details keyed by each entry's key. Most
 * methods log an IOException and return null or false; the two file-info methods rethrow it.
 */
package com.dalrinex.sparrow.restclient;

import com.dalrinex.sparrow.commons.util.NetAddressUtil;
import com.dalrinex.sparrow.commons.util.WildcardMather;
import com.dalrinex.sparrow.commons.util.hash.CRC32HashGenerator;
import com.dalrinex.sparrow.commons.util.hash.SHA1HashGenerator;
import com.dalrinex.sparrow.commons.util.hash.SHA256HashGenerator;
import com.dalrinex.sparrow.restclient.dto.AuthResultDto;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

public class NestRestClient extends RestClient {
	/**
	 * Sent as dataCategory by both login and logout.
	 */
	private static final String DATA_CATEGORY_AUTH_REST = "UR";
	public static final String LANG_C = "c";
	public static final String LANG_JAVA = "j";
	/**
	 * Locale language codes, evaluating to "ko" and "en".
	 */
	public static final String LOCALE_KO = Locale.KOREAN.getLanguage();
	public static final String LOCALE_EN = Locale.ENGLISH.getLanguage();
	/**
	 * Selectors for hashAlgo, read by the switch in addFileInfo; any other value leaves the hash
	 * null there.
	 */
	public static final int HASH_SHA256 = 0;
	public static final int HASH_SHA1 = 1;
	public static final int HASH_CRC32 = 2;
	/**
	 * Lower-cased wildcard patterns matched against the lower-cased path in addFileInfo; set only
	 * by the constructors given an exclusion file.
	 */
	private Set<String> excludeFileSet;
	/**
	 * Stays 0, which is HASH_SHA256, in every constructor except the three-argument one.
	 */
	private int hashAlgo;

	/**
	 * NestRestClient 생성자.
	 * 
	 * @param baseUrl
	 */
	public NestRestClient(String baseUrl) {
		// Leaves excludeFileSet null and hashAlgo at SHA-256; false is the same second argument
		// RestClient gets from every non-deprecated constructor.
		super(baseUrl, false);
	}

	/**
	 * NestRestClient 생성자. 제외 파일 처리.
	 * 
	 * @param baseUrl
	 * @param excludeFileLoc
	 */
	public NestRestClient(String baseUrl, String excludeFileLoc) {
		super(baseUrl, false);
		// A missing exclusion file yields an empty set, so no path is excluded.
		excludeFileSet = getFileContentSet(excludeFileLoc);

	}

	/**
	 * NestRestClient 생성자. 제외 파일 처리, Hash Algorithm 선택.
	 * 
	 * @param baseUrl
	 * @param excludeFileLoc
	 * @param hashAlgo
	 */
	public NestRestClient(String baseUrl, String excludeFileLoc, int hashAlgo) {
		// Delegates so the exclusion set is loaded before the hash selector is stored.
		this(baseUrl, excludeFileLoc);
		this.hashAlgo = hashAlgo;
	}

	/**
	 * NestRestClient 생성자.
	 * 
	 * @param baseUrl
	 * @param isOnline
	 */
	@Deprecated
	public NestRestClient(String baseUrl, boolean isOnline) {
		// The only constructor passing a caller-chosen isOnline to RestClient; it also leaves
		// excludeFileSet null.
		super(baseUrl, isOnline);
	}

	/**
	 * getFileContentSet.
	 * 
	 * @param fileLoc
	 * @return
	 */
	private Set<String> getFileContentSet(String fileLoc) {
		// Reads the file as UTF-8 line by line, skipping blank lines and lines starting with #,
		// and keeps the trimmed, lower-cased rest; e.g. "  *.TXT " becomes "*.txt" and duplicates
		// collapse in the set. Any exception is logged and the lines read so far are still
		// returned.
		Set<String> fileContentSet = new HashSet<String>();
		File f = new File(fileLoc);

		if (!f.exists()){
			return fileContentSet;
		}

		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		String content = null;

		try {
			fis = new FileInputStream(f);
			isr = new InputStreamReader(fis, "UTF-8");
			br = new BufferedReader(isr);
			while ((content = br.readLine()) != null) {
				// Trimming happens before the # test, so an indented comment line is skipped too.
				content = content.trim();
				if (content.startsWith("#")) {
					continue;
				}
				if (StringUtils.isEmpty(content)) {
					continue;
				}
				// Lower-casing here pairs with the lower-cased path in addFileInfo, making matches
				// case-insensitive.
				fileContentSet.add(content.toLowerCase());
			}
		} catch (Exception e) {
			logger.error(e);
		} finally {
			// Closing the reader, stream reader and stream each in its own try means one failed
			// close still lets the others run.
			try {
				if (br != null)
					br.close();
			} catch (IOException e) {
				logger.error(e);
			}
			try {
				if (isr != null)
					isr.close();
			} catch (IOException e) {
				logger.error(e);
			}
			try {
				if (fis != null)
					fis.close();
			} catch (IOException e) {
				logger.error(e);
			}
		}

		return fileContentSet;
	}

	/**
	 * addProject.
	 * 
	 * @param language
	 * @param name
	 * @param manager
	 * @param sparrowUserId
	 * @return
	 */
	public List<String> addProject(String language, String name, String manager, String sparrowUserId) {
		// Fills the defaults: encoding UTF-8, defectAnnotationCode "I", projectShareCode "g", and
		// null for group, comments, checker group, extended library and maxScans.
		return this.addProject(language, null, name, null, null, null, "UTF-8", null, "I", "g", manager, sparrowUserId);
	}

	/**
	 * addProject.
	 * 
	 * @param language
	 * @param projectGroupId
	 * @param name
	 * @param comments
	 * @param encoding
	 * @param maxScans
	 * @param manager
	 * @param sparrowUserId
	 * @return
	 */
	public List<String> addProject(String language, String projectGroupId, String name, String comments, String encoding, String maxScans, String manager, String sparrowUserId) {
		// Same fixed "I" and "g" codes as the short overload, with null checker group and extended
		// library.
		return this.addProject(language, projectGroupId, name, comments, null, null, encoding, maxScans, "I", "g", manager, sparrowUserId);
	}

	/**
	 * addProject.
	 * 
	 * @param language
	 * @param projectGroupId
	 * @param name
	 * @param comments
	 * @param checkerGroupId
	 * @param extendedLibraryId
	 * @param encoding
	 * @param maxScans
	 * @param defectAnnotationCode
	 * @param projectShareCode
	 * @param manager
	 * @param sparrowUserId
	 * @return
	 */
	public List<String> addProject(String language, String projectGroupId, String name, String comments, String checkerGroupId, String extendedLibraryId, String encoding, String maxScans,
			String defectAnnotationCode, String projectShareCode, String manager, String sparrowUserId) {

		// Null arguments are kept as null entries, which HashMap allows.
		Map<String, String> param = new HashMap<String, String>();
		param.put("language", language);
		param.put("projectGroupId", projectGroupId);
		param.put("name", name);
		param.put("comments", comments);
		param.put("checkerGroupId", checkerGroupId);
		param.put("extendedLibraryId", extendedLibraryId);
		param.put("encoding", encoding);
		param.put("maxScans", maxScans);
		param.put("defectAnnotationCode", defectAnnotationCode);
		param.put("projectShareCode", projectShareCode);
		param.put("manager", manager);

		try {
			JSONObject resultObj = getJsonByJson("/project/add", param);
			// Copies the reply's errors array into a new list; the method returns null only after
			// an IOException.
			List<String> errors = new ArrayList<String>(JSONArray.toCollection(resultObj.getJSONArray("errors")));
			return errors;
		} catch (IOException e) {
			logger.error(e, e);
		}
		return null;
	}

	/**
	 * getProjectList.
	 * 
	 * @param sparrowUserId
	 * @return
	 */
	public List<Map<String, String>> getProjectList(String sparrowUserId) {
		// A null language means the language filter is left out of the query.
		return this.getProjectList(sparrowUserId, null);
	}

	/**
	 * getProjectList.
	 * 
	 * @param sparrowUserId
	 * @param language
	 * @return
	 */
	public List<Map<String, String>> getProjectList(String sparrowUserId, String language) {
		List<Map<String, String>> result = null;

		try {
			Map<String, String> elementParam = null;
			// Query string built by hand: e.g. ("u1", "j") gives sparrowUserId=u1&language=j,
			// while a null or empty language omits the second pair.
			String param = "sparrowUserId=" + sparrowUserId;

			if (StringUtils.isNotEmpty(language)) {
				param += "&language=" + language;
			}

			JSONObject resultObj = getJsonByText("/project/list", param);
			JSONArray elements = resultObj.getJSONArray("list");
			result = new ArrayList<Map<String, String>>();

			// Each element becomes a map of nine string fields; the list stays null if the request
			// throws IOException.
			for (int i = 0; i < elements.size(); i++) {
				JSONObject element = (JSONObject) elements.get(i);

				elementParam = new HashMap<String, String>();
				elementParam.put("projectId", element.getString("projectId"));
				elementParam.put("name", element.getString("name"));
				elementParam.put("language", element.getString("language"));
				elementParam.put("encoding", element.getString("encoding"));
				elementParam.put("comments", element.getString("comments"));
				elementParam.put("defectAnnotationCode", element.getString("defectAnnotationCode"));
				elementParam.put("checkerGroupId", element.getString("checkerGroupId"));
				elementParam.put("projectGroupId", element.getString("projectGroupId"));
				elementParam.put("maxScans", element.getString("maxScans"));
				result.add(elementParam);
			}
		} catch (IOException e) {
			logger.error(e, e);
		}

		return result;
	}

	/**
	 * getProjectGroupList.
	 * 
	 * @return
	 */
	public List<Map<String, String>> getProjectGroupList() {
		List<Map<String, String>> result = null;

		try {
			JSONObject resultObj = getJsonByText("/projectGroupList");

			// The groups sit one level deeper, under list.projectGroups.
			resultObj = resultObj.getJSONObject("list");
			JSONArray elements = resultObj.getJSONArray("projectGroups");
			result = new ArrayList<Map<String, String>>();

			for (int i = 0; i < elements.size(); i++) {
				JSONObject element = (JSONObject) elements.get(i);

				Map<String, String> elementParam = new HashMap<String, String>();
				elementParam.put("projectGroupId", element.getString("projectGroupId"));
				elementParam.put("projectGroupName", element.getString("projectGroupName"));
				elementParam.put("parentProjectGroupId", element.getString("parentProjectGroupId"));
				elementParam.put("description", element.getString("description"));
				elementParam.put("clangCheckerGroupId", element.getString("clangCheckerGroupId"));
				elementParam.put("javaCheckerGroupId", element.getString("javaCheckerGroupId"));
				result.add(elementParam);
			}
		} catch (IOException e) {
			logger.error(e, e);
		}

		return result;
	}

	/**
	 * getProjectGroup.
	 * 
	 * @param projectGroupId
	 * @return
	 */
	public Map<String, String> getProjectGroup(String projectGroupId) {
		Map<String, String> result = null;

		try {
			String param = "projectGroupId=" + projectGroupId;
			JSONObject resultObj = getJsonByText("/projectGroup", param);

			// Reads a single object, projectGroup, and copies six fields from it.
			resultObj = resultObj.getJSONObject("projectGroup");

			result = new HashMap<String, String>();
			result.put("projectGroupId", resultObj.getString("projectGroupId"));
			result.put("projectGroupName", resultObj.getString("projectGroupName"));
			result.put("parentProjectGroupId", resultObj.getString("parentProjectGroupId"));
			result.put("description", resultObj.getString("description"));
			result.put("clangCheckerGroupId", resultObj.getString("clangCheckerGroupId"));
			result.put("javaCheckerGroupId", resultObj.getString("javaCheckerGroupId"));
		} catch (IOException e) {
			logger.error(e, e);
		}

		return result;
	}

	/**
	 * getCheckerGroupItems.
	 * 
	 * @param language
	 * @return
	 */
	public Map<String, String> getCheckerGroupItems(String language) {
		Map<String, String> result = null;

		try {
			String param = "language=" + language;
			JSONObject resultObj = getJsonByText("/checkerGroupItems", param);

			JSONObject items = resultObj.getJSONObject("items");

			// LinkedHashMap keeps ids in the order keys() yields them, and each value is cast to
			// String, so every item must be a JSON string.
			result = new LinkedHashMap<String, String>();

			Iterator it = items.keys();
			String id;
			String name;

			while (it.hasNext()) {
				id = (String) it.next();
				name = (String) items.get(id);

				result.put(id, name);
			}
		} catch (IOException e) {
			logger.error(e, e);
		}

		return result;
	}

	/**
	 * getExtendedLibraryItems.
	 * 
	 * @param language
	 * @return
	 */
	public Map<String, String> getExtendedLibraryItems(String language) {
		Map<String, String> result = null;

		try {
			String param = "language=" + language;
			JSONObject resultObj = getJsonByText("/extendedLibraryItems", param);

			JSONObject items = resultObj.getJSONObject("items");

			// Same id-to-name shape and ordering as getCheckerGroupItems, from a different path.
			result = new LinkedHashMap<String, String>();

			Iterator it = items.keys();
			String id;
			String name;

			while (it.hasNext()) {
				id = (String) it.next();
				name = (String) items.get(id);

				result.put(id, name);
			}
		} catch (IOException e) {
			logger.error(e, e);
		}

		return result;
	}

	/**
	 * getUserList.
	 * 
	 * @return
	 */
	public List<Map<String, String>> getUserList() {
		// An empty id list is sent as an empty list under "list".
		return getUserList(new ArrayList<String>());
	}

	/**
	 * getUserList.
	 * 
	 * @param sparrowUserIds
	 * @return
	 */
	public List<Map<String, String>> getUserList(List<String> sparrowUserIds) {

		Map<String, Object> param = new HashMap<String, Object>();
		List<String> collect = new ArrayList<String>();
		// collect is put into param before it is filled; the map holds the same list, so the
		// copied ids are still sent.
		param.put("list", collect);
		for (String userId : sparrowUserIds) {
			collect.add(userId);
		}

		List<Map<String, String>> result = null;

		try {
			JSONObject resultObj = getJsonByJson("/user/list", param);
			JSONArray elements = resultObj.getJSONArray("list");

			result = new ArrayList<Map<String, String>>();

			for (int i = 0; i < elements.size(); i++) {
				// Each user becomes a map of five string fields; null comes back only after an
				// IOException.
				JSONObject element = (JSONObject) elements.get(i);

				Map<String, String> elementParam = new HashMap<String, String>();
				elementParam.put("name", element.getString("name"));
				elementParam.put("sparrowUserId", element.getString("sparrowUserId"));
				elementParam.put("comments", element.getString("comments"));
				elementParam.put("email", element.getString("email"));
				elementParam.put("roleCode", element.getString("roleCode"));
				result.add(elementParam);
			}
		} catch (IOException e) {
			logger.error(e, e);
		}

		return result;
	}

	/**
	 * logout.
	 * 
	 * @param sparrowId
	 * @return
	 */
	public boolean logout(String sparrowId) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("dataCategory", DATA_CATEGORY_AUTH_REST);
		param.put("userId", sparrowId);
		try {
			JSONObject resultObj = getJsonByJson("/logout", param);
			if (resultObj == null) {
				return false;
			} else {
				Object resultFlag = resultObj.get("result");
				if (resultFlag != null) {
					// Only a result whose string form is "true" counts, so boolean true and the
					// string "true" both succeed; a null reply, a missing field, any other value
					// or an IOException gives false.
					if (resultFlag.toString().equals("true")) {
						return true;
					} else {
						return false;
					}
				} else {
					return false;
				}
			}
		} catch (IOException e) {
			logger.error(e, e);
		}

		return false;
	}

	/**
	 * login.
	 * 
	 * @param sparrowId
	 * @param sparrowPasswd
	 * @param msgLang
	 * @return
	 */
	public AuthResultDto login(String sparrowId, String sparrowPasswd, String msgLang) {
		AuthResultDto resultInfo = null;
		NetAddressUtil netUtil = new NetAddressUtil();

		Map<String, String> param = new HashMap<String, String>();
		// Besides the credentials and message language, the MAC address and computer name from
		// NetAddressUtil and the fixed dataCategory are sent.
		param.put("macAddress", netUtil.getMacAddress());
		param.put("computerName", netUtil.getComputerName());
		param.put("dataCategory", DATA_CATEGORY_AUTH_REST);
		param.put("userId", sparrowId);
		param.put("password", sparrowPasswd);
		param.put("msgLang", msgLang);
		try {
			JSONObject obj = getJsonByJson("/login", param);
			// The DTO takes code and msg from the nested result object; null is returned only
			// after an IOException.
			JSONObject resultObj = obj.getJSONObject("result");
			resultInfo = new AuthResultDto();
			resultInfo.setCode(resultObj.getInt("code"));
			resultInfo.setMsg(resultObj.get("msg").toString());
		} catch (IOException e) {
			logger.error(e, e);
		}
		return resultInfo;
	}

	/**
	 * getFileInfos.
	 * 
	 * @param param
	 * @return
	 * @throws IOException
	 */
	public Map<String, Map<String, String>> getFileInfos(Map<String, List<Map<String, String>>> param) throws IOException {
		JSONObject jsonReturn = null;
		try {
			// Sends the caller's map unchanged; unlike most methods here, an IOException
			// propagates to the caller.
			jsonReturn = getJsonByJson("/fileInfos", param);
			JSONArray jsonList_result = jsonReturn.getJSONArray("result");
			Map<String, Map<String, String>> mappedResult = new HashMap<String, Map<String, String>>();
			JSONObject jsonObject_element = null;
			Map<String, String> temp_map = null;

			for (int i = 0; i < jsonList_result.size(); i++) {
				jsonObject_element = (JSONObject) jsonList_result.get(i);

				temp_map = new HashMap<String, String>();
				temp_map.put("hash", jsonObject_element.getString("hash"));
				temp_map.put("file", jsonObject_element.getString("file"));
				temp_map.put("url", jsonObject_element.getString("url"));
				temp_map.put("certifiedCode", jsonObject_element.getString("certifiedCode"));
				temp_map.put("lv1", jsonObject_element.getString("lv1"));
				temp_map.put("lv2", jsonObject_element.getString("lv2"));
				temp_map.put("lv3", jsonObject_element.getString("lv3"));
				temp_map.put("lv4", jsonObject_element.getString("lv4"));
				temp_map.put("lv5", jsonObject_element.getString("lv5"));

				// Entries are keyed by their key field, so a later entry with the same key
				// replaces an earlier one.
				mappedResult.put(jsonObject_element.getString("key"), temp_map);
			}

			return mappedResult;
		} catch (IOException e) {
			throw e;
		}
	}

	// 서버로 보낼 파일을 fileInfoList에 저장한다.

	/**
	 * addFileInfo.
	 * 
	 * @param fileInfoList
	 * @param filePath
	 * @param key
	 * @return
	 */
	public int addFileInfo(List<Map<String, String>> fileInfoList, String filePath, String key) {

		// Returns -3 for an excluded path, -1 for a missing file, -2 when no hash was produced,
		// otherwise 1 from the four-argument overload. Exclusion is checked first, on the
		// lower-cased path, so an excluded file that doesn't exist still gives -3.
		String filePath_LowerCase = filePath.toLowerCase();

		if (WildcardMather.match(filePath_LowerCase, excludeFileSet)) {
			return -3;
		}

		String hash = null;
		File binFile = new File(filePath);
		if (!binFile.exists())
			return -1;
		// getValue(File) hashes without carriage-return filtering; an unknown hashAlgo falls to
		// default and leaves hash null, as does a read failure inside the generator.
		switch (hashAlgo) {
			case HASH_SHA256:
				SHA256HashGenerator sha256HashGen = SHA256HashGenerator.getInstance();
				hash = sha256HashGen.getValue(binFile);
				break;
			case HASH_SHA1:
				SHA1HashGenerator sha1HashGen = SHA1HashGenerator.getInstance();
				hash = sha1HashGen.getValue(binFile);
				break;
			case HASH_CRC32:
				CRC32HashGenerator crc32HashGen = CRC32HashGenerator.getInstance();
				hash = crc32HashGen.getValue(binFile);
				break;
			default:
				break;
		}

		// E.g. hashAlgo 5 leaves hash null, so -2 is returned and nothing is added to the list.
		if (StringUtils.isEmpty(hash)) {
			return -2;
		} else {
			return this.addFileInfo(fileInfoList, filePath, hash, key);
		}
	}

	/**
	 * addFileInfo.
	 * 
	 * @param fileInfoList
	 * @param filePath
	 * @param hash
	 * @param key
	 * @return
	 */
	public int addFileInfo(List<Map<String, String>> fileInfoList, String filePath, String hash, String key) {
		// Appends one key/file/hash map without checking its values and always returns 1.
		Map<String, String> objMap = new HashMap<String, String>();
		objMap.put("key", key);
		objMap.put("file", filePath);
		objMap.put("hash", hash);
		fileInfoList.add(objMap);
		return 1;
	}

	/**
	 * getProjectGroupFileInfos.
	 * 
	 * @param param
	 * @return
	 * @throws IOException
	 */
	public Map<String, Map<String, String>> getProjectGroupFileInfos(Map<String, List<Map<String, String>>> param) throws IOException {
		JSONObject jsonReturn = null;
		try {
			// Same reply handling as getFileInfos at a different path, with five more fields per
			// entry, covering group, analysis start time and user.
			jsonReturn = getJsonByJson("/projectGroup/fileInfos", param);
			JSONArray jsonList_result = jsonReturn.getJSONArray("result");
			Map<String, Map<String, String>> mappedResult = new HashMap<String, Map<String, String>>();
			JSONObject jsonObject_element = null;
			Map<String, String> temp_map = null;

			for (int i = 0; i < jsonList_result.size(); i++) {
				jsonObject_element = (JSONObject) jsonList_result.get(i);
				temp_map = new HashMap<String, String>();
				temp_map.put("hash", jsonObject_element.getString("hash"));
				temp_map.put("file", jsonObject_element.getString("file"));
				temp_map.put("url", jsonObject_element.getString("url"));
				temp_map.put("certifiedCode", jsonObject_element.getString("certifiedCode"));
				temp_map.put("lv1", jsonObject_element.getString("lv1"));
				temp_map.put("lv2", jsonObject_element.getString("lv2"));
				temp_map.put("lv3", jsonObject_element.getString("lv3"));
				temp_map.put("lv4", jsonObject_element.getString("lv4"));
				temp_map.put("lv5", jsonObject_element.getString("lv5"));
				temp_map.put("projectGroupId", jsonObject_element.getString("projectGroupId"));
				temp_map.put("topParentProjectGroupId", jsonObject_element.getString("topParentProjectGroupId"));
				temp_map.put("topParentProjectGroupName", jsonObject_element.getString("topParentProjectGroupName"));
				temp_map.put("analysisStartedTime", jsonObject_element.getString("analysisStartedTime"));
				temp_map.put("sparrowUserId", jsonObject_element.getString("sparrowUserId"));
				mappedResult.put(jsonObject_element.getString("key"), temp_map);
			}

			return mappedResult;
		} catch (IOException e) {
			throw e;
		}
	}

	/**
	 * ping.
	 * 
	 * @return
	 */
	@Deprecated
	public boolean ping() {
		// Kept only as an alias that delegates to connect.
		return connect();
	}

	/**
	 * connect.
	 * 
	 * @return
	 */
	public boolean connect() {
		try {
			// True only if the reply's result field is true; a null reply or an IOException gives
			// false.
			JSONObject obj = getJsonByText("/connect");
			if (obj == null)
				return false;
			else {
				return obj.getBoolean("result");
			}
		} catch (IOException e) {
			logger.error(e, e);
		}
		return false;
	}

}
