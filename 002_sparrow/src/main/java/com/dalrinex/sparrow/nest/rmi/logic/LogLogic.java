/*
 * Builds audit log records and stores them through LogDao. Each public method fills a LogVo with
 * the fixed category, action and result codes for one kind of event, plus the caller's user,
 * address and names, then passes it to insertLog. insertLog marks the record for overwrite when
 * the stored log exceeds the configured size or free storage is low. It turns any exception into a
 * false result.
 */
package com.dalrinex.sparrow.nest.rmi.logic;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.StorageUtil;
import com.dalrinex.sparrow.commons.util.StringUtil;
import com.dalrinex.sparrow.nest.rmi.dao.LogDao;
import com.dalrinex.sparrow.nest.rmi.dao.vo.LogVo;

public class LogLogic implements SparrowLogger {

    private LogDao logDao = new LogDao();

    public boolean insertLogAnalysisReady(String ipAddress, String sparrowUserId, String projectName, String[] contents) {
        LogVo logVo = new LogVo();
        logVo.setCategoryCode("A");
        logVo.setActionCode("AR");
        logVo.setSparrowUserId(sparrowUserId);
        logVo.setDataName(projectName);
        logVo.setIpAddress(ipAddress);
        // The contents array is converted into a single string by StringUtil.toString, and the
        // result code is always "S".
        logVo.setContents(StringUtil.toString(contents));
        logVo.setActionResultCode("S");
        return insertLog(logVo);
    }

    public boolean insertLogAnalysisStart(String ipAddress, String sparrowUserId, String projectName, Integer scanId, String[] contents) {
        LogVo logVo = new LogVo();
        logVo.setCategoryCode("A");
        logVo.setActionCode("AS");
        logVo.setSparrowUserId(sparrowUserId);
        logVo.setIpAddress(ipAddress);
        logVo.setDataName(projectName);
        // Without a scan id, the record has neither a data id nor the "scan" data category.
        if(scanId != null) {
            logVo.setDataId(scanId);
            logVo.setDataCategory("scan");
        }
        logVo.setActionResultCode("S");
        logVo.setContents(StringUtil.toString(contents));
        return insertLog(logVo);
    }

    public boolean insertLogAnalysisEnd(String ipAddress, String sparrowUserId, String projectName
                                        , Integer scanId, boolean success, String contents) {
        LogVo logVo = new LogVo();
        logVo.setActionCode("AE");
        logVo.setCategoryCode("A");
        logVo.setIpAddress(ipAddress);
        logVo.setSparrowUserId(sparrowUserId);
        logVo.setDataName(projectName);

        if(scanId != null) {
            logVo.setDataId(scanId);
            logVo.setDataCategory("scan");
        }
        // The success flag selects result code "S" or "F".
        logVo.setActionResultCode(success ? "S" : "F");
        logVo.setContents(contents);
        return insertLog(logVo);
    }

    public boolean insertLogBreakIntegrity(String sparrowUserId, String ipAddress, String sparrowHome) {
        // No action code or data name is set here, and the result code is always "F"; the install
        // path is stored in the contents.
        LogVo logVo = new LogVo();
        logVo.setCategoryCode("W");
        logVo.setSparrowUserId(sparrowUserId);
        logVo.setIpAddress(ipAddress);
        logVo.setDataCategory("WI");
        logVo.setActionResultCode("F");
        logVo.setContents("Install path = " + sparrowHome);
        return insertLog(logVo);
    }

    /**
     * System records take every code from the caller and carry no user id or address.
     */
    public boolean insertLogSystem(String dataCategory, String actionCode, String actionResultCode, String contents) {
        LogVo logVo = new LogVo();
        logVo.setCategoryCode("S");
        logVo.setDataCategory(dataCategory);
        logVo.setActionCode(actionCode);
        logVo.setActionResultCode(actionResultCode);
        logVo.setContents(contents);
        return insertLog(logVo);
    }

    public boolean insertLogModifyProject(String ipAddress, String sparrowUserId, String projectName, String contents) {
        LogVo logVo = new LogVo();
        logVo.setCategoryCode("D");
        logVo.setDataCategory("project");
        logVo.setActionCode("DU");
        logVo.setActionResultCode("S");
        logVo.setIpAddress(ipAddress);
        logVo.setSparrowUserId(sparrowUserId);
        logVo.setDataName(projectName);
        logVo.setContents(contents);
        return insertLog(logVo);
    }

    public boolean insertLogNewProject(String ipAddress, String sparrowUserId, String projectName, String actionResultCode, String contents) {
        LogVo logVo = new LogVo();
        logVo.setCategoryCode("D");
        logVo.setDataCategory("project");
        logVo.setActionCode("DI");
        logVo.setIpAddress(ipAddress);
        logVo.setSparrowUserId(sparrowUserId);
        logVo.setDataName(projectName);
        logVo.setActionResultCode(actionResultCode);
        logVo.setContents(contents);
        return insertLog(logVo);
    }

    public boolean insertLogDefectDefinition(String ipAddress, String sparrowUserId,
                                             String determinant, Integer annotationProjectId, boolean insert, String contents) {
        LogVo logVo = new LogVo();
        logVo.setCategoryCode("D");
        logVo.setDataCategory("defect_definition");
        // When insert is true the action code is DBI, otherwise DBU.
        if(insert) {
            logVo.setActionCode("DBI");
        } else {
            logVo.setActionCode("DBU");
        }
        logVo.setIpAddress(ipAddress);
        logVo.setSparrowUserId(sparrowUserId);
        // The data name joins both values, e.g. determinant "X" and id 7 give "X, 7"; a null id
        // appears as "null".
        logVo.setDataName(determinant + ", " + annotationProjectId);
        logVo.setActionResultCode("S");
        logVo.setContents(contents);
        return insertLog(logVo);
    }

    private boolean insertLog(LogVo logVo) {
        try {
            boolean logOverSize = false;
            // A limit of 0 turns off the size check. For example, a limit of 100 MB with a stored
            // log of 120 MB sets overwrite.
            int logSizeMb = SparrowConfigurer.getNestPgsqlLogSizeMb();

            // max log size가 설정되어 있고, 현재 로그  (size(MB) > max log size(MB) true
            // max log size가 안정되어 있음 false
            if(logSizeMb != 0) {
                if(logDao.getLogSize() > logSizeMb) {
                    logOverSize = true;
                }
            }

            // Either condition alone is enough to flag the record for overwrite; what overwrite
            // does is decided inside LogDao.
            if(logOverSize || StorageUtil.isCautionFreeSpace()) {
                logVo.setOverwrite(true);
            }
            return logDao.insertLog(logVo);
        } catch (Exception e) {
            // Any failure, including one from getLogSize or from reading the configuration, is
            // logged and returns false instead of propagating.
            logger.error(e, e);
            return false;
        }
    }

}
