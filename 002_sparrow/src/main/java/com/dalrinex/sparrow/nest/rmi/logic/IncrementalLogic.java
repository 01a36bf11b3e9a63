/*
 * Prepares and records the data for an incremental scan under the project's "incremental" folder.
 * writeIncInputFileList downloads three things from the server: the engine list, each engine's
 * inc_input.dat, and the previous scan's path-to-hash map. writeIncInfo then reads that list and
 * map, hashes the current extracted files, and writes per-engine inc_info lines that mark files as
 * added (a), modified (m) or deleted (d). writeXmlFiles turns those inc_info and inc_file_list
 * files into per-engine exclude sets, asks the server for the matching previous XML results and
 * unzips them into xml_files. modifyCheckerGroupBeforeScan separately reports whether the checker
 * group hash changed since the earlier scan.
 */
package com.dalrinex.sparrow.nest.rmi.logic;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.EngineType;
import com.dalrinex.sparrow.commons.OptionFileType;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.ext.ExtManager;
import com.dalrinex.sparrow.commons.ext.ExtType;
import com.dalrinex.sparrow.commons.filter.DirFilter;
import com.dalrinex.sparrow.commons.incremental.IncDataDto;
import com.dalrinex.sparrow.commons.incremental.IncResDto;
import com.dalrinex.sparrow.commons.json.WhistleJsonParser;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.UrlUtil;
import com.dalrinex.sparrow.commons.util.hash.HashGenerator;
import com.dalrinex.sparrow.commons.util.zip.ZipUtil;
import com.dalrinex.sparrow.nest.rmi.info.ProjectInfo;
import com.dalrinex.sparrow.restclient.IncrementalRestClient;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.configuration.tree.ConfigurationNode;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.net.util.Base64;

public class IncrementalLogic implements SparrowLogger {

    /**
     * Name of an empty marker file written in the incremental folder when there are no previous
     * XML files to fetch. This happens when no engine folder has an inc_file_list file, or when
     * the server sends no archive.
     */
    private static final String EMPTY_PREV_XML_FILENAME = "prev_xml_files_is_empty";

    //-------------------------------------------------------------------------
    // Public : Method 1
    //-------------------------------------------------------------------------

    public boolean writeIncInputFileList(String serverUrl, String projectPath, Integer beforeScanId) {

        // Always returns true. Each of the three downloads is written only when the response and
        // its field are non-null, so a missing part is skipped without failing the call; the
        // engine list and prev_file_list.json written here are what writeIncInfo reads later.
        final String incrementalPath = projectPath + "/incremental";
        IncrementalRestClient incrementalRestClient = getIncrementalRestClient(serverUrl);

        //---------------------------------------------------------------------
        // Write engine name
        //---------------------------------------------------------------------

        IncResDto incResDto = incrementalRestClient.getEngineList();
        // getIncEngineList later reads this file to decide which engines get an inc_info file.
        if(incResDto != null && incResDto.getIncEngineList() != null) {
            FileUtil.write(new File(incrementalPath, "/inc_engine_list"), incResDto.getIncEngineList());
        }

        //---------------------------------------------------------------------
        // Write inc_input.dat
        //---------------------------------------------------------------------

        incResDto = incrementalRestClient.getIncrementalData(beforeScanId);
        if(incResDto != null && incResDto.getIncDatas() != null) {
            for (IncDataDto incDataDto : incResDto.getIncDatas()) {
                // Each engine gets its own subfolder named after the engine name sent by the
                // server, e.g. engine "java" gives incremental/java/inc_input.dat.
                File incInputFile = new File(incrementalPath, incDataDto.getEngineName() + File.separator + "/inc_input.dat");
                // Canonical paths are compared, so an engine name such as ".." or "../x" that
                // resolves outside the incremental folder is logged and skipped instead of
                // written.
                if (isInsideDir(new File(incrementalPath), incInputFile) == false) {
                    logger.error("[IncrementalLogic] Invalid engine name : " + incDataDto.getEngineName());
                    continue;
                }
                // The payload arrives Base64-encoded and is stored as the decoded raw bytes.
                FileUtil.write(incInputFile
                        , Base64.decodeBase64(incDataDto.getBase64data()), false);
            }
        }

        //---------------------------------------------------------------------
        // Write prev_file_list.json
        //---------------------------------------------------------------------

        incResDto = incrementalRestClient.getFileList(beforeScanId);
        if(incResDto != null && incResDto.getFileList() != null) {
            try {
                // The file list is serialized to JSON here; writeIncInfo reads it back as a Map
                // from source path to hash string.
                String contents = WhistleJsonParser.writeValueAsString(incResDto.getFileList());
                if (contents != null) {
                    FileUtil.write(new File(incrementalPath, "/prev_file_list.json"), contents);
                }
            } catch (IOException e) {
                // A serialization failure only skips prev_file_list.json; if no earlier copy
                // exists, writeIncInfo then returns early because the file is missing.
                logger.error(e.getMessage(), e);
            }
        }

        //---------------------------------------------------------------------
        // End
        //---------------------------------------------------------------------

        return true;
    }

    //-------------------------------------------------------------------------
    // Public : Method 2
    //-------------------------------------------------------------------------

    public boolean writeXmlFiles(String serverUrl, String projectPath, Integer beforeScanId) {

        //---------------------------------------------------------------------
        // Read 'inc_info' & 'inc_file_list...' file and parsing
        //---------------------------------------------------------------------

        File[] incEngineFiles = new File(projectPath,"/incremental").listFiles(new DirFilter());
        // Each subfolder of incremental is treated as one engine folder. listFiles returns null
        // when the folder is missing or unreadable, which leaves the list empty.
        List<File> incFolders = new ArrayList<>();
        if(incEngineFiles != null) {
            incFolders.addAll(Arrays.asList(incEngineFiles));
        }

        List<IncDataDto> incDataDtoList = new ArrayList<>();
        for(File incFolder : incFolders) {

            if (incFolder.exists() == false || incFolder.isDirectory() == false) continue;

            File incInfoFile = new File(incFolder, "/inc_info");
            // new File("/inc_file_list").getName() is just "inc_file_list", so this accepts every
            // file whose name starts with it, e.g. inc_file_list and inc_file_list_2.
            File[] incFileListFiles = incFolder.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    return file.getName().startsWith(new File("/inc_file_list").getName());
                }
            });

            // An engine folder without any inc_file_list file contributes nothing, even if it has
            // an inc_info file.
            if (incFileListFiles == null || incFileListFiles.length == 0) continue;

            String incInfo = null;
            if (incInfoFile.exists()) {
                incInfo = FileUtil.readStr(incInfoFile);
            }
            // The list files are concatenated with a line separator after each, so a file with no
            // trailing newline does not merge its last line into the next file's first line.
            StringBuffer sbIncFileList = new StringBuffer();
            for (File incFileListFile : incFileListFiles) {
                sbIncFileList.append(FileUtil.readStr(incFileListFile)).append(Constant.LINE_SEP);
            }

            Set<String> excludeFileSet = new HashSet<>();
            if (incInfo != null) {
                // Carriage returns are removed so that CRLF lines split cleanly on "\n".
                incInfo = incInfo.replace("\r",""); // for Window
                String[] incInfoLines = incInfo.split("\n");
                for (String line : incInfoLines) {
                    // Empty lines and lines starting with 'a' (added files) are skipped. For the
                    // others the last tab field is kept: the original path for "m\tnewPath\tpath"
                    // and the old path for "d\tpath". For example,
                    // "m\t/w/p/src/A.java\tsrc/A.java" adds "src/A.java".
                    if(line.length() == 0 || line.charAt(0) == 'a') continue;
                    String[] arr = line.split("\t");
                    String value = arr[arr.length-1];
                    // Whitespace-only fields are dropped, but the values that are kept are not
                    // trimmed.
                    if (value.trim().length() > 0) {
                        excludeFileSet.add(value);
                    }
                }
            }
            // Every non-empty inc_file_list line is added as is, and the set merges duplicates
            // from both sources.
            if (sbIncFileList != null && sbIncFileList.length() > 0) {
                String[] incFileListLines = sbIncFileList.toString().replace("\r","").split("\n"); // replace for Window
                for(String line : incFileListLines) {
                    if(line.length() == 0) continue;
                    excludeFileSet.add(line);
                }
            }

            // The engine name is the folder name, which matches the lowercase ExtType names
            // writeIncInfo uses for its folders.
            IncDataDto incDataDto = new IncDataDto();
            incDataDto.setEngineName(incFolder.getName());
            incDataDto.setExcludeFiles(new ArrayList<String>());
            incDataDto.getExcludeFiles().addAll(excludeFileSet);
            incDataDtoList.add(incDataDto);
        }

        // With no engine data the server is not called, and the method returns whether the empty
        // marker file was written.
        if (incDataDtoList.isEmpty()) {
            return FileUtil.write(projectPath + "/incremental" + "/" + EMPTY_PREV_XML_FILENAME, "") ;
        }

        try {
            // A copy of the request payload is saved to getXmlFiles.json.log. A serialization
            // failure here is only logged and does not stop the request.
            FileUtil.write(projectPath + "/incremental" + "/getXmlFiles.json.log", WhistleJsonParser.writeValueAsString(incDataDtoList), "UTF-8");
        } catch (IOException e) {
            logger.error(e, e);
        }

        //---------------------------------------------------------------------
        // Request Rest Call & Write 'prev_xml_files.zip'
        //---------------------------------------------------------------------

        IncrementalRestClient incrementalRestClient = getIncrementalRestClient(serverUrl);
        // Returns false only when the server gives no response. A response without an archive
        // writes the empty marker instead and still returns true.
        IncResDto incResDto = incrementalRestClient.getXmlFiles(beforeScanId, incDataDtoList);

        if(incResDto != null ) {

            if( incResDto.getBase64XmlFiles() != null) {
                File prevXmlFiles = new File(projectPath + "/incremental", "/prev_xml_files.zip");
                // The archive is decoded from Base64 and written as prev_xml_files.zip before it
                // is unpacked.
                boolean result = FileUtil.write(prevXmlFiles, Base64.decodeBase64(incResDto.getBase64XmlFiles()), false);

                logger.debug("[IncrementalLogic] File Wrtie : " + prevXmlFiles + ",  result : " + result);
                logger.debug("[IncrementalLogic] prevXmlFiles.exists() : " + prevXmlFiles.exists());

                //-----------------------------------------------------------------
                // unzip 'prev_xml_files.zip'
                //-----------------------------------------------------------------

                if (prevXmlFiles.exists()) {
                    // Entries are extracted into projectPath/xml_files, and the method returns
                    // true whatever the write and unzip report.
                    result = ZipUtil.unzip(prevXmlFiles, projectPath + "/xml_files");
                }
            } else {
                FileUtil.write(projectPath + "/incremental" + "/" + EMPTY_PREV_XML_FILENAME, "") ;
            }

        } else {
            return false;
        }
        return true;
    }

    //-------------------------------------------------------------------------
    // Public : Method 3
    //-------------------------------------------------------------------------

    public boolean writeIncInfo(String projectPath, ProjectInfo projectInfo) {

        // Returns true without writing anything when prev_file_list.json is absent, as there is
        // nothing to compare the current files with. Otherwise it returns true only if every
        // inc_info write succeeds.
        logger.debug("[IncrementalLogic] writeIncInfo start.");

        //---------------------------------------------------------------------
        // Init fields
        //---------------------------------------------------------------------

        File prevFileList = new File(projectPath, "/incremental/prev_file_list.json");
        if(prevFileList.exists() ==  false) {
            logger.debug("[IncrementalLogic] /prev_file_list.json not exists.");
            return true;
        }
        Map<ExtType,StringBuffer> incInfoMap = new HashMap<>();

        // A buffer, and therefore an inc_info file, is created only for engines that are listed in
        // inc_engine_list and also run for this project.
        List<ExtType> incEngineList = getIncEngineList(projectPath, projectInfo);
        for(ExtType extType : incEngineList) {
            incInfoMap.put(extType, new StringBuffer());
        }

        //---------------------------------------------------------------------
        // Read file
        //---------------------------------------------------------------------

        Map<String,String> prevFileMap = new HashMap<>();
        Map<String,String> currFileMap = new HashMap<>();

        try {
            // If reading or parsing fails the map stays empty, so every current file is later
            // reported as added and none as deleted.
            prevFileMap = WhistleJsonParser.readValue(FileUtil.readStr(prevFileList.getPath()), Map.class);
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
        }

        //---------------------------------------------------------------------
        // Read 'filelist' & Compare with hash
        //---------------------------------------------------------------------

        String hash = null;
        HashGenerator hashGenerator = null;

        // When the configured file hash is not SHA1, each current file is hashed again with SHA1
        // from disk. Otherwise the sha1Sum attribute from the listing is used directly.
        if("SHA1".equalsIgnoreCase(SparrowConfigurer.getWhistleFileHash()) == false) {
            hashGenerator = new HashGenerator("SHA1");
        }

        XMLConfiguration xmlConfiguration = null;
        try {

            // Each file element of extracted_src_file_list.dat is read as XML. A
            // ConfigurationException ends the walk through the listing, but the delete check and
            // the writes below still run with whatever was collected.
            xmlConfiguration = new XMLConfiguration(projectPath + "/extracted_src_file_list.dat");

            List<?> objectsTemp = null;

            for(Object oFileNode :  xmlConfiguration.configurationsAt("file")) {

                HierarchicalConfiguration fileNode = (HierarchicalConfiguration) oFileNode;
                objectsTemp = fileNode.getRoot().getAttributes("sha1Sum");

                String sha1Sum = (String) ((ConfigurationNode) objectsTemp.get(0)).getValue();
                String path = null;
                String newPath = null;

                try {

                    // configurationAt throws IllegalArgumentException unless the key selects
                    // exactly one node, so a file with several org or new children falls back to
                    // the loop below.
                    path = (String) fileNode.configurationAt("org").getRoot().getValue();
                    newPath = (String) fileNode.configurationAt("new").getRoot().getValue();

                } catch (IllegalArgumentException e) {

                    logger.debug(e.getMessage(), e);

                    path = "";
                    newPath = "";

                    // Repeated values are joined with commas, e.g. org children "a.c" and "b.c"
                    // give the path "a.c,b.c".
                    for(Object child : fileNode.getRoot().getChildren()) {

                        HierarchicalConfiguration.Node node = (HierarchicalConfiguration.Node)child;

                        if("org".equals(node.getName())) {
                            if(path.length() > 0) {
                                path += ",";
                            }
                            path += node.getValue();
                        } else if ("new".equals(node.getName())) {
                            if(newPath.length() > 0) {
                                newPath += ",";
                            }
                            newPath += node.getValue();
                        }
                    }
                }

                // The first eight characters (the length of "/sparrow") are cut and the rest is
                // placed under projectPath. For example, "/sparrow/src/A.java" with projectPath
                // "/w/p" gives "/w/p/src/A.java".
                newPath = FilenameUtils.normalize(projectPath + newPath.substring("/sparrow".length()));
                // The extension is taken from the original path and lowercased before matching,
                // e.g. "Main.JAVA" gives "java".
                String ext = FilenameUtils.getExtension(path);
                if(ext != null) {
                    ext = ext.toLowerCase();
                }

                if(hashGenerator != null) {
                    hash = hashGenerator.getValue(new File(newPath));
                } else {
                    hash = sha1Sum;
                }

                // Keys are original paths, the same kind of key prevFileMap uses, so deletions can
                // be found below by lookup.
                currFileMap.put(path, hash);

                for(ExtType extType : incEngineList) {
                    appendIncInfoAddModify(prevFileMap, incInfoMap, extType, ext, path, newPath, hash);
                }
            }

        } catch (ConfigurationException e) {
            logger.error(e.getMessage(), e);
        }

        //---------------------------------------------------------------------
        // Compare previous file
        //---------------------------------------------------------------------

        logger.debug("[IncrementalLogic] prevFileMap.size : " + prevFileMap.size());
        logger.debug("[IncrementalLogic] currFileMap.size : " + currFileMap.size());

        // A previous path that is missing from currFileMap becomes a "d" line for each engine
        // whose extensions match it.
        for(String prevFilePath : prevFileMap.keySet()) {

            String ext = FilenameUtils.getExtension(prevFilePath);
            if(ext != null) {
                ext = ext.toLowerCase();
            }

            for(ExtType extType : incEngineList) {
                appendIncInfoDelete(currFileMap, incInfoMap, extType, ext, prevFilePath);
            }
        }

        //---------------------------------------------------------------------
        // Write 'inc_info'
        //---------------------------------------------------------------------

        boolean result = true;
        // Every engine in the map gets an inc_info file at incremental/<lowercased engine
        // name>/inc_info, even when its buffer is empty; an empty file means no differences from
        // the previous scan.
        for (ExtType extType : incInfoMap.keySet()) {
            StringBuffer sbIncInfo = incInfoMap.get(extType);

            if(sbIncInfo.length() == 0) {
                logger.debug("[IncrementalLogic] (" + extType.name() + ") same before scan");
            }

            // Because of the short-circuit, once a write fails the remaining engines' inc_info
            // files are not written.
            result = result && FileUtil.write(projectPath + "/incremental" + File.separator + extType.name().toLowerCase() + "/inc_info"
                                                , sbIncInfo.toString(), "UTF-8");
        }

        logger.debug("[IncrementalLogic] writeIncInfo end.("+result+")");
        return result;
    }

    /**
     * Returns true only when the server's hash for the earlier scan and the local checkers hash
     * file are both present and differ. A null or zero scan id, a missing file, or either hash
     * being null all give false.
     */
    public boolean modifyCheckerGroupBeforeScan(String serverUrl, String projectPath, Integer beforeScanId) {
        if (beforeScanId == null || beforeScanId == 0) return false;

        IncrementalRestClient incrementalRestClient = getIncrementalRestClient(serverUrl);
        String beforeHash = incrementalRestClient.getHashCheckerGroup(beforeScanId);
        File checkersHashFile = new File(projectPath + "/option_files", OptionFileType.CHECKERS_HASH.getFilename());
        if (checkersHashFile.exists() == false) return false;
        String currentHash = FileUtil.readStr(checkersHashFile);
        logger.debug("beforeCheckerGroupHash : " + beforeHash);
        logger.debug("currentCheckerGroupHash : " + currentHash);
        if(currentHash == null) return false;
        if(beforeHash == null) return false;

        return currentHash.equals(beforeHash) == false;
    }

    //-------------------------------------------------------------------------
    // Private
    //-------------------------------------------------------------------------

    private void appendIncInfoAddModify(Map<String,String> prevFileMap, Map<ExtType,StringBuffer> incInfoMap,
                                        ExtType extType, String ext, String path, String newPath, String hash)  {


        // An engine whose extension list contains "*" accepts every file. The line format is code,
        // tab, current path, tab, original path: "a" when the path is new, "m" when its hash
        // differs. For example, prev {src/A.java: h1} with current hash h2 gives
        // "m\t/w/p/src/A.java\tsrc/A.java".
        if(ExtManager.getExt(extType).contains(ext) || ExtManager.getExt(extType).contains("*")) {
            if(prevFileMap.containsKey(path) == false) {
                // Engines without a buffer are skipped.
                if(incInfoMap.get(extType) != null) {
                    incInfoMap.get(extType).append("a\t").append(newPath).append("\t").append(path).append(Constant.LINE_SEP);
                }
            } else {
                if(prevFileMap.get(path).equals(hash) == false) {
                    if(incInfoMap.get(extType) != null) {
                        incInfoMap.get(extType).append("m\t").append(newPath).append("\t").append(path).append(Constant.LINE_SEP);
                    }
                }
            }
        }
    }

    private void appendIncInfoDelete(Map<String,String> currFileMap, Map<ExtType,StringBuffer> incInfoMap,
                                     ExtType extType, String ext, String prevFilePath) {

        // Deleted entries carry only the previous path, e.g. "d\tsrc/Old.java".
        if(ExtManager.getExt(extType).contains(ext) || ExtManager.getExt(extType).contains("*")) {
            if(currFileMap.containsKey(prevFilePath) == false) {
                if(incInfoMap.get(extType) != null) {
                    incInfoMap.get(extType).append("d\t").append(prevFilePath).append(Constant.LINE_SEP);
                }
            }
        }
    }

    private List<ExtType> getIncEngineList(String projectPath, ProjectInfo projectInfo) {

        List<ExtType> returnValue = new ArrayList<>();
        // The engine names come from the inc_engine_list file written by writeIncInputFileList.
        List<String> engineList = FileUtil.readExcludeSharp(projectPath + "/incremental" + "/" + "inc_engine_list");

        for(String engine : engineList) {

            ExtType extType = ExtType.getByName(engine);

            // Names that have no ExtType are ignored.
            if(extType != null) {

                String engineTypeName = engine.toLowerCase();
                // jf_sem and jf_syn are mapped to finch_sem and finch_syn before matching
                // EngineType constants. The check uses the name as read, so only those exact
                // lowercase spellings are mapped.
                if ( "jf_sem".equals(engine) ) {
                    engineTypeName = "finch_sem";
                } else if ( "jf_syn".equals(engine) ) {
                    engineTypeName = "finch_syn";
                }

                boolean isRunEngine = false;
                for(EngineType engineType : EngineType.values()) {
                    // An engine counts only if its name equals an EngineType name, ignoring case,
                    // and the project runs that engine.
                    if((engineTypeName.equals(engineType.name().toLowerCase())) && projectInfo.isEngineRun(engineType)) {
                        isRunEngine = true;
                    }
                }

                // A name that appears more than once in the list is added only once.
                if(isRunEngine && (returnValue.contains(extType) == false)) {
                    returnValue.add(extType);

                }
            }

        }

        return returnValue;
    }

    private boolean isInsideDir(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String targetPath = file.getCanonicalPath();
            // Appending the separator stops a sibling that shares the prefix from passing, e.g.
            // base /p/incremental rejects /p/incremental2/x; the base itself also fails. Any
            // IOException while resolving the paths counts as outside.
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
            return false;
        }
    }

    private IncrementalRestClient getIncrementalRestClient(String serverUrl) {
        if(StringUtils.isEmpty(serverUrl)) {
            serverUrl = "127.0.0.1:" + SparrowConfigurer.getNestWebConnectorHttpPort();
        }
        return new IncrementalRestClient(new UrlUtil(serverUrl).getProtoctolUrl());
    }

}
