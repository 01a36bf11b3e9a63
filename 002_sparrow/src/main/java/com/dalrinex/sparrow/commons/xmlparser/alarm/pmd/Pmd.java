package com.dalrinex.sparrow.commons.xmlparser.alarm.pmd;

import com.dalrinex.sparrow.commons.Constant;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Pmd {
    private String                 timestamp;
    private String                 version;
    private String                 prjName;
    private String                 did;
    private Map<String, PmdFile>   fileMap = new LinkedHashMap<String, PmdFile>();

    public void putFile(PmdFile inPmdFile) {
        this.fileMap.put(inPmdFile.getName(), inPmdFile);
    }
    public List<PmdFile> getFileList() {
        return new ArrayList<PmdFile>(this.fileMap.values());
    }
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
    public void setVersion(String version) {
        this.version = version;
    }
    public void setPrjName(String prjName) {
        this.prjName = prjName;
    }
    public void setDid(String did) {
        this.did = did;
    }

    public String toString() {
        StringBuffer returnValue = new StringBuffer();

        returnValue.append("<pmd");
        if (timestamp != null) {
            returnValue.append(" timestamp='").append(timestamp).append("'");
        }
        if (version != null) {
            returnValue.append(" version='").append(version).append("'");
        }
        returnValue.append(">").append(Constant.LINE_SEP);
        if (prjName != null) {
            returnValue.append("    <prj_name>").append(prjName).append("</prj_name>").append(Constant.LINE_SEP);
        }
        if (did != null) {
            returnValue.append("    <did>").append(did).append("</did>").append(Constant.LINE_SEP);
        }
        for (PmdFile pf : this.fileMap.values()) {
            returnValue.append(pf.toString());
        }
        returnValue.append("</pmd>").append(Constant.LINE_SEP);

        return returnValue.toString();
    }
}
