/*
 * Prepares the checker options stored in each source mapping XML and groups those XML files by
 * compiler type. run pairs each GenFileInfo with its EdgArgument and reads meta_mappingtable. For
 * each prep file it then loads the mapping under source_mapping_files, builds a CRuleCheckerOption
 * and writes it back into that XML. The type comes from the name of the matching crulechk binary,
 * and each type gets a rule_mapping.<type>.list file listing its mapping files. typeMappingMap is
 * a field, so a second call to run adds to the first call's entries.
 */
package com.dalrinex.sparrow.engine.rmi.run;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.engine.rmi.assist.EngineCommon;
import com.dalrinex.sparrow.engine.rmi.assist.GenFileInfo;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleHandler;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.sbuild.SBuildMappingFileReader;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.sbuild.SBuildMappingInfo;
import com.dalrinex.sparrow.whistle.command.lib.parse.CrulechkMappingHandler;
import com.dalrinex.sparrow.whistle.command.lib.parse.SourcePrepMappingHandler;
import com.dalrinex.sparrow.whistle.command.lib.parse.vo.CRuleCheckerOption;
import com.dalrinex.sparrow.whistle.command.lib.parse.vo.SourceFileInfo;
import com.dalrinex.sparrow.whistle.command.lib.parse.vo.SourcePrepInfo;
import com.dalrinex.sparrow.whistle.command.lib.vo.EdgArgument;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InitEdgopt implements SparrowLogger {

    private List<GenFileInfo> genFileInfoList;
    private File[] prepFileList;
    private String genPath;
    private String projectPath;
    private WhistleHandler handler;
    private Map<String, List<File>> typeMappingMap;

    public InitEdgopt(String projectPath, WhistleHandler handler, String genPath, List<GenFileInfo> genFileInfoList, File[] prepFileList) {
        this.projectPath = projectPath;
        this.handler = handler;
        this.genPath = genPath;
        this.genFileInfoList = genFileInfoList;
        this.prepFileList = prepFileList;
        this.typeMappingMap = new HashMap<String, List<File>>();
    }

    /**
     * 엔진 동작시 필요한 EdgArgument 매핑 부분에 대한 초기화 작업을 수행한다.
     *
     * @return Map<String, List < File>> - key : 컴파일러 타입, value : 매핑파일
     */
    public Map<String, List<File>> run() {
        Map<GenFileInfo, EdgArgument> genFileInfoMap = new HashMap<GenFileInfo, EdgArgument>();

        for (GenFileInfo genFileInfo : genFileInfoList) {
            // Keys that are equal as GenFileInfo keep the last EdgArgument.
            genFileInfoMap.put(genFileInfo, genFileInfo.getEdgArgument());
        }

        // Without gen files run returns null rather than an empty map, so callers must check for
        // it.
        if (genFileInfoList.isEmpty() || genFileInfoMap.isEmpty()) {
            logger.error("[Init Edgopt] Gen file not found.");
            return null;
        }

        Map<String, SBuildMappingInfo> metaMappingtableMap = new SBuildMappingFileReader().getValue(new File(projectPath + "/meta_mappingtable"));

        for (File prepFile : prepFileList) {
            // The gen file has the prep file's name and the mapping XML is named <name>.xml, e.g.
            // prep file a.c gives genPath/a.c and source_mapping_files/a.c.xml.
            File genFile = new File(genPath, prepFile.getName()); // 오리지널 파일
            File sourceMappingFile = new File(projectPath + "/source_mapping_files", genFile.getName() + ".xml");

            SourcePrepInfo sourcePrepInfo = new SourcePrepMappingHandler(sourceMappingFile, metaMappingtableMap).getSourcePrepInfo();

            if (sourcePrepInfo == null) {
                logger.error("[Init Edgopt] Source mapping file not found. " + genFile);
                continue;
            }

            // The lookup depends on GenFileInfo equality for an instance built from the file
            // alone.
            EdgArgument edgArgument = genFileInfoMap.get(new GenFileInfo(genFile)); // 오리지널 파일에 해당하는 EdgArgument 객체

            if (edgArgument == null) {
                logger.error("[Init Edgopt] EdgArgument not found. " + genFile);
                continue;
            }

            List<String> edgArgumentList = edgArgument.getArgumentList();
            List<String> noForwardList = edgArgument.getNoForwardList();

            if (edgArgumentList != null && noForwardList != null) {
                for (String noForward : noForwardList) {
                    try {
                        // List.remove(Object) drops only the first occurrence of each no-forward
                        // entry.
                        edgArgumentList.remove(noForward);
                    } catch (Exception e) {
                        logger.error(e, e);
                    }
                }
            }

            File crulechkSrcFile = null;
            File crulechkPrepFile = new File(projectPath + "/prep_files", sourcePrepInfo.getNewPrepFilename());
            // If several entries match, the last one wins; if none matches, crulechkSrcFile stays
            // null. For a meta name 12.main.c the compared name is main.c, and a name without '.'
            // is compared whole.
            for (SourceFileInfo sfi : sourcePrepInfo.getSourceFileInfoSet()) {
                // 메타 소스 파일명에서 첫 '.' 앞부분을 제외한 이름과 소스 파일명을 비교한다.
                if (new File(FileUtil.path(sfi.sourcePath)).getName().equals(sourcePrepInfo.getNewMetaSourceFilename().substring(sourcePrepInfo.getNewMetaSourceFilename().indexOf(".") + 1))) {
                    crulechkSrcFile = new File(projectPath + "/crulechk_source_files", sfi.metaSourceFilename);
                }
            }

            CRuleCheckerOption cRuleCheckerOption = new CRuleCheckerOption(projectPath + "/source_files", projectPath + "/crulechk_source_files", crulechkSrcFile, crulechkPrepFile);

            // Options are appended in a fixed order: EDG arguments, then macros, then the optional
            // crulechk_edg_opt.txt lines, then a --preinclude pair for each preinclude file.
            Collections.addAll(cRuleCheckerOption.edgoptList, edgArgumentList.toArray(new String[edgArgumentList.size()]));

            if (edgArgument.getMacros() != null) {
                Collections.addAll(cRuleCheckerOption.edgoptList, edgArgument.getMacros());
            }

            // Global extra options are read from the whistle conf directory only when that file
            // exists, and are added only when it yields lines.
            File crulechkEdgOpt = new File(PathUtil.getWhistlePath() + "/engine/conf/crulechk" + "/crulechk_edg_opt.txt");
            if (crulechkEdgOpt.isFile()) {
                List<String> listCrulechkEdgOpt = FileUtil.readExcludeSharp(crulechkEdgOpt);
                if (listCrulechkEdgOpt != null && !listCrulechkEdgOpt.isEmpty()) {
                    Collections.addAll(cRuleCheckerOption.edgoptList, listCrulechkEdgOpt.toArray(new String[0]));
                }
            }

            for (File preincludeFile : EngineCommon.getPreincludeFileList(handler, projectPath)){
                cRuleCheckerOption.edgoptList.add("--preinclude");
                cRuleCheckerOption.edgoptList.add(FileUtil.path(preincludeFile));
            }

            // The XML is rewritten before the binary check, so a file skipped below keeps its
            // updated options but is left out of every list; a failed write is only logged.
            boolean writeSuccess = sourcePrepInfo.write(sourceMappingFile, cRuleCheckerOption);

            logger.info("[Init Edgopt] Source mapping file write : " + sourceMappingFile + ", " + writeSuccess);

            CrulechkMappingHandler crulechkMappingHandler = new CrulechkMappingHandler();
            File crulechkBinary = crulechkMappingHandler.getCrulechkBinary(edgArgument.getExecute());

            if (crulechkBinary == null) {
                logger.error("[Init Edgopt] Matching Binary not found. " + edgArgument.getExecute());
                continue;
            }

            // The type is the binary name after its first '.', e.g. crulechk.gnu gives gnu; a name
            // with no '.' or with only a leading one is used whole.
            String type = crulechkBinary.getName();

            if (type.indexOf(".") > 0) {
                type = type.substring(type.indexOf(".") + 1);
            }

            // Mapping files collect under their type in prep file order.
            List<File> mappingList = typeMappingMap.get(type);

            if (mappingList == null) {
                mappingList = new ArrayList<File>();
            }

            mappingList.add(sourceMappingFile);
            typeMappingMap.put(type, mappingList);
        }

        for (String type : typeMappingMap.keySet()) {
            File targetListFile = new File(projectPath, "rule_mapping." + type + ".list");
            StringBuilder targetListFileBuilder = new StringBuilder();

            // Each list file is removed and written again from scratch, one mapping file path per
            // line, each line ending in a newline.
            FileUtil.rm(targetListFile);

            for (File sourceMappingFile : typeMappingMap.get(type)) {
                logger.debug("[Init Edgopt] Create " + sourceMappingFile + " To " + targetListFile.getName());
                targetListFileBuilder.append(FileUtil.path(sourceMappingFile)).append("\n");
            }

            FileUtil.fileWrite(targetListFile, targetListFileBuilder.toString());
        }

        return typeMappingMap;
    }
}
