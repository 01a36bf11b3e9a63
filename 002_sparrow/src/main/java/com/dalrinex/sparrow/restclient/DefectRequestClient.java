/*
 * Sends defect request and cancel calls to a server and fetches lists of defect requests, defect
 * definitions and all defects of a scan, each as one JSON call through getJsonByJson from the
 * RestClient parent. Every method builds a map of string parameters, posts it to a fixed path, and
 * turns the JSON reply into either an error message string or a ResultListDto. A server-side error
 * arrives as an errorMsg field. An IOException is logged and replaced by the message ErrorMessage
 * holds for code -1000, so callers see both kinds of failure in the same way. Only IOException is
 * caught, so other exceptions, such as ones from reading the JSON, reach the caller.
 */
package com.dalrinex.sparrow.restclient;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.json.WhistleJsonParser;
import com.dalrinex.sparrow.nest.rmi.dao.vo.DefectDefinitionVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.DefectRequestVo;
import com.dalrinex.sparrow.restclient.dto.DefectDto;
import com.dalrinex.sparrow.restclient.dto.ResultListDto;
import com.dalrinex.sparrow.whistle.message.ErrorMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

/**
* 이관 요청 Rest client
*
*/
public class DefectRequestClient extends RestClient {

    /**
     * Whether the connection uses SSL is read from SparrowConfigurer once, when the client is
     * built, not on each call.
     */
    public DefectRequestClient(String serverUrl) {
        super(serverUrl, SparrowConfigurer.isSparrowSsl());
    }

    /**
     * 이관 요청
     */
    public String sendDefectRequest(String projectName, String sparrowUserId, String determinant, String userComment, String checkerKey, String fileName, int line, String msgLang) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("projectName", projectName);
        map.put("sparrowUserId", sparrowUserId);
        map.put("determinant", determinant);
        map.put("userComment", userComment);
        map.put("checkerKey", checkerKey);
        map.put("fileName", fileName);
        // Every value in the map is a string; the line number goes through String.valueOf, so 42
        // is sent as "42".
        map.put("line", String.valueOf(line));
        map.put("msgLang", msgLang);

        // Stays null when the server reports no error, so a null return is how callers tell that
        // the request succeeded.
        String errorMsg = null;

        try {
            JSONObject jsonObject = getJsonByJson("/defectRequest/send", map);

            // For send and cancel, errorMsg is read from the top level of the reply, while the
            // list methods read it inside the result object.
            Object obj = jsonObject.get("errorMsg");

            // error 가 있으면 errorMsg값이 존재하게 된다.
            // error 가 없으면 null
            if (obj != null && !(obj instanceof JSONNull)) {
                errorMsg = obj.toString();
            }
        } catch (IOException e) {
            logger.error(e, e);
            // The failure is returned as the message looked up for code -1000 instead of being
            // thrown, so the caller only has to check the returned string.
            errorMsg = ErrorMessage.getInstance().get(Integer.valueOf(-1000));
        }

        return errorMsg;
    }

    /**
     * 이관 취소
     */
    public String cancelDefectRequest(String projectName, String sparrowUserId, String determinant, String msgLang) {
        // Sends only the identifying fields and the language; the reply is handled exactly as in
        // sendDefectRequest.
        Map<String, String> map = new HashMap<String, String>();
        map.put("projectName", projectName);
        map.put("sparrowUserId", sparrowUserId);
        map.put("determinant", determinant);
        map.put("msgLang", msgLang);

        // Same contract as sendDefectRequest: null means the cancel succeeded, otherwise this
        // holds the message text.
        String errorMsg = null;

        try {
            JSONObject jsonObject = getJsonByJson("/defectRequest/cancel", map);

            Object obj = jsonObject.get("errorMsg");

            // error 가 있으면 errorMsg값이 존재하게 된다.
            // error 가 없으면 null
            if (obj != null && !(obj instanceof JSONNull)) {
                errorMsg = obj.toString();
            }
        } catch (IOException e) {
            logger.error(e, e);
            errorMsg = ErrorMessage.getInstance().get(Integer.valueOf(-1000));
        }

        return errorMsg;
    }

    /**
     * 이관 리스트
     */
    public ResultListDto<DefectRequestVo> getDefectRequestList(String projectName, String sparrowUserId, String msgLang) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("projectName", projectName);
        map.put("sparrowUserId", sparrowUserId);
        map.put("msgLang", msgLang);

        // The same DTO is returned in every handled case: with errorMsg set on failure, or with
        // the list set on success, never both.
        ResultListDto<DefectRequestVo> dto = new ResultListDto<DefectRequestVo>();

        try {
            JSONObject jsonObject = getJsonByJson("/defectRequest/list", map);

            // Both the error field and the list are read from the nested result object, not from
            // the top level of the reply.
            JSONObject result = jsonObject.getJSONObject("result");
            Object errorMsg = result.get("errorMsg");

            // error 가 있으면 errorMsg값이 존재하게 된다.
            // error가 없으면 null
            if (errorMsg != null && !(errorMsg instanceof JSONNull)) {
                dto.setErrorMsg(errorMsg.toString());
            } else {
                JSONArray jsonArray = result.getJSONArray("list");
                // The list stays null when there is no array, so a successful DTO can carry a null
                // list rather than an empty one.
                List<DefectRequestVo> list = null;
                if (jsonArray != null) {
                    // Mapping to DefectRequestVo is left to WhistleJsonParser, which reads the
                    // array back from its JSON text.
                    list = WhistleJsonParser.readValueList(jsonArray.toString(), DefectRequestVo.class);
                }
                dto.setList(list);
            }
        } catch (IOException e) {
            logger.error(e, e);
            dto.setErrorMsg(ErrorMessage.getInstance().get(Integer.valueOf(-1000)));
        }

        return dto;
    }

    /**
     * 결함정의서 리스트
     */
    public ResultListDto<DefectDefinitionVo> getDefectDefinitionList(String projectName, String sparrowUserId, String msgLang) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("projectName", projectName);
        map.put("sparrowUserId", sparrowUserId);
        map.put("msgLang", msgLang);

        ResultListDto<DefectDefinitionVo> dto = new ResultListDto<DefectDefinitionVo>();

        try {
            JSONObject jsonObject = getJsonByJson("/defectDefinition/list", map);

            JSONObject result = jsonObject.getJSONObject("result");
            // Error handling matches getDefectRequestList: a present, non-null errorMsg means
            // failure and the list is not read.
            Object errorMsg = result.get("errorMsg");

            // error 가 있으면 errorMsg값이 존재하게 된다.
            // error가 없으면 null
            if (errorMsg != null && !(errorMsg instanceof JSONNull)) {
                dto.setErrorMsg(errorMsg.toString());
            } else {
                JSONArray jsonArray = result.getJSONArray("list");
                // Unlike the request list, each definition is copied field by field, so only the
                // six fields set below reach the caller. An empty array yields an empty list, not
                // null.
                List<DefectDefinitionVo> list = new ArrayList<DefectDefinitionVo>();

                JSONObject jo = null;
                DefectDefinitionVo vo = null;

                for (int i = 0; i < jsonArray.size(); i++) {
                    // Each element is cast to JSONObject, so an array entry of any other kind
                    // throws a ClassCastException, which is not caught here.
                    jo = (JSONObject) jsonArray.get(i);
                    vo = new DefectDefinitionVo();

                    vo.setDeterminant(jo.getString("determinant"));
                    vo.setClassificationCode(jo.getString("classificationCode"));
                    vo.setPriorityCode(jo.getString("priorityCode"));
                    vo.setOwner(jo.getString("owner"));
                    vo.setComments(jo.getString("comments"));

                    vo.setAuthor(jo.getString("author"));

                    list.add(vo);
                }

                dto.setList(list);
            }
        } catch (IOException e) {
            logger.error(e, e);
            dto.setErrorMsg(ErrorMessage.getInstance().get(Integer.valueOf(-1000)));
        }

        return dto;
    }

    /**
     * 전체 결함 조회
     */
    public ResultListDto<DefectDto> getAllDefectList(Integer scanId) {
        Map<String, String> map = new HashMap<String, String>();
        // scanId must not be null, since toString is called on it directly.
        map.put("scanId", scanId.toString());
        map.put("paging", "false");
        // The paging flag is sent as false, and the reply is read below as a single list with no
        // page handling.
        map.put("classificationCb", "true"); // 등록된 결함만...

        ResultListDto<DefectDto> dto = new ResultListDto<DefectDto>();

        try {
            JSONObject jsonObject = getJsonByJson("/getDefectList", map);
            // Unlike the other list methods, the array is read from the top level of the reply and
            // no errorMsg field is checked, so a server error shows up only as an exception or as
            // an empty list.
            JSONArray jsonArray = jsonObject.getJSONArray("list");

            List<DefectDto> list = new ArrayList<DefectDto>();

            JSONObject jo = null;
            DefectDto defectDto = null;

            for (int i = 0; i < jsonArray.size(); i++) {
                jo = (JSONObject) jsonArray.get(i);
                defectDto = new DefectDto();

                defectDto.setDefectId(jo.getString("defectId"));
                defectDto.setDefectId(jo.getString("defectId"));

                // Numeric fields go through toInteger, so a missing, empty or non-numeric value
                // becomes null instead of stopping the whole list.
                defectDto.setDefectSeq(toInteger(jo.getString("defectSeq")));
                defectDto.setScanId(toInteger(jo.getString("scanId")));
                defectDto.setFunc(jo.getString("func"));
                defectDto.setLine(toInteger(jo.getString("line")));
                defectDto.setStatus(jo.getString("status"));
                defectDto.setStatusCode(jo.getString("statusCode"));
                defectDto.setType(jo.getString("type"));
                defectDto.setTypeCode(jo.getString("typeCode"));
                defectDto.setDeterminant(jo.getString("determinant"));

                defectDto.setEngineCode(jo.getString("engineCode"));
                defectDto.setEngineName(jo.getString("engineName")); 
                defectDto.setXmlFile(jo.getString("xmlFile"));
                defectDto.setExp(jo.getString("exp"));

                defectDto.setDetectionTime(jo.getString("detectionTime"));
                defectDto.setJiraIssueKey(jo.getString("jiraIssueKey"));
                defectDto.setRedmineIssueKey(jo.getString("redmineIssueKey"));
                defectDto.setXmlLocalId(jo.getString("xmlLocalId"));
                defectDto.setPath(jo.getString("path"));
                defectDto.setFilename(jo.getString("filename"));
                defectDto.setCodeFile(jo.getString("codeFile"));
                defectDto.setProjectFileId(toInteger(jo.getString("projectFileId")));
                defectDto.setEncoding(jo.getString("encoding"));
                defectDto.setLang(jo.getString("lang"));

                defectDto.setRisk(toInteger(jo.getString("risk")));
                defectDto.setComments(jo.getString("comments"));
                defectDto.setClassification(jo.getString("classification"));
                defectDto.setClassificationCode(jo.getString("classificationCode"));
                defectDto.setPriority(jo.getString("priority"));
                defectDto.setPriorityCode(jo.getString("priorityCode"));
                defectDto.setOwner(jo.getString("owner"));
                defectDto.setProjectId(toInteger(jo.getString("projectId")));
                defectDto.setProjectName(jo.getString("projectName"));
                defectDto.setScanSeq(toInteger(jo.getString("scanSeq")));

                defectDto.setCategory(jo.getString("category"));
                defectDto.setCheckerTypeCode(jo.getString("checkerTypeCode"));
                defectDto.setCheckerReferences(jo.getString("checkerReferences"));
                defectDto.setCheckerType(jo.getString("checkerType"));
                defectDto.setSection(jo.getString("section"));
                defectDto.setLanguage(jo.getString("language"));

                list.add(defectDto);
            }

            dto.setList(list);
        } catch (IOException e) {
            logger.error(e, e);
            dto.setErrorMsg(ErrorMessage.getInstance().get(Integer.valueOf(-1000)));
        }

        return dto;
    }

    /**
     * Parses a decimal string into an Integer. Null or empty input gives null, and so does text
     * that Integer.parseInt rejects, such as "12a" or a value beyond the int range, with the
     * failure logged only at debug level. For example, "42" gives 42.
     */
    private Integer toInteger(String value) {
        Integer result = null;

        try {
            if (StringUtils.isNotEmpty(value)) {
                result = Integer.parseInt(value);
            }
        } catch (Exception e) {
            logger.debug("ConvertUtil.toInteger:" + e);
        }

        return result;
    }
}
