/*
 * Loads compiler_type.xml from the EDG configuration directory into CompilerInfo entries, each
 * tagged with a compiler type and an OS. It then looks up an entry by compiler name, preferring
 * the current OS. startElement stores the type and os attributes of each compilerType element in
 * the compilerType and compilerOs fields. endElement creates one CompilerInfo per nested compiler
 * element from those fields, so the fields carry state between callbacks. The list stays null when
 * the file could not be read.
 */
package com.dalrinex.sparrow.whistle.command.lib.parse;

import com.dalrinex.sparrow.commons.util.OSValidator;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.XmlParser;
import com.dalrinex.sparrow.whistle.command.lib.parse.vo.CompilerInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class CompilerTypeHandler extends XmlParser {
  
  private List<CompilerInfo> compilerInfoList;
  
  public CompilerTypeHandler() {
    try {
      parse(this, new File(PathUtil.getEdgConfPath(), "compiler_type.xml"));
    } catch (Exception e) {
      logger.error("CompilerTypeHandler parse exception.",e);
    }
  }

  public List<CompilerInfo> getCompilerInfoList() {
    return compilerInfoList;
  }
  
  /**
   * Scans the whole list. The first name match whose OS equals the current OS wins and ends the
   * scan; otherwise the first name match for any OS is kept. Example: with gcc/linux then
   * gcc/windows, a Windows run returns the second entry and a Mac run returns the first. Returns
   * null for an empty name, a missing list or no match.
   */
  public CompilerInfo getCompilerInfoByCompilerName(String compilerName) {
    CompilerInfo compilerInfo = null;
    
    if(!StringUtils.isEmpty(compilerName) && compilerInfoList != null && compilerInfoList.size() > 0) {
      String osName = getOsName();
      
      for(CompilerInfo inCompilerInfo : compilerInfoList) {
        if(inCompilerInfo.equalsCompilerName(compilerName)) {          
          if(inCompilerInfo.compilerOs.equals(osName)) {
            compilerInfo = inCompilerInfo;
            break;
          } else if(compilerInfo == null) {
            compilerInfo = inCompilerInfo;
          }
        }
      }
    }
    
    return compilerInfo;
  }
  
  /**
   * Checks run in this order and the first true one wins. Each result is a lowercase name compared
   * with the lowercased os attribute. An unrecognised platform falls back to the raw os.name
   * property, which is not lowercased.
   */
  private String getOsName() {
    if(OSValidator.isWindows()) {
      return "windows";
    } else if(OSValidator.isMac()) {
      return "mac";
    } else if (OSValidator.isLinux()) {
      return "linux";
    } else if (OSValidator.isUnix()) {
      return "unix";
    } else if (OSValidator.isHpux()) {
      return "hp-ux";
    } else if (OSValidator.isAix()) {
      return "aix";
    } else if (OSValidator.isSun()) {
      return "solaris";
    }
    
    return System.getProperty("os.name");
  }

  /**
   * Type and OS of the compilerType element currently open, reused for each compiler child until
   * the next compilerType starts.
   */
  private String compilerType = null;
  private String compilerOs = null;
  
  @Override
  protected void startElement(String node) {
    if(node.equals("/sparrow/compilerType")) {
      // Both attributes are lowercased so they compare against the lowercase names from getOsName.
      compilerType = this.getAttribute("name").toLowerCase();
      compilerOs = this.getAttribute("os").toLowerCase();
      if (compilerInfoList == null) {
        compilerInfoList = new ArrayList<CompilerInfo>();
      }
    }
  }

  @Override
  protected void endElement(String node, String value) {
    if(node.equals("/sparrow/compilerType/compiler")) {
      compilerInfoList.add(new CompilerInfo(compilerType,compilerOs,value));
    }
  }

  @Override
  protected void endElementList(String node, String value, String[] valueList, String allValue, String[] allValueList) {

  }

}
