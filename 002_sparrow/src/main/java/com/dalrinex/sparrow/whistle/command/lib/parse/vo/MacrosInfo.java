/*
 * Holds named macro option sets, either as a single entry or as a root whose macrosInfoSet holds
 * named children. Children are found by name, merged in from another root, given the options of a
 * "common" child by inherit, and written to an XML file as macros elements.
 */
package com.dalrinex.sparrow.whistle.command.lib.parse.vo;

import com.dalrinex.sparrow.commons.util.XmlUtil;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.jdom.Element;

public class MacrosInfo {
	/**
	 * No equals or hashCode is defined, so this set compares by identity and two children with the
	 * same name can both be kept.
	 */
	public Set<MacrosInfo> macrosInfoSet = new HashSet<MacrosInfo>();
	public String macrosName;
	public Set<String> optionSet;

	public String[] getOptionList() {
		if (optionSet == null) {
			return null;
		} else {
			return optionSet.toArray(new String[optionSet.size()]);
		}
	}

	/**
	 * The argument is lowercased but compared exactly, so only children stored in lowercase can
	 * match; a null or empty name returns this root.
	 */
	public MacrosInfo getMacrosInfo(String macrosName) {
		if (macrosName != null) {
			macrosName = macrosName.toLowerCase();
		}
		if (StringUtils.isEmpty(macrosName)) {
			return this;
		}
		for (MacrosInfo macrosInfo : macrosInfoSet) {
			if (macrosInfo.macrosName.equals(macrosName)) {
				return macrosInfo;
			}
		}
		return null;
	}

	public void addMacrosInfo(MacrosInfo macrosInfo) {
		macrosInfoSet.add(macrosInfo);
	}

	/**
	 * A child whose name already exists locally gets the other's options added to its set.
	 * Unmatched children are added by reference, so both roots then share them.
	 */
	public void addAllMacrosInfo(MacrosInfo macrosInfo) {
		Set<MacrosInfo> addMacrosInfoSet = new HashSet<MacrosInfo>();

		for (MacrosInfo targetMacrosInfo : macrosInfo.macrosInfoSet) {
			boolean addAll = false;
			for (MacrosInfo localMacrosInfo : macrosInfoSet) {
				if (targetMacrosInfo.macrosName.equals(localMacrosInfo.macrosName)) {
					localMacrosInfo.optionSet.addAll(targetMacrosInfo.optionSet);
					addAll = true;
				}
			}
			if (!addAll) {
				addMacrosInfoSet.add(targetMacrosInfo);
			}
		}

		macrosInfoSet.addAll(addMacrosInfoSet);
	}

	/**
	 * Copies the options of the child named "common", in any letter case, into every other child;
	 * if several such children exist, the last one iterated wins.
	 */
	public MacrosInfo inherit() {
		Set<String> optionSet = null;

		for (MacrosInfo macrosInfo : macrosInfoSet) {
			if (macrosInfo.macrosName.equalsIgnoreCase("common")) {
				optionSet = macrosInfo.optionSet;
			}
		}
		if (optionSet != null) {
			for (MacrosInfo macrosInfo : macrosInfoSet) {
				if (!macrosInfo.macrosName.equalsIgnoreCase("common")) {
					macrosInfo.optionSet.addAll(optionSet);
				}
			}
		}
		return this;
	}

	public MacrosInfo() {

	}

	public MacrosInfo(String macrosName, Set<String> optionSet) {
		this.macrosName = macrosName;
		this.optionSet = optionSet != null ? optionSet : new HashSet<String>();
	}

	public boolean write(String xmlPath) {
		Element sparrowElement = new Element("sparrow");
		if (macrosInfoSet.isEmpty()) {
			addMacrosElement(sparrowElement);
		} else {
			for (MacrosInfo macrosInfo : macrosInfoSet) {
				macrosInfo.addMacrosElement(sparrowElement);
			}
		}
		return XmlUtil.writeXml(xmlPath, sparrowElement);
	}

	private Element addMacrosElement(Element parentElement) {
		// Options are joined one per line, and no element is added when there are none.
		StringBuilder stringBuilder = new StringBuilder();
		for (String option : optionSet) {
			stringBuilder.append(option).append("\n");
		}
		if (stringBuilder.length() > 0) {
			Element macrosElement = new Element("macros");
			if (!StringUtils.isEmpty(macrosName)) {
				macrosElement.setAttribute("name", macrosName);
			}
			parentElement.addContent(macrosElement.setText(stringBuilder.toString()));
		}
		return parentElement;
	}
}
