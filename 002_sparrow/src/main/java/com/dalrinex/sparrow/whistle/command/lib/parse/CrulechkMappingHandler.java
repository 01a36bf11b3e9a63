/*
 * Loads crulechk_mapping.xml from the crulechk configuration directory into entries. Each entry
 * maps one crulechk binary to the EDG binary names it serves, and the handler resolves an EDG
 * binary to its crulechk binary. startElement opens a new entry from the binary attribute.
 * endElement appends each edg child's text to the open entry and adds the entry to the list when
 * its crulechk element closes.
 */
package com.dalrinex.sparrow.whistle.command.lib.parse;

import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.XmlParser;
import com.dalrinex.sparrow.whistle.command.lib.parse.vo.CrulechkMappingInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CrulechkMappingHandler extends XmlParser {
  
  private List<CrulechkMappingInfo> crulechkMappingInfoList;
  /**
   * Entry being built between the start and end of its crulechk element.
   */
  private CrulechkMappingInfo crulechkMappingInfo;
  
  public CrulechkMappingHandler() {
    try {
      parse(this, new File(PathUtil.getCrulechkConfPath(), "crulechk_mapping.xml"));
    } catch (Exception e) {
      logger.error("CrulechkMappingHandler parse exception.",e);
    }
  }
  
  /**
   * Only the file name of the path from FileUtil.pathString is compared, so the directory part
   * plays no role. Example: /opt/x/bin/edgcpp matches an entry whose edg list holds edgcpp. The
   * first matching entry wins, and null is returned when none matches or the file was not loaded.
   */
  public File getCrulechkBinary(File edgBinary) {
    String edg = new File(FileUtil.pathString(edgBinary)).getName();
    
    if(crulechkMappingInfoList != null) {
      for(CrulechkMappingInfo crulechkMappingInfo : crulechkMappingInfoList) {
        if(crulechkMappingInfo.edgList.contains(edg)) {
          return crulechkMappingInfo.crulechkBinary;
        }
      }
    }
    
    return null;
  }

  @Override
  protected void startElement(String node) {
    if(node.equals("/sparrow/crulechk")) {
      crulechkMappingInfo = new CrulechkMappingInfo(this.getAttribute("binary"));
      if (crulechkMappingInfoList == null) {
        crulechkMappingInfoList = new ArrayList<CrulechkMappingInfo>();
      }
    }
  }

  @Override
  protected void endElement(String node, String value) {
    if(node.equals("/sparrow/crulechk")) {
      crulechkMappingInfoList.add(crulechkMappingInfo);
    } else if(node.equals("/sparrow/crulechk/edg")) {
      crulechkMappingInfo.edgList.add(value);
    }
  }

  @Override
  protected void endElementList(String node, String value, String[] valueList, String allValue, String[] allValueList) {

  }

}
