/*
 * Collects files under a directory tree into one flat list, and finds the compiled class files
 * that belong to a named class. Each public overload turns its argument into a File and passes
 * that directory's listing to a private recursive method, which keeps regular files and descends
 * into subdirectories. A null listing, as listFiles returns for a non-directory, adds nothing. The
 * XML variant applies XmlDirFilter at every level, so only entries that filter accepts are listed
 * or descended into.
 */
package com.dalrinex.sparrow.commons.util;

import com.dalrinex.sparrow.commons.filter.XmlDirFilter;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class FileListUtil {
	
	public static List<File> getFileList(String dir) {
		return getFileList (new File (dir));
	}
	
	public static List<File> getFileList(File dir) {
		return getFileList (dir.listFiles ());
	}	
	
	private static List<File> getFileList(File[] files) {
		List<File> fileList = new ArrayList<File> ();
        if (files != null) {
    		for (File file : files) {
                if  (file.isDirectory()) {
    			    fileList.addAll (getFileList (file.listFiles ()));
                }
                else {
                    System.out.println(file.getAbsolutePath());
    			    fileList.add (file);
                }
    		}
        }
		return fileList;
	}
	
	public static List<File> getXmlFileList(String dir) {
		return getXmlFileList (new File (dir));
	}
	
	public static List<File> getXmlFileList(File dir) {
		List<File> fileList = new ArrayList<File> ();
		fileList.addAll (getXmlFileList (dir.listFiles (new XmlDirFilter ())));
		return fileList;
	}	
	
	private static List<File> getXmlFileList(File[] files) {
		List<File> fileList = new ArrayList<File> ();
        if (files != null) {
    		for (File file : files) {
                if  (file.isDirectory()) {
    			    fileList.addAll (getXmlFileList (file.listFiles (new XmlDirFilter ())));	
                }
                else {
    			    fileList.add (file);
                }
    		}
        }
		return fileList;
	}

    public static List<String> getClassFileList(String buildPath, String className) {
        return getClassFileList(buildPath, className, true);
    }

    public static List<String> getClassFileList(String buildPath, String className, boolean fullpath) {
        List<String> fileList = new ArrayList<String> ();
        // For "com.a.Foo" this gives the package path "com/a/" and the class name "Foo". With no
        // dot, lastIndexOf gives -1, so the package is empty and the class name is the whole
        // string.
        String packageName = className.substring(0, className.lastIndexOf(".")+1).replace(".", "/");
        String classFileName = className.substring(className.lastIndexOf(".")+1);
        File[] files = new File(buildPath + packageName).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.getName().toLowerCase().endsWith(".class");
            }
        });
        String absolutePath = null;
        // buildPath is joined without a separator, so it must end with one. The files' paths get
        // the same slash replacement and normalization, so the two sides compare alike.
        String fileName = FilenameUtils.normalize((buildPath + packageName + classFileName).replace("\\", "/"));

        if (!fullpath) {
            // buildPath is cleared only after fileName is built, so matching still uses the full
            // path while the returned entries become package-relative, such as
            // "com/a/Foo$Inner.class".
            buildPath = "";
        }

        if (files != null) {
            for (File file : files) {
                absolutePath = FilenameUtils.normalize(file.getAbsolutePath().replace("\\", "/"));
                // Requiring '.' or '$' right after the class name keeps Foo.class and
                // Foo$Inner.class but not FooBar.class.
                if (absolutePath.indexOf(fileName + ".") == 0 || absolutePath.indexOf(fileName + "$") == 0) {
                    fileList.add(buildPath+packageName+file.getName());
                }
            }

        }
        return fileList;
    }
}
