/*
 * Turns the defects registered for a project into text reports. One path reads every registered
 * defect through the DefectDao and writes one tab-separated line per defect. The other reads only
 * defects that are not hidden, counts new issues and risk levels, and builds an XML document: a
 * descriptor summary followed by one bug element per defect. Building the XML also stores the
 * scan's end time through a new ScanDao and then reads the scan back, so each XML request updates
 * that scan. Both methods return null when the project info or the defect list is null.
 */
package com.dalrinex.sparrow.nest.rmi.logic;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.util.StringUtil;
import com.dalrinex.sparrow.nest.rmi.dao.DefectDao;
import com.dalrinex.sparrow.nest.rmi.dao.ScanDao;
import com.dalrinex.sparrow.nest.rmi.dao.vo.DefectVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ScanVo;
import com.dalrinex.sparrow.nest.rmi.info.ProjectInfo;

import java.io.File;
import java.util.List;

/**
 * @summary DefectDao로부터 등록된 결과 DefectVo를 받아서 하나의 String으로 반환
 */
public class DefectResultLogic {
    /**
     * Set once in the constructor and never null afterwards, because a null argument is replaced
     * with a new DefectDao.
     */
    private DefectDao defectDao;

    public DefectResultLogic(DefectDao defectDao) {
        if(defectDao == null)
            this.defectDao = new DefectDao();
        else
            this.defectDao = defectDao;
    }

    /**
     * 등록된 전체 결과를 탭으로 구분된 줄 단위 문자열로 반환
     * @param projectInfo ProjectInfo
     * @return Tab separated result
     */
    public String getIssueResult(ProjectInfo projectInfo) {
        if(projectInfo == null) {
            return null;
        }
        // This query includes hidden defects, unlike the one used by the XML report.
        List<DefectVo> listResultAll = defectDao.selectRegistredDefectAll(projectInfo);
        if(listResultAll == null) {
            return null;
        }

        StringBuffer sb = new StringBuffer();

        // Each line has nine tab-separated columns in a fixed order: determinant, line, engine
        // code, type code, XML file name, project file path, risk, function and local id. The line
        // ends with Constant.LINE_SEP instead of a tab.
        for (DefectVo defect : listResultAll) {
            sb.append(defect.getDeterminant()).append("\t");
            sb.append(defect.getLine()).append("\t");
            sb.append(defect.getEngineCode()).append("\t");
            sb.append(defect.getTypeCode()).append("\t");
            // Only the last path segment is kept, so a path ending in dir/result.xml gives
            // result.xml.
            sb.append(new File(defect.getXmlFile()).getName()).append("\t");
            sb.append(defect.getProjectFilePath()).append("\t");
            sb.append(defect.getRisk()).append("\t");
            // A null function or local id leaves an empty column, but the tab is still written, so
            // later column positions stay fixed.
            if (defect.getFunc() != null)
                sb.append(defect.getFunc());
            sb.append("\t");
            if(defect.getXmlLocalId() != null)
                sb.append(defect.getXmlLocalId());
            sb.append(Constant.LINE_SEP);
        }

        // An empty defect list gives an empty string, not null.
        return sb.toString();
    }

    /**
     * @description 숨김 처리되지 않은 결과로 결과 XML 작성
     * @param projectInfo ProjectInfo
     * @return XmlContent
     */
    public String getIssueResultXml(ProjectInfo projectInfo) {
        if(projectInfo == null) {
            return null;
        }

        // Hidden defects are left out here, so every count below covers only visible defects.
        List<DefectVo> listResult = defectDao.selectRegistredDefectAllExcludeHide(projectInfo);
        if(listResult == null){
            return null;
        }

        // A risk outside 1 to 5 is counted in numberOfWarnings but in no level, so the five level
        // totals can add up to less than the warning count.
        int newIssue = 0;
        int lv1 = 0;
        int lv2 = 0;
        int lv3 = 0;
        int lv4 = 0;
        int lv5 = 0;

        StringBuffer sbBug = new StringBuffer();
        // Holds the current defect's new flag, 1 or 0. It is set again on each pass and written
        // into that defect's bug element.
        int newWarining = 0;
        for (DefectVo vo : listResult) {
            // 상태 코드 "0"은 새 이슈
            if("0".equals(vo.getStatusCode())) {
                newWarining = 1;
                newIssue++;
            }
            else {
                newWarining = 0;
            }

            switch(vo.getRisk()){
                case 1:
                    lv1++;
                    break;
                case 2:
                    lv2++;
                    break;
                case 3:
                    lv3++;
                    break;
                case 4:
                    lv4++;
                    break;
                case 5:
                    lv5++;
                    break;
                default :
                    break;
            }

            sbBug.append("    <bug>").append(Constant.LINE_SEP);
            sbBug.append("        <issueId>").append(vo.getDefectId()).append("</issueId>").append(Constant.LINE_SEP);
            sbBug.append("        <engineCode>").append(vo.getEngineCode()).append("</engineCode>").append(Constant.LINE_SEP);
            sbBug.append("        <fileName>").append(vo.getProjectFilePath()).append("</fileName>").append(Constant.LINE_SEP);
            sbBug.append("        <line>").append(vo.getLine()).append("</line>").append(Constant.LINE_SEP);
            sbBug.append("        <level>").append(vo.getRisk()).append("</level>").append(Constant.LINE_SEP);
            sbBug.append("        <type>").append(vo.getTypeCode()).append("</type>").append(Constant.LINE_SEP);
            sbBug.append("        <function>").append(StringUtil.convertCdata(vo.getFunc())).append("</function>").append(Constant.LINE_SEP);
            sbBug.append("        <isNewWarning>").append(newWarining).append("</isNewWarning>").append(Constant.LINE_SEP);
            sbBug.append("    </bug>").append(Constant.LINE_SEP);
            }

            // The descriptor is written after the loop because its counts are final only once
            // every defect has been visited.
            StringBuffer sb = new StringBuffer();
            sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append(Constant.LINE_SEP);
            sb.append(Constant.LINE_SEP);
            sb.append("<sparrow.SparrowResultAction>").append(Constant.LINE_SEP);
            sb.append("    <descriptor class=\"sparrow.SparrowDescriptor\">").append(Constant.LINE_SEP);
            sb.append("        <projectId>").append(projectInfo.getProjectId()).append("</projectId>").append(Constant.LINE_SEP);
            sb.append("        <scanId>").append(projectInfo.getScanId()).append("</scanId>").append(Constant.LINE_SEP);
            sb.append("        <language>").append(projectInfo.getLanguage()).append("</language>").append(Constant.LINE_SEP);
            // Counts all visible defects. For example, three defects with risks 1, 1 and 7 give 3
            // here, warningLevel1 of 2, and 0 for every other level.
            sb.append("        <numberOfWarnings>").append(listResult.size()).append("</numberOfWarnings>").append(Constant.LINE_SEP);
            sb.append("        <numberOfNewWarnings>").append(newIssue).append("</numberOfNewWarnings>").append(Constant.LINE_SEP);
            sb.append("        <warningLevel1>").append(lv1).append("</warningLevel1>").append(Constant.LINE_SEP);
            sb.append("        <warningLevel2>").append(lv2).append("</warningLevel2>").append(Constant.LINE_SEP);
            sb.append("        <warningLevel3>").append(lv3).append("</warningLevel3>").append(Constant.LINE_SEP);
            sb.append("        <warningLevel4>").append(lv4).append("</warningLevel4>").append(Constant.LINE_SEP);
            sb.append("        <warningLevel5>").append(lv5).append("</warningLevel5>").append(Constant.LINE_SEP);

            // 종료 시간 갱신 후 분석 시간 정보를 조회
            ScanDao scanDao = new ScanDao();
            // The update must come first so that the scan read on the next line carries the end
            // time just stored.
            scanDao.updateEndedTime(projectInfo.getProjectId(),projectInfo.getScanId());
            ScanVo scanVo = scanDao.getScanById(projectInfo.getScanId());

            // The started, ended and duration values come from the scan's compiler type, compiler
            // name and compiler version getters, and the duration is reformatted by parseInterval.
            sb.append("        <analysisStartedTime>").append(scanVo.getCompilerType()).append("</analysisStartedTime>").append(Constant.LINE_SEP);
            sb.append("        <analysisEndedTime>").append(scanVo.getCompilerName()).append("</analysisEndedTime>").append(Constant.LINE_SEP);
            sb.append("        <analysisTime>").append(parseInterval(scanVo.getCompilerVersion())).append("</analysisTime>").append(Constant.LINE_SEP);
            sb.append("        <line>").append(scanVo.getBuildLoc()).append("</line>").append(Constant.LINE_SEP);
            // Reaching this point always reports SUCCESS.
            sb.append("        <executeResult>SUCCESS</executeResult>").append(Constant.LINE_SEP);

            sb.append("    </descriptor>").append(Constant.LINE_SEP).append(Constant.LINE_SEP);
            sb.append(sbBug).append(Constant.LINE_SEP);
            sb.append("</sparrow.SparrowResultAction>").append(Constant.LINE_SEP);

            return sb.toString();
    }

    /**
     * "일:시:분:초" 형식의 간격을 "HHh MMm SSs" 형식으로 변환
     */
    private static String parseInterval(String interval) {
        // A null interval gives an empty string, while a wrong number of fields or any negative
        // field gives ERROR. A non-numeric field makes Integer.parseInt throw
        // NumberFormatException.
        if(interval == null)
            return "";

        String []arr = interval.split(":");
        if(arr.length != 4)
            return "ERROR";

        int day = Integer.parseInt(arr[0]);
        int hour = Integer.parseInt(arr[1]);
        int min = Integer.parseInt(arr[2]);
        int sec = Integer.parseInt(arr[3]);

        if(day >= 0 && hour >= 0 && min >= 0 && sec >= 0) {
            // Days are folded into hours, so 1:02:03:04 becomes 26h 03m 04s. %02d only pads, so
            // 100 hours print as 100h.
            return String.format("%02d", day * 24 + hour ) + "h "
                    + String.format("%02d", min ) + "m "
                    + String.format("%02d", sec) + "s";
        }
        else {
            return "ERROR";
        }
    }

}
