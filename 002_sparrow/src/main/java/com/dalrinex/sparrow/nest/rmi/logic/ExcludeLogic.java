/*
 * Merges project exclusion patterns with a global exclusion file into one pattern list. When a
 * target path is given, it also writes the combined text, under '# Project setting' and '# Global
 * setting' headers, to that file.
 */
package com.dalrinex.sparrow.nest.rmi.logic;

import com.dalrinex.sparrow.commons.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ExcludeLogic{
    /**
     * 부지, 전체환경설정 자동분석 제외 패턴 파일 표시
     * */
    public List<String> loadExcludePathFunctionList(String excludeNestSetting, String uploadTargetFile, String globalSettingFile, String globalCustomSettingFile) {
        StringBuilder uploadContents = new StringBuilder();
        List<String> listReturnValue = new ArrayList<>();
        if (!StringUtils.isEmpty(excludeNestSetting)) {
            // 부지설정
            excludeNestSetting = excludeNestSetting.replace("\r", "\n");
            for (String excludePattern : excludeNestSetting.split("\n")) {
                if (!excludePattern.trim().startsWith("#")) {
                    listReturnValue.add(excludePattern);
                }
            }
            uploadContents.append("# Project setting").append("\n");
            // The written text keeps the project setting's comment lines; only the returned list
            // drops them.
            uploadContents.append(excludeNestSetting).append("\n");
            uploadContents.append("\n");
        }
        // The custom global file wins whenever it exists; the default global file is read only
        // otherwise.
        File fileGlobal = new File(globalCustomSettingFile);
        if(!fileGlobal.exists()){
            fileGlobal = new File(globalSettingFile);
        }
        // 전체환경설정
        List<String> listGlobal = FileUtil.readExcludeSharp(fileGlobal);
        if (listGlobal != null && listGlobal.size() > 0) {
            uploadContents.append("# Global setting\n");
            for (String line : listGlobal) {
                uploadContents.append(line).append("\n");
            }
        }
        // Nothing is written when both sources are empty, so an existing target file is left as it
        // was.
        if (uploadTargetFile != null && uploadContents.length() > 0) {
            FileUtil.write(uploadTargetFile, uploadContents.toString(), "UTF-8");
        }

        // Project patterns come first in the returned list, followed by the global ones.
        if (listGlobal != null && listGlobal.size() > 0) {
            listReturnValue.addAll(listGlobal);
        }
        return listReturnValue;
    }
}
