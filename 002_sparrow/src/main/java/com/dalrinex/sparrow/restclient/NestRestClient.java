/*
 * Client for a remote REST server. Each public method builds a request path plus either query text
 * or a map sent as a JSON body, calls the inherited getJsonByText or getJsonByJson, and converts
 * the returned JSONObject into maps, lists, DTOs or plain values. Most methods log an IOException
 * and return null, false, -1 or a partly filled object; getFileInfos is the exception and rethrows
 * it. The only instance state is an exclusion pattern set, loaded once at construction, and a hash
 * algorithm choice. addFileInfo uses both to filter local files and hash them into request
 * entries.
 */
package com.dalrinex.sparrow.restclient;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.json.WhistleJsonParser;
import com.dalrinex.sparrow.commons.util.NetAddressUtil;
import com.dalrinex.sparrow.commons.util.WildcardMather;
import com.dalrinex.sparrow.commons.util.hash.SHA1HashGenerator;
import com.dalrinex.sparrow.commons.util.hash.SHA256HashGenerator;
import com.dalrinex.sparrow.license.LicenseInfoDto;
import com.dalrinex.sparrow.nest.rmi.dao.vo.CheckerReferenceVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.DefectDefinitionVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectUserVo;
import com.dalrinex.sparrow.restclient.dto.AuthResultDto;
import com.dalrinex.sparrow.whistle.message.ErrorMessage;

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
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLException;

import net.sf.json.JSONArray;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.client.ClientProtocolException;

public class NestRestClient extends RestClient {

	/**
	 * Selectors for hashAlgo. Zero is also the int field default, so constructors that take no
	 * hashAlgo leave the client hashing with SHA-256.
	 */
	public static final int HASH_SHA256 = 0;
	public static final int HASH_SHA1 = 1;
	
	/**
	 * Lower-cased patterns read from the extInfoFile. It stays null when one of the constructors
	 * without an extInfoFile argument is used.
	 */
	private Set<String> excludeFileSet;

	/**
	 * Read only by addFileInfo. Any value other than the two constants leaves the hash null, so
	 * every addFileInfo call then returns -2.
	 */
	private int hashAlgo;
	
	public NestRestClient(String url) {
		super(url);
	}
	
	public NestRestClient(String url, boolean sparrowSsl) {
		super(url, sparrowSsl);
	}
	
	/**
	 * Takes the SSL flag from SparrowConfigurer instead of asking the caller for it.
	 */
	public NestRestClient(String url, String extInfoFile) {
		this(url, SparrowConfigurer.isSparrowSsl(), extInfoFile);
	}
	
	public NestRestClient(String url, boolean sparrowSsl, String extInfoFile) {
		super(url, sparrowSsl);
		excludeFileSet = getFileContentSet(extInfoFile);
	}
	
	public NestRestClient(String url, String extInfoFile, int hashAlgo) {
		this(url, SparrowConfigurer.isSparrowSsl(), extInfoFile, hashAlgo);
	}
	
	/**
	 * Delegates first so the exclusion set is loaded, then overwrites the default hash selector.
	 */
	public NestRestClient(String url, boolean sparrowSsl, String extInfoFile, int hashAlgo) {
		this(url, sparrowSsl, extInfoFile);
		this.hashAlgo = hashAlgo;
	}
	
	// Reads non-empty, non-comment lines of the file as lower-case patterns
	private Set<String> getFileContentSet(String filename) {
		Set<String> set = new HashSet<>();
		File file = new File(filename);
		// A missing file yields an empty set, so no path is excluded.
		if (!file.exists()) return set;
		
		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		
		try {
			fis = new FileInputStream(file);
			// Decodes the file explicitly as UTF-8, so patterns with non-ASCII characters do not
			// depend on the platform charset.
			isr = new InputStreamReader(fis, "UTF-8");
			br = new BufferedReader(isr);
			String line = null;
			while ((line = br.readLine()) != null) {
				line = line.trim();
				// The line is trimmed before the "#" test, so indented comment lines are skipped
				// too.
				if (line.startsWith("#")) continue;
				if (StringUtils.isEmpty(line)) continue;
				set.add(line.toLowerCase());
			}
			
		} catch (Exception e) {
			// Any exception, including one partway through reading, is only logged; the lines
			// already added are kept and returned.
			logger.error(e);
		} finally {
			// Each stream is closed in its own try, so a failure closing the reader still lets the
			// underlying streams be closed.
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException e1) {
				logger.error(e1);
			}
			try {
				if (isr != null) {
					isr.close();
				}
			} catch (IOException e1) {
				logger.error(e1);
			}
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e1) {
				logger.error(e1);
			}
		}
		
		return set;
	}

	public List<String> addProject(String language, String name, String manager, String msgLang) {
		// Shortest form: no project group, no comments, no checker group or library, UTF-8
		// encoding, no scan limit, and the codes "I" and "g" for annotation and sharing.
		return addProject(language, null, name, null, null, null, "UTF-8", null, "I", "g", manager, msgLang);
	}
	
	public List<String> addProject(String language, String projectGroupId, String name, String comments
			, String encoding, String maxScans, String manager, String msgLang) {
		// Same fixed annotation and share codes as the short form, but the caller supplies group,
		// comments, encoding and scan limit.
		return addProject(language, projectGroupId, name, comments, null, null, encoding, maxScans, "I", "g", manager, msgLang);
	}
	
	public List<String> addProject(String language, String projectGroupId, String name, String comments
			, String checkerGroupId, String extendedLibraryId, String encoding, String maxScans, String defectAnnotationCode, String projectShareCode, String manager, String msgLang) {
		JSONObject jsonObject = null;
		// Every field is put into the map even when null; the map is then sent as the JSON body.
		Map<String, String> map = new HashMap<String, String>();
		map.put("language", language);
		map.put("projectGroupId", projectGroupId);
		map.put("name", name);
		map.put("comments", comments);
		map.put("checkerGroupId", checkerGroupId);
		map.put("extendedLibraryId", extendedLibraryId);
		map.put("encoding", encoding);
		map.put("maxScans", maxScans);
		map.put("defectAnnotationCode", defectAnnotationCode);
		map.put("projectShareCode", projectShareCode);
		map.put("manager", manager);
		try {
			jsonObject = getJsonByJson("/project/add", map);
			// The server's "errors" array is converted to strings; null is returned only when the
			// request throws an IOException.
			return new ArrayList<String>(JSONArray.toCollection(jsonObject.getJSONArray("errors")));
		} catch (IOException e) {
			logger.error(e, e);
		}
		return null;
	}
	
	public Integer getProjectLastScanId(String name) {
		// The project name is appended to the path as given, with no encoding.
		String url = "/project/get/" + name;
		
		JSONObject jsonObject = null;
		Integer scanId = null;
		try {
			jsonObject = getJsonByText(url);
			Object result = jsonObject.get("scanId");
			// The cast assumes the server sends scanId as a JSON integer; an absent key leaves the
			// result null.
			if (result != null) scanId = (Integer)result;
		} catch (IOException e) {
			logger.error(e, e);
		}
		
		return scanId;
	}
	
	@SuppressWarnings("unchecked")
	public List<Map<String, String>> getProjectGroupList() {
		String url = "/projectGroupList";
		
		JSONObject jsonObject = null;
		List<Map<String, String>> resultList = null;
		try {
			jsonObject = getJsonByText(url);
			// Expects a response shaped like {"list":{"projectGroups":[...]}}.
			JSONObject list = jsonObject.getJSONObject("list");
			
			JSONArray projectGroups = list.getJSONArray("projectGroups");
			
			resultList = new ArrayList<Map<String, String>>();
			JSONObject jo = null;
			Map<String, String> map = null;
			for (int i = 0, j = projectGroups.size(); i < j; i++) {
				jo = (JSONObject)projectGroups.get(i);
				// Each group becomes a flat map holding six string fields from its JSON object.
				map = new HashMap<String, String>();
				map.put("projectGroupId", jo.getString("projectGroupId"));
				map.put("projectGroupName", jo.getString("projectGroupName"));
				map.put("parentProjectGroupId", jo.getString("parentProjectGroupId"));
				map.put("description", jo.getString("description"));
				map.put("clangCheckerGroupId", jo.getString("clangCheckerGroupId"));
				map.put("javaCheckerGroupId", jo.getString("javaCheckerGroupId"));
				resultList.add(map);
			}
			
		} catch (IOException e) {
			logger.error(e, e);
		}
		
		return resultList;
	}
	
	public Map<String, String> getProjectGroup(String projectGroupId) {
		String url = "/projectGroup";
		// The id is sent as raw query text without encoding.
		String params = "projectGroupId=" + projectGroupId;
		
		JSONObject jsonObject = null;
		Map<String, String> resultMap = null;
		
		try {
			jsonObject = getJsonByText(url, params);
			JSONObject jo = jsonObject.getJSONObject("projectGroup");
			
			// The map is created before the fields are read, so a failure while reading them can
			// still return a partly filled map.
			resultMap = new HashMap<String, String>();
			resultMap.put("projectGroupId", jo.getString("projectGroupId"));
			resultMap.put("projectGroupName", jo.getString("projectGroupName"));
			resultMap.put("parentProjectGroupId", jo.getString("parentProjectGroupId"));
			resultMap.put("description", jo.getString("description"));
			resultMap.put("clangCheckerGroupId", jo.getString("clangCheckerGroupId"));
			resultMap.put("javaCheckerGroupId", jo.getString("javaCheckerGroupId"));
			
		} catch (IOException e) {
			logger.error(e, e);
		} catch (IllegalArgumentException e) {
			logger.error(e, e);
		}
		
		return resultMap;
	}
	
	public Map<String, String> getCheckerGroupItems(String language) {
		String url = "/checkerGroupItems";
		String params = "language=" + language;
		
		JSONObject jsonObject = null;
		Map<String, String> resultMap = null;
		
		try {
			jsonObject = getJsonByText(url, params);
			JSONObject items = jsonObject.getJSONObject("items");
			
			// LinkedHashMap keeps the items in the order the JSON object's key iterator yields
			// them.
			resultMap = new LinkedHashMap<String, String>();
			
			Iterator<String> it = items.keys();
			String key = null;
			String value = null;
			
			while (it.hasNext()) {
				key = it.next();
				// The cast requires every item value to be a JSON string.
				value = (String)items.get(key);
				resultMap.put(key, value);
			}
		} catch (IOException e) {
			logger.error(e, e);
		} catch (IllegalArgumentException e) {
			logger.error(e, e);
		}
		
		return resultMap;
	}
	
	/**
	 * Same lookup pattern as getCheckerGroupItems, but against the extended-library endpoint. It
	 * returns an ordered map of item keys to string values.
	 */
	public Map<String, String> getExtendedLibraryItems(String language) {
		String url = "/extendedLibraryItems";
		String params = "language=" + language;
		
		JSONObject jsonObject = null;
		Map<String, String> resultMap = null;
		
		try {
			jsonObject = getJsonByText(url, params);
			JSONObject items = jsonObject.getJSONObject("items");
			
			// Insertion order follows the JSON key iterator, so callers see the server's ordering.
			resultMap = new LinkedHashMap<String, String>();
			
			Iterator<String> it = items.keys();
			String key = null;
			String value = null;
			
			while (it.hasNext()) {
				key = it.next();
				value = (String)items.get(key);
				resultMap.put(key, value);
			}
		} catch (IOException e) {
			logger.error(e, e);
		} catch (IllegalArgumentException e) {
			logger.error(e, e);
		}
		
		return resultMap;
	}
	
	/**
	 * Queries the user list with a single id. Any non-empty answer counts as existing, and a
	 * failed request (null) counts as not existing.
	 */
	public boolean existUserId(String userId) {
		List<Map<String, String>> resultMap = null;
		List<String> userIds = new ArrayList<String>();
		userIds.add(userId);
		resultMap = this.getUserList(userIds);
		if (resultMap != null && !resultMap.isEmpty()) return true;
		return false;
	}
	
	public List<Map<String, String>> getUserList() {
		// Sends an empty id list; the server decides what an empty filter returns.
		return getUserList(new ArrayList<String>());
	}
	
	@SuppressWarnings("unchecked")
	public List<Map<String, String>> getUserList(List<String> userIds) {
		String url = "/user/list";
		
		// Builds a body of the form {"list":[id1,id2,...]}, preserving the caller's order.
		Map<String, List<String>> paramMap = new HashMap<String, List<String>>();
		List<String> listMap = new ArrayList<String>();
		paramMap.put("list", listMap);
		for (String userId : userIds) {
			listMap.add(userId);
		}
		
		JSONObject jsonObject = null;
		List<Map<String, String>> resultList = null;
		try {
			jsonObject = getJsonByJson(url, paramMap);
			JSONArray list = jsonObject.getJSONArray("list");
			
			resultList = new ArrayList<Map<String, String>>();
			JSONObject jo = null;
			Map<String, String> m = null;
			// Each user is reduced to five string fields: name, id, comments, email and role code.
			for (int i = 0, j = list.size(); i < j; i++) {
				jo = (JSONObject)list.get(i);
				m = new HashMap<String, String>();
				m.put("name", jo.getString("name"));
				m.put("sparrowUserId", jo.getString("sparrowUserId"));
				m.put("comments", jo.getString("comments"));
				m.put("email", jo.getString("email"));
				m.put("roleCode", jo.getString("roleCode"));
				resultList.add(m);
			}
			
		} catch (IOException e) {
			logger.error(e, e);
		}
		
		return resultList;
	}
	
	/**
	 * Returns either a single "errorMsg" entry or a map from each determinant to its
	 * DefectDefinitionVo. It returns null when the request fails.
	 */
	public Map<String, Object> defectAnnotationDownload(String projectName, String msgLang) {
		String url = "/defect/annotation/download";
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("name", projectName);
		paramMap.put("msgLang", msgLang);
		
		JSONObject jsonObject = null;
		Map<String, Object> resultMap = null;
		try {
			jsonObject = getJsonByJson(url, paramMap);
			JSONObject result = jsonObject.getJSONObject("result");
			Object errorMsg = result.get("errorMsg");
			resultMap = new HashMap<String, Object>();
			if (errorMsg != null) {
				resultMap.put("errorMsg", errorMsg);
			} else {
				DefectDefinitionVo vo = null;
				JSONObject jo = null;
				JSONArray jsonArray = result.getJSONArray("list");
				for (int i = 0; i < jsonArray.size(); i++) {
					jo = (JSONObject)jsonArray.get(i);
					vo = new DefectDefinitionVo();
					// Each field is read with toString, so a non-string JSON value is stored as
					// its text form.
					vo.setDeterminant(jo.get("determinant").toString());
					vo.setClassificationCode(jo.get("classificationCode").toString());
					vo.setPriorityCode(jo.get("priorityCode").toString());
					vo.setOwner(jo.get("owner").toString());
					vo.setComments(jo.get("comments").toString());
					vo.setAuthor(jo.get("author").toString());
					// Entries are keyed by determinant, so a later entry with the same determinant
					// replaces an earlier one.
					resultMap.put(vo.getDeterminant(), vo);
				}
			}
		} catch (IOException e) {
			logger.error(e, e);
		}
		
		return resultMap;
	}
	
	/**
	 * The caller's map is sent unchanged as the JSON body. The reply is reduced to either
	 * "errorMsg" or "successCount".
	 */
	public Map<String, Object> defectAnnotationUpload(Map<String, Object> map) {
		String url = "/defect/annotation/upload";
		JSONObject jsonObject = null;
		Map<String, Object> resultMap = null;
		try {
			jsonObject = getJsonByJson(url, map);
			JSONObject result = jsonObject.getJSONObject("result");
			resultMap = new HashMap<String, Object>();
			
			Object errorMsg = result.get("errorMsg");
			if (errorMsg != null) {
				resultMap.put("errorMsg", errorMsg);
			} else {
				resultMap.put("successCount", result.get("successCount"));
			}
		} catch (IOException e) {
			logger.error(e, e);
		}
		
		return resultMap;
	}
	
	public int getRmiPort() {
		String url = "/rmi/port";
		
		JSONObject jsonObject = null;
		// -1 marks failure, covering both an I/O error and a null response.
		int port = -1;
		try {
			jsonObject = getJsonByText(url);
			if (jsonObject != null) {
				port = jsonObject.getInt("port");
			}
		} catch (IOException e) {
			logger.error(e, e);
		}
		
		return port;
	}
	
	public boolean isFileHashUnixLinesep() {
		String url = "/file/HashUnixLinesep";
		
		JSONObject jsonObject = null;
		// Defaults to false when the server cannot be reached or returns nothing.
		boolean result = false;
		try {
			jsonObject = getJsonByText(url);
			if (jsonObject != null) {
				result = jsonObject.getBoolean("result");
			}
		} catch (IOException e) {
			logger.error(e, e);
		}
		
		return result;
	}
	
	public boolean logout(String dataCategory, String userId) {
		String url = "/logout";
		Map<String, String> map = new HashMap<String, String>();
		map.put("dataCategory", dataCategory);
		map.put("userId", userId);
		
		JSONObject jsonObject = null;
		try {
			jsonObject = getJsonByJson(url, map);
			if (jsonObject == null) return false;
			Object result = jsonObject.get("result");
			// Compares the text form, so both a JSON boolean true and the string "true" count as
			// success.
			if (result != null && result.toString().equals("true")) return true;
		} catch (IOException e) {
			logger.error(e, e);
		}
		
		return false;
	}
	
	public AuthResultDto login(String userId, String password, String msgLang) {
		// Uses the default data category "UR".
		return login("UR", userId, password, msgLang);
	}
	
	public AuthResultDto login(String dataCategory, String userId, String password, String msgLang) {
		String url = "/login";
		// The local MAC address and computer name are sent along with the credentials.
		NetAddressUtil util = new NetAddressUtil();
		Map<String, String> map = new HashMap<String, String>();
		map.put("macAddress", util.getMacAddress());
		map.put("computerName", util.getComputerName());
		map.put("dataCategory", dataCategory);
		map.put("userId", userId);
		map.put("password", password);
		map.put("msgLang", msgLang);
		
		JSONObject jsonObject = null;
		AuthResultDto authResultDto = null;
		
		try {
			jsonObject = getJsonByJson(url, map);
			if (jsonObject == null) return null;
			JSONObject result = jsonObject.getJSONObject("result");
			
			// json-lib can return a JSONObject that stands for JSON null; in that case, as with a
			// missing result, the method returns null.
			if (result != null && !result.isNullObject()) {
				authResultDto = new AuthResultDto();
				authResultDto.setCode(result.getInt("code"));
				authResultDto.setMsg(result.get("msg").toString());
			}
		} catch (ClientProtocolException e) {
			logger.error(e, e);
			authResultDto = new AuthResultDto();
			authResultDto.setCode(-2001);
			authResultDto.setMsg(ErrorMessage.getInstance().get(Integer.valueOf(-2000)));
		} catch (SSLException e) {
			logger.error(e, e);
			authResultDto = new AuthResultDto();
			authResultDto.setCode(-2000);
			authResultDto.setMsg(ErrorMessage.getInstance().get(Integer.valueOf(-2001)));
		}
		catch (IOException e) {
			// Any other I/O failure is logged, and authResultDto stays null.
			logger.error(e, e);
		}
		
		return authResultDto;
	}
	
	public LicenseInfoDto getLicense(String userId, String language, String msgLang) {
		String url = "/license";
		NetAddressUtil util = new NetAddressUtil();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("macAddress", util.getMacAddress());
		map.put("computerName", util.getComputerName());
		map.put("language", language);
		map.put("msgLang", msgLang);
		
		JSONObject jsonObject = null;
		// The DTO is created up front, so a failed request returns an empty license object rather
		// than null.
		LicenseInfoDto license = new LicenseInfoDto();
		
		try {
			jsonObject = getJsonByJson(url, map);
			JSONObject result = jsonObject.getJSONObject("result");
			license.setDateFrom(result.get("from").toString());
			license.setDateTo(result.get("to").toString());
			license.setMaxLine(result.getInt("line"));
			license.setCode(result.getInt("code"));
			// The message is read through the inherited getString helper rather than by calling
			// toString directly.
			license.setMsg(getString(result, "msg"));
		} catch (IOException e) {
			logger.error(e, e);
		}
		
		return license;
	}
	
	public boolean isLicenseCheck(String language) {
		String url = "/licenseCheck";
		NetAddressUtil util = new NetAddressUtil();
		Map<String, String> map = new HashMap<String, String>();
		// Sends the same machine identity fields as login, together with the language to check.
		map.put("macAddress", util.getMacAddress());
		map.put("computerName", util.getComputerName());
		map.put("language", language);
		
		JSONObject jsonObject = null;
		
		try {
			jsonObject = getJsonByJson(url, map);
			if (jsonObject == null) return false;
			return jsonObject.getBoolean("result");
		} catch (IOException e) {
			logger.error(e, e);
		}
		
		return false;
	}
	
	public boolean isUploadZip() {
		String url = "/whistle/uploadZip";
		
		JSONObject jsonObject = null;
		
		try {
			// A GET with no parameters; the server's boolean result is passed straight through.
			jsonObject = getJsonByText(url);
			if (jsonObject == null) return false;
			return jsonObject.getBoolean("result");
		} catch (IOException e) {
			logger.error(e, e);
		}
		
		return false;
	}

	@SuppressWarnings("unchecked")
	public Map<String, Map<String, String>> getFileInfos(Map<String, List<Map<String, String>>> map) throws IOException {
		String url = "/fileInfos";
		JSONObject jsonObject = null;
		Map<String, Map<String, String>> listMap = null;
		
		try {
			jsonObject = getJsonByJson(url, map);
			JSONArray jsonArray = jsonObject.getJSONArray("result");
			
			listMap = new HashMap<String, Map<String, String>>();
			JSONObject jo = null;
			Map<String, String> dataMap = null;
			for (int i = 0, j = jsonArray.size(); i < j; i++) {
				jo = (JSONObject)jsonArray.get(i);
				// Each returned entry keeps its hash, file name, url, certified code and the five
				// lv fields as strings.
				dataMap = new HashMap<String, String>();
				dataMap.put("hash", jo.getString("hash"));
				dataMap.put("file", jo.getString("file"));
				dataMap.put("url", jo.getString("url"));
				dataMap.put("certifiedCode", jo.getString("certifiedCode"));
				dataMap.put("lv1", jo.getString("lv1"));
				dataMap.put("lv2", jo.getString("lv2"));
				dataMap.put("lv3", jo.getString("lv3"));
				dataMap.put("lv4", jo.getString("lv4"));
				dataMap.put("lv5", jo.getString("lv5"));
				
				// The outer map is keyed by each entry's "key" field; a duplicate key keeps the
				// last entry.
				listMap.put(jo.getString("key"), dataMap);
			}
		} catch (IOException e) {
			throw e;
		}
		
		return listMap;
	}
	
	/**
	 * Return codes are -3 for an excluded path, -1 for a missing file, -2 when no hash was
	 * produced, and 1 when the entry was added through the four-argument overload.
	 */
	public int addFileInfo(List<Map<String, String>> listMap, String filepath, String key) {
		// The exclusion check runs before the existence check, so an excluded path returns -3 even
		// if the file does not exist.
		if (WildcardMather.match(filepath.toLowerCase(), excludeFileSet)) return -3;// exclude!
		
		File file = new File(filepath);
		if (!file.exists()) return -1;// no file!
		
		String hash = null;
		// The hash is computed over the file's contents with the generator chosen by hashAlgo.
		if (hashAlgo == HASH_SHA256) {
			hash = new SHA256HashGenerator().getValue(file);
		} else if (hashAlgo == HASH_SHA1) {
			hash = new SHA1HashGenerator().getValue(file);
		}
			
		if (StringUtils.isEmpty(hash)) return -2;// no hash!
		
		return addFileInfo(listMap, filepath, hash, key);
	}
	
	/**
	 * Appends a {key, file, hash} map to the caller's list, mutating it, and returns 1 on every
	 * call.
	 */
	public int addFileInfo(List<Map<String, String>> listMap, String file, String hash, String key) {
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("key", key);
		dataMap.put("file", file);
		dataMap.put("hash", hash);
		listMap.add(dataMap);
		
		return 1;
	}
	
	public List<String> getFileNameDueDau(int dueDay, List<String> listFileName) {
		String url = "/file/nameListDueDay";
		JSONObject jsonObject = null;
		List<String> resultList = null;

		try {
			// LinkedHashMap keeps dueDay ahead of listFileName in the JSON body; dueDay is sent as
			// text, for example 7 becomes "7".
			Map<String, Object> parametaMap = new LinkedHashMap<String, Object>();
			parametaMap.put("dueDay", dueDay + "");
			parametaMap.put("listFileName", listFileName);
			jsonObject = getJsonByJson(url, parametaMap);
			if (jsonObject != null) {
				JSONArray jsonArray = jsonObject.getJSONArray("result");
				// resultList stays null when the response or its result array is missing;
				// otherwise each element is cast to String.
				if (jsonArray != null) {
					resultList = new ArrayList<String>();
					for (Object o : jsonArray) {
						resultList.add((String)o);
					}
				}
			}
		} catch (IOException e) {
			logger.error(e, e);
		}
		return resultList;
	}
	
	@SuppressWarnings("unchecked")
	public Map<String, String> getLastScanInfo(String projectName) {
		String url = "/scan/get/last/" + projectName;
		
		JSONObject jsonObject = null;
		Map<String, String> retMap = null;
		Map<String, String> resultMap = null;
		try {
			jsonObject = getJsonByText(url);
			if(jsonObject == null) {
				return null;
			}
			// json-lib's JSONObject implements Map, so the nested result object can be cast
			// directly; its values must be strings for the copy below.
			resultMap = (Map<String, String>)jsonObject.get("result");
			if(resultMap == null) {
				return null;
			}
	
			// Copying into a LinkedHashMap detaches the result from the JSON object and keeps its
			// key order.
			retMap = new LinkedHashMap<String, String>();
			for(Object key : resultMap.keySet()) {
				retMap.put((String)key, (String)resultMap.get(key));
			}
			
		} catch (IOException e) {
			logger.error(e, e);
			return null;
		}
		
		return retMap;
	}
	
	@SuppressWarnings("unchecked")
	public Map<String, List<String>> getExcludePathFunc(String projectName) {
		String url = "/getExcludePathFunc";
		String params = "projectName=" + projectName;
		
		JSONObject jsonObject = null;
		List<String> listValue = null;
		Map<String, List<String>> retMap = null;
		Map<String, List<String>> resultMap = null;
		try {
			jsonObject = getJsonByText(url, params);
			if(jsonObject == null) {
				return null;
			}
			
			Object resultObject = jsonObject.get("result");
			// json-lib returns JSONNull rather than Java null for a JSON null, so both cases are
			// checked before the cast.
			if (resultObject == null || resultObject instanceof JSONNull) {
				return null;
			}
			
			// Each value is a JSONArray, which implements List; the lists are reused in the
			// returned map rather than copied.
			resultMap = (Map<String, List<String>>)jsonObject.get("result");
			if(resultMap == null) {
				return null;
			}
	
			retMap = new LinkedHashMap<String, List<String>>();
			for(Object key : resultMap.keySet()) {
				listValue = (List<String>)resultMap.get(key);
				retMap.put((String)key, listValue);
			}
		} catch (IOException e) {
			logger.error(e, e);
			return null;
		} catch (IllegalArgumentException e) {
			logger.error(e, e);
			return null;
		}
		
		return retMap;
	}
	
	public String getDefectListCsv(String sparrowUserId, String scanId) {
		String url = "/getDefectListCsv";
		// Both values are joined with "&" and sent as raw query text, with no encoding.
		String params = "sparrowUserId=" + sparrowUserId + "&" + "scanId=" + scanId;
		
		JSONObject jsonObject = null;
		String retStr = null;
		Object result;
		try {
			jsonObject = getJsonByText(url, params);
			if(jsonObject == null) {
				return null;
			}
			
			Object resultObject = jsonObject.get("result");
			if (resultObject == null || resultObject instanceof JSONNull) {
				return null;
			}
			
			// Any non-null result is returned through toString, so the server may send the CSV as
			// a string or any other JSON value.
			result = jsonObject.get("result");
			if(result == null) {
				return null;
			}
			retStr = result.toString();
		} catch (IOException e) {
			logger.error(e, e);
			return null;
		} catch (IllegalArgumentException e) {
			logger.error(e, e);
			return null;
		}
		
		return retStr;
	}
	
	public void saveDefectListCsv(String sparrowUserId, String scanId) {
		String url = "/saveDefectListCsv";
		String params = "sparrowUserId=" + sparrowUserId + "&" + "scanId=" + scanId;
		
		try {
			// Only asks the server to save the CSV. The response is ignored, and failures are only
			// logged.
			getJsonByText(url, params);
		} catch (IOException e) {
			logger.error(e, e);
		}
	}
	
	@SuppressWarnings("unchecked")
	public List<String> getExcludeCommentRegex(String projectName) {
		String url = "/getExcludeCommentRegex";
		String params = "projectName=" + projectName;
		
		JSONObject jsonObject = null;
		List<String> retList = null;
		List<String> result = null;
		try {
			jsonObject = getJsonByText(url, params);
			if(jsonObject == null) {
				return null;
			}
			
			Object resultObject = jsonObject.get("result");
			if (resultObject == null || resultObject instanceof JSONNull) {
				return null;
			}
			
			// The JSON array is cast to a string list and then copied, so the caller gets a plain
			// ArrayList.
			result = (List<String>)jsonObject.get("result");
			if(result == null) {
				return null;
			}
	
			retList = new ArrayList<String>();
			for(String excludeCommentRegex : result) {
				retList.add(excludeCommentRegex);
			}
		} catch (IOException e) {
			logger.error(e, e);
			return null;
		} catch (IllegalArgumentException e) {
			logger.error(e, e);
			return null;
		}
		
		return retList;
	}
	
	@SuppressWarnings("unchecked")
	public List<JSONObject> getEngineConf(List<String> engineList){
		
		String url = "/engine/conf";
		String params = null;
		StringBuffer sb = new StringBuffer();
		// Joins the engine names with commas, so ["a","b","c"] gives "engineList=a,b,c" and an
		// empty list gives "engineList=".
		for(int i =0; i<engineList.size(); i++){
			sb.append(engineList.get(i));
			if(i < engineList.size()-1)
				sb.append(",");
		}
			
		params = "engineList=" + sb.toString();
		
		JSONObject jsonObject = null;
		List<JSONObject> result = null;
		
		try {
			jsonObject = getJsonByText(url, params);
			if(jsonObject == null) {
				return null;
			}
			
			Object resultObject = jsonObject.get("result");
			if (resultObject == null || resultObject instanceof JSONNull) {
				return null;
			}
			// Returns the JSON array itself as the list, not a copy, so its elements are the
			// json-lib objects.
			result = (List<JSONObject>)jsonObject.get("result");
			if(result == null) {
				return null;
			}
		} catch (IOException e) {
			logger.error(e, e);
			return null;
		}
		
		return result;
		
	}
	
	public String getTargetExt() {
		String url = "/engine/targetExt";
		
		JSONObject jsonObject = null;
		String result = null;
		try {
			jsonObject = getJsonByText(url);
			if(jsonObject == null) {
				return null;
			}
			
			Object resultObject = jsonObject.get("result");
			if (resultObject == null || resultObject instanceof JSONNull) {
				return null;
			}
			
			// The cast requires the result to be a JSON string.
			result = (String)jsonObject.get("result");
			if(result == null) {
				return null;
			}
	
		} catch (IOException e) {
			logger.error(e, e);
			return null;
		}
		
		return result;
	}
	
	public String getJniMemory(String cProjectName) {
		String url = "/engine/jniMemory";
		String params = "projectName=" + cProjectName;
		
		JSONObject jsonObject = null;
		
		String retStr = null;
		Object result;
		try {
			jsonObject = getJsonByText(url, params);
			if(jsonObject == null) {
				return null;
			}
			
			Object resultObject = jsonObject.get("result");
			if (resultObject == null || resultObject instanceof JSONNull) {
				return null;
			}
			
			result = jsonObject.get("result");
			if(result == null) {
				return null;
			}
			// toString accepts either a numeric or a string result.
			retStr = result.toString();
		} catch (IOException e) {
			logger.error(e, e);
			return null;
		}
		
		return retStr;
	}
	
	public Boolean getScancnt() {
		String url = "/scancnt";
		
		JSONObject jsonObject = null;
		
		Object result;
		try {
			jsonObject = getJsonByText(url);
			if(jsonObject == null) {
				return null;
			}
			
			Object resultObject = jsonObject.get("result");
			if (resultObject == null || resultObject instanceof JSONNull) {
				return null;
			}
			
			result = jsonObject.get("result");
			// Values that are not Boolean are mapped to null, so callers get true, false or null
			// (unknown).
			if(result == null || !(result instanceof Boolean)) {
				return null;
			}
			return (Boolean)result;
		} catch (IOException e) {
			logger.error(e, e);
			return null;
		}
	}
	
	public String getHyundaiAutoeverReportXml(String scanId) {
		// The scan id is appended to the path; only a string result is returned, and any other
		// type yields null.
		String url = "/scan/hyundaiAutoeverReport/" + scanId;
		
		JSONObject jsonObject = null;
		
		Object result;
		try {
			jsonObject = getJsonByText(url);
			if(jsonObject == null) {
				return null;
			}
			
			Object resultObject = jsonObject.get("result");
			if (resultObject == null || resultObject instanceof JSONNull) {
				return null;
			}
			
			result = jsonObject.get("result");
			if(result == null || !(result instanceof String)) {
				return null;
			}
			return result.toString();
		} catch (IOException e) {
			logger.error(e, e);
			return null;
		}
	}
	
	public String getScanInfoXml(String scanId) {
		String url = "/scan/" + scanId + "/info";
		
		JSONObject jsonObject = null;
		
		Object result;
		try {
			jsonObject = getJsonByText(url);
			if (jsonObject == null) return null;
			
			Object resultObject = jsonObject.get("result");
			if (resultObject == null || resultObject instanceof JSONNull) {
				return null;
			}
			
			result = jsonObject.get("result");
			if (result == null) {
				return null;
			} else {
				return result.toString();
			}
		} catch (IOException e) {
			// Unlike most handlers, this one logs the exception message text alongside the
			// exception.
			logger.error(e.getMessage(), e);
			
			return null;
		}
	}
	
	public String getCheckerGroupReferenceEnable(Integer checkerGroupId, String language) {
		// Both the id and the language are placed in path segments as given; a null id becomes the
		// text "null".
		String url = "/checkerGroup/" + checkerGroupId + "/" + language + "/referenceEnable";
		
		JSONObject jsonObject = null;
		Object result;
		try {
			jsonObject = getJsonByText(url);
			if (jsonObject == null) return null;
			Object resultObject = jsonObject.get("result");
			if (resultObject == null || resultObject instanceof JSONNull) {
				return null;
			}
			
			result = jsonObject.get("result");
			if (result == null) return null;
			
			// Re-parses the result's JSON text as a generic object and writes it back out, so the
			// returned string is produced by WhistleJsonParser rather than by json-lib.
			return WhistleJsonParser.writeValueAsString(WhistleJsonParser.readValue(result.toString(), Object.class));
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
			
			return null;
		}
	}
	
	public String addApprover(Integer projectId, String sparrowUserId, String msgLang) {
		String url = "/project/user/add/approver";
		// Mixed value types are sent as JSON: projectId as a number, the others as strings.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("projectId", projectId);
		map.put("sparrowUserId", sparrowUserId);
		map.put("msgLang", msgLang);
		
		JSONObject jsonObject = null;
		Object result = null;
			
		try {
			jsonObject = getJsonByJson(url, map);
			result = jsonObject.get("result");
			// Returns the result's text form, or null when it is absent or a JSON null.
			if (result == null || result instanceof JSONNull) {
				return null;
			} else {
				return result.toString();
			}
		} catch (IOException e) {
			logger.error(e, e);
		}
			
		return null;
	}
	
	public List<CheckerReferenceVo> getCheckerReferenceList(String language) {
		String url = "/checker/reference/list/" + language;
		
		JSONObject jsonObject = null;
		Object result;
		JSONArray jsonArray;
		try {
			jsonObject = getJsonByText(url);
			result = jsonObject.get("result");
			// A JSON null result means no list, so null is returned.
			if (result instanceof JSONNull) return null;
			
			jsonArray = jsonObject.getJSONArray("result");
			if (jsonArray == null) return null;
			
			// The array is turned back into JSON text and bound to CheckerReferenceVo objects by
			// WhistleJsonParser.
			return WhistleJsonParser.readValueList(jsonArray.toString(), CheckerReferenceVo.class);
		} catch (IOException e) {
			logger.error(e, e);
		}
		
		return null;
	}
	
	public List<ProjectUserVo> getProjectApproverList(Integer projectId) {
		String url = "/project/get/byid/" + projectId + "/approver";
		
		JSONObject jsonObject = null;
		Object result;
		JSONArray jsonArray;
		try {
			jsonObject = getJsonByText(url);
			result = jsonObject.get("result");
			if (result instanceof JSONNull) return null;
			
			// Same handling as the checker reference list, but bound to ProjectUserVo objects.
			jsonArray = jsonObject.getJSONArray("result");
			if (jsonArray == null) return null;
			
			return WhistleJsonParser.readValueList(jsonArray.toString(), ProjectUserVo.class);
		} catch (IOException e) {
			logger.error(e, e);
		}
		
		return null;
	}
	
	public boolean isConfigTwoStepApproval() {
		String url = "/config/two/step/approval";
		
		JSONObject jsonObject = null;
		Object result;
		try {
			jsonObject = getJsonByText(url);
			if (jsonObject == null) return false;
			
			result = jsonObject.get("result");
			if (result == null || result instanceof JSONNull) return false;
			
			
			// The cast expects a JSON boolean; a missing or JSON-null result reads as false.
			return (Boolean)result;
		} catch (IOException e) {
			logger.error(e, e);
		}
		return false;
	}

	public Integer getProjectId(String projectName) {
		String url = "/project/get/id/" + projectName;

		JSONObject jsonObject = null;
		Object result;
		try {
			jsonObject = getJsonByText(url);
			if (jsonObject == null) return null;

			result = jsonObject.get("projectId");
			if (result == null || result instanceof JSONNull) return null;

			// The cast expects projectId to be a JSON integer.
			return (Integer)result;
		} catch (IOException e) {
			logger.error(e, e);
		}
		return null;
	}

	/**
	 * Manual run: lists a project's approvers, adds one approver, then lists them again against a
	 * server on the loopback address.
	 */
	public static void main(String[] args) {
		String sparrowHome = System.getProperty("sparrow.home");
		// The properties are set only when sparrow.home is absent. The home directory is the
		// parent of the working directory, so /opt/app/bin normalizes to /opt/app/.
		if (sparrowHome == null) {
			sparrowHome = FilenameUtils.normalize(System.getProperty("user.dir") + File.separator + ".." + File.separator);
			System.setProperty("sparrow.home", sparrowHome);
			System.setProperty("java.security.policy", sparrowHome + "whistle\\conf\\policy");
			System.setProperty("log4j.configuration", "file:" + sparrowHome + "whistle\\conf\\log4j-whistle.properties");
			System.setProperty("sparrow.configuration", sparrowHome + File.separator + "sparrow.properties");
		}
		
		NestRestClient nestRestClient = new NestRestClient("127.0.0.1:4444");
		List<ProjectUserVo> list = nestRestClient.getProjectApproverList(62);
		for (ProjectUserVo vo : list) {
			System.out.println(vo.getSparrowUserId() + " " + vo.getUserName() + ": " + vo.getProjectRoleCode());
		}
		System.out.println("================");
		// Prints the server's result text, or null, for adding the approver using the configured
		// language.
		System.out.println("result : " + nestRestClient.addApprover(62, "admin4", SparrowConfigurer.getLanguage()));
		// Re-reads the approver list so the output shows whether the add took effect.
		list = nestRestClient.getProjectApproverList(62);
		for (ProjectUserVo vo : list) {
			System.out.println(vo.getSparrowUserId() + " " + vo.getUserName() + ": " + vo.getProjectRoleCode());
		}
			
		System.out.println("end");
	}
}
