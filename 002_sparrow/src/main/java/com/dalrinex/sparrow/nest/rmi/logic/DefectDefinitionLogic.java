/*
 * Reads and writes defect definitions (status, priority, owner, comments per determinant) through
 * the DAOs. updateDefectDefinition tries an update and falls back to an insert. After any
 * successful write it logs an HTML summary built by getContents through LogLogic. The code label
 * map and the host IP address are computed once and kept on the instance for later calls.
 */
package com.dalrinex.sparrow.nest.rmi.logic;

import com.dalrinex.sparrow.commons.util.NetAddressUtil;
import com.dalrinex.sparrow.commons.util.StringUtil;
import com.dalrinex.sparrow.nest.rmi.dao.DefectDao;
import com.dalrinex.sparrow.nest.rmi.dao.DefectDefinitionDao;
import com.dalrinex.sparrow.nest.rmi.dao.SparrowUserDao;
import com.dalrinex.sparrow.nest.rmi.dao.vo.DefectDefinitionVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.SparrowUserVo;
import com.dalrinex.sparrow.whistle.manager.language.Language;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * defect_definition 테이블에 접근하기 위한 로직.
 */
public class DefectDefinitionLogic {

	private DefectDefinitionDao defectDefinitionDao;
	/**
	 * Lazily filled by makeMapCode. Keys are "c" plus a status code and "p" plus a priority code.
	 */
	private Map<String, String> mapCode;
	private LogLogic logLogic = new LogLogic();
	/**
	 * Resolved on the first successful write and then reused for every later log entry.
	 */
	private String ipAddress;

	public DefectDefinitionLogic() {
		defectDefinitionDao = new DefectDefinitionDao();
	}
	
	/**
	 * Stamps the given project id, converted to int, onto every returned row. A null list from the
	 * DAO is returned as null.
	 */
	public List<DefectDefinitionVo> getDefectDefinition(String projectId) {
		List<DefectDefinitionVo> ddVoList = defectDefinitionDao.selectStatusList(projectId);
		
		if(ddVoList == null){
			return null;
		}
		
		for(DefectDefinitionVo ddVo : ddVoList){
			ddVo.setProjectId(StringUtil.defaultInt(projectId));
		}
		
		return ddVoList;
	}

	public List<String> getDeterminantList(String projectId){
		return new DefectDao().selectDeterminantList(projectId);
	}
	
	/**
	 * Writes each row in order. Author names are cached per author id, and annotation project ids
	 * per project id, to avoid repeated lookups. It stops with false at the first row with project
	 * id 0 or the first failed write; rows already written stay written.
	 */
	@Deprecated
	public boolean addDefectDefinition(List<DefectDefinitionVo> insertData) {
		Map<Integer, Integer> mapAnnotationProjectId = new HashMap<Integer, Integer>();
		Map<String, String> mapUserIdName = new HashMap<String, String>();
		Integer annotationProjectId = null;
		String sparrowUserName = null;
		
		for (DefectDefinitionVo defectDefinitionVo : insertData) {

			if (defectDefinitionVo.getProjectId() == 0) {
				return false;
			}
			sparrowUserName = mapUserIdName.get(defectDefinitionVo.getAuthor());
			if (sparrowUserName == null) {
				SparrowUserVo sparrowUserVo = new SparrowUserDao().getSparrowUser(defectDefinitionVo.getAuthor());
				if (sparrowUserVo != null) {
					sparrowUserName = sparrowUserVo.getName();
					mapUserIdName.put(defectDefinitionVo.getAuthor(), sparrowUserName);
				}
				defectDefinitionVo.setAuthorName(sparrowUserName);
			}
			
			annotationProjectId = mapAnnotationProjectId.get(defectDefinitionVo.getProjectId());
			if (annotationProjectId == null) {
				annotationProjectId = defectDefinitionDao.getAnnotationProjectId(defectDefinitionVo.getProjectId()); 
				mapAnnotationProjectId.put(defectDefinitionVo.getProjectId(), annotationProjectId);
			}
			defectDefinitionVo.setAnnotationProjectId(annotationProjectId);

			if (!updateDefectDefinition(defectDefinitionVo)) {
				return false;
			}
		}
		return true;
	}

	public boolean updateDefectDefinition(DefectDefinitionVo defectDefinitionVo) {
		
		if (defectDefinitionVo == null) {
			return false;
		}

		boolean result = false;
		boolean insert = false;
		// An update that reports false is treated as "no existing row" and followed by an insert.
		// The insert flag tells the log which path was taken.
		if ( defectDefinitionDao.updateDefinition(defectDefinitionVo)) {
			result = true;
		} else {
			result = defectDefinitionDao.insertDefectDefinition(defectDefinitionVo);
			insert = true;
		}
		
        // Nothing is logged when both update and insert fail.
        if(result){
            if(ipAddress == null){
                ipAddress = new NetAddressUtil().getIpAddress();
            }
            logLogic.insertLogDefectDefinition(ipAddress, defectDefinitionVo.getAuthor()
                    , defectDefinitionVo.getDeterminant(), defectDefinitionVo.getAnnotationProjectId()
                    , insert, getContents(defectDefinitionVo));
        }

        return result;
	}
	
	/**
	 * Produces the HTML log text, one "label : value<br/>" per item. User-supplied values are
	 * HTML-escaped, and a "." author, owner or comment is treated as empty.
	 */
	private String getContents(DefectDefinitionVo defectDefinitionVo) {
		makeMapCode();

		StringBuffer sb = new StringBuffer();
		
		// A non-empty defect id is shown as the updater. Otherwise the updater is reported as
		// Eclipse Plugin.
		if(!StringUtils.isEmpty(defectDefinitionVo.getDefectId())){
			sb.append(Language.getInstance().get("updatedBy")).append(" : ").append(StringEscapeUtils.escapeHtml(defectDefinitionVo.getDefectId())).append("<br/>");
		}else{
			// web, eclipse plugin update
			sb.append(Language.getInstance().get("updatedBy")).append(" : Eclipse Plugin<br/>");
		}

		// The author name in parentheses is added only when it was set on the row, for example by
		// addDefectDefinition.
		if(!StringUtils.isEmpty(defectDefinitionVo.getAuthor()) && !".".equals(defectDefinitionVo.getAuthor())){
			if( defectDefinitionVo.getAuthorName() != null){
				sb.append(Language.getInstance().get("author")).append(" : ").append(StringEscapeUtils.escapeHtml(defectDefinitionVo.getAuthor())).append("(").append(StringEscapeUtils.escapeHtml(defectDefinitionVo.getAuthorName())).append(")").append("<br/>");
			}else{
				sb.append(Language.getInstance().get("author")).append(" : ").append(StringEscapeUtils.escapeHtml(defectDefinitionVo.getAuthor())).append("<br/>");
			}
		}

		// The status line is always written. A code not in the map, such as 3 giving key "c3",
		// appends the text "null".
		sb.append(Language.getInstance().get("defectStatus")).append(" : ").append(mapCode.get("c"+defectDefinitionVo.getClassificationCode())).append("<br/>");

		if(!StringUtils.isEmpty(defectDefinitionVo.getPriorityCode())){
			sb.append(Language.getInstance().get("priority")).append(" : ").append(mapCode.get("p"+defectDefinitionVo.getPriorityCode())).append("<br/>");
		}
		if(!StringUtils.isEmpty(defectDefinitionVo.getOwner()) && !".".equals(defectDefinitionVo.getOwner())){
			sb.append(Language.getInstance().get("owner")).append(" : ").append(StringEscapeUtils.escapeHtml(defectDefinitionVo.getOwner())).append("<br/>");
		}
		if(!StringUtils.isEmpty(defectDefinitionVo.getComments()) && !".".equals(defectDefinitionVo.getComments())){
			sb.append(Language.getInstance().get("comments")).append(" : ").append(StringEscapeUtils.escapeHtml(defectDefinitionVo.getComments())).append("<br/>");
		}

		return sb.toString();
	}

	/**
	 * 사용할 상태/우선순위 코드의 이름을 ko 기준으로 매핑한다.
	 */
	private void makeMapCode() {
		// Built once per instance. The code labels are always taken from the "ko" language, while
		// the field labels in getContents use the default language instance.
		if (mapCode == null) {
			mapCode = new HashMap<String, String>();
			
			mapCode.put("c0", Language.getInstance("ko").get("code.Status.Uninspected"));
			mapCode.put("c1", Language.getInstance("ko").get("code.Status.To.be.fixed"));
			mapCode.put("c2", Language.getInstance("ko").get("code.Status.Exclusion"));
			mapCode.put("c4", Language.getInstance("ko").get("code.Status.Pending"));
			mapCode.put("c5", Language.getInstance("ko").get("code.Status.Fixed"));
			mapCode.put("c6", Language.getInstance("ko").get("code.Status.In.progress"));
			mapCode.put("p0", Language.getInstance("ko").get("code.Priority.Undecided"));
			mapCode.put("p1", Language.getInstance("ko").get("code.Priority.Immediate"));
			mapCode.put("p2", Language.getInstance("ko").get("code.Priority.High"));
			mapCode.put("p3", Language.getInstance("ko").get("code.Priority.Medium"));
			mapCode.put("p4", Language.getInstance("ko").get("code.Priority.Low"));		
		}
	}
}
