/*
 * Builds sed option lists in two layers. The system layer comes from sed_list.xml in the EDG
 * configuration directory, and the user layer from an optional file. Each layer holds named
 * SedInfo entries with plain sed options and preinclude sed options. The system file is parsed
 * into a separate instance made with the private constructor, and that instance's userSedInfo is
 * kept as systemSedInfo; the user file is then parsed into this instance. startElement opens lists
 * at each sedList element, and endElement collects non-empty option texts and adds the named entry
 * when the sedList closes.
 */
package com.dalrinex.sparrow.whistle.command.lib.parse;

import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.XmlParser;
import com.dalrinex.sparrow.whistle.command.lib.parse.vo.SedInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SedListHandler extends XmlParser {

  private SedInfo userSedInfo;
  private SedInfo systemSedInfo;
  
  private String sedListName;
  private List<String> sedOptionList;
  private List<String> preincludeSedOptionList;

  /**
   * Returns null when the system layer failed to load. Otherwise the result holds the named system
   * lists, then system common, then the user WhistleManager plain sed options. The named lookup is
   * skipped for common so common is not added twice. Duplicates are kept because these are lists,
   * and user preinclude options are not merged. Example: GNU becomes gnu, giving gnu options
   * followed by common, then user options.
   */
  public SedInfo getSedInfo(String sedListName) {

    if (sedListName != null) {
      sedListName = sedListName.toLowerCase();
    }
    
    SedInfo sedInfo = new SedInfo();
    List<String> sedOptionList = new ArrayList<String>();
    List<String> preincludeSedOptionList = new ArrayList<String>();
    sedInfo.sedOptionList = sedOptionList;
    sedInfo.preincludeSedOptionList = preincludeSedOptionList;
    
    if (this.systemSedInfo == null) {
      return null;
    }

    // System Sed
    if (!"common".equals(sedListName)) {
      SedInfo sedInfoSystem = this.systemSedInfo.getSedInfo(sedListName);
      if (sedInfoSystem != null) {
        if(sedInfoSystem.sedOptionList != null) {
          sedOptionList.addAll(sedInfoSystem.sedOptionList);
        }
        if(sedInfoSystem.preincludeSedOptionList != null) {
          preincludeSedOptionList.addAll(sedInfoSystem.preincludeSedOptionList);
        }
      }
    }

    SedInfo sedInfoCommon = this.systemSedInfo.getSedInfo("common");
    if (sedInfoCommon != null) {
      if(sedInfoCommon.sedOptionList != null) {
        sedOptionList.addAll(sedInfoCommon.sedOptionList);
      }
      if(sedInfoCommon.preincludeSedOptionList != null) {
        preincludeSedOptionList.addAll(sedInfoCommon.preincludeSedOptionList);
      }
    }

    // User Sed
    if (userSedInfo != null) {
      SedInfo sedInfoUser = userSedInfo.getSedInfo("WhistleManager");

      if (sedInfoUser != null && sedInfoUser.sedOptionList != null) {
        sedInfo.sedOptionList.addAll(sedInfoUser.sedOptionList);
      }
    }

    return sedInfo;
  }
  
  /**
   * The user WhistleManager entry alone, or null when no user file was parsed.
   */
  public SedInfo getSedInfoUser() {
    if(userSedInfo != null) {
      return this.userSedInfo.getSedInfo("WhistleManager");
    }
    
    return null;
  }

  private SedListHandler() {

  }

  public SedListHandler(File xmlPath) {
    try {
      // A fresh handler receives the system file so its entries stay apart from this instance's
      // userSedInfo.
      this.systemSedInfo = this.parse(new SedListHandler(), new File(PathUtil.getEdgConfPath(), "sed_list.xml")).userSedInfo;
      if (FileUtil.isFile(xmlPath))
        parse(this, xmlPath);
    } catch (Exception e) {
      logger.error("SedHandler parse exception.", e);
    }
  }


  @Override
  protected void startElement(String node) {
    if (node.equals("/sparrow")) {
      // Created at the root, so a user file with no sedList elements still yields an empty
      // container.
      this.userSedInfo = new SedInfo();
      
    } else if (node.equals("/sparrow/sedList")) {
      // Lowercased to match the lowercasing of the requested name in getSedInfo.
      this.sedListName = this.getAttribute("name").toLowerCase();
      this.sedOptionList = new LinkedList<String>();
      this.preincludeSedOptionList = new LinkedList<String>();
    }
  }

  @Override
  protected void endElement(String node, String value) {
    if (node.equals("/sparrow/sedList")) {
      
      this.userSedInfo.addSedInfo(new SedInfo(sedListName,sedOptionList,preincludeSedOptionList));
      
    } else if(node.equals("/sparrow/sedList/sed/option") && !StringUtils.isEmpty(value)) {
      // Options under sed and under preincludeSed go to separate lists, and empty values are
      // skipped.
      this.sedOptionList.add(value);
      
    } else if(node.equals("/sparrow/sedList/preincludeSed/option") && !StringUtils.isEmpty(value)) {
      this.preincludeSedOptionList.add(value);
      
    }
  }

  @Override
  protected void endElementList(String node, String value, String[] valueList, String allValue, String[] allValueList) {}

}
