/*
 * Loads named presets from preset.xml in the EDG configuration directory. Each preset bundles
 * attributes and child values such as the parsing list name, macros names, sed list name and
 * compiler details. startElement creates a PresetInfo from the preset element's attributes.
 * endElement fills its fields from the children and appends it to the list when the preset closes.
 * Parse errors are logged at debug level rather than thrown, and the list is created before
 * parsing, so it is never null.
 */
package com.dalrinex.sparrow.whistle.command.lib.parse;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.XmlParser;
import com.dalrinex.sparrow.whistle.command.lib.parse.vo.PresetInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PresetHandler extends XmlParser implements SparrowLogger {

  private List<PresetInfo> presetInfoList;

  /**
   * Preset currently open, filled by its child elements until the preset element closes.
   */
  private PresetInfo presetInfo;

  public PresetHandler() {
    presetInfoList = new ArrayList<PresetInfo>();
    try {
      parse(this, new File(PathUtil.getEdgConfPath(), "preset.xml"));
    } catch (Exception e) {
      logger.debug(e, e);
    }
  }

  /**
   * Returns the first preset for which equalsPreset matches the name, or null when none does.
   */
  public PresetInfo getPreset(String presetName) {
    if (presetInfoList != null) {
      for (PresetInfo presetInfo : presetInfoList) {
        if (presetInfo.equalsPreset(presetName)) {
          return presetInfo;
        }
      }
    }

    return null;
  }

  public List<PresetInfo> getPresetInfoList() {
    return this.presetInfoList;
  }

  @Override
  protected void startElement(String node) {
    if (node.equals("/sparrow/preset")) {
      this.presetInfo = new PresetInfo(this.getAttribute("name"));
      this.presetInfo.builtinprep = this.getAttribute("builtinprep");
      this.presetInfo.preincludeFile = this.getAttribute("preincludefile");
      this.presetInfo.buildType = this.getAttribute("buildType");
      this.presetInfo.prepScriptOnly = this.getAttribute("prepScriptOnly");
      this.presetInfo.force = this.getAttribute("force");
    }
  }

  @Override
  protected void endElement(String node, String value) {
    if (node.equals("/sparrow/preset")) {
      this.presetInfoList.add(presetInfo);

    } else if (node.equals("/sparrow/preset/parsingListName")) {
      // This and sedListName are lowercased to match the lowercase keys of the parsing-list and
      // sed-list handlers. Compiler name, version and text keep their case.
      this.presetInfo.parsingListName = value.toLowerCase();

    } else if (node.equals("/sparrow/preset/macrosName")) {
      this.presetInfo.macrosNameList = new ArrayList<String>();
      // Split on commas without trimming, so "gnu, common" yields gnu and " common". A later
      // macrosName element replaces the whole list.
      for (String macro : value.split(",")) {
        this.presetInfo.macrosNameList.add(macro);
      }

    } else if (node.equals("/sparrow/preset/sedListName")) {
      this.presetInfo.sedListName = value.toLowerCase();

    } else if (node.equals("/sparrow/preset/compilerName")) {
      this.presetInfo.compilerName = value;

    } else if (node.equals("/sparrow/preset/compilerVersion")) {
      this.presetInfo.compilerVersion = value;

    } else if (node.equals("/sparrow/preset/text")) {
      this.presetInfo.text = value;

    }
  }

  @Override
  protected void endElementList(String node, String value, String[] valueList, String allValue, String[] allValueList) {


  }

}
