/*
 * Counts lines of source code under a file or directory and prints a table with one row per
 * language. run first loads a settings file that maps file extensions to five languages and lists
 * exclude patterns. It then walks the tree, collecting matching absolute paths into setFile, and
 * counts each file with SparrowLineCounter into mapFileInfo. Finally it sums those counts per
 * language and prints them. The steps share the instance sets and maps, so they must run in that
 * order on one instance, and init ends the JVM when the settings cannot be read.
 */
package com.dalrinex.sparrow.whistle.command.util;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.OSValidator;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.WildcardMather;
import com.dalrinex.sparrow.whistle.command.progress.Color;
import com.dalrinex.sparrow.whistle.command.util.counter.SparrowLineCounter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

public class LineCountUtil implements SparrowLogger {
    /**
     * Section headers in the settings file; a line must equal one of these exactly, with no
     * surrounding spaces, to switch the section that following lines are added to.
     */
    private static final String LANGUAGE_C      = "LANGUAGE : C";
    private static final String LANGUAGE_CPP    = "LANGUAGE : C++";
    private static final String LANGUAGE_JAVA   = "LANGUAGE : JAVA";
    private static final String LANGUAGE_JSP    = "LANGUAGE : JSP";
    private static final String LANGUAGE_XML    = "LANGUAGE : XML";
    private static final String EXCLUDE         = "EXCLUDE :";
    private static final String SETTING_FILE    = "linecount.txt";
    private static final String TOTAL_FILES     = "Files";
    /**
     * Union of the five language extension sets, filled at the end of init and used by the
     * directory filter; extensions are stored without dots.
     */
    private Set<String> setExtAll = new HashSet<String>();
    private Set<String> setExtC = new HashSet<String>();
    private Set<String> setExtCpp = new HashSet<String>();
    private Set<String> setExtJava = new HashSet<String>();
    private Set<String> setExtJsp = new HashSet<String>();
    private Set<String> setExtXml = new HashSet<String>();
    private Set<String> setExclude = new HashSet<String>();
    /**
     * Absolute paths of the files to count; being a set, a file reached twice is counted only
     * once.
     */
    private Set<String> setFile = new HashSet<String>();
    /**
     * Keyed by identity, so lookups succeed only with the very String objects held in setFile;
     * printResult looks up with the strings it takes from setFile, which are those same objects.
     */
    private Map<String, Map<String, Integer>> mapFileInfo = new IdentityHashMap<String, Map<String, Integer>>();
    
    public void run(File rootPath) {
        // init - load setting file.
        init();
        
        // search file.
        loadSourceFileList(new File(FilenameUtils.normalize(rootPath.getAbsolutePath())));
        
        generateInfo();
        
        printResult();
    }
    
    private void init() {
        // The settings file is read from the util folder under the Sparrow home; a missing file
        // prints a message and ends the JVM with status 0.
        File fileSetting = new File(PathUtil.getSparrowHome() + "/util/" + SETTING_FILE);
        
        if (!fileSetting.isFile()) {
            Color.println("\u001b[35;1m", "Not exist setting file : " + fileSetting);
            System.exit(0);
        }
        
        BufferedReader inFile = null;
        
        try {
            inFile = new BufferedReader(new FileReader(fileSetting));
            String line = null;
            String section = null;
            
            while ((line = inFile.readLine()) != null) {
                // Blank or whitespace-only lines are skipped, but other lines are compared
                // untrimmed, so a header with stray spaces is taken as an entry of the current
                // section.
                if (StringUtils.isEmpty(line.trim())) {
                    continue;
                }
                
                if (LANGUAGE_C.equals(line)) {
                    section = LANGUAGE_C;
                    continue;
                }
                
                if (LANGUAGE_CPP.equals(line)) {
                    section = LANGUAGE_CPP;
                    continue;
                }
                
                if (LANGUAGE_JAVA.equals(line)) {
                    section = LANGUAGE_JAVA;
                    continue;
                }
                
                if (LANGUAGE_JSP.equals(line)) {
                    section = LANGUAGE_JSP;
                    continue;
                }
                
                if (LANGUAGE_XML.equals(line)) {
                    section = LANGUAGE_XML;
                    continue;
                }
                
                if (EXCLUDE.equals(line)) {
                    section = EXCLUDE;
                    continue;
                }
                
                // Lines before the first header leave section null and fall through every check,
                // so they are ignored. Dots are stripped, so ".java" and "java" both become
                // "java"; the filter lowercases file names but not these entries, so only
                // lowercase entries can match.
                if (LANGUAGE_C.equals(section)) {
                    setExtC.add(line.replace(".", ""));
                    continue;
                }
                
                if (LANGUAGE_CPP.equals(section)) {
                    setExtCpp.add(line.replace(".", ""));
                    continue;
                }
                
                if (LANGUAGE_JAVA.equals(section)) {
                    setExtJava.add(line.replace(".", ""));
                    continue;
                }
                
                if (LANGUAGE_JSP.equals(section)) {
                    setExtJsp.add(line.replace(".", ""));
                    continue;
                }
                
                if (LANGUAGE_XML.equals(section)) {
                    setExtXml.add(line.replace(".", ""));
                    continue;
                }
                
                if (EXCLUDE.equals(section)) {
                    // Exclude lines are kept as written and matched by WildcardMather against each
                    // file's absolute path.
                    setExclude.add(line);
                    continue;
                }
            }
        } catch (IOException e) {
            // A read failure is logged and ends the JVM with status 0, so the walk, counting and
            // printing never run.
            logger.error(e,e);
            Color.println("\u001b[35;1m", "Setting file load fail.");
            System.exit(0);
        } finally {
            if (inFile != null) {
                try {
                    inFile.close();
                } catch (IOException e) {
                    logger.error(e,e);
                }
            }
        }
        
        // all extension.
        setExtAll.addAll(setExtC);
        setExtAll.addAll(setExtCpp);
        setExtAll.addAll(setExtJava);
        setExtAll.addAll(setExtJsp);
        setExtAll.addAll(setExtXml);
    }
    
    private void loadSourceFileList(File file) {
        String print = "Search.. " + file.getName();
        
        // The status line is cut or padded to exactly 79 characters and ended with a carriage
        // return, so each name overwrites the previous one on the same console line.
        if (print.length() > 79) {
            print = print.substring(0, 79);
        }
        
        print = print + space(79 - print.length());
        
        System.out.print(print + "\r");
        System.out.flush();
        
        // Directories are always descended into, and only files that pass the filter reach
        // setFile. A starting path that is a file is added without the filter, and printResult
        // later skips it if its extension matches no language.
        if (file.isDirectory()) {
            File[] files = file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    if (file.isDirectory()) {
                        return true;
                    }
                    
                    // A file is accepted when its absolute path matches no exclude pattern and its
                    // lowercased name ends with a dot plus a configured extension; for example,
                    // Foo.JAVA matches "java". With no extensions configured, every file is
                    // rejected.
                    for (String ext : setExtAll) {
                        if (WildcardMather.match(file.getAbsolutePath(), setExclude)) {
                            return false;
                        }
                        
                        if (file.getName().toLowerCase().endsWith("." + ext)) {
                            return true;
                        }
                    }
                    
                    return false;
                }
            });
            
            // listFiles returns null when the directory cannot be listed, and that case is
            // skipped.
            if (files != null) {
                for (File childFile : files) {
                    loadSourceFileList(childFile);
                }
            }
        } else {
            setFile.add(file.getAbsolutePath());
        }
        
    }
    
    /**
     * Runs the counter over every collected path while drawing a progress bar of 20 slots; each
     * result is stored in mapFileInfo under the same String instance taken from setFile.
     */
    private void generateInfo() {
        SparrowLineCounter lineCounter = new SparrowLineCounter();
        int count = 0;
        int total = setFile.size();
        int percent = 0;
        StringBuilder sb = null;
        
        for (String file : setFile) {
            count++;
            // Integer percent; with an empty setFile the loop body never runs, so total is never
            // zero here.
            percent = count * 100 / total;
            
            sb = new StringBuilder();
            sb.append("[");
            sb.append("\u001b[32;1m");
            
            // One '#' per full 5% and one space per remaining 5% step, always 20 slots in all: for
            // 3 of 8 files the percent is 37, which gives 7 hashes (j = 5..35) and 13 spaces (j =
            // 37..97).
            for (int j = 5; j <= percent; j += 5) {
                sb.append("#");
            }
            for (int j = percent; j < 100; j += 5) {
                sb.append(" ");
            }
            
            sb.append("\u001b[0m");
            sb.append("] ");
            
            // Left-pads the percent to three characters, for example "  7", " 37" or "100".
            for (int j = 0; j < 3 - (percent + "").length(); j++) {
                sb.append(" ");
            }
            
            sb.append(percent);
            sb.append("% ");
            sb.append("Counting.. (").append(count).append("/").append(total).append(")");
            
            Color.print(sb.toString() + "\r");
            System.out.flush();
            
            try {
                // A file whose counting throws IOException gets no entry, and printResult reports
                // it as a failed count.
                mapFileInfo.put(file, lineCounter.count(new File(file)));
            } catch (IOException e) {
                logger.error(e,e);
            }
        }
        
    }
    
    /**
     * Aggregates per-language totals from mapFileInfo and prints them; the LinkedHashMap keeps the
     * rows in C, C++, Java, Jsp, XML order.
     */
    private void printResult() {
        Map<String, Map<String, Integer>> resultMap = new LinkedHashMap<String, Map<String, Integer>>();
        String INFO_C = "C";
        String INFO_CPP = "C++";
        String INFO_JAVA = "Java";
        String INFO_JSP = "Jsp";
        String INFO_XML = "XML";
        
        resultMap.put(INFO_C, new LinkedHashMap<String, Integer>());
        resultMap.put(INFO_CPP, new LinkedHashMap<String, Integer>());
        resultMap.put(INFO_JAVA, new LinkedHashMap<String, Integer>());
        resultMap.put(INFO_JSP, new LinkedHashMap<String, Integer>());
        resultMap.put(INFO_XML, new LinkedHashMap<String, Integer>());
        
        // init map
        for (Map<String, Integer> map : resultMap.values()) {
            map.put("buildLoc", 0);
            map.put("physicalLoc", 0);
            map.put("commentLoc", 0);
            map.put(TOTAL_FILES, 0);
        }
        
        // count
        String ext = null;
        Map<String, Integer> lineInfo = null;
        
        for (String file : setFile) {
            lineInfo = mapFileInfo.get(file);
            
            if (lineInfo == null) {
                Color.print("\u001b[31;1m", "Counting failed : " + file);
                continue;
            }
            
            // The extension is the text after the last dot, lowercased; a path with no dot yields
            // the whole path, which matches no set.
            ext = file.substring(file.lastIndexOf(".") + 1).toLowerCase();
            
            // C
            if (setExtC.contains(ext)) {
                countup(resultMap, INFO_C, lineInfo);
                continue;
            }
            
            // CPP
            if (setExtCpp.contains(ext)) {
                countup(resultMap, INFO_CPP, lineInfo);
                continue;
            }
            
            // JAVA
            if (setExtJava.contains(ext)) {
                countup(resultMap, INFO_JAVA, lineInfo);
                continue;
            }
            
            // JSP
            if (setExtJsp.contains(ext)) {
                countup(resultMap, INFO_JSP, lineInfo);
                continue;
            }
            
            // XML
            if (setExtXml.contains(ext)) {
                countup(resultMap, INFO_XML, lineInfo);
                continue;
            }
            
        }
        
        
        // print
        int maxLanguage = 8;
        
        Color.println("\u001b[36;1m", " LANGUAGE  |       Files | Physical LOC |    Build LOC |  Comment LOC");
        for (String title : resultMap.keySet()) {
            Map<String, Integer> info = resultMap.get(title);
            String spLanguage = space(maxLanguage - title.length());
            Color.println("\u001b[32;1m"
                    , "   " + title + spLanguage + "|"
                    + format(info.get(TOTAL_FILES)) + " | " 
                    + format(info.get("physicalLoc")) + " | "
                    + format(info.get("buildLoc")) + " | "
                    + format(info.get("commentLoc"))
            );
        }
        
    }
    
    /**
     * Adds one file's build, physical and comment line counts into the language row and increments
     * its file count. The counter's map must hold all three keys, because a missing one unboxes
     * null and throws NullPointerException.
     */
    private void countup(Map<String, Map<String, Integer>> resultMap, String title, Map<String, Integer> lineInfo) {
        resultMap.get(title).put("buildLoc", resultMap.get(title).get("buildLoc") + lineInfo.get("buildLoc"));
        resultMap.get(title).put("physicalLoc", resultMap.get(title).get("physicalLoc") + lineInfo.get("physicalLoc"));
        resultMap.get(title).put("commentLoc", resultMap.get(title).get("commentLoc") + lineInfo.get("commentLoc"));
        
        resultMap.get(title).put(TOTAL_FILES, resultMap.get(title).get(TOTAL_FILES) + 1);
    }
    
    private String format(int value) {
        return format(value, 12);
    }
    
    /**
     * Formats with grouping separators and left-pads to maxLength; 1234567 becomes "1,234,567"
     * with three leading spaces at width 12, and longer values are not cut.
     */
    private String format(int value, int maxLength) {
        NumberFormat nf = new DecimalFormat("#,###,###,###");
        String var = nf.format(value);
        StringBuilder sb = new StringBuilder();
        
        for (int i = 0; i < maxLength - var.length(); i++) {
            sb.append(" ");
        }
        return sb.toString() + var;
    }
    
    /**
     * Returns length spaces, or an empty string for zero or negative lengths, which the callers
     * rely on when text already fills its width.
     */
    private String space(int length) {
        if (length < 1) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < length; i++) {
            sb.append(" ");
        }

        return sb.toString();
    }
    
    public static void main(String[] args) {
        // On Windows one argument, the target, is required. Elsewhere two are required: the first
        // is taken as a base directory and the second as the target.
        if (args.length == 0 || (args.length < 2 && !OSValidator.isWindows())) {
            Color.println("\u001b[33;1m", "Usage: sparrow-line-counter" + (OSValidator.isWindows() ? ".bat" : ".sh") + " [FILE or DIRECTORY]");
            return;
        }
        
        File filePath = null;
        if (OSValidator.isWindows()) {
            filePath = new File(args[0]);
        } else {
            filePath = new File(args[1]);
            if (!filePath.isAbsolute()) {
                filePath = new File(args[0], args[1]);
            }
        }
        
        // If the path is still relative, it is rebuilt from user.dir and the first argument.
        if (!OSValidator.isWindows() && !filePath.isAbsolute()) {
            filePath = new File(System.getProperty("user.dir") + File.separator + args[0]);
        }
        
        // A path that does not exist prints a message and returns before any settings are loaded.
        if (!filePath.exists()) {
            Color.println("\u001b[31;1m", filePath + " : No such file or directory");
            return;
        }
        
        LineCountUtil util = new LineCountUtil();
        util.run(filePath);
    }

}
