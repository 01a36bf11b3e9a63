/*
 * Reads a set of header strings from an XML file and writes such a set back out. The constructor
 * drives parsing. The parser calls startElement, which creates the set at the root sparrow
 * element, and endElement, which adds each header element's text. A null or missing file skips
 * parsing, so getBuiltinPrepSet can return null. write builds a sparrow root with one header child
 * per entry and passes it to XmlUtil.
 */
package com.dalrinex.sparrow.whistle.command.lib.parse;

import com.dalrinex.sparrow.commons.util.XmlParser;
import com.dalrinex.sparrow.commons.util.XmlUtil;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.jdom.Element;

public class BuiltinPrepHandler extends XmlParser {
  
  /**
   * Stays null until a sparrow root element is seen, and is filled only by endElement.
   */
  private Set<String> builtinPrepSet;
  
  public BuiltinPrepHandler(File xmlPath) {
    if(xmlPath == null || !xmlPath.exists())
      return;
    
    try {
      parse(this, xmlPath);
    } catch (Exception e) {
      logger.error("BuiltinPrepHandler parse exception.",e);
    }
  }
  
  public Set<String> getBuiltinPrepSet() {
    return builtinPrepSet;
  }
  
  @Override
  protected void startElement(String node) {
    if(node.equals("/sparrow")) {
      if (builtinPrepSet == null) {
        builtinPrepSet = new HashSet<String>();
      }
    }
  }

  @Override
  protected void endElement(String node, String value) {
    if(node.equals("/sparrow/header")) {
      builtinPrepSet.add(value);
    }
  }

  @Override
  protected void endElementList(String node, String value, String[] valueList, String allValue, String[] allValueList) {

  }
  
  /**
   * Returns false without writing when the set is null or empty or the path is null. Otherwise it
   * returns the result of XmlUtil.writeXml. Header elements appear in the set's iteration order.
   */
  public static boolean write(Set<String> builtinPrepSet, String xmlPath) {
    if(builtinPrepSet == null || builtinPrepSet.isEmpty() || xmlPath == null) {
      return false;
    }
    
    Element sparrowElement = new Element("sparrow");
    Element headerElement = null;
    
    for(String builtinPrep : builtinPrepSet) {
      headerElement = new Element("header");
      headerElement.setText(builtinPrep);
      sparrowElement.addContent(headerElement);
    }
    
    return XmlUtil.writeXml(xmlPath, sparrowElement);
  }

}
