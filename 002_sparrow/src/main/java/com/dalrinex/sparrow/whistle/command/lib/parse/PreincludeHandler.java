/*
 * Reads an optional preinclude XML file into a PreincludeInfo. For each preinclude element it
 * collects the file attribute and that element's sed option texts. startElement starts a fresh
 * option list for each preinclude and creates the container once. endElement gathers non-empty
 * option values and adds the finished entry when the preinclude element closes. If the path is not
 * a regular file, getPreincludeInfo returns null.
 */
package com.dalrinex.sparrow.whistle.command.lib.parse;

import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.XmlParser;
import com.dalrinex.sparrow.whistle.command.lib.parse.vo.PreincludeInfo;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class PreincludeHandler extends XmlParser {

  private PreincludeInfo preincludeInfo;
  
  private String preincludeFile;
  private List<String> optionList;

  public PreincludeHandler(File xmlPath) {
    if (!FileUtil.isFile(xmlPath)) {
      return;
    }

    try {
      parse(this, xmlPath);
    } catch (Exception e) {
      logger.error("PreincludeHandler parse exception.",e);
    }
  }
  
  public PreincludeInfo getPreincludeInfo() {
    return this.preincludeInfo;
  }

  @Override
  protected void startElement(String node) {
    if (node.equals("/sparrow/preinclude")) {
      this.preincludeFile = this.getAttribute("file");
      // A new list per element keeps one preinclude's options from being shared with the next.
      this.optionList = new LinkedList<String>();
      
      if(preincludeInfo == null) {
        preincludeInfo = new PreincludeInfo();
      }
    }
  }

  @Override
  protected void endElement(String node, String value) {
    if(node.equals("/sparrow/preinclude")) {
      preincludeInfo.addSedInfo(new PreincludeInfo(this.preincludeFile,optionList));
      
    } else if(node.equals("/sparrow/preinclude/sed/option") && !StringUtils.isEmpty(value)) {
      this.optionList.add(value);
      
    }
  }

  @Override
  protected void endElementList(String node, String value, String[] valueList, String allValue, String[] allValueList) {


  }

}
