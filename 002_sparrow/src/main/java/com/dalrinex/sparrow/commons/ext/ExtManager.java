/*
 * Keeps a static table from ExtType to file extensions, built once when the class loads. init
 * parses "TYPE=ext1,ext2" lines from the whistle extension config; if that read returns null,
 * initBasic fills a fixed default table instead. The public methods only read this table:
 * single-type lookups, merged unions, a "*.ext;" filter string and a suffix test on file names.
 */
package com.dalrinex.sparrow.commons.ext;

import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ExtManager {
    private static Map<ExtType, Collection<String>> map;

    static {
        init();
    }

    private static void init() {
        map = new HashMap<ExtType, Collection<String>>();

        // When the config is readable, its lines fully replace the defaults, so a type missing
        // from it gets no extensions.
        List<String> confFileContents = FileUtil.readExcludeSharp(PathUtil.getWhistleTargetExt());
        if (confFileContents == null) {
            initBasic();
            return;
        }

        String key = null;
        String value = null;
        int index = -1;

        Collection<String> collection = null;
        for (String line : confFileContents) {
            // Splits at the first '=' and skips lines that have no '=', nothing after it, or an
            // empty key or value.
            index = line.indexOf("=");
            if (index < 0) continue;
            if (line.length() <= (index + 1)) continue;

            key = line.substring(0, index);
            value = line.substring(index + 1, line.length());

            if (key.length() == 0) continue;
            if (value.length() == 0) continue;

            for (ExtType extType : ExtType.values()) {
                // The key must equal the enum name exactly, with case and spaces kept; unknown
                // keys are ignored. Example: "JAVA=Java, jsp" stores "java" and "jsp", and a later
                // JAVA line appends to the same list.
                if (extType.name().equals(key)) {
                    collection = map.get(extType);
                    if (collection == null) {
                        collection = new ArrayList<String>();
                    }
                    for (String ext : value.split(",")) {
                        collection.add(ext.trim().toLowerCase());
                    }
                    map.put(extType, collection);
                    break;
                }
            }
        }
    }

    public static Collection<String> getExt(ExtType extType) {
        Collection<String> collection = map.get(extType);
        if (collection == null) {
            return new ArrayList<String>();
        }
        // Returns the stored collection itself; the lists from initBasic are fixed-size, so
        // callers cannot add to them.
        return collection;
    }

    public static Collection<String> getExt(ExtType... extTypes) {
        // The HashSet drops extensions shared by several types and does not keep order.
        Collection<String> collection = new HashSet<String>();
        for (ExtType extType : extTypes) {
            collection.addAll(getExt(extType));
        }
        return collection;
    }

    public static String getSeparatedExt(ExtType extType) {
        StringBuffer sb = new StringBuffer();
        for (String ext : getExt(extType)) {
            sb.append("*.").append(ext).append(";");
        }
        // Removes the trailing ';', e.g. HEADER gives "*.h;*.hpp;*.inl".
        if (sb.length() > 1) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    public static boolean isExtContains(ExtType extType, String targetFile) {
        Iterator<String> iter = getExt(extType).iterator();
        while (iter.hasNext()) {
            String ext = iter.next();
            // The match is case-sensitive and stored extensions are lowercase, so "A.java" matches
            // JAVA but "A.JAVA" does not.
            if (targetFile.endsWith("." + ext)) {
                return true;
            }
        }
        return false;
    }

    private static void initBasic() {
        map.put(ExtType.C, Arrays.asList("c", "cc", "cpp", "i", "ii", "ipp", "pc", "sc", "ec", "cxx", "cc", "tbc"));
        map.put(ExtType.HEADER, Arrays.asList("h", "hpp", "inl"));
        map.put(ExtType.PROC, Arrays.asList("pc", "sc", "ec", "gc", "cp"));
        map.put(ExtType.JAVA, Arrays.asList("java"));
        map.put(ExtType.JSP, Arrays.asList("jsp", "jspx", "jspf", "js", "xfdl", "xadl", "xjs", "xhtml", "cshtml"));
        map.put(ExtType.SQL, Arrays.asList("pc", "sql", "xml", "sh", "sqx", "pl", "properties"));
        map.put(ExtType.HTML, Arrays.asList("htm", "html"));
        map.put(ExtType.OBJC, Arrays.asList("m", "mm", "c", "h"));
        map.put(ExtType.PHP, Arrays.asList("php", "ini", "inc"));
        map.put(ExtType.CS, Arrays.asList("cs"));
        map.put(ExtType.ASP, Arrays.asList("asp", "aspx", "ascx", "vbs", "cshtml", "map", "vb"));
        map.put(ExtType.ABAP, Arrays.asList("abap"));
        map.put(ExtType.EXCLUDE_CTAGS, Arrays.asList("class", "i", "ii", "xml", "sql", "m", "mm", "jsp", "jspx", "jspf", "js", "ini", "vbs", "abap", "properties", "cshtml", "vb")); // Universal ctags에서 제외되는 확장자
        map.put(ExtType.PREP, Arrays.asList("i", "ii", "inp", "pre"));
    }

}
