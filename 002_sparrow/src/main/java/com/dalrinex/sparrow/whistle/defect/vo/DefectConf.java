/*
 * Holds one defect checker's settings as public string fields and builds a JDOM tree from them: a
 * category element with an alias attribute, wrapping one checker element with its child elements.
 */
package com.dalrinex.sparrow.whistle.defect.vo;

import org.jdom.Element;

/**
 * 각 결함 정보를 저장하는 클래스
 * 
 */
public class DefectConf {

	public String category = "", name = "", rule = "", severity = "", risk = "", description = "", example = "";

	public DefectConf(String category) {
		this.category = category;
	}

	/**
	 * Builds a new tree on each call; severity, description and example become child elements,
	 * while risk has no element here.
	 */
	public Element getElement() {
		Element category = new Element("category").setAttribute("alias", this.category);
		Element checker = new Element("checker");
		checker.addContent(new Element("name").setText(this.name));
		checker.addContent(new Element("rule").setText(this.rule));
		checker.addContent(new Element("severity").setText(this.severity));
		checker.addContent(new Element("description").setText(this.description));
		checker.addContent(new Element("example").setText(this.example));
		return category.addContent(checker);
	}
}
