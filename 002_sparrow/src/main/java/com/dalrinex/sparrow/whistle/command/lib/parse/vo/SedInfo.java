/*
 * Holds sed option lists, either as a single entry or as a root whose sedInfoList holds named
 * children. Children are found by name, merged in from another root, and written to an XML file as
 * sedList elements. Each element holds a sed block and a preincludeSed block of option elements,
 * and PreincludeInfo reuses this layout.
 */
package com.dalrinex.sparrow.whistle.command.lib.parse.vo;

import com.dalrinex.sparrow.commons.util.XmlUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.jdom.Element;

public class SedInfo {
	public List<String> sedOptionList;
	public List<String> preincludeSedOptionList;
	/**
	 * Keeps insertion order, which is the order in which write emits the elements.
	 */
	protected List<SedInfo> sedInfoList = new LinkedList<SedInfo>();
	private String sedListName;

	public SedInfo() {

	}

	/**
	 * Null lists become empty ones, so addSedElement and merging can use them directly; the
	 * no-argument constructor leaves both null.
	 */
	public SedInfo(String sedListName, List<String> sedOptionList, List<String> preincludeSedOptionList) {
		this.sedListName = sedListName;
		this.sedOptionList = sedOptionList != null ? sedOptionList : new LinkedList<String>();
		this.preincludeSedOptionList = preincludeSedOptionList != null ? preincludeSedOptionList : new LinkedList<String>();
	}

	public List<SedInfo> getSedInfoList() {
		return sedInfoList;
	}

	/**
	 * The argument is lowercased but compared exactly, so only children stored in lowercase can
	 * match; a null or empty name returns this root.
	 */
	public SedInfo getSedInfo(String sedListName) {
		if (sedListName != null) {
			sedListName = sedListName.toLowerCase();
		}
		if (StringUtils.isEmpty(sedListName)) {
			return this;
		}
		for (SedInfo sedInfo : sedInfoList) {
			if (sedInfo.sedListName.equals(sedListName)) {
				return sedInfo;
			}
		}
		return null;
	}

	public void addSedInfo(SedInfo sedInfo) {
		sedInfoList.add(sedInfo);
	}

	/**
	 * Appends the other root's lists to every local child with the same name, even more than one.
	 * Unmatched children are added by reference, so both roots share them. A null argument changes
	 * nothing.
	 */
	public void addAllSedInfo(SedInfo sedInfo) {
		if (sedInfo == null) {
			return;
		}
		List<SedInfo> addSedInfoList = new ArrayList<SedInfo>();
		for (SedInfo targetSedInfo : sedInfo.sedInfoList) {
			boolean putAll = false;
			for (SedInfo localSedInfo : sedInfoList) {
				if (targetSedInfo.sedListName.equals(localSedInfo.sedListName)) {
					localSedInfo.sedOptionList.addAll(targetSedInfo.sedOptionList);
					localSedInfo.preincludeSedOptionList.addAll(targetSedInfo.preincludeSedOptionList);
					putAll = true;
				}
			}
			if (!putAll) {
				addSedInfoList.add(targetSedInfo);
			}
		}
		sedInfoList.addAll(addSedInfoList);
	}

	public boolean write(String xmlPath) {
		Element sparrowElement = new Element("sparrow");
		if (sedInfoList.isEmpty()) {
			Element sedListElement = new Element("sedList");
			if (!StringUtils.isEmpty(sedListName)) {
				sedListElement.setAttribute("name", sedListName);
			}
			addSedElement(sparrowElement, sedListElement);
		} else {
			for (SedInfo sedInfo : sedInfoList) {
				Element sedListElement = new Element("sedList");
				if (!StringUtils.isEmpty(sedInfo.sedListName)) {
					sedListElement.setAttribute("name", sedInfo.sedListName);
				}
				sedInfo.addSedElement(sparrowElement, sedListElement);
			}
		}
		return XmlUtil.writeXml(xmlPath, sparrowElement);
	}

	/**
	 * Attaches parentElement to rootElement even when both lists are empty, leaving an element
	 * that has only its name attribute.
	 */
	protected Element addSedElement(Element rootElement, Element parentElement) {

		if (!sedOptionList.isEmpty()) {
			Element sedElement = new Element("sed");
			for (String option : sedOptionList) {
				sedElement.addContent(new Element("option").setText(option));
			}
			parentElement.addContent(sedElement);
		}

		if (!preincludeSedOptionList.isEmpty()) {
			Element preincludeSedElement = new Element("preincludeSed");
			for (String option : preincludeSedOptionList) {
				preincludeSedElement.addContent(new Element("option").setText(option));
			}
			parentElement.addContent(preincludeSedElement);
		}
		rootElement.addContent(parentElement);
		return rootElement;
	}
}
