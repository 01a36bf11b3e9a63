/*
 * Collects distinct MetaData entries and writes them under one "sparrow" root element to a file.
 */
package com.dalrinex.sparrow.whistle.command.lib.vo;

import com.dalrinex.sparrow.commons.util.XmlUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class MetaDataList implements Serializable {

	private static final long serialVersionUID = 8598343996873148288L;

	private List<MetaData> metaDataList = new ArrayList<MetaData>();
	
	public List<MetaData> getMetaDataList() {
		return metaDataList;
	}
	
	public void addMetaDataList(MetaData metaData) {
		if (metaDataList == null) {
			metaDataList = new ArrayList<MetaData>();
		}
		// contains uses MetaData.equals, so an entry equal in all four fields is ignored and the
		// order of first insertion is kept.
		if (!metaDataList.contains(metaData)) {
			metaDataList.add(metaData);
		}
	}
	
	public boolean write(String managerFile) {
		Element element = new Element("sparrow");
		for (MetaData metaData : metaDataList) {
			element.addContent(metaData.getElement());
		}
		// Success is whatever XmlUtil.writeXml reports.
		return XmlUtil.writeXml(managerFile, element);
	}
	
}
