/*
 * Holds an exit value, a source path, a conversion file, a source list file and a count, set and
 * read through plain accessors with no checks; the int fields start at 0 and the File fields at
 * null.
 */
package com.dalrinex.sparrow.engine.rmi.assist;

import java.io.File;

public class AspConvInfo {
    private int exitValue;
    private File srcPath;
    private File fileAspConv;
    private File fileSrcList;
    private int count;

    public int getExitValue() {
        return exitValue;
    }

    public void setExitValue(int exitValue) {
        this.exitValue = exitValue;
    }

    public File getSrcPath() {
        return srcPath;
    }

    public void setSrcPath(File srcPath) {
        this.srcPath = srcPath;
    }

    public File getFileAspConv() {
        return fileAspConv;
    }

    public void setFileAspConv(File fileAspConv) {
        this.fileAspConv = fileAspConv;
    }

    public File getFileSrcList() {
        return fileSrcList;
    }

    public void setFileSrcList(File fileSrcList) {
        this.fileSrcList = fileSrcList;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * The text covers only exitValue, srcPath and fileAspConv; fileSrcList and count are left out,
     * and a null File prints as "null".
     */
    @Override
    public String toString() {
        return "exitValue : " + exitValue + " srcPath : " + srcPath + " fileAspConv : " + fileAspConv;
    }
}
