/*
 * Holds a project name, an exit value, a source path, a conversion file, a source list file and a
 * count, set and read through plain accessors with no checks; the int fields start at 0 and the
 * references at null.
 */
package com.dalrinex.sparrow.engine.rmi.assist;

import java.io.File;

public class JspConvInfo {
    private String projectName;
    private int exitValue;
    private File srcPath;
    private File fileJspConv;
    private File fileSrcList;
    private int count;

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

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

    public File getFileJspConv() {
        return fileJspConv;
    }

    public void setFileJspConv(File fileJspConv) {
        this.fileJspConv = fileJspConv;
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
     * The text omits projectName, fileSrcList and count, so two instances that differ only in
     * those print alike; a null File prints as "null".
     */
    @Override
    public String toString() {
        return "exitValue : " + exitValue + " srcPath : " + srcPath + " fileJspConv : " + fileJspConv;
    }
}
