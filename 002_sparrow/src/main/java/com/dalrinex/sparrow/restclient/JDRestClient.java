/*
 * Reads project groups, projects and checkers from a server as JSON and turns them into ProjectVo,
 * ProjectInfo and CheckerVo objects. Requests go through getJsonByText from the RestClient parent,
 * with parameters written as a query string. Field values pass through three private converters
 * that turn absent or JSON null values into null or 0 and cast any other value. getProject builds
 * on getProjectList, and getCheckerList takes the ProjectInfo that getProject returns. IOException
 * is passed on to the caller by all four public fetch methods.
 */
package com.dalrinex.sparrow.restclient;

import com.dalrinex.sparrow.commons.json.WhistleJsonParser;
import com.dalrinex.sparrow.nest.rmi.dao.vo.CheckerVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectVo;
import com.dalrinex.sparrow.nest.rmi.info.ProjectInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

/**
* Project 정보를 json으로 받기 위해 만든 클래스.
*
*/
public class JDRestClient extends RestClient {

    public JDRestClient(String url) {
        super(url);
    }

    public JDRestClient(String url, boolean isSparrowSsl){
        super(url, isSparrowSsl);
    }
    
    public List<ProjectVo> getProjectGroupList() throws IOException{
        JSONObject jsonObject = getJsonByText("/projectGroupList");

        // Groups sit under list.projectGroups in the reply, one level deeper than the project and
        // checker arrays.
        JSONObject list = jsonObject.getJSONObject("list");
        JSONArray projectGroups = list.getJSONArray("projectGroups");

        JSONObject jo = null;
        ProjectVo projectVo = null;
        List<ProjectVo> projectGroupList = new ArrayList<ProjectVo>();

        for (int i = 0; i < projectGroups.size(); i++) {
            jo = (JSONObject) projectGroups.get(i);
            projectVo = new ProjectVo();
            projectVo.setProjectGroupId(convertInteger(jo.get("projectGroupId")));
            projectVo.setProjectGroupName(convertString(jo.get("projectGroupName")));
            projectVo.setProjectGroupParentId(convertInteger(jo.get("parentProjectGroupId")));
            // Only description is read with getString before conversion; the other fields are read
            // with get.
            projectVo.setProjectGroupDescription(convertString(jo.getString("description")));
            projectGroupList.add(projectVo);
        }
        
        // These two lookups, from id to name and from id to parent id, let each group's path be
        // built from ids alone. When two groups share an id, the later one replaces the earlier
        // one.
        Map<Integer, String> mapIdName = new HashMap<Integer, String>();
        Map<Integer, Integer> mapChildParent = new HashMap<Integer, Integer>();
        for (ProjectVo vo : projectGroupList) {
            mapIdName.put(vo.getProjectGroupId(), vo.getProjectGroupName());
            mapChildParent.put(vo.getProjectGroupId(), vo.getProjectGroupParentId());
        }
        for (ProjectVo vo : projectGroupList) {
            Integer parentId = vo.getProjectGroupParentId();
            StringBuilder groupPath = new StringBuilder();
            groupPath.append("[").append(mapIdName.get(vo.getProjectGroupId())).append("]");
            // Walks up parent ids, putting one "[name] - " in front for each ancestor. For group C
            // under B under A, the path grows from "[C]" to "[B] - [C]" and then "[A] - [B] -
            // [C]". The walk stops when a parent id maps to null, as it does for a root. A parent
            // id missing from the list adds "[null] - " and then stops the walk.
            while(parentId != null) {
                // The three inserts run in reverse order because each one lands at index 0, which
                // together puts "[" + name + "] - " in front of the path.
                groupPath.insert(0, "] - ");
                groupPath.insert(0, mapIdName.get(parentId));
                groupPath.insert(0, "[");
                parentId = mapChildParent.get(parentId);
            }
            vo.setProjectGroupPath(groupPath.toString());
        }
        
        return projectGroupList;
    }

    public List<ProjectVo> getProjectList(String userId, String language) throws IOException{
        // userId and language are joined into the query text exactly as given.
        JSONObject jsonObject = getJsonByText("/project/list", "sparrowUserId=" + userId + "&language=" + language);
        JSONArray list = jsonObject.getJSONArray("list");
        
        List<ProjectVo> projectList = new ArrayList<ProjectVo>();
        
        for (int i = 0; i < list.size(); i++) {
            JSONObject jo = list.getJSONObject(i);
            ProjectVo projectVo = new ProjectVo();
            // The object is added to the list before its fields are set; the list holds the same
            // reference, so the fields set afterwards are visible through it.
            projectList.add(projectVo);
            projectVo.setName(convertString(jo.get("name")));
            // projectId goes through convertInt, so a missing id becomes 0, while a missing
            // checkerGroupId stays null.
            projectVo.setProjectId(convertInt(jo.get("projectId")));
            projectVo.setComments(convertString(jo.get("comments")));
            projectVo.setLanguage(convertString(jo.get("language")));
            projectVo.setCheckerGroupId(convertInteger(jo.get("checkerGroupId")));
        }
        return projectList;
    }
    
    /**
     * Returns null when projectName is null or when no project in the user's list has exactly that
     * name; otherwise the first match is returned. Each call fetches the full project list again.
     */
    public ProjectInfo getProject(String userId, String projectName, String language) throws IOException{
        if(projectName == null){
            return null;
        }
        List<ProjectVo> projectList = getProjectList(userId, language);
        for(ProjectVo projectVo : projectList){
            if(projectName.equals(projectVo.getName())){
                return new ProjectInfo(projectVo);
            }
        }
        return null;
    }
    
    public List<CheckerVo> getCheckerList(ProjectInfo projectInfo) throws IOException{
        // Only the project's language is sent, and projectInfo must not be null.
        JSONObject jsonObject = getJsonByText("/checker/list", "language=" + projectInfo.getLanguage());
        JSONArray list = jsonObject.getJSONArray("checkerList");
        List<CheckerVo> checkerList = new ArrayList<CheckerVo>();
        
        for (int i = 0; i < list.size(); i++) {
            JSONObject jo = list.getJSONObject(i);
            CheckerVo checkerVo = new CheckerVo();
            checkerList.add(checkerVo);
            checkerVo.setCheckerKey(convertString(jo.get("checkerKey")));
            checkerVo.setEngineCode(convertString(jo.get("engineCode")));
            checkerVo.setLanguage(convertString(jo.get("language")));
            checkerVo.setRisk(convertInt(jo.get("risk")));
            checkerVo.setCategory(convertString(jo.get("category")));
        }
        
        // JSON 리턴시, engineCode, checkerKey 순으로, 미리 정렬된다.
        Collections.sort(checkerList, new Comparator<CheckerVo>() {
            // Orders by engineCode, then by checkerKey, in String order. A pair in which any of
            // the four values is null compares as equal.
            @Override
            public int compare(CheckerVo o1, CheckerVo o2) {
                if (o1.getEngineCode() != null && o2.getEngineCode() != null 
                        && o1.getCheckerKey() != null && o2.getCheckerKey() != null) {
                    int compare = o1.getEngineCode().compareTo(o2.getEngineCode());
            
                    if (compare == 0) {
                        return o1.getCheckerKey().compareTo(o2.getCheckerKey());
                    } else {
                        return compare;
                    }
                } else {
                    return 0;
                }
            }
        });
        
        return checkerList;
    }
    
    /**
     * Returns null for a missing or JSON null value; any other value must be a String, or the cast
     * throws ClassCastException.
     */
    private String convertString(Object value) {
        if (value != null && !(value instanceof JSONNull)) {
            return (String) value;
        } else {
            return null;
        }
    }
    
    /**
     * Same rule for Integer: null when the value is absent, and otherwise the value must already
     * be an Integer.
     */
    private Integer convertInteger(Object value) {
        if (value != null && !(value instanceof JSONNull)) {
            return (Integer) value;
        } else {
            return null;
        }
    }

    /**
     * Like convertInteger, but gives 0 instead of null for an absent value, for fields held as
     * int.
     */
    private int convertInt(Object value) {
        if (value != null && !(value instanceof JSONNull)) {
            return (Integer) value;
        } else {
            return 0;
        }
    }

    /**
     * Manual check against a server on the local machine. It prints the groups, then the projects
     * for one user and language, then only the first checker of a named project, written as JSON.
     */
    public static void main(String[] args) throws Exception {
       System.out.println(1);
       JDRestClient client = new JDRestClient("http://127.0.0.1:18080");
       List<ProjectVo> projectGroupList = client.getProjectGroupList();
       for (ProjectVo projectVo : projectGroupList) {
           System.out.println(projectVo.getProjectGroupName() + "  : " + projectVo.getProjectGroupId() + ", " + projectVo.getProjectGroupParentId());
       }
       List<ProjectVo> projectList = client.getProjectList("admin1", "j");
       for (ProjectVo projectVo : projectList) {
           System.out.println(projectVo.getName() + ", " + projectVo.getProjectId() + ", " + projectVo.getComments());
       }
       ProjectInfo projectInfo = client.getProject("admin1", "test", "j");
       List<CheckerVo> checkerList = client.getCheckerList(projectInfo);
       for (CheckerVo checkerVo : checkerList) {
           System.out.println(WhistleJsonParser.writeValueAsString(checkerVo));
           break;
       }
       
    }
}
