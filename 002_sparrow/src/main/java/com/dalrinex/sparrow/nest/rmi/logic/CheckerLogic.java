/*
 * Reads checker groups and checkers for a language through the checker DAOs. Most methods pass
 * straight through to a DAO call. getCheckerAllInfo joins the group list with the group-design
 * rows to map each group id to its checker ids. The two methods with try blocks log any exception
 * and return null.
 */
package com.dalrinex.sparrow.nest.rmi.logic;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.nest.rmi.dao.CheckerDao;
import com.dalrinex.sparrow.nest.rmi.dao.CheckerGroupDao;
import com.dalrinex.sparrow.nest.rmi.dao.vo.CheckerVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectVo;
import com.dalrinex.sparrow.nest.rmi.info.ProjectInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 기본정책 checker 정보를 조회한다.
 */
public class CheckerLogic implements SparrowLogger {

    public List<ProjectVo> getCheckerGroupList(String language){
        return new CheckerGroupDao().selectCheckerGroupList(language);
    }

    public List<String> getEnableCheckerList(int checkerGroupId,String language){
        return new CheckerDao().selectEnableCheckerList(checkerGroupId,language);
    }

    public int getCheckerListCount(String language){
        return new CheckerDao().selectCheckerListCount(language);
    }

    public List<CheckerVo> getCheckerList(ProjectInfo projectInfo) {
        return new CheckerDao().selectCheckerList(projectInfo);
    }

    /**
     * Builds a map from each group id to the ids of its checkers. It does this with a nested loop:
     * every group is compared against every design row. For example, design rows (group 3, checker
     * 10) and (group 3, checker 11) put 3 → [10, 11] in the map. A group with no matching rows
     * still gets an empty list.
     */
    public Map<Integer, List<Integer>> getCheckerAllInfo(String language) {
        CheckerGroupDao checkerGroupDao = new CheckerGroupDao();

        try {
            Map<Integer, List<Integer>> map = new HashMap<Integer, List<Integer>>();
            List<Integer> listChecker = null;
            List<ProjectVo> listVoCheckerGroup = checkerGroupDao.selectCheckerGroupList(language);
            List<CheckerVo> listCheckerGroupDesign = checkerGroupDao.selectCheckerGroupDesign(language);

            // A null group list gives an empty map rather than null. Null is returned only when an
            // exception is caught.
            if (listVoCheckerGroup == null) return map;

            for (ProjectVo project : listVoCheckerGroup) {

                // Null or 0 group ids are left out of the map entirely.
                if (project.getCheckerGroupId() == null || project.getCheckerGroupId().equals(0)) continue;

                listChecker = new ArrayList<Integer>();

                for (CheckerVo checker : listCheckerGroupDesign) {
                    if (project.getCheckerGroupId() == checker.getCheckerGroupId()) {
                        listChecker.add(checker.getCheckerId());
                    }
                }

                map.put(project.getCheckerGroupId(), listChecker);
            }

            return map;
        } catch (Exception e) {
            logger.error("getCheckerAllInfo failed.", e);
            return null;
        }
    }

    /**
     * Returns null both on an exception and when the DAO itself returns null, so callers cannot
     * tell the two apart.
     */
    public List<CheckerVo> getCheckers(String language) {
        try {
            CheckerDao checkerDao = new CheckerDao();
            return checkerDao.selectCheckers(language);
        } catch (Exception e) {
            logger.error("selectCheckers failed.", e);
        }
        return null;
    }
}
