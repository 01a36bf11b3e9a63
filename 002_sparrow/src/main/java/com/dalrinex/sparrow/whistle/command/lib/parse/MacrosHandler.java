/*
 * Builds preprocessor define options from macros XML in two layers. The system layer comes from
 * macros.xml in the EDG configuration directory, and the user layer from an optional file passed
 * to the constructor. Both layers go through the same callbacks. The system file is parsed into a
 * separate instance made with the private constructor, and that instance's userMacrosInfo is kept
 * as systemMacrosInfo. Each macros element becomes a named MacrosInfo whose text lines turn into
 * -D options.
 */
package com.dalrinex.sparrow.whistle.command.lib.parse;

import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.XmlParser;
import com.dalrinex.sparrow.whistle.command.lib.parse.vo.MacrosInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class MacrosHandler extends XmlParser {

  private MacrosInfo userMacrosInfo;
  private MacrosInfo systemMacrosInfo;
  private String macrosName;

  /**
   * Returns null when the system layer failed to load. Otherwise options go into an
   * insertion-ordered set in this order: the named system macros, then system common, then the
   * user entry looked up under WhistleManager. The named lookup is skipped when the name is
   * common, so common is not read twice. A duplicate option keeps its first position. Example: GNU
   * becomes gnu, giving gnu options followed by common, then user options.
   */
  public MacrosInfo getMacrosInfo(String macrosName) {

    if (macrosName != null) {
      macrosName = macrosName.toLowerCase();
    }

    MacrosInfo macrosInfo = new MacrosInfo();
    Set<String> optionSet = new LinkedHashSet<String>();
    macrosInfo.optionSet = optionSet;

    if (this.systemMacrosInfo == null) {
      return null;
    }

    // System Macros
    if (!"common".equals(macrosName)) {
      MacrosInfo systemMacrosInfo = this.systemMacrosInfo.getMacrosInfo(macrosName);
      if (systemMacrosInfo != null && systemMacrosInfo.optionSet != null) {
        optionSet.addAll(systemMacrosInfo.optionSet);
      }
    }

    MacrosInfo commonMacrosInfo = this.systemMacrosInfo.getMacrosInfo("common");
    if (commonMacrosInfo != null && commonMacrosInfo.optionSet != null) {
      optionSet.addAll(commonMacrosInfo.optionSet);
    }

    // User Macros
    if (userMacrosInfo != null) {
      MacrosInfo macrosInfoUser = userMacrosInfo.getMacrosInfo("WhistleManager");

      if (macrosInfoUser != null && macrosInfoUser.optionSet != null) {
        macrosInfo.optionSet.addAll(macrosInfoUser.optionSet);
      }
    }

    return macrosInfo;
  }

  private MacrosHandler() {

  }

  public MacrosHandler(File xmlPath) {
    try {
      // A fresh handler receives the system file so its entries stay apart from this instance's
      // userMacrosInfo, which the user file fills next.
      this.systemMacrosInfo = this.parse(new MacrosHandler(), new File(PathUtil.getEdgConfPath(), "macros.xml")).userMacrosInfo;
      // Without a user file userMacrosInfo stays null and only system options are returned.
      if (FileUtil.isFile(xmlPath))
        parse(this, xmlPath);
    } catch (Exception e) {
      logger.error("MacrosHandler parse exception.", e);
    }
  }


  @Override
  protected void startElement(String node) {
    if (node.equals("/sparrow/macros")) {
      if (userMacrosInfo == null)
        userMacrosInfo = new MacrosInfo();

      // Lowercased to match the lowercasing of the requested name in getMacrosInfo.
      macrosName = this.getAttribute("name").toLowerCase();
    }
  }

  @Override
  protected void endElement(String node, String value) {
    if (node.equals("/sparrow/macros")) {
      
      
      Set<String> optionList = new HashSet<String>();

      // Each trimmed, non-empty line that does not start with # becomes one option. For example,
      // DEBUG=1 becomes -DDEBUG=1, and a line "# note" is dropped. The HashSet keeps no line order
      // within one macros element.
      BufferedReader reader = new BufferedReader(new StringReader(value));
      String line;
      try {
        while ((line = reader.readLine()) != null) {
          line = line.trim();
          
          if(!StringUtils.isEmpty(line) && !line.startsWith("#")) {
            optionList.add("-D" + line);
          }
        }
      } catch (IOException ioe) {
        logger.error("MacrosHandler parse readline exception.",ioe);
      }

      userMacrosInfo.addMacrosInfo(new MacrosInfo(macrosName, optionList));
    }
  }

  @Override
  protected void endElementList(String node, String value, String[] valueList, String allValue, String[] allValueList) {}

}
