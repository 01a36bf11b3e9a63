/*
 * Loads parsing_list.xml from the EDG configuration directory into EdgArgument entries grouped by
 * parsing list name. It then returns the arguments to use for a compiler type or a list name. The
 * callbacks build one EdgArgument per parsing element and fill its binary, options, macros name
 * and noForward list from child elements. When a parsingList element closes, its entries are
 * appended to the flat parsingInfoList and stored under the list name in parsingInfoMap.
 * parsingListRead becomes true only when parsing ends without an exception.
 */
package com.dalrinex.sparrow.whistle.command.lib.parse;

import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.StringUtil;
import com.dalrinex.sparrow.commons.util.XmlParser;
import com.dalrinex.sparrow.whistle.command.lib.vo.EdgArgument;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ParsingListHandler extends XmlParser {
  
  public static final String PARSING_TYPE_ALL = "all";

  /**
   * Every entry of every list, in file order.
   */
  private List<EdgArgument> parsingInfoList;
  /**
   * List name to its entries, keeping the file order of the lists.
   */
  private Map<String, List<EdgArgument>> parsingInfoMap;
  private boolean parsingListRead;
  
  /**
   * These fields hold the state of the parsingList element currently open and are reused by its
   * parsing children.
   */
  private String parsingListName;
  private boolean versionEnable = false;
  private String macrosName;
  
  private EdgArgument edgArgument;
  private List<EdgArgument> parseParsingInfoList;

  public ParsingListHandler() {
    try {
      parsingInfoList = new LinkedList<EdgArgument>();
      parsingInfoMap = new LinkedHashMap<String, List<EdgArgument>>();
      parse(this, new File(PathUtil.getEdgConfPath(), "parsing_list.xml"));

      parsingListRead = true;
    } catch (Exception e) {
      logger.error("ParsingListHandler parse exception.", e);

      parsingListRead = false;
    }
  }
  
  /**
   * True for all or for any name present in the map. Names are stored lowercased, so the argument
   * must be lowercase to match.
   */
  public boolean validParsingList(String parsingListName) {
    return parsingListName.equals(PARSING_TYPE_ALL) || parsingInfoMap.keySet().contains(parsingListName);
  }
  
  /**
   * Returns an empty list when the name is null or the file was not read. An entry under
   * debugCompilerType takes precedence over the list name. Otherwise all gives every entry, and
   * any other name gives that list's entries first, then each entry from other lists not already
   * in it. Example: with gnu [a,b] and msvc [c], msvc returns [c,a,b]. An unknown name returns an
   * empty list, because both steps require the name in the map.
   */
  public List<EdgArgument> getParsingList(String debugCompilerType, String parsingListName) {
    List<EdgArgument> edgArgumentList = new LinkedList<EdgArgument>();

    if(parsingListName == null) {
      return edgArgumentList;
    }

    if(parsingListRead) {
      if(parsingInfoMap.get(debugCompilerType) != null) {
        edgArgumentList.addAll(parsingInfoMap.get(debugCompilerType)); 
        
      } else {
        if(parsingListName.equals(PARSING_TYPE_ALL)) {
          edgArgumentList.addAll(parsingInfoList);
        } else {
          if(parsingInfoMap.get(parsingListName) != null)
            edgArgumentList.addAll(parsingInfoMap.get(parsingListName));
          
          for(EdgArgument edgArgument : parsingInfoList) {
            if(parsingInfoMap.get(parsingListName) != null && !parsingInfoMap.get(parsingListName).contains(edgArgument)) {
              edgArgumentList.add(edgArgument);
            }
          }
        }
      }
    }

    return edgArgumentList;
  }

  @Override
  protected void startElement(String node) {
    if (node.equals("/sparrow/parsingList")) {
      parsingListName = this.getAttribute("name").toLowerCase();
      // The attribute value true enables it, and any value other than false enables it by default
      // for lists named gnu or msvc. Example: an empty attribute gives true on gnu but false on
      // any other list.
      versionEnable = this.getAttribute("versionEnable").equalsIgnoreCase("true")
          || (!this.getAttribute("versionEnable").equalsIgnoreCase("false") && (parsingListName.equals("gnu")
              || parsingListName.equals("msvc")));
      // Reset per list, so a macrosName set in one list is not carried into the next. Within a
      // list it carries over to later parsing elements.
      macrosName = "";
      
      parseParsingInfoList = new ArrayList<EdgArgument>();
      
    } else if (node.equals("/sparrow/parsingList/parsing")) {
      edgArgument = new EdgArgument(versionEnable, this.getAttribute("cpp").equalsIgnoreCase("true"));
      edgArgument.setParsingListName(parsingListName);
      
    } else if (node.equals("/sparrow/parsingList/parsing/noForward")) {
      // A noForward element replaces any earlier noForward list on the current entry.
      edgArgument.setNoForwardList(new ArrayList<String>());
    }
  }

  @Override
  protected void endElement(String node, String value) {
    if (node.equals("/sparrow/parsingList")) {
      parsingInfoList.addAll(parseParsingInfoList);
      parsingInfoMap.put(parsingListName, parseParsingInfoList);
      
    } else if (node.equals("/sparrow/parsingList/parsing")) {
      // The macrosName child has already closed by this point, so the current value is attached
      // before the entry joins the list.
      parseParsingInfoList.add(edgArgument.setMacrosName(parsingListName, macrosName));
      
    } else if (node.equals("/sparrow/parsingList/parsing/binary")) {
      edgArgument.setExecute(value);
      
    } else if (node.equals("/sparrow/parsingList/parsing/option")) {
      // Option text is split on spaces and appended as separate arguments.
      edgArgument.addArguments(StringUtil.explode(value, " "));
      
    } else if (node.equals("/sparrow/parsingList/parsing/macrosName")) {
      macrosName = value.toLowerCase();
    } else if(node.equals("/sparrow/parsingList/parsing/noForward") && value != null) {
      // Splits at every single space, so two adjacent spaces yield an empty string.
      String[] values = value.split("[ ]");
      for(String noForward : values) {
        edgArgument.addNoForward(noForward);
      }
    }
  }

  @Override
  protected void endElementList(String node, String value, String[] valueList, String allValue, String[] allValueList) {


  }

}
